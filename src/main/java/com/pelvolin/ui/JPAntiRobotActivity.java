/*
 * Shows a row that, when tapped, asks the server for the user's phone binding details and hands
 * them to the phone registration screen. isBindMobile allows one request at a time through
 * bindTask and keeps the progress bar visible until the reply arrives. On code 1000, the mobile,
 * mobile_auth and mobile_text fields are copied into a JPValidateCodeBean. The registration screen
 * then starts with that bean, and this activity finishes.
 */
package com.pelvolin.ui;
import com.pelvolin.ui.register.gui.JPUserRegisterPhoneActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.pelvolin.bean.JPValidateCodeBean;
import com.pelvolin.bean.MapBean;
import com.pelvolin.ui.personalcenter.manager.UserManager;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.util.JPUrl;
import com.pelvolin.util.JPUtils;

/**
 * 防止机器人刷号
 */
public class JPAntiRobotActivity extends BaseActivity {
    private RelativeLayout rlAuthor;
    private ProgressBar mProggressBar;
    private BaseCallBack bindCallBack;
    /**
     * Current binding request; null until the first tap.
     */
    private AsyncTask<Void, Void, MapBean> bindTask;

    /**
     * The title extra is optional; onCreate uses it only when it is not empty.
     */
    public static void startAntiRobotActivity(Activity paramAct, String title) {
        Intent in = new Intent(paramAct, JPAntiRobotActivity.class);
        in.putExtra("title", title);
        paramAct.startActivity(in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_anti_robot);

        String title = getIntent().getStringExtra("title");
        // A null or empty title skips showCenterText.
        if (!TextUtils.isEmpty(title))
            getTitleBar().showCenterText(title);

        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        rlAuthor = (RelativeLayout) findViewById(R.id.author_mobile_rl);
        mProggressBar = (ProgressBar) findViewById(R.id.progress);

        rlAuthor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isBindMobile();
            }
        });
    }

    /**
     * 判断是否绑定手机号码
     */
    private void isBindMobile() {
        // Further taps while a request is running do nothing.
        if (bindTask == null || AsyncTask.Status.FINISHED.equals(bindTask.getStatus())) {
            mProggressBar.setVisibility(View.VISIBLE);
            bindCallBack = new BaseCallBack() {
                @Override
                public void handleResponse(String code, MapBean response) {
                    // Hidden first so the bar clears on every reply.
                    mProggressBar.setVisibility(View.GONE);
                    // Unlike the account security screen, a true result from handle shows a fixed
                    // failure toast here. The server's own message is shown only when handle
                    // returns false and the code is not 1000.
                    if (handle(code, response)) {
                        JPUtils.getInstance().showShort("获取数据失败,请稍后再试！", mContext);
                    } else {
                        String msg = response.getMsg();
                        if ("1000".equals(code)) {
                            String mobile_auth = response.getString("mobile_auth");
                            String mobile_text = response.getString("mobile_text");
                            String mobile = response.getString("mobile");
                            JPValidateCodeBean bean = new JPValidateCodeBean();
                            bean.setMobile(mobile);
                            bean.setMobile_auth(mobile_auth);
                            bean.setMobile_text(mobile_text);
                            JPUserRegisterPhoneActivity.startUserRegisterPhoneAct(JPAntiRobotActivity.this, 2, bean);
                            // Finishing drops this screen from the back stack, so going back from
                            // registration does not return here.
                            finish();
                        } else {
                            JPUtils.getInstance().showShort(msg, mContext);
                        }
                    }
                }
            };
            // The callback is built before the request is sent, and bindTask keeps the task for
            // the guard above.
            bindTask = UserManager.getInstance().requestAuthorData(JPUrl.Member_User_Connect, bindCallBack);
        }
    }
}
