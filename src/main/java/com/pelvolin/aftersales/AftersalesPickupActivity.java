/*
 * Lets the buyer choose how goods go back for an after-sales case, pickup or self-send, and then
 * submits that choice. onCreate reads the case ids from the intent, binds the views, and loads
 * pickup details through AftersalesRefundManager.refundPickup. The reply fills spb and decides
 * whether the title bar shows a help button. Choosing a mode sets pickupType and redraws the
 * SellSendInfoView from spb. The apply button then sends spb's psid and buyer info, with
 * pickupType, through createpPickup. The load and the submit share one AsyncTask field, so a
 * second request is dropped while the first is still running, and both a successful apply and the
 * back key open the refund info page and finish this one.
 */
package com.pelvolin.aftersales;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.aftersales.bean.AftersalesBuyerInfoBean;
import com.pelvolin.aftersales.bean.AftersalesPickupBean;
import com.pelvolin.bean.MapBean;
import com.pelvolin.aftersales.common.gui.TitleBar;
import com.pelvolin.aftersales.manager.AftersalesRefundManager;
import com.pelvolin.aftersales.manager.core.CallBack;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.aftersales.ui.manager.ContentCallBack;
import com.pelvolin.aftersales.util.AftersalesUtils;
import com.pelvolin.aftersales.util.ControllerUtil;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.aftersales.view.SellSendInfoView;

public class AftersalesPickupActivity extends SwipeBackActivity implements TitleBar.TitleItemClickLinstener, View.OnClickListener {

    private ContentLayout contentLayout;
    private SellSendInfoView siv;
    private String sgid;
    private String reasonid;
    private String type;
    /**
     * Holds whichever request ran last, the detail load or the apply; getData and applyRefund
     * start a new one only when this is null or FINISHED.
     */
    private AsyncTask<Void, Void, MapBean> task;
    /**
     * startPickupAct puts no spb extra, so on that path this stays null until the load reply sets
     * it; the help button, siv and the apply request all read it.
     */
    private AftersalesPickupBean spb;
    private TextView apply_text;
    /**
     * "1" means pickup and "2" means self-send; this stays null until one of the two options is
     * clicked.
     */
    private String pickupType;
    private String boid;

    public static void startPickupAct(Context mContext, String boid, String sgid, String reasonid, String type) {
        Intent intent = new Intent(mContext, AftersalesPickupActivity.class);
        intent.putExtra("boid", boid);
        intent.putExtra("sgid", sgid);
        intent.putExtra("reasonid", reasonid);
        intent.putExtra("type", type);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aftersales_pickup_activity);
        // The order matters. initData must fill spb before setupViews reads it for the help
        // button. setupViews must assign contentLayout before initPickuptCallback hands it to
        // ContentCallBack. callBack must exist before getData passes it to the request.
        initData();
        setupViews();
        initPickuptCallback();
        getData(true);
    }

    private void initData() {
        boid = getIntent().getStringExtra("boid");
        sgid = getIntent().getStringExtra("sgid");
        type = getIntent().getStringExtra("type");
        reasonid = getIntent().getStringExtra("reasonid");
        spb = (AftersalesPickupBean) getIntent().getSerializableExtra("spb");
    }

    private void setupViews() {
        getTitleBar().showCenterText("申请售后");
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        findViewById(R.id.send_by_pickup).setOnClickListener(this);
        findViewById(R.id.send_by_self).setOnClickListener(this);
        apply_text = (TextView) findViewById(R.id.apply_text);
        apply_text.setOnClickListener(this);
        send_pickup_img = (ImageView) findViewById(R.id.send_pickup_img);
        send_self_img = (ImageView) findViewById(R.id.send_self_img);
        siv = (SellSendInfoView) findViewById(R.id.siv);
        siv.setListener(this);

        initApplyCallBack();
        builderRightHelpBtn(spb);
    }

    /**
     * isShowProgress only decides whether the loading layer covers the page; the request itself is
     * skipped if another task is still running.
     */
    private void getData(boolean isShowProgress) {
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            if (isShowProgress) {
                contentLayout.setViewLayer(IContentLayout.LAYER_LOADING);
            }
            task = AftersalesRefundManager.refundPickup(sgid, reasonid, type, callBack);
        }
    }

    private void initPickuptCallback() {
        callBack = new ContentCallBack(contentLayout) {
            @Override
            public void handleResponse(String code, MapBean response) {
                // Code "1000" counts as success when handleHttpCode() does not take the reply; any
                // other code goes to handleError().
                if (!handleHttpCode()) {
                    if ("1000".equals(code)) {
                        contentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
                        spb = (AftersalesPickupBean) response.get("data");
                        // Evaluated again with the loaded bean, because the call in setupViews saw
                        // only the intent's spb, which may be null.
                        builderRightHelpBtn(spb);
                    } else {
                        handleError();
                    }
                }
            }
        };
    }

    private CallBack<MapBean> callBack;

    /**
     * Shows a black help text on the right only when spb has a non-empty help URL, and hides it
     * otherwise; a null title bar leaves it untouched.
     */
    private void builderRightHelpBtn(AftersalesPickupBean spb) {
        if (getTitleBar() != null) {
            if (spb != null && !TextUtils.isEmpty(spb.getHelp_url())) {
                getTitleBar().setRightText("帮助", null, getResources().getColor(R.color.black));
                getTitleBar().setRightTextVisi(true);
            } else {
                getTitleBar().setRightTextVisi(false);
            }
        }
    }

    private CallBack<MapBean> applyCallBack;

    private void initApplyCallBack() {
        applyCallBack = new ContentCallBack(contentLayout) {

            @Override
            public void handleResponse(String code, MapBean response) {
                // Re-enabled before the code is checked, so a failed apply can be tapped again.
                apply_text.setEnabled(true);
                contentLayout.hideViewLayer(IContentLayout.LAYER_LOADING);
                if ("1000".equals(code)) {
                    // Shadows the boid field and falls back to an empty string when the reply has
                    // no boid; the refund info page opens with it either way.
                    String boid = "";
                    if (response != null && !TextUtils.isEmpty(response.getString("boid"))) {
                        boid = response.getString("boid");
                    }
                    AftersalesRefundInfoActivity.startAftersalesRefundInfoActivity(AftersalesPickupActivity.this, boid, sgid, 0);
                    sendRefreshReceiver();
                    finish();
                } else {
                    showMsg();
                }
            }
        };
    }

    /**
     * Disables the button and shows the loading layer until applyCallBack answers; a tap while any
     * task is running does nothing.
     */
    public void applyRefund() {
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            apply_text.setEnabled(false);
            contentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
            task = AftersalesRefundManager.createpPickup(boid, spb.getPsid(), pickupType, spb.getBuyerInfo(), applyCallBack);
        }
    }

    private ImageView send_pickup_img;
    private ImageView send_self_img;

    @Override
    public void onClick(View v) {
        // Both mode buttons set pickupType, redraw siv for that mode, enable apply and swap the
        // selected and unselected icons between the two options.
        if (v.getId() == R.id.send_by_pickup) {
            pickupType = "1";
            siv.setupViews(spb, pickupType);
            apply_text.setEnabled(true);
            send_pickup_img.setImageResource(R.drawable.ic_commom_select_press);
            send_self_img.setImageResource(R.drawable.ic_commom_select_nor);
        } else if (v.getId() == R.id.send_by_self) {
            pickupType = "2";
            apply_text.setEnabled(true);
            send_self_img.setImageResource(R.drawable.ic_commom_select_press);
            send_pickup_img.setImageResource(R.drawable.ic_commom_select_nor);
            siv.setupViews(spb, pickupType);
        } else if (v.getId() == R.id.update_address) {
            AftersalesUpdatePickupAddressActivity.startUpdatePickupAddressAct(this, spb.getBuyerInfo(), 1, 0);
        } else if (v.getId() == R.id.apply_text) {
            applyRefund();
        }
    }

    @Override
    public void disposeTitleBarBtn(int resId) {
        if (resId == R.id.jp_title_right_text) {
            // This uses spb's help URL. The button is visible only when builderRightHelpBtn found
            // a non-empty URL.
            ControllerUtil.startWebViewActivity(spb.getHelp_url(), 0, false, -1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK is handled. The returned buyerInfo replaces spb's
        // buyer info, and siv is redrawn with the current pickupType, which is null if no mode was
        // chosen.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                AftersalesBuyerInfoBean buyerInfo = (AftersalesBuyerInfoBean) data.getExtras().getSerializable("buyerInfo");
                if (buyerInfo != null) {
                    spb.setBuyerInfo(buyerInfo);
                    siv.setupViews(spb, pickupType);
                }
            }
        }
    }

    public void sendRefreshReceiver() {
        AftersalesUtils.sendFinishActivityReceiver();
    }

    @Override
    public void onBackPressed() {
        // Back does more than close: it opens the refund info page for the intent's boid and sgid,
        // then finishes.
        AftersalesRefundInfoActivity.startAftersalesRefundInfoActivity(AftersalesPickupActivity.this, boid, sgid, 0);
        finish();
    }
}
