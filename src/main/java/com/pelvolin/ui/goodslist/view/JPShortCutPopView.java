package com.pelvolin.ui.goodslist.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvolin.util.ControllerUtil;

/**
 * The "more" menu of a page's title: a shortcut back to the home page.
 */
public class JPShortCutPopView extends PopupWindow {

    public JPShortCutPopView(final Activity activity) {
        super(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xee333333);
        TextView home = new TextView(activity);
        home.setText("首页");
        home.setTextColor(0xffffffff);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        home.setPadding(pad * 2, pad, pad * 2, pad);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ControllerUtil.startMainActivity();
            }
        });
        content.addView(home);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void show(View anchor) {
        showAsDropDown(anchor, 0, 0, Gravity.RIGHT);
    }
}
