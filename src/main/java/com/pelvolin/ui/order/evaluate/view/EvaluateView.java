/*
 * Builds the order evaluation form as a vertical stack of sections from one OrderEvaluateBean: an
 * optional top title, one EvaluateGoodsView per goods entry, an express rating block, a show-image
 * view, a question view and an optional bottom title. Star rating changes go back to the
 * EvaluateApplyPresent by row index. The presenter's per-goods updates come back in through
 * updateEvaluateGoodsView. The evaluateGoodsViews list links the two directions, because its
 * positions match the goods list used in the last builderView call.
 */
package com.pelvolin.ui.order.evaluate.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.base.ib.utils.CommonUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.evaluate.bean.EvaluateQuestionBean;
import com.pelvolin.ui.order.evaluate.bean.OrderEvaluateBean;
import com.pelvolin.ui.order.evaluate.bean.OrderGoodsEvaluateBean;
import com.pelvolin.ui.order.evaluate.bean.ScoreItemBean;
import com.pelvolin.ui.order.evaluate.manager.EvaluateApplyPresent;
import com.pelvolin.ui.order.view.OrderCommentView;

import java.util.ArrayList;
import java.util.List;

public class EvaluateView extends LinearLayout {
    /**
     * Goods views in the same order as the goods list passed to the last builderView.
     * updateEvaluateGoodsView looks entries up by that position, so the list is cleared and
     * refilled on each build.
     */
    List<EvaluateGoodsView> evaluateGoodsViews = new ArrayList<>();

    public EvaluateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EvaluateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rebuilds everything from scratch. Removing old children and clearing the list first means a
     * second call, e.g. after new data, replaces the sections instead of appending duplicates. The
     * order of the calls below is the on-screen order from top to bottom.
     */
    public void builderView(final EvaluateApplyPresent evaluateApplyPresent, OrderEvaluateBean orderEvaluateBean) {
        removeAllViews();
        evaluateGoodsViews.clear();
        setOrientation(VERTICAL);
        //上顶部title
        addTopTitleView(orderEvaluateBean);
        // 添加评价视图
        addEvaluateApplyView(evaluateApplyPresent, orderEvaluateBean);
        // 快递评分
        addExpressScoreViews(evaluateApplyPresent, orderEvaluateBean);

        //炫耀图
        addCommentView(orderEvaluateBean);

        // 添加问题视图
        addQuestionView(orderEvaluateBean);

        //底部title
        addBottomTitleView(orderEvaluateBean);
    }

    /**
     * Adds a white block with an optional title and one star row per express score item. With an
     * empty item list nothing is added, not even the title.
     */
    private void addExpressScoreViews(final EvaluateApplyPresent evaluateApplyPresent, OrderEvaluateBean orderEvaluateBean) {
        final List<ScoreItemBean> score_items = orderEvaluateBean.getExpress_scores();
        String express_score_title = orderEvaluateBean.getExpress_score_title();
        if (score_items.isEmpty()) {
            return;
        }
        LinearLayout ContentLayout = new LinearLayout(getContext());
        ContentLayout.setBackgroundColor(getResources().getColor(R.color.white));
        ContentLayout.setOrientation(VERTICAL);

        if(!TextUtils.isEmpty(express_score_title)){
            TextView title_tv = new TextView(getContext());
            LinearLayout.LayoutParams textsLp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            title_tv.setText(express_score_title);
            textsLp.leftMargin = CommonUtils.dip2px(18f);
            textsLp.rightMargin = CommonUtils.dip2px(18f);
            textsLp.topMargin = CommonUtils.dip2px(18f);
            ContentLayout.addView(title_tv,textsLp);
        }

        // pos is copied into a final local so each row's listener reports its own index. For
        // example, the third row always calls updatedExpressScore(2, rating).
        for (int i = 0; i < score_items.size(); i++) {
            final int pos = i;
            ScoreItemBean item = score_items.get(pos);

            View score_view = LayoutInflater.from(getContext()).inflate(
                    R.layout.star_score_view, null);

            TextView score_text = (TextView) score_view
                    .findViewById(R.id.score_text);
            // With an empty name, the label keeps whatever text the star_score_view layout gives
            // it.
            if (!TextUtils.isEmpty(item.getName()))
                score_text.setText(item.getName());

            RatingBar ratingBar = (RatingBar) score_view
                    .findViewById(R.id.ratingBar);

            LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // fromUser is not checked, so any change to this bar's rating is forwarded to the
            // presenter, not only changes made by touch.
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating,
                                            boolean fromUser) {
                    evaluateApplyPresent.updatedExpressScore(pos,rating);
                }
            });
            textLp.leftMargin = CommonUtils.dip2px(18f);
            textLp.rightMargin = CommonUtils.dip2px(18f);
            ContentLayout.addView(score_view, textLp);
        }
        LinearLayout.LayoutParams ContentLayoutLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(ContentLayout, ContentLayoutLayoutParams);
    }

    /**
     * 评价
     */
    private void addEvaluateApplyView(EvaluateApplyPresent evaluateApplyPresent, OrderEvaluateBean orderEvaluateBean) {
        // A null or empty goods list adds no goods views and leaves evaluateGoodsViews empty.
        if (orderEvaluateBean.getOrderGoodsEvaluateBeanList() == null || orderEvaluateBean.getOrderGoodsEvaluateBeanList().size() <= 0) {
            return;
        }
        for (int i = 0; i < orderEvaluateBean.getOrderGoodsEvaluateBeanList().size(); i++) {
            OrderGoodsEvaluateBean goodsEvaluateBean = orderEvaluateBean.getOrderGoodsEvaluateBeanList().get(i);
            EvaluateGoodsView evaluateGoodsView = new EvaluateGoodsView(getContext());
            evaluateGoodsView.builderView(evaluateApplyPresent, goodsEvaluateBean);
            LinearLayout.LayoutParams checkGGLpl = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Inserting at i keeps the list index equal to the goods position, which
            // updateEvaluateGoodsView relies on.
            evaluateGoodsViews.add(i, evaluateGoodsView);
            addView(evaluateGoodsView, checkGGLpl);
        }
    }

    /**
     * title
     */
    private void addTopTitleView(OrderEvaluateBean orderEvaluateBean) {

        // Shown only when the top title is non-empty. Unlike the other sections, its padding and
        // margins are raw pixel values and are not passed through dip2px.
        if (!TextUtils.isEmpty(orderEvaluateBean.getTopTitle())) {
            TextView questionTitleTv = new TextView(getContext());
            questionTitleTv.setTextColor(getResources().getColor(R.color.common_grey_66));
            questionTitleTv.setTextSize(12);
            questionTitleTv.setText(orderEvaluateBean.getTopTitle());
            questionTitleTv.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams questionTitleLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            questionTitleTv.setPadding(0,13,0,13);
            questionTitleLayoutParams.leftMargin = 18;
            questionTitleLayoutParams.rightMargin = 18;
            questionTitleLayoutParams.topMargin = 13;
            questionTitleLayoutParams.bottomMargin = 13;
            questionTitleLayoutParams.gravity = Gravity.CENTER;
            addView(questionTitleTv, questionTitleLayoutParams);
        }
    }

    /**
     * 问题
     */
    private void addQuestionView(OrderEvaluateBean orderEvaluateBean) {
        // Skipped when there is no question bean.
        if (orderEvaluateBean == null || orderEvaluateBean.getQuestionBean() == null)
            return;
        EvaluateQuestionBean questionBean = orderEvaluateBean.getQuestionBean();
        EvaluateQuestionView evaluateQuestionView = new EvaluateQuestionView(getContext());
        evaluateQuestionView.builderView(questionBean);
        addView(evaluateQuestionView, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 炫耀图
     */
    private void addCommentView(OrderEvaluateBean orderEvaluateBean) {
        // Skipped when the show-image URL is empty. Otherwise the URL is handed straight to
        // OrderCommentView.
        if(orderEvaluateBean==null || TextUtils.isEmpty(orderEvaluateBean.getShowEvaUrl()))
            return;

        OrderCommentView commentView = new OrderCommentView(getContext());
        commentView.setData(orderEvaluateBean.getShowEvaUrl());
        addView(commentView, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 底部title
     */
    private void addBottomTitleView(OrderEvaluateBean orderEvaluateBean) {
        // Same text styling as the top title, but with 18dp margins on every side.
        if (!TextUtils.isEmpty(orderEvaluateBean.getBottomTitle())) {
            TextView QuestionTitleTv = new TextView(getContext());
            QuestionTitleTv.setTextColor(getResources().getColor(R.color.common_grey_66));
            QuestionTitleTv.setTextSize(12);
            QuestionTitleTv.setText(orderEvaluateBean.getBottomTitle());
            QuestionTitleTv.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams QuestionTitleLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            QuestionTitleLayoutParams.leftMargin = CommonUtils.dip2px(18f);
            QuestionTitleLayoutParams.rightMargin = CommonUtils.dip2px(18f);
            QuestionTitleLayoutParams.topMargin = CommonUtils.dip2px(18f);
            QuestionTitleLayoutParams.bottomMargin = CommonUtils.dip2px(18f);
            QuestionTitleLayoutParams.gravity = Gravity.CENTER;
            addView(QuestionTitleTv, QuestionTitleLayoutParams);
        }
    }

    /**
     * Refreshes one goods section in place without rebuilding the form. The bean's index must be a
     * position in the goods list from the last builderView, or List.get throws
     * IndexOutOfBoundsException. For example, with two goods an index of 2 fails.
     */
    public void updateEvaluateGoodsView(OrderGoodsEvaluateBean evaluateGoodsBean) {
        int index = evaluateGoodsBean.getIndex();
        EvaluateGoodsView evaluateGoodsView = evaluateGoodsViews.get(index);
        evaluateGoodsView.updateView(evaluateGoodsBean);
    }
}
