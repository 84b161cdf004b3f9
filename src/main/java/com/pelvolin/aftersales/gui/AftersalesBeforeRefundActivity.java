/*
 * Screen where the user picks a refund reason for the order item named by the "sgid" extra,
 * optionally types an explanation, and submits a refund application. onCreate reads the extras,
 * builds the views, creates a load callback and an apply callback, then requests the reason list.
 * The load callback stores the result in rb and adds one reason row per entry; tapping a row
 * stores its bean in rrb and restyles every row. Submitting checks the chosen reason and
 * explanation, then sends the application; on flag "1000" it opens the refund info screen,
 * broadcasts a change and finishes. Both requests share the task field, so a request starts only
 * when the previous one has finished.
 */
package com.pelvolin.aftersales.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.bean.AftersalesRefundBean;
import com.pelvolin.aftersales.bean.AftersalesRefundReasonBean;
import com.pelvolin.ui.common.callback.BaseCallback;
import com.pelvolin.ui.common.callback.ContentCallback;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.fragment.TitleBar;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.aftersales.AftersalesRefundInfoActivity;
import com.pelvolin.aftersales.manager.AftersalesRefundManager;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.aftersales.statist.JPStatistParams;
import com.pelvolin.aftersales.util.AftersalesUtils;
import com.pelvolin.aftersales.util.ControllerUtil;
import com.pelvolin.aftersales.util.Utils;
import com.pelvolin.aftersales.util.VisibleDisplayFrameChangeHelper;
import com.pelvolin.aftersales.view.AftersalesReasonView;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.lib.Callback;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements the title bar listener so that disposeTitleBarBtn receives title clicks; onClick
 * handles both the reason rows and the apply button, which register this activity as their
 * listener.
 */
public class AftersalesBeforeRefundActivity extends SwipeBackActivity implements TitleBar.TitleItemClickLinstener {
    /**
     * Page name passed to JPStatistParams when the page starts and ends.
     */
    private String page_name = "page_temai_returngoods";

    /**
     * Puts only "sgid" in the intent, so push_noti stays 0 and swipe-back remains enabled for
     * screens opened this way.
     */
    public static void startRefundAct(Context paramAct, String paramSgid) {
        Intent intent = new Intent(paramAct, AftersalesBeforeRefundActivity.class);
        intent.putExtra("sgid", paramSgid);
        paramAct.startActivity(intent);
    }

    /**
     * Greater than 0 when the launching intent carries "push_noti"; this disables swipe-back and
     * makes back also open the main activity.
     */
    private int push_noti = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData runs before the views are built; setupViews must run before initCallback
        // because ContentCallback is given contentLayout; getData comes last because it passes
        // callback to the request.
        super.onCreate(savedInstanceState);
        initData();
        setContentView(R.layout.aftersales_before_refund_activity);
        setupViews();
        initCallback();
        initApplyCallBack();
        getData();
    }

    private void initApplyCallBack() {
        // Hides the loading layer and re-enables the apply button for every flag, so a failed
        // apply leaves the screen usable for another attempt.
        applyCallback = new BaseCallback() {
            @Override
            public void handleResponse(String flag, MapBean response) {
                contentLayout.hideViewLayer(IContentLayout.LAYER_LOADING);
                apply_text.setEnabled(true);
                if ("1000".equals(flag)) {
                    // boid stays empty when the response is null or lacks "boid", and the info
                    // screen is still opened with it.
                    String boid = "";
                    if (response != null && !TextUtils.isEmpty((response.getString("boid")))) {
                        boid = response.getString("boid");
                    }
                    AftersalesRefundInfoActivity.startAftersalesRefundInfoActivity(AftersalesBeforeRefundActivity.this, boid, sgid, 0);
                    // Broadcasts the change before finishing so that other screens can refresh
                    // while this one closes.
                    sendRefreshReceiver();
                    finish();
                } else {
                    showMsg();
                }
            }
        };
    }

    private void initCallback() {
        callback = new ContentCallback(contentLayout) {
            @Override
            public void handleResponse(String flag, MapBean data) {
                // When handleCode() returns true the response has already been dealt with, and
                // none of the flag branches below run.
                if (handleCode()) {
                    return;
                } else {
                    if ("1000".equals(flag)) {
                        contentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
                        // The loaded bean must be stored before refreshViews and setupRightText,
                        // which both read rb.
                        rb = (AftersalesRefundBean) data.get("data");
                        setSwitchLayer(false);
                        refreshViews();
                        setupRightText();
                    } else if ("2002".equals(flag)) {
                        handleEmpty();
                    } else {
                        handleError();
                    }
                }
            }
        };
    }


    protected void refreshViews() {
        // Rows are cleared first, so a reload does not stack new rows under old ones; with a null
        // or empty list the method returns before the coupon tip is updated.
        reasons.removeAllViews();
        if (rb.getDraw_moneys() == null || rb.getDraw_moneys().isEmpty()) {
            return;
        }
        showExplain();
        for (int i = 0; i < rb.getDraw_moneys().size(); i++) {
            AftersalesRefundReasonBean bean = rb.getDraw_moneys().get(i);
            // Only the last row hides its divider: with 3 reasons, rows 0 and 1 show a line and
            // row 2 does not.
            boolean showLine = true;
            if (i == (rb.getDraw_moneys().size() - 1)) {
                showLine = false;
            }
            AftersalesReasonView srv = new AftersalesReasonView(AftersalesBeforeRefundActivity.this, bean, showLine);
            // refreshView finds each row through this bean-to-view map, and onClick recovers the
            // bean through the tag set below.
            map.put(bean, srv);
            srv.setId(R.id.sell_reason_view_id);
            srv.setTag(bean);
            srv.setOnClickListener(this);
            reasons.addView(srv, LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
        }
        String tips = rb.getReturnCouponTip();
        if (!TextUtils.isEmpty(tips)) {
            coupon_Tip_text.setText(tips);
            coupon_Tip_text.setVisibility(View.VISIBLE);
        } else {
            coupon_Tip_text.setVisibility(View.GONE);
        }
    }

    public void setupRightText() {
        // The "帮助" (help) text appears only when the loaded help URL is non-empty;
        // disposeTitleBarBtn opens that URL.
        if (TextUtils.isEmpty(rb.getHelp_url())) {
            getTitleBar().setRightTextVisi(false);
        } else {
            getTitleBar().setRightTextVisi(true);
            getTitleBar().setRightText("帮助", null,
                    getResources().getColor(R.color.black));
        }
    }

    private void initData() {
        // A missing "push_noti" extra reads as 0.
        if (getIntent() != null) {
            sgid = getIntent().getStringExtra("sgid");
            push_noti = getIntent().getIntExtra("push_noti", 0);
        }
        if (push_noti > 0) {
            setSwipeBackEnable(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "");
    }

    /**
     * The page info is set to true before StatisticAgent.onPage reports starttime and endtime,
     * then reset to false.
     */
    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "");
        StatisticAgent.onPage(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, "");
    }

    private void setupViews() {
        getTitleBar().showCenterText(R.string.sell_refund);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        reasons = (LinearLayout) findViewById(R.id.reasons);
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                getData();
            }
        });
        explain = (LinearLayout) findViewById(R.id.explain);
        explain_txt = (TextView) findViewById(R.id.explain_txt);
        SpannableString spanText = new SpannableString("退款说明（必填）");
        // Characters 0 to 3 are "退款说明"; from index 4 to the end, the "（必填）" (required) suffix is
        // drawn grey at 12dp.
        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_grey)), 4, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new AbsoluteSizeSpan(12, true), 4, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        explain_txt.setText(spanText);
        explainEdit = (EditText) findViewById(R.id.explain_edit);
        coupon_Tip_text = (TextView) findViewById(R.id.coupon_Tip_text);
        explainEdit.setOnClickListener(this);
        maxLenTxt = (TextView) findViewById(R.id.max_length);
        String input = getString(R.string.sell_customer_info_default_hint);
        String hint = Utils.getInstance().toDBC(input);
        explainEdit.setHint(hint);
        explainEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Empty text shows the plain sell_max_reason_length string; otherwise the length
                // is formatted in, so typing 12 characters passes 12 to
                // sell_max_reason_length_format.
                if (arg0 != null) {
                    String reason = arg0.toString();
                    String reasonformat = getString(R.string.sell_max_reason_length);
                    if (!TextUtils.isEmpty(reason)) {
                        int length = reason.length();
                        reasonformat = String.format(getString(R.string.sell_max_reason_length_format),
                                length);
                    }
                    if (!TextUtils.isEmpty(reasonformat)) {
                        maxLenTxt.setText(reasonformat);
                    }
                }
            }
        });
        // Any exception from the over-scroll setup is ignored so that building the screen
        // continues.
        try {
            // 去除滑动边界阴影
            Utils.getInstance().setOverScrollMode(scrollView);
        } catch (Exception e) {
        }
        apply_text = (TextView) findViewById(R.id.apply_text);
        apply_text.setOnClickListener(this);
        // The display-frame helper is attached only on KitKat and later, and only when
        // mTintManager is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (mTintManager != null) {
                VisibleDisplayFrameChangeHelper.assistActivity(this, scrollView);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.sell_reason_view_id) {
            // The row's tag is the bean it was built from, so the selection is that bean itself.
            rrb = (AftersalesRefundReasonBean) view.getTag();
            refreshView();
        } else if (view.getId() == R.id.apply_text) {
            submitApply();
        }
    }

    public void refreshView() {
        // Called only after rrb is set by a row click, so rrb is non-null here; rows are matched
        // by getVal(), not by identity.
        showExplain();
        for (int i = 0; i < rb.getDraw_moneys().size(); i++) {
            AftersalesRefundReasonBean bean = rb.getDraw_moneys().get(i);
            AftersalesReasonView srv = map.get(bean);
            if (bean.getVal() == rrb.getVal()) {
                // The selected row gets the pressed icon and app colour; every other row reverts
                // to the normal icon and grey text.
                srv.img.setImageResource(R.drawable.ic_commom_select_press);
                srv.txt.setTextColor(getResources().getColor(R.color.common_app));
            } else {
                srv.txt.setTextColor(getResources().getColor(R.color.common_grey_4a));
                srv.img.setImageResource(R.drawable.ic_commom_select_nor);
            }
        }
    }

    public boolean CheckExplain(AftersalesRefundReasonBean rrb, String explain) {
        // Returns true when rrb is null or its need_proof is neither "1" nor "2"; it returns
        // false, after a toast, only when proof is required and the explanation is empty.
        boolean result = true;
        if (rrb != null) {
            String need_proof = rrb.getNeed_proof();
            if ("1".equals(need_proof) || "2".equals(need_proof)) {
                if (TextUtils.isEmpty(explain)) {
                    Utils.getInstance().showShort("请填写退款说明", AftersalesBeforeRefundActivity.this);
                    result = false;
                }
            }
        }
        return result;
    }


    private void getData() {
        // Starts a load only when the previous task has finished, so repeated reload taps do not
        // send duplicate requests.
        if (MyAsyncTask.isFinish(task)) {
            contentLayout.setViewLayer(IContentLayout.LAYER_LOADING);
            task = AftersalesRefundManager.refundBeforeReason("2", sgid, callback);
        }
    }

    public void showExplain() {
        // The explanation block is shown for need_proof "1" or "2", the same values that
        // CheckExplain treats as requiring text.
        if (rrb != null
                && ("1".equals(rrb.getNeed_proof()) || "2"
                .equals(rrb.getNeed_proof()))) {
            explain.setVisibility(View.VISIBLE);
        } else {
            explain.setVisibility(View.GONE);
        }
    }

    public void applyRefund() {
        // Uses -1 when no reason is selected, although submitApply calls this only when rrb is
        // set.
        int val = rrb != null ? rrb.getVal() : -1;
        String notes = explainEdit.getText().toString().trim();
        // 先隐藏软键盘
        hideSofeInput(explainEdit);

        if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
            // The button stays disabled until applyCallback re-enables it, preventing a second tap
            // during the request.
            apply_text.setEnabled(false);
            contentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
            task = AftersalesRefundManager.refundApply(null, "", sgid, String.valueOf(val),
                    notes, "3", applyCallback);
        }
    }

    public void sendRefreshReceiver() {
        AftersalesUtils.sendAftersalesChangeReceiver(AftersalesBeforeRefundActivity.this);
    }

    @Override
    public void disposeTitleBarBtn(int id) {
        if (id == R.id.jp_title_right_text) {
            // The right text is visible only after rb is loaded with a non-empty help URL, so rb
            // is set when this runs.
            ControllerUtil.startWebViewActivity(rb.getHelp_url(), 0, false, -1);
        }
    }

    @Override

    public void onBackPressed() {
        // When opened from a push, the main activity is started before the normal back handling
        // closes this screen.
        if (push_noti > 0) {
            ControllerUtil.startMainActivity();
        }
        super.onBackPressed();
    }

    public void hideSofeInput(EditText v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method manager reports it is active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    private void submitApply() {
        // Order of checks: a reason must be selected, then the trimmed explanation must satisfy
        // CheckExplain, before applyRefund runs.
        if (rrb == null) {
            Utils.getInstance().showShort(R.string.sell_select_refrund_renson, AftersalesBeforeRefundActivity.this);
        } else {
            String info = explainEdit.getText().toString().trim();
            boolean check = CheckExplain(rrb, info);
            if (check) {
                applyRefund();
            }
        }
    }

    private String sgid;
    private LinearLayout reasons;
    private ContentLayout contentLayout;
    private LinearLayout explain;
    private TextView explain_txt;
    private EditText explainEdit;
    private TextView maxLenTxt;
    /**
     * Filled by refreshViews and read by refreshView to restyle rows.
     */
    public Map<AftersalesRefundReasonBean, AftersalesReasonView> map = new HashMap<AftersalesRefundReasonBean, AftersalesReasonView>();

    private TextView apply_text;
    private ScrollView scrollView;
    /**
     * Shared by the load and apply requests, so at most one of them runs at a time.
     */
    private MyAsyncTask<Void, Void, MapBean> task;
    private Callback<MapBean> callback;
    private Callback<MapBean> applyCallback;

    /**
     * Loaded refund data; its draw_moneys list drives the reason rows.
     */
    private AftersalesRefundBean rb;
    /**
     * Currently selected reason; null until the user taps a row.
     */
    private AftersalesRefundReasonBean rrb;
    private TextView coupon_Tip_text;
}
