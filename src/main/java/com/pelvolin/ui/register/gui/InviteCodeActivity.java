/*
 * The invite-code step that comes before registration or third-party account binding. The
 * animation flag and callback URL are read before super.onCreate, and the bind type, union_id,
 * third-party bean and prefilled code are read in initData after the views exist. The user can
 * type a code and tap next, which sends it to UserManager.inviteCodeCheck and goes on only when
 * the response succeeds. Or the user can accept the dialog offering the platform code, which goes
 * on without a check. start() picks the next screen from mType and finishes this one, and the
 * activity also finishes when it receives a UserBean event.
 */
package com.pelvolin.ui.register.gui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.ActivityRegistry;
import com.pelvolin.ui.Controller;
import com.base.ib.DataCache;
import com.base.ib.Logger;
import com.pelvolin.bean.MapBean;
import com.base.ib.SharedPrefs;
import com.base.ib.callback.HttpResponseCallback;
import com.pelvolin.bean.UserBean;
import com.base.ib.clipboard.ClipboardDispatcher;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.utils.CommonUtils;
import com.base.ib.utils.ToastUtils;
import com.pelvolin.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.bean.ThirdLoginBean;
import com.pelvolin.ui.login.gui.JPBindMobileAccountActivity;
import com.pelvolin.ui.login.gui.JPBindMobileActivity;
import com.pelvolin.ui.personalcenter.manager.UserManager;
import com.pelvolin.ui.start.bean.Config;

import org.simple.eventbus.Subscriber;

public class InviteCodeActivity extends SwipeBackActivity {

    /**
     * Entry for plain registration. No type extra is set, so mType reads its default 0 and start()
     * opens JPUserRegisterActivity with the given animation flag and callback URL.
     */
    public static void startInviteCodeActivity(Activity act, boolean anima, String regcallbackurl) {
        Intent intent = new Intent(act, InviteCodeActivity.class);
        intent.putExtra("isAnima", anima);
        intent.putExtra("regcallbackurl", regcallbackurl);
        act.startActivity(intent);
    }

    /**
     * Entry for third-party binding, where type selects the bind screen in start(). isAnima and
     * regcallbackurl are not set, so they read false and null.
     */
    public static void startInviteCodeActivity(Activity act, int type, String union_id, ThirdLoginBean bean) {
        Intent intent = new Intent(act, InviteCodeActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("union_id", union_id);
        intent.putExtra("thirdbean", bean);
        act.startActivity(intent);
    }


    private EditText mInviteCodeEdit;
    private ImageView mCleanBtn;
    private TextView mUseBtn;
    private TextView mNextStepBtn;
    private JPBaseTitle mTitleBar;
    private TextView mTipsView;

    /**
     * Created on the first check and reused after that. It reads the invite_code field rather than
     * a captured argument, so it proceeds with the code most recently passed to inviteCodeCheck.
     */
    private HttpResponseCallback mCallback;

    private int mType;//0、注册，1、绑定已有账号, 2、绑定新手机号

    private String union_id;//第三方登陆唯一标示
    private String invite_code;//预填的邀请码

    private Config.InviteInfo info;

    private boolean anima = false;
    private String regcallbackurl;//回调页面url
    private ThirdLoginBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        regcallbackurl = getIntent().getStringExtra("regcallbackurl");
        anima = getIntent().getBooleanExtra("isAnima", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.distribution_invite_code_activity);
        // Registered here and unregistered in onDestroy, so ActivityRegistry holds this screen
        // only while it is alive.
        ActivityRegistry.getInstance().register(this);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.getInstance().unregister(this);
    }

    private void initData() {
        bean = (ThirdLoginBean) getIntent().getSerializableExtra("thirdbean");
        mType = getIntent().getIntExtra("type", 0);
        union_id = getIntent().getStringExtra("union_id");
        // No starter in this class puts an invite_code extra, so the field is prefilled only when
        // another caller supplies it. When it is present, the text is set and the cursor is moved
        // to its end.
        invite_code = getIntent().getStringExtra("invite_code");
        Logger.d("", "initData# invite_code=" + invite_code);
        if (!TextUtils.isEmpty(invite_code)) {
            mInviteCodeEdit.setText(invite_code);
            mInviteCodeEdit.setSelection(invite_code.length());
        }
    }

    private void initViews() {
        addCustomRightView();
        mInviteCodeEdit = (EditText) findViewById(R.id.invite_code_edit);
        mInviteCodeEdit.addTextChangedListener(textChangedListener);

        mCleanBtn = (ImageView) findViewById(R.id.invite_code_clean);
        // Clicks on this button and on the views below are dispatched by view id in onClick.
        mCleanBtn.setOnClickListener(this);

        mUseBtn = (TextView) findViewById(R.id.invite_code_usebtn);
        mUseBtn.setOnClickListener(this);

        mNextStepBtn = (TextView) findViewById(R.id.invite_code_next_btn);
        mNextStepBtn.setOnClickListener(this);

        mTipsView = (TextView) findViewById(R.id.invite_code_tips);
        // The tips text and its copy-on-click behaviour are set up only when an InviteInfo is
        // cached under "invite_info". Otherwise the tips view keeps its layout text and gets no
        // listener.
        info = (Config.InviteInfo) DataCache.get("invite_info");
        if (info != null) {
            mTipsView.setText(CommonUtils.nullToEmpty(info.getInvite_tips()));
            mTipsView.setOnClickListener(this);
        }

    }

    /**
     * 添加自定义的右侧View
     */
    private void addCustomRightView() {
        mTitleBar = (JPBaseTitle) findViewById(R.id.mTitleBar);

        // A text button added to the title bar hides the keyboard, opens the login screen by class
        // name and finishes this activity.
        TextView use_btn = new TextView(this);
        use_btn.setText("已有账号？登录");
        use_btn.setTextSize(16);
        use_btn.setTextColor(0xff333333);
        use_btn.setPadding(0, 0, CommonUtils.dpToPx(14), 0);
        mTitleBar.addCustomRightView(use_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideKeyboard(mInviteCodeEdit);
                Controller.startActivity("com.pelvolin.ui.login.gui.JPLoginActivity");
                finish();
            }
        });
    }

    /**
     * Returns the stored platform invite code, or a built-in default when the stored value is null
     * or empty.
     */
    private String getPlatformInviteCode() {
        String invite_code = SharedPrefs.getString("platform_invite_code");
        if (TextUtils.isEmpty(invite_code)) {
            invite_code = "864nao";
        }
        return invite_code;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_code_clean:
                // Setting empty text also fires the TextWatcher, which disables next and
                // re-enables the platform-code button.
                mInviteCodeEdit.setText("");
                mInviteCodeEdit.requestFocus();
                mCleanBtn.setVisibility(View.GONE);
                break;

            case R.id.invite_code_usebtn:
                CommonUtils.hideKeyboard(mInviteCodeEdit);
                showDialog();
                break;

            case R.id.invite_code_next_btn:
                // The text is trimmed before the check, so input made only of spaces counts as
                // empty and shows a toast instead of sending a request.
                String invite_code = mInviteCodeEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(invite_code)) {
                    CommonUtils.hideKeyboard(mInviteCodeEdit);
                    inviteCodeCheck(invite_code);
                } else {
                    ToastUtils.show("请输入邀请码");
                }

                break;
            case R.id.invite_code_tips:
                if (info != null) {
                    // Copies the cached InviteInfo's separate copy text to the clipboard, not the
                    // displayed tips.
                    ClipboardDispatcher.getInstance().copy(info.getWechat_txt());
                }
                break;
        }
    }

    private void showDialog() {
        CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(this.mContext);
        // The positive button skips the server check that inviteCodeCheck performs and goes
        // straight to start() with the platform code. The negative button only closes the dialog.
        builder.setCancelable(false)
                .setMessage("没有邀请码？那就绑定平台邀请码吧，好物街带你一起购物省钱！")
                .setStyle(3)
                .setPositiveButton("使用平台邀请码", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        start(getPlatformInviteCode());
                    }
                })
                .setNegativeButton("暂时不用了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

        CustomDialog dialog = builder.build();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void inviteCodeCheck(final String invite_code) {
        // Stored in the field so that the shared callback reads the code that was actually sent.
        this.invite_code = invite_code;
        if (mCallback == null) {
            mCallback = new HttpResponseCallback() {
                @Override
                public void handleResponse(String action, MapBean result) {
                    // The result is examined only when handle() returns false. A success response
                    // moves on to the next screen, and any other response shows its message
                    // through showMsg.
                    if (!handle()) {
                        if (result.isCodeSuccess()) {
                            start(InviteCodeActivity.this.invite_code);
                            finish();
                        } else {
                            showMsg();
                        }
                    }
                }
            };
        }
        UserManager.inviteCodeCheck(invite_code, mCallback);
    }

    /**
     * Chooses the next screen from mType. A value of 1 opens the account-binding screen with the
     * third-party bean and 2 opens the mobile-binding screen. Any other value, including the
     * default 0, opens the registration screen with the animation flag and callback URL. This
     * activity is finished afterwards in each case.
     */
    private void start(String invite_code) {
        if (mType == 1) {
            JPBindMobileAccountActivity.startBindMobileAccountActivity(this, bean, invite_code, union_id);
        } else if (mType == 2) {
            JPBindMobileActivity.startBindMobileActivity(this, invite_code, union_id);
        } else {
            JPUserRegisterActivity.startUserRegisterAct(this, invite_code, anima, regcallbackurl);
        }
        finish();
    }

    @Subscriber
    public void updateLoginUI(UserBean user) {
        finish();
    }

    private TextWatcher textChangedListener = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Non-empty trimmed text enables next and shows the clear button while disabling the
            // platform-code button. Empty text reverses all three, so only one of the two paths is
            // available at a time.
            if (!TextUtils.isEmpty(mInviteCodeEdit.getText().toString().trim())) {
                mNextStepBtn.setEnabled(true);
                mUseBtn.setEnabled(false);
                mCleanBtn.setVisibility(View.VISIBLE);
            } else {
                mNextStepBtn.setEnabled(false);
                mUseBtn.setEnabled(true);
                mCleanBtn.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


}
