/*
 * Shows an existing evaluation of an order as read-only views. onCreate reads the order number
 * from the "content" extra and builds EvaluateDetailPresent with it. The presenter calls
 * builderEvaluateDetailView, which appends a goods section, an express rating block and a bottom
 * note to the content LinearLayout. The reload listener on the content layout repeats the same
 * load.
 */
package com.pelvolin.ui.order.evaluate.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.utils.CommonUtils;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.order.evaluate.bean.EvaluateDetailBean;
import com.pelvolin.ui.order.evaluate.bean.EvaluateGoodsBean;
import com.pelvolin.ui.order.evaluate.bean.ScoreBean;
import com.pelvolin.ui.order.evaluate.bean.ScoreItemBean;
import com.pelvolin.ui.order.evaluate.iview.IEvaluateDetailView;
import com.pelvolin.ui.order.evaluate.manager.EvaluateDetailPresent;
import com.pelvolin.ui.order.evaluate.view.EvaluateDetailView;

/**
 * 评价详情
 */
public class EvaluateDetailActivity extends SwipeBackActivity implements IEvaluateDetailView {

    private JPBaseTitle title;
    private ContentLayout content_layout;
    private EvaluateDetailPresent present;
    private LinearLayout content;

    /**
     * Order number read from the "content" extra and passed to the presenter.
     */
    String order_no;

    public static void startEvaluateDetailAct(Context mContext, String content) {
        Intent intent = new Intent(mContext, EvaluateDetailActivity.class);
        intent.putExtra("content", content);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluate_detail);
        initData();
        initViews();
        // initData has to come first so the presenter receives the order number.
        present = new EvaluateDetailPresent(this, order_no);
        present.loadEvaluateDetail(true);
    }

    private void initData() {
        order_no = getIntent().getStringExtra("content");
    }

    private void initViews() {
        title = findViewById(R.id.title);
        title.showCenterText("购物评价");

        content_layout = findViewById(R.id.content_layout);
        content_layout.setOnReloadListener(new ContentLayout.ReloadListener() {
            @Override
            public void onReload() {
                present.loadEvaluateDetail(true);
            }
        });

        content = findViewById(R.id.content);
    }

    @Override
    public void builderEvaluateDetailView(EvaluateDetailBean evaluateDetailBean) {
        // The calling order fixes the top-to-bottom order on screen: goods first, then express
        // ratings, then the bottom note. Each call appends to content.
        addGoodsEvaluateView(evaluateDetailBean);
        addExpressEvaluateViews(evaluateDetailBean);
        addBottomTitleView(evaluateDetailBean);
    }

    private void addGoodsEvaluateView(EvaluateDetailBean evaluateDetailBean) {
        // A null or empty goods list adds nothing; otherwise one EvaluateDetailView per goods
        // bean, full width.
        if (evaluateDetailBean.getGoodsBeen() != null && evaluateDetailBean.getGoodsBeen().size() > 0) {
            for (int i = 0; i < evaluateDetailBean.getGoodsBeen().size(); i++) {
                EvaluateGoodsBean evaluateGoodsBean = evaluateDetailBean.getGoodsBeen().get(i);
                EvaluateDetailView evaluateDetailView = new EvaluateDetailView(this);
                evaluateDetailView.builderView(evaluateGoodsBean);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                content.addView(evaluateDetailView, linearParams);
            }
        }
    }

    /**
     * Builds a white vertical block with an optional title and one star row per score item, and
     * adds it only when the express bean is present.
     */
    private void addExpressEvaluateViews(EvaluateDetailBean evaluateDetailBean) {
        ScoreBean expressBean = evaluateDetailBean.getExpress();
        if (expressBean != null) {
            LinearLayout express_content = new LinearLayout(EvaluateDetailActivity.this);
            express_content.setBackgroundColor(getResources().getColor(R.color.white));
            express_content.setOrientation(LinearLayout.VERTICAL);

            // The title is added only when non-empty, with 18dp margins on the left, right and
            // top.
            if (!TextUtils.isEmpty(expressBean.getTitle())) {
                TextView express_title = new TextView(EvaluateDetailActivity.this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                express_title.setText(expressBean.getTitle());
                params.leftMargin = CommonUtils.dip2px(18f);
                params.rightMargin = CommonUtils.dip2px(18f);
                params.topMargin = CommonUtils.dip2px(18f);
                express_content.addView(express_title, params);
            }

            // Each score item inflates its own star_score_view row, so the number of rows equals
            // the score list size; a null or empty list leaves only the title.
            if (expressBean != null && expressBean.getScore() != null && expressBean.getScore().size() > 0) {
                for (int j = 0; j < expressBean.getScore().size(); j++) {
                    ScoreItemBean scoreItemBean = expressBean.getScore().get(j);
                    View view = LayoutInflater.from(EvaluateDetailActivity.this).inflate(R.layout.star_score_view, null);
                    TextView express_tv = (TextView) view.findViewById(R.id.score_text);
                    // An empty name keeps whatever text the inflated layout already has.
                    if (!TextUtils.isEmpty(scoreItemBean.getName())) {
                        express_tv.setText(scoreItemBean.getName());
                    }

                    RatingBar star_level = (RatingBar) view.findViewById(R.id.ratingBar);
                    // Indicator mode makes the bar display-only, so the shown rating cannot be
                    // changed by touch.
                    star_level.setIsIndicator(true);
                    star_level.setRating(scoreItemBean.getValue());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = CommonUtils.dip2px(18f);
                    params.rightMargin = CommonUtils.dip2px(18f);
                    express_content.addView(view, params);
                }
            }
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // 10dp gap separates the express block from the goods views above it.
            linearParams.topMargin = CommonUtils.dip2px(10f);
            content.addView(express_content, linearParams);
        }
    }

    private void addBottomTitleView(EvaluateDetailBean evaluateDetailBean) {
        // An empty bottom title adds no view at all.
        if (!TextUtils.isEmpty(evaluateDetailBean.getBottomTitle())) {
            TextView tv = new TextView(EvaluateDetailActivity.this);
            tv.setTextColor(getResources().getColor(R.color.common_grey_66));
            // The single-argument setTextSize takes scaled pixels, so 12 means 12sp.
            tv.setTextSize(12);
            tv.setText(evaluateDetailBean.getBottomTitle());
            tv.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 18;
            params.rightMargin = 18;
            params.topMargin = 13;
            params.bottomMargin = 13;
            params.gravity = Gravity.CENTER;
            content.addView(tv, params);
        }
    }

    @Override
    public void setNowContentViewLayer(int id) {
        content_layout.setViewLayer(id);
    }

    @Override
    public Activity getDependType() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return content_layout;
    }
}
