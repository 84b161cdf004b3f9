package com.pelvolin.ui.order.evaluate.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.base.ib.utils.CommonUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.evaluate.bean.EvaluateMessage;
import com.pelvolin.ui.order.evaluate.bean.ImgItemBean;
import com.pelvolin.ui.order.evaluate.bean.OrderGoodsEvaluateBean;
import com.pelvolin.ui.order.evaluate.manager.EvaluateApplyPresent;
import com.pelvolin.ui.order.evaluate.manager.EvaluateRefreshManager;
import com.pelvolin.util.imageLoader.GlideImageManager;

/**
 * The evaluation of one goods in the form: the goods, its stars, its text and its pictures. A
 * picture is removed by tapping it; "添加图片" takes a new one.
 */
public class EvaluateGoodsView extends LinearLayout {

    private EvaluateApplyPresent mPresenter;
    private OrderGoodsEvaluateBean mBean;
    private LinearLayout imgLayout;

    public EvaluateGoodsView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.white));
        int padding = CommonUtils.dip2px(18f);
        setPadding(padding, padding / 2, padding, padding / 2);
    }

    public void builderView(EvaluateApplyPresent presenter, final OrderGoodsEvaluateBean bean) {
        mPresenter = presenter;
        mBean = bean;
        removeAllViews();

        View goods = inflate(getContext(), R.layout.rebuy_goods_item_layout, null);
        GlideImageManager.getInstance().displayImage(getContext(), bean.getImages(), GlideImageManager.LOAD_DEFAULT, (ImageView) goods.findViewById(R.id.goodsImg));
        ((TextView) goods.findViewById(R.id.cpriceTv)).setText(bean.getTitle());
        addView(goods);

        View score = inflate(getContext(), R.layout.star_score_view, null);
        ((TextView) score.findViewById(R.id.score_text)).setText("商品评分");
        RatingBar ratingBar = (RatingBar) score.findViewById(R.id.ratingBar);
        ratingBar.setRating(bean.getScore());
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                mPresenter.updateGoodsScore(mBean, rating);
            }
        });
        addView(score);

        EditText content = new EditText(getContext());
        content.setHint("说说你对商品的感受吧");
        content.setTextSize(14);
        content.setText(bean.getContent());
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mPresenter.updateGoodsContent(mBean, s.toString());
            }
        });
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        imgLayout = new LinearLayout(getContext());
        imgLayout.setOrientation(HORIZONTAL);
        addView(imgLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        updateView(bean);
    }

    /**
     * Shows the goods' pictures again, with the add button while more may be added.
     */
    public void updateView(final OrderGoodsEvaluateBean bean) {
        imgLayout.removeAllViews();
        int side = CommonUtils.dip2px(60f);
        for (final ImgItemBean img : bean.getImgs()) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideImageManager.getInstance().displayImage(getContext(), img.getUrl(), GlideImageManager.LOAD_DEFAULT, imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    bean.getImgs().remove(img);
                    EvaluateRefreshManager.getInstance().post(new EvaluateMessage(bean, null), "updateEvaluateImage");
                }
            });
            LayoutParams lp = new LayoutParams(side, side);
            lp.rightMargin = CommonUtils.dip2px(8f);
            imgLayout.addView(imageView, lp);
        }
        if (bean.getImgs().size() < bean.getMaxImg()) {
            TextView add = new TextView(getContext());
            add.setText("添加图片");
            add.setTextSize(12);
            add.setGravity(android.view.Gravity.CENTER);
            add.setBackgroundResource(R.drawable.common_4astroke_transbg_btn);
            add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.addImage(bean);
                }
            });
            imgLayout.addView(add, new LayoutParams(side, side));
        }
    }
}
