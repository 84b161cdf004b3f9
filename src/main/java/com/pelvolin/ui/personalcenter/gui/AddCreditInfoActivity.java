/*
 * Lets the user enter a real name and an identity number and submit them as a new credential. The
 * Save text in the title starts grey and disabled. The two text watchers turn it dark and enabled
 * only while both trimmed fields are non-empty. Tapping it calls addCredentialInfo, which shows a
 * loading layer and hands both trimmed values to UserManager with a callback. On status 1000 the
 * callback posts the add_credential_info_success event, which the credential list screen
 * subscribes to, and then closes this screen.
 */
package com.pelvolin.ui.personalcenter.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.base.ib.callback.HttpResponseCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.PageStatistics;
import com.base.ib.utils.ToastUtils;
import com.base.ib.utils.PageStatManager;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.personalcenter.manager.UserManager;

import org.simple.eventbus.EventBus;

public class AddCreditInfoActivity extends SwipeBackActivity {

    /**
     * Holds this activity itself; used for resource lookups inside the anonymous listeners.
     */
    private Activity mContext;
    private ContentLayout contentLayout;
    private TextView rightText;
    private JPBaseTitle mTitle;
    private EditText edtRealname;
    private EditText edtIdentityNum;
    private String page_name = "page_identification_add";
    private HttpResponseCallback addCallback;
    /**
     * Last request started by addCredentialInfo; kept so that a second tap while it runs is
     * ignored.
     */
    private MyAsyncTask<Void, Void, MapBean> task;

    /**
     * Opens this screen from the given activity with no extras.
     */
    public static void startAddCreditAct(Activity activity) {
        activity.startActivity(new Intent(activity, AddCreditInfoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_credit);
        mContext = this;
        initView();
    }

    private void initView() {
        mTitle = (JPBaseTitle) findViewById(R.id.m_title);
        // Passes this activity as the click listener, so taps on the Save text reach onClick
        // below.
        mTitle.setRightText("保存", 14, mContext.getResources().getColor(R.color.common_grey_db), this);
        rightText = mTitle.getRightText();
        // Stays disabled until both fields hold non-blank text, so an empty form cannot be
        // submitted.
        rightText.setEnabled(false);
        mTitle.showCenterText("添加证件信息");

        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        edtRealname = (EditText) findViewById(R.id.edt_realname);
        edtIdentityNum = (EditText) findViewById(R.id.edt_identity_num);

        // Reloading here only switches back to the content layer; this form fetches no data.
        contentLayout.setOnReloadListener(new ContentLayout.ReloadListener() {
            @Override
            public void onReload() {
                contentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
            }
        });
        edtRealname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks both fields, not just the one edited, because either may be blank; for
                // example, a name with an empty or spaces-only number keeps Save grey and
                // disabled.
                if (TextUtils.isEmpty(edtRealname.getText().toString().trim()) || TextUtils.isEmpty(edtIdentityNum.getText().toString().trim())) {
                    rightText.setTextColor(mContext.getResources().getColor(R.color.common_grey_db));
                    rightText.setEnabled(false);
                } else {
                    rightText.setTextColor(mContext.getResources().getColor(R.color.common_grey_33));
                    rightText.setEnabled(true);
                }
            }
        });
        edtIdentityNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the name watcher, so the button state is right whichever field was
                // edited last.
                if (TextUtils.isEmpty(edtRealname.getText().toString().trim()) || TextUtils.isEmpty(edtIdentityNum.getText().toString().trim())) {
                    rightText.setTextColor(mContext.getResources().getColor(R.color.common_grey_db));
                    rightText.setEnabled(false);
                } else {
                    rightText.setTextColor(mContext.getResources().getColor(R.color.common_grey_33));
                    rightText.setEnabled(true);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_right:
                addCredentialInfo();
                break;
        }
    }

    private void addCredentialInfo() {
        // A new request is sent only when MyAsyncTask.isFinish returns true for the stored task,
        // so repeated taps during a request do nothing.
        if (MyAsyncTask.isFinish(task)) {
            contentLayout.showLoading(IContentLayout.LAYER_LOADING);
            addCallback = new HttpResponseCallback() {

                @Override
                public void handleResponse(String jsonStatus, MapBean jsonObject) {
                    contentLayout.hideLoading(IContentLayout.LAYER_LOADING);
                    // When handle() returns true, the response is treated as a network failure and
                    // gets a generic error toast.
                    if (handle()) {
                        ToastUtils.showToast(R.string.network_error2);
                    } else if ("1000".equals(jsonStatus)) {
                        showMsg();
                        // Posts before finishing, so the list screen, subscribed to this tag,
                        // reloads its data.
                        EventBus.getDefault().post("add_credential_info_success", "add_credential_info_success");
                        finish();
                    } else {
                        showMsg();
                    }
                }
            };
            task = UserManager.getInstance().addCredentialInfo(edtRealname.getText().toString().trim(), edtIdentityNum.getText().toString().trim(), addCallback);
        }
    }


    @Override
    protected void onPageStart() {
        super.onPageStart();
        // Records the start of this page under page_name.
        PageStatManager.getInstance().recordPage(true, page_name, "");
    }

    /**
     * Records the page with true, then the duration from the inherited start and end times, then
     * the page again with false.
     */
    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageStatManager.getInstance().recordPage(true, page_name, "");
        PageStatistics.recordDuration(starttime, endtime);
        PageStatManager.getInstance().recordPage(false, page_name, "");
    }
}
