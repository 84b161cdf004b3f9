package com.pelvolin.sell.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.lib.R;
import com.pelvolin.sell.bean.JPXianshiBean;

/**
 * The flash-sale / group-buy strip of the detail page: a label, the offer price, the time line
 * and, for a group buy, a join button.
 */
public class XianshiView extends LinearLayout {

    private TextView xianshi_icon;
    private TextView xianshi_price;
    private TextView xianshi_time;
    private TextView groupBuyBtn;

    public XianshiView(Context context) {
        super(context);
        init();
    }

    public XianshiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        xianshi_icon = new TextView(getContext());
        xianshi_price = new TextView(getContext());
        xianshi_time = new TextView(getContext());
        groupBuyBtn = new TextView(getContext());
        groupBuyBtn.setVisibility(View.GONE);
        addView(xianshi_icon);
        addView(xianshi_price);
        addView(xianshi_time, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(groupBuyBtn);
    }

    public void setIconTxt(String text) {
        xianshi_icon.setText(text);
    }

    /**
     * A group buy (type 2) gets the green label, a flash sale the app colour.
     */
    public void setIconStyle(JPXianshiBean bean) {
        xianshi_icon.setBackgroundResource(bean.getType() == 2 ? R.drawable.common_green_btn : R.drawable.common_app_btn);
        xianshi_icon.setTextColor(getResources().getColor(R.color.white));
    }

    public void setPriceTxt(String price) {
        xianshi_price.setText("¥" + price);
    }

    public void setTimeTxt(String time) {
        xianshi_time.setText(time);
    }

    public TextView getXianshi_time() {
        return xianshi_time;
    }

    public void setGroupBuyVisable(int visibility) {
        groupBuyBtn.setVisibility(visibility);
    }

    public void setGroupBuyBtn(String text) {
        groupBuyBtn.setText(text);
    }
}
