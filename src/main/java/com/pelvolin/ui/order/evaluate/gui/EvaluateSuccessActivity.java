/*
 * Shows a confirmation after an evaluation has been submitted. It reads an
 * OrderEvaluateSuccessBean passed as a Serializable under "info", fills the message, extra info
 * and button text from it, and the button opens the bean's jump URL through Controller.jumpByUrl.
 */
package com.pelvolin.ui.order.evaluate.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelvolin.ui.Controller;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.order.evaluate.bean.OrderEvaluateSuccessBean;

public class EvaluateSuccessActivity extends SwipeBackActivity{

    private JPBaseTitle title;

    private TextView mMsgText,successInfo;
    private TextView mGoMainBtn;

    private OrderEvaluateSuccessBean info;

    /**
     * The bean goes through the Intent as a Serializable under "info", which initData reads back.
     */
    public static void startEvaluateSuccessActivity(Activity mActivity,OrderEvaluateSuccessBean info){
        Intent intent = new Intent(mActivity,EvaluateSuccessActivity.class);
        intent.putExtra("info",info);
        mActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluate_success_act);
        initData();
        initViews();
        setViewData();
    }

    private void initData() {
        info = (OrderEvaluateSuccessBean) getIntent().getSerializableExtra("info");
    }

    private void initViews(){
        title = findViewById(R.id.title);
        title.showCenterText("评价晒图");
        title.setBackBtnImg(R.drawable.topicon_close_black);
        mMsgText = findViewById(R.id.evaluate_success_msg);
        successInfo = findViewById(R.id.evaluate_success_info);
        mGoMainBtn = findViewById(R.id.evaluate_success_gobtn);
        // The onClick override below handles this button.
        mGoMainBtn.setOnClickListener(this);
    }

    private void setViewData(){
        // Without a bean, the texts from the layout are left as they are.
        if(info != null){
            if(!TextUtils.isEmpty(info.getTips())){
                // Newlines are turned into br tags first, because Html.fromHtml treats raw line
                // breaks as plain whitespace.
                mMsgText.setText(Html.fromHtml(info.getTips().replace("\n","<br>")));
            }
            if(!TextUtils.isEmpty(info.getOtherTips())){
                successInfo.setText(Html.fromHtml(info.getOtherTips()));
            }
            mGoMainBtn.setText(info.getBtnTxt());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.evaluate_success_gobtn:
                // With no bean the button does nothing.
                if(info != null){
                    Controller.jumpByUrl(info.getJumpUrl());
                }
                break;
        }
    }
}
