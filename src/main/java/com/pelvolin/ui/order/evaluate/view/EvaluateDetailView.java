package com.pelvolin.ui.order.evaluate.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.base.ib.utils.CommonUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.evaluate.bean.EvaluateGoodsBean;
import com.pelvolin.util.imageLoader.GlideImageManager;

/**
 * The sent evaluation of one goods: the goods, its stars, its text and its pictures.
 */
public class EvaluateDetailView extends LinearLayout {

    public EvaluateDetailView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.white));
        int padding = CommonUtils.dip2px(18f);
        setPadding(padding, padding / 2, padding, padding / 2);
    }

    public void builderView(EvaluateGoodsBean bean) {
        removeAllViews();
        View goods = inflate(getContext(), R.layout.rebuy_goods_item_layout, null);
        GlideImageManager.getInstance().displayImage(getContext(), bean.getImages(), GlideImageManager.LOAD_DEFAULT, (ImageView) goods.findViewById(R.id.goodsImg));
        ((TextView) goods.findViewById(R.id.cpriceTv)).setText(bean.getTitle());
        addView(goods);

        View score = inflate(getContext(), R.layout.star_score_view, null);
        ((TextView) score.findViewById(R.id.score_text)).setText("商品评分");
        RatingBar ratingBar = (RatingBar) score.findViewById(R.id.ratingBar);
        ratingBar.setIsIndicator(true);
        ratingBar.setRating(bean.getScore());
        addView(score);

        TextView content = new TextView(getContext());
        content.setTextSize(14);
        content.setTextColor(getResources().getColor(R.color.common_grey_33));
        content.setText(bean.getContent());
        addView(content);

        LinearLayout imgLayout = new LinearLayout(getContext());
        int side = CommonUtils.dip2px(60f);
        for (String url : bean.getImgs()) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideImageManager.getInstance().displayImage(getContext(), url, GlideImageManager.LOAD_DEFAULT, imageView);
            LayoutParams lp = new LayoutParams(side, side);
            lp.rightMargin = CommonUtils.dip2px(8f);
            imgLayout.addView(imageView, lp);
        }
        addView(imgLayout);
    }
}
