package com.pelvolin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelvolin.bean.MapBean;
import com.pelvolin.manager.SignManager;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;

/**
 * The follow tasks of the task list: type 1 follows the shop's QQ space, type 2 its WeChat
 * account. The screen shows the code the user sends to that account to have the task counted,
 * and the link that opens the account.
 */
public class JPFollowUsActivity extends BaseActivity {

    private int type;
    private TextView codeView;
    private TextView followBtn;
    private String followUrl;

    public static void startFollowUsAct(Context context, int type) {
        Intent intent = new Intent(context, JPFollowUsActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_follow_us);
        type = getIntent().getIntExtra("type", 1);
        getTitleBar().showCenterText(type == 1 ? R.string.follow_qzone : R.string.follow_weixin);
        codeView = (TextView) findViewById(R.id.jp_follow_code);
        followBtn = (TextView) findViewById(R.id.jp_follow_btn);
        followBtn.setOnClickListener(this);
        SignManager.requestFollowCode(UserPrefs.getInstance(this).getUid(),
                type == 1 ? "member/follow/qzone" : "member/follow/weixin", codeCallBack);
    }

    CallBack<MapBean> codeCallBack = new CallBack<MapBean>() {
        @Override
        public void callBack(MapBean response) {
            if ("1000".equals(response.getCode())) {
                codeView.setText(response.getString("code"));
                followUrl = response.getString("url");
            } else {
                Utils.getInstance().showShort(TextUtils.isEmpty(response.getMsg()) ? "加载失败，请稍后重试" : response.getMsg(), mContext);
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.jp_follow_btn) {
            Controller.openUrl(followUrl);
        }
    }
}
