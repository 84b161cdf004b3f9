package com.pelvolin.aftersales.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.bean.AftersalesCustomerStepItem;

/**
 * 售后流程中的一步: 左右连线, 节点和步骤名. step_status为"1"的步骤已走过, 显示为高亮
 */
public class SellStepItemView extends LinearLayout {

    public static final String STEP_PASS = "1";

    public TextView leftText, rightText;
    private ImageView stepPoint;
    private TextView stepName;

    public SellStepItemView(Context context) {
        super(context);
        View.inflate(context, R.layout.aftersales_step_item, this);
        setOrientation(VERTICAL);
        leftText = (TextView) findViewById(R.id.left_text);
        rightText = (TextView) findViewById(R.id.right_text);
        stepPoint = (ImageView) findViewById(R.id.step_point);
        stepName = (TextView) findViewById(R.id.step_name);
    }

    public void setupFirstViews(AftersalesCustomerStepItem item) {
        boolean pass = STEP_PASS.equals(item.step_status);
        stepName.setText(item.step_name);
        stepName.setTextColor(getResources().getColor(pass ? R.color.sell_step_pass_txt : R.color.common_9b));
        stepPoint.setImageResource(pass ? R.drawable.sell_flow_finish : R.drawable.sell_icon_where_money_white);
        rightText.setBackgroundResource(pass ? R.color.sell_step_line : R.color.sell_step_unpass_line);
    }

    /**
     * 到本步的连线随本步是否走过着色
     */
    public void setupViews(AftersalesCustomerStepItem item, AftersalesCustomerStepItem preItem) {
        setupFirstViews(item);
        boolean pass = STEP_PASS.equals(item.step_status) && STEP_PASS.equals(preItem.step_status);
        leftText.setBackgroundResource(pass ? R.color.sell_step_line : R.color.sell_step_unpass_line);
    }
}
