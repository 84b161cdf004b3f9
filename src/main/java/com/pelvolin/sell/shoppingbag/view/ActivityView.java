/*
 * Shows one promotion row in the shopping bag: setActivityInfo fills an optional tag label, an
 * arrow and a joined text line from an ActivityGoods, and chooses how the text block is centred.
 * It also makes the main layout open the promotion URL in a web view and record a click statistic.
 * Every constructor calls init, which looks the views up once, so setActivityInfo can be called
 * again to rebind the row.
 */
package com.pelvolin.sell.shoppingbag.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.sell.bean.ActivityGoods;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;

public class ActivityView extends FrameLayout {


    private LinearLayout activityLayout;
    private TextView activityLine1;
    private TextView flagTextView;//活动小头标
    private RelativeLayout mainLayout;

    private ImageView single_arrow;

    public ActivityView(Context context) {
        super(context);
        init();
    }

    public ActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ActivityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addView(View.inflate(getContext(), R.layout.sell_shoppingbag_activity, null));
        activityLine1 = (TextView) findViewById(R.id.jp_shoppingbag_activity_line1);
        flagTextView = (TextView) findViewById(R.id.tv1);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        single_arrow = (ImageView) findViewById(R.id.single_arrow);
        activityLayout = (LinearLayout) findViewById(R.id.activityLayout);
    }

    /**
     * Each call replaces the main layout's click listener, so a tap acts on the ActivityGoods from
     * the latest call.
     */
    public void setActivityInfo(final ActivityGoods activityGoods) {
        // 设置活动小标
        if (!TextUtils.isEmpty(activityGoods.getActivity_tag())) {
            flagTextView.setVisibility(View.VISIBLE);
            flagTextView.setText(activityGoods.getActivity_tag());
        } else {
            flagTextView.setVisibility(View.GONE);
        }
        // 设置活动箭头
        if (!TextUtils.isEmpty(activityGoods.getActivity_url())) {
            single_arrow.setVisibility(View.VISIBLE);
        } else {
            single_arrow.setVisibility(View.GONE);
        }

        // Both lines are joined with one space into a single TextView.
        activityLine1.setText(activityGoods.getActivity_line1() + " " + activityGoods.getActivity_line2());// 第一行
        //设置标题显示位置
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) activityLayout.getLayoutParams();
        // Position 1 centres the block both ways (-1 is RelativeLayout.TRUE). Any other value
        // clears that rule by passing 0 and centres the block only vertically, so rebinding undoes
        // horizontal centring set by an earlier call.
        if(activityGoods.getActivity_title_position() == 1){
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        }else{
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            lp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        }


        mainLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(!TextUtils.isEmpty(activityGoods.getActivity_url())){
                    Intent intent = Controller.createIntent("com.pelvolin.ui.webview.gui.JPWebViewActivity");
                    intent.putExtra("push_noti", 0);
                    intent.putExtra("url", activityGoods.getActivity_url());
                    intent.putExtra("canShowMenu", false);
                    Controller.startActivity(intent);
                    // The statistic is recorded only after the web view has been started, with the
                    // activity id turned into a string.
                    JPStatistical.getInstance().actionStatist("click_temai_shoppingbag_reduction", String.valueOf(activityGoods.getActivity_id()));
                }
            }
        });
    }
}
