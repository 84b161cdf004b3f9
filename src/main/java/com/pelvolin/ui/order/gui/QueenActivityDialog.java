/*
 * Shows a popup built from a JPPayResultBean.QueenPopInfo passed through the intent.
 * startQueenActivityDialog stores the info as a Serializable extra under "queenInfo". onCreate
 * reads it back, then initView sizes the card and initData loads its images and step view. Tapping
 * the bottom background closes the popup, while the other two targets open URLs from the info when
 * they are present.
 */
package com.pelvolin.ui.order.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.Controller;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.SimpleRxActivity;
import com.base.ib.utils.CommonUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.view.QueenActivityStepView;
import com.pelvolin.ui.orderpay.bean.JPPayResultBean;

public class QueenActivityDialog extends SimpleRxActivity{

    private ImageView gotoRoomIv;
    private TextView activityRulesTv;
    private View bottomBg;
    private RelativeLayout bgView;
    private ImageView topIv;
    private QueenActivityStepView queenActivityStepView;
    private JPPayResultBean.QueenPopInfo queenPopInfo;

    public static void startQueenActivityDialog(Activity activity,JPPayResultBean.QueenPopInfo queenInfo){
        Intent intent = new Intent(activity,QueenActivityDialog.class);
        intent.putExtra("queenInfo",queenInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.queen_activity_dialog_layout);
        // This is read before initView and initData. When the extra is absent it is null: initData
        // then loads nothing, and the two link taps do nothing.
        queenPopInfo = (JPPayResultBean.QueenPopInfo)getIntent().getSerializableExtra("queenInfo");
        initView();
        initData();
    }

    private void initView() {
        bottomBg = findViewById(R.id.bottomBg);
        gotoRoomIv = (ImageView) findViewById(R.id.gotoRoomIv);
        topIv = (ImageView) findViewById(R.id.topIv);
        queenActivityStepView = (QueenActivityStepView) findViewById(R.id.queenActivityStepView);
        activityRulesTv = (TextView) findViewById(R.id.activityRulesTv);
        bgView = (RelativeLayout)findViewById(R.id.bgView);
        bottomBg.setOnClickListener(this);
        gotoRoomIv.setOnClickListener(this);
        activityRulesTv.setOnClickListener(this);
        //纠正背景比例
        int w = CommonUtils.getScreenWidth() - CommonUtils.dp2px(52f);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w,(int)(w*1.05f));
        layoutParams.gravity = Gravity.CENTER;
        bgView.setLayoutParams(layoutParams);
    }

    private void initData(){
        if(queenPopInfo != null){
            // Each image loads only when its URL is non-empty; otherwise the view keeps whatever
            // its layout sets.
            if(!TextUtils.isEmpty(queenPopInfo.jumpActImage)) {
                ImageLoader.getInstance().loadImage(this, queenPopInfo.jumpActImage, 3, gotoRoomIv);
            }
            if(!TextUtils.isEmpty(queenPopInfo.titleImage)) {
                ImageLoader.getInstance().loadImage(this, queenPopInfo.titleImage, 3, topIv);
            }
            // setData is posted to the step view and runs on the UI thread 100 ms later, not
            // inside onCreate.
            queenActivityStepView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    queenActivityStepView.setData(queenPopInfo);
                }
            },100L);

        }
    }


    @Override
    protected void startAnimation() {
        overridePendingTransition(R.anim.sku_alpha_anim_in, R.anim.sku_alpha_anim_out);
    }

    @Override
    protected void endAnimation() {
        // Closing reuses the opening fade pair.
        overridePendingTransition(R.anim.sku_alpha_anim_in, R.anim.sku_alpha_anim_out);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.bottomBg){
            finish();
        }else if(v.getId() == R.id.gotoRoomIv){
            // The link opens only when the info and its URL are both present; otherwise the tap is
            // ignored and the dialog stays open.
            if(queenPopInfo != null && !TextUtils.isEmpty(queenPopInfo.jumpActUrl))
            Controller.openUrl(queenPopInfo.jumpActUrl);
        }else if(v.getId() == R.id.activityRulesTv){
            if(queenPopInfo != null && !TextUtils.isEmpty(queenPopInfo.jumpActRuleUrl))
            Controller.openUrl(queenPopInfo.jumpActRuleUrl);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
}
