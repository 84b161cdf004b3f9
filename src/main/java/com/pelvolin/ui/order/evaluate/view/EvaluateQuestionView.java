package com.pelvolin.ui.order.evaluate.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.utils.CommonUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.evaluate.bean.EvaluateQuestionBean;

/**
 * The question under the evaluation form and its explanation.
 */
public class EvaluateQuestionView extends LinearLayout {

    public EvaluateQuestionView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = CommonUtils.dip2px(18f);
        setPadding(padding, padding / 2, padding, padding / 2);
    }

    public void builderView(EvaluateQuestionBean questionBean) {
        removeAllViews();
        TextView title = new TextView(getContext());
        title.setTextSize(14);
        title.setTextColor(getResources().getColor(R.color.common_grey_33));
        title.setText(questionBean.getTitle());
        addView(title);
        TextView content = new TextView(getContext());
        content.setTextSize(12);
        content.setTextColor(getResources().getColor(R.color.common_grey_66));
        content.setText(questionBean.getContent());
        addView(content);
    }
}
