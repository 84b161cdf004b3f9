/*
 * Loads the user's saved credentials from UserManager and lists them, with names and numbers
 * masked. Each non-null bean gets one inflated row. The server response also sets isAdd and info.
 * isAdd decides whether the Add text opens AddCreditInfoActivity or a notice dialog, and info is
 * passed to the details screen as its rules text. Tapping a row opens CredentialDetailsActivity
 * for the bean stored in that row's tag. The activity stays registered with EventBus until
 * onDestroy and reloads the list whenever the add or details screen posts
 * add_credential_info_success.
 */
package com.pelvolin.ui.personalcenter.gui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.base.ib.callback.ContentResponseCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.PageStatistics;
import com.base.ib.utils.CommonUtils;
import com.base.ib.utils.PageStatManager;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.personalcenter.bean.CredentialInfoBean;
import com.pelvolin.ui.personalcenter.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CredentialListActivity extends SwipeBackActivity {

    private Activity mContext;
    private ContentLayout contentLayout;
    private JPBaseTitle title;
    private LayoutInflater inflater;
    /**
     * Replaced by the list from each status 1000 response; showData rebuilds the rows from it.
     */
    private List<CredentialInfoBean> infoBeen = new ArrayList<>();
    private ContentResponseCallback dataCallback;
    private String page_name = "page_identification";
    private LinearLayout mainContainer;
    /**
     * Starts at 1, so Add opens the form until the first response says otherwise. Any other value
     * makes the Add tap do nothing.
     */
    private int isAdd = 1;//是否还可以添加，1可以添加，0不可以添加，2-添加频繁
    /**
     * Server text shown as the rules on the details screen. It is set on both status 1000 and 2002
     * and is null until the first response.
     */
    private String info;
    private MyAsyncTask<Void, Void, MapBean> task;

    public static void startCredentialAct(Activity activity) {
        activity.startActivity(new Intent(activity, CredentialListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credential_list);

        // Registered before the first load so refresh events are received. It is unregistered in
        // onDestroy so that no events reach a destroyed activity.
        EventBus.getDefault().register(this);

        initView();
        getCredentialList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        mContext = this;
        inflater = LayoutInflater.from(mContext);
        title = (JPBaseTitle) findViewById(R.id.credential_title);
        // Passes this activity as the click listener, so taps on the Add text reach onClick.
        title.setRightText(getString(R.string.add), 14, getResources().getColor(R.color.common_grey_33), this);
        title.showCenterText(getString(R.string.credential_text));

        mainContainer = (LinearLayout) findViewById(R.id.main_container);
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        // Retry re-runs the same list request.
        contentLayout.setOnReloadListener(new ContentLayout.ReloadListener() {
            @Override
            public void onReload() {
                getCredentialList();
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_item:
                // showData stored the bean under the key R.id.rl_item; the row carries no other
                // identity.
                CredentialInfoBean bean = (CredentialInfoBean) v.getTag(R.id.rl_item);
                CredentialDetailsActivity.startCredentialDetailsAct(this, bean, info);
                break;

            case R.id.tv_right:
                // With isAdd 2 or 0, a notice explains the limit instead of opening the form.
                if (isAdd == 1) {
                    AddCreditInfoActivity.startAddCreditAct(this);
                } else if (isAdd == 2) {
                    noticeDialog("今天添加的次数太多了，请明天再来");
                } else if (isAdd == 0) {
                    noticeDialog("证件信息已达到上限，请删除部分信息再添加");
                }
                break;
        }
    }

    private void getCredentialList() {
        // A new request starts only when MyAsyncTask.isFinish is true for the stored task, so a
        // refresh event that arrives during a load is dropped, not queued.
        if (MyAsyncTask.isFinish(task)) {
            contentLayout.showLoading(IContentLayout.LAYER_LOADING);
            dataCallback = new ContentResponseCallback(contentLayout) {
                @Override
                public void handleResponse(String status, MapBean data) {
                    contentLayout.hideLoading(IContentLayout.LAYER_LOADING);
                    // Resets the loading and content layers first, whatever the outcome.
                    contentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);

                    if (!handle()) {
                        if ("1000".equals(status)) {
                            // Status 1000 carries is_add, info and the list. The list cast is
                            // unchecked, so the value under "list" must be a List of
                            // CredentialInfoBean.
                            isAdd = data.getInt("is_add");
                            info = data.getString("info");
                            infoBeen = (List<CredentialInfoBean>) data.get("list");
                            showData(infoBeen);
                        } else if ("2002".equals(status)) {
                            // Status 2002 has no list, but isAdd and info are still taken so that
                            // Add and the rule text keep working. Then the empty view is shown.
                            info = data.getString("info");
                            isAdd = data.getInt("is_add");
                            handleEmpty();
                        } else {
                            showMsg();
                        }
                    }
                }

                @Override
                public void handleEmpty() {
                    super.handleEmpty();
                    View emptyView = contentLayout.getEmptyView();
                    emptyView.findViewById(R.id.refresh_try_again).setVisibility(View.GONE);
                    TextView emptyMain = contentLayout.getEmptyMainView();
                    if (emptyMain != null) {
                        Drawable drawable = getResources().getDrawable(R.drawable.credential_info_isempty);
                        // Compound drawables need bounds before they are drawn; the drawable's own
                        // minimum size is used.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        emptyMain.setCompoundDrawables(null, drawable, null, null);
                        emptyMain.setText("暂无证件信息~");
                    }
                    TextView emptyTips = contentLayout.getEmptyTipsView();
                    if (emptyTips != null) {
                        emptyTips.setText("");
                    }
                }
            };
            task = UserManager.getInstance().getCredentialList(dataCallback);
        }
    }

    private void showData(List<CredentialInfoBean> infoBeen) {
        // Clears the old rows first so that a reload after an add or delete does not duplicate
        // entries.
        mainContainer.removeAllViews();
        if (!CommonUtils.isEmpty(infoBeen)) {
            for (CredentialInfoBean bean : infoBeen) {
                // Null entries are skipped, so the row count can be smaller than the list size.
                if (bean != null) {
                    View view = inflater.inflate(R.layout.credit_list_item, null);
                    RelativeLayout rlItem = (RelativeLayout) view.findViewById(R.id.rl_item);
                    // Keys the bean by R.id.rl_item so that onClick can read it back from the
                    // tapped view.
                    rlItem.setTag(R.id.rl_item, bean);
                    rlItem.setOnClickListener(this);
                    TextView tvCreName = (TextView) view.findViewById(R.id.tv_credit_name);
                    TextView tvCreNum = (TextView) view.findViewById(R.id.tv_credit_num);
                    tvCreName.setText(nameConvert(bean.getCardname()));
                    tvCreNum.setText(idConvert(bean.getCardid()));
                    mainContainer.addView(view);
                }
            }
        }
    }

    /**
     * 无法添加证件时的提示（数量达到上限或添加过于频繁）
     *
     * @param msg 提示内容
     */
    public void noticeDialog(String msg) {
        if (mContext != null && !mContext.isFinishing()) {
            CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(mContext);
            // Has no title and only one button; the dialog just informs and takes no action.
            builder.setCancelable(false)
                    .setMessage(msg).setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            CustomDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    @Subscriber(tag = "add_credential_info_success")
    private void refreshData(String tag) {
        getCredentialList();
    }

    //姓名脱敏：保留首尾字，中间用*代替
    private String nameConvert(String name) {
        // Same masking as on the details screen: 'abc' gives 'a*c' and 'ab' gives 'a*', while
        // empty, null or one-character names stay unchanged.
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(name)) {
            if (name.length() == 2) {
                String firstStr = name.substring(0, 1);
                return name = firstStr + "*";
            } else if (name.length() >= 3) {
                buffer.append(name.substring(0, 1));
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
        // Masks only ids over 10 characters, keeping the first 6 and last 3 with a fixed 9 stars
        // between them. A 15-character id therefore becomes 18 characters long, and shorter ids
        // are shown unmasked.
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
