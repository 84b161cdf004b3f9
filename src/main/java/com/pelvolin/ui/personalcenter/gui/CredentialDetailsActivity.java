/*
 * Shows one saved credential with its name and identity number masked, plus a rules text passed in
 * by the caller, and lets the user delete it. The bean and the rule arrive as Intent extras
 * written by startCredentialDetailsAct. onCreate reads them before initView uses them. Tapping
 * delete opens a confirmation dialog, and confirming sends the bean's paper id to UserManager. On
 * status 1000 it posts the same add_credential_info_success event as the add screen, so the list
 * screen reloads, then closes.
 */
package com.pelvolin.ui.personalcenter.gui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.base.ib.callback.HttpResponseCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.PageStatistics;
import com.base.ib.utils.ToastUtils;
import com.base.ib.utils.PageStatManager;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.personalcenter.bean.CredentialInfoBean;
import com.pelvolin.ui.personalcenter.manager.UserManager;

import org.simple.eventbus.EventBus;

public class CredentialDetailsActivity extends SwipeBackActivity {

    private Activity mContext;
    private ContentLayout contentLayout;
    private JPBaseTitle mTitle;
    private TextView tvRealName, tvIdentityNum, tvDelete, tvRules;
    private String rule, paperid;
    private String page_name = "page_identification_detail";
    /**
     * Must be present in the Intent, because initView reads its card name and id directly.
     */
    private CredentialInfoBean bean;
    private HttpResponseCallback deleCallback;
    private MyAsyncTask<Void, Void, MapBean> task;

    /**
     * The bean is read back in onCreate with getSerializableExtra, so CredentialInfoBean has to go
     * through the Intent as a Serializable.
     */
    public static void startCredentialDetailsAct(Activity activity, CredentialInfoBean bean, String rule) {
        Intent intent = new Intent(activity, CredentialDetailsActivity.class);
        intent.putExtra("rule", rule);
        intent.putExtra("bean", bean);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credential_details);
        bean = (CredentialInfoBean) getIntent().getSerializableExtra("bean");
        rule = getIntent().getStringExtra("rule");
        mContext = this;
        initView();
    }

    private void initView() {
        mTitle = (JPBaseTitle) findViewById(R.id.m_title);
        mTitle.showCenterText("证件详情");

        contentLayout = (ContentLayout) findViewById(R.id.content_layout);

        tvRealName = (TextView) findViewById(R.id.tv_realname);
        tvIdentityNum = (TextView) findViewById(R.id.tv_identity_num);
        tvRealName.setText(nameConvert(bean.getCardname()));
        tvIdentityNum.setText(idConvert(bean.getCardid()));
        tvDelete = (TextView) findViewById(R.id.tv_delete);

        tvRules = (TextView) findViewById(R.id.tv_rules);
        // Shows the rule text as given; the list screen passes the info string it received from
        // the server.
        tvRules.setText(rule);

        tvDelete.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_delete:
                comfirmDialog();
                break;
        }
    }

    private void delCredentialInfo(String paperId) {
        // Ignores the call while an earlier delete request is still running, as judged by
        // MyAsyncTask.isFinish.
        if (MyAsyncTask.isFinish(task)) {
            contentLayout.showLoading(IContentLayout.LAYER_LOADING);
            deleCallback = new HttpResponseCallback() {

                @Override
                public void handleResponse(String jsonStatus, MapBean jsonObject) {
                    contentLayout.hideLoading(IContentLayout.LAYER_LOADING);
                    // When handle() returns true, a network error is shown and the screen stays
                    // open.
                    if (handle()) {
                        ToastUtils.showToast(R.string.network_error2);
                    } else if ("1000".equals(jsonStatus)) {
                        // The list screen subscribes to this tag, so it reloads after a delete as
                        // well as after an add.
                        EventBus.getDefault().post("add_credential_info_success", "add_credential_info_success");
                        finish();
                    } else {
                        // Any status other than 1000 shows the message and keeps the credential on
                        // screen.
                        showMsg();
                    }
                }
            };
            task = UserManager.getInstance().delCredentialInfo(paperId, deleCallback);
        }
    }

    //弹框提示删除
    private void comfirmDialog() {
        // Skips the dialog when the activity is already finishing, so no window is shown for a
        // closing screen.
        if (mContext != null && !mContext.isFinishing()) {
            CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(this);
            builder.setTitle(R.string.fav_edit_del).setMessage("确定删除吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Starts the delete with the bean's paper id, then dismisses the
                            // dialog; the result arrives later in deleCallback.
                            delCredentialInfo(bean.getPaperid());
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            CustomDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }

    }

    //姓名脱敏：保留首尾字，中间用*代替
    private String nameConvert(String name) {
        // Masks every character except the first and last, so 'Alice' (5 characters) gives
        // 'A***e'. A two-character name keeps only its first character, so 'Li' gives 'L*'. Empty,
        // null or one-character names come back unchanged.
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(name)) {
            if (name.length() == 2) {
                String firstStr = name.substring(0, 1);
                return name = firstStr + "*";
            } else if (name.length() >= 3) {
                buffer.append(name.substring(0, 1));
                // Writes length - 2 stars, one per inner character, so the output keeps the
                // input's length.
                for (int i = 0; i < name.length() - 2; i++) {
                    buffer.append("*");
                }
                buffer.append(name.substring(name.length() - 1));
                name = buffer.toString();
            }
        }
        return name;
    }

    //证件号脱敏：保留前6位和后3位
    private String idConvert(String id) {
        // Only ids longer than 10 characters are masked. The first 6 and last 3 stay, with exactly
        // 9 stars between them. An 18-character id therefore keeps its length, while a
        // 12-character one becomes 18. Ids of 10 or fewer characters are shown in full.
        if (id.length() > 10) {
            String firstStr = id.substring(0, 6);
            String lastStr = id.substring(id.length() - 3);
            return id = firstStr + "*********" + lastStr;
        }
        return id;
    }


    @Override
    protected void onPageStart() {
        super.onPageStart();
        // Records the start of this page under page_name.
        PageStatManager.getInstance().recordPage(true, page_name, "");
    }

    @Override
    protected void onPageEnd() {
        // Records the page with true, then the duration, then the page again with false.
        super.onPageEnd();
        PageStatManager.getInstance().recordPage(true, page_name, "");
        PageStatistics.recordDuration(starttime, endtime);
        PageStatManager.getInstance().recordPage(false, page_name, "");
    }
}
