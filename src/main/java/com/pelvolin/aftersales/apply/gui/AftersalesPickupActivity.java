/*
 * Android screen where a buyer picks how an after-sales item goes back: picked up, or sent by the
 * buyer. startPickupAct packs an ApplyBean into the intent. onCreate wires the views, builds a
 * PickupPresenter from that bean and asks it to load data, which comes back through
 * builderPickupView. The current choice is kept in presenter.psstatus ("1" for pickup, "2" for
 * self-send). The submit button calls applyPickup or askPickUp depending on the pickup flag taken
 * from the bean, and an address edited under request code 1 comes back through onActivityResult to
 * refresh the pickup info view.
 */
package com.pelvolin.aftersales.apply.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.ViewContent;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.PageStatistics;
import com.base.ib.utils.PageStatManager;
import com.base.ib.utils.UrlJumpUtils;
import com.pelvolin.lib.view.listener.SingleClickListener;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.bean.AftersalesBuyerInfoBean;
import com.pelvolin.aftersales.bean.AftersalesPickupBean;
import com.pelvolin.aftersales.apply.bean.ApplyBean;
import com.pelvolin.aftersales.apply.iview.PickupView;
import com.pelvolin.aftersales.apply.manager.PickupPresenter;
import com.pelvolin.aftersales.view.SellSendInfoView;
import com.pelvolin.view.JPBaseTitle;

public class AftersalesPickupActivity extends SwipeBackActivity implements View.OnClickListener, ContentLayout.ReloadListener, PickupView {


    /**
     * Page key passed to PageStatManager on both page start and page end, so both records match.
     */
    private String page_name = "page_appointment";
    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageStatManager.getInstance().recordPage(true, page_name, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageStatManager.getInstance().recordPage(true, page_name, "");
        // starttime and endtime are fields of the base activity; this sends the visible time
        // between them.
        PageStatistics.pageDuration(starttime, endtime);
        PageStatManager.getInstance().recordPage(false, page_name, "");
    }

    private ImageView send_pickup_img;
    private ImageView send_self_img;
    private JPBaseTitle titleBar;
    private ContentLayout contentLayout;
    private SellSendInfoView sellSendInfoView;
    private SellSendInfoView sellSendInfoView2;
    private TextView apply_text;
    private LinearLayout send_by_self;
    private TextView send_self_text;

    private PickupPresenter presenter;
    /**
     * Copied from ApplyBean. 1 means pickup-only: self-send is disabled and submit calls
     * applyPickup. 0 makes goBack show the presenter's dialog instead of finishing; any value
     * other than 1 keeps both options and makes submit call askPickUp.
     */
    private int pickup;

    /**
     * onActivityResult handles only results that carry this request code.
     */
    public static final int START_UPDATE_PICKUP_ADDRESS_ACTIVITY_REQUEST_CODE = 1;

    /**
     * The bean is read back with getSerializableExtra under the same "applyBean" key, so the key
     * and type must match initData.
     */
    public static void startPickupAct(Context context, ApplyBean applyBean) {
        Intent intent = new Intent(context, AftersalesPickupActivity.class);
        intent.putExtra("applyBean", applyBean);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aftersales_pickup_activity);
        setupViews();
        initData();
        // The presenter is created in initData, so loadData and every click handler that touches
        // presenter depend on initData running first.
        presenter.loadData();
    }

    private void initData() {
        ApplyBean applyBean = (ApplyBean) getIntent().getSerializableExtra("applyBean");
        this.pickup = applyBean.getPickup();
        this.presenter = new PickupPresenter(this, applyBean);
    }


    private void setupViews() {
        this.titleBar = (JPBaseTitle) findViewById(R.id.title);
        this.titleBar.showCenterText(getString(R.string.apply_aftersales));
        this.contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        this.contentLayout.setOnReloadListener(this);
        findViewById(R.id.send_by_pickup).setOnClickListener(this);
        this.send_by_self = (LinearLayout) findViewById(R.id.send_by_self);
        this.send_by_self.setOnClickListener(this);
        this.apply_text = (TextView) findViewById(R.id.apply_text);
        this.apply_text.setOnClickListener(singleClickEvent);
        this.send_pickup_img = (ImageView) findViewById(R.id.send_pickup_img);
        this.send_self_text = (TextView) findViewById(R.id.send_self_text);
        this.send_self_img = (ImageView) findViewById(R.id.send_self_img);
        this.sellSendInfoView = (SellSendInfoView) findViewById(R.id.siv);
        this.sellSendInfoView2 = (SellSendInfoView) findViewById(R.id.siv2);
        this.titleBar.setBackBtnClick(this);
    }

    private void builderRightHelpBtn(AftersalesPickupBean pickupBean) {
        if (titleBar == null)
            return;
        // The help button shows only when the loaded bean has a non-empty help URL; tapping it
        // reaches onClick as tv_right.
        if (pickupBean == null || TextUtils.isEmpty(pickupBean.getHelp_url())) {
            titleBar.getRightText().setVisibility(View.GONE);
        } else {
            titleBar.setRightText(getString(R.string.help), this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All three checks must pass, so a cancelled result or another request's result is
        // ignored.
        if (requestCode == START_UPDATE_PICKUP_ADDRESS_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            AftersalesBuyerInfoBean buyerInfoBean = (AftersalesBuyerInfoBean) data.getExtras().getSerializable("buyerInfo");
            if (buyerInfoBean == null)
                return;
            // New buyer info is stored on the presenter's bean, and the info view reads from that
            // bean. pickupSelect then re-selects pickup and redraws sellSendInfoView.
            presenter.pickupBean.setBuyerInfo(buyerInfoBean);
            pickupSelect();
            sellSendInfoView.setupViews(presenter);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void goBack() {
        if (pickup == 0) {
            presenter.showBackDialog();
        } else {
            finish();
        }
    }


    @Override
    public void onReload() {
        this.presenter.loadData();
    }

    @Override
    public void builderPickupView(AftersalesPickupBean pickupBean) {
        // Switches the content layout to its content layer once data has arrived.
        this.contentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
        builderRightHelpBtn(pickupBean);
        if (this.pickup == 1) {
            showPickupView(pickupBean);
        } else {
            // When both options are offered, selfSelect runs before pickupSelect, so pickup ends
            // up selected with psstatus "1" while both info views are filled.
            selfSelect();
            sellSendInfoView2.setupViews(presenter);
            pickupSelect();
            sellSendInfoView.setupViews(presenter);
        }
    }

    /**
     * Pickup-only mode: selects pickup, locks and greys the self-send row, and hides the second
     * info view.
     */
    public void showPickupView(AftersalesPickupBean pickupBean) {
        pickupSelect();
        send_by_self.setEnabled(false);
        send_self_text.setTextColor(getResources().getColor(R.color.common_grey_db));
        send_self_img.setImageResource(R.drawable.ic_commom_select_unable);
        sellSendInfoView2.setVisibility(View.GONE);
    }


    @Override
    public ViewContent getContent() {
        return contentLayout;
    }

    @Override
    public Activity getDependType() {
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send_by_pickup) {
            PageStatistics.clickEvent("click_appointment_pick_up");
            pickupSelect();
        } else if (v.getId() == R.id.send_by_self) {
            PageStatistics.clickEvent("click_appointment_send_back");
            selfSelect();
        } else if (v.getId() == R.id.tv_right) {//帮助
            // Opens the help URL from the presenter's loaded bean. This branch is reachable only
            // when builderRightHelpBtn found a URL.
            UrlJumpUtils.jumpToUrl(presenter.pickupBean.getHelp_url(), 0, false, -1);
        } else if (v.getId() == R.id.jp_title_back) {
            onBackPressed();
        }
    }

    @Override
    public void setPresenter(Activity presenter) {
    }

    /**
     * Unlike pickupSelect, this does not redraw sellSendInfoView; it only swaps the check images
     * and sets the status sent on submit.
     */
    private void selfSelect() {
        apply_text.setEnabled(true);
        send_self_img.setImageResource(R.drawable.ic_commom_select_press);
        send_pickup_img.setImageResource(R.drawable.ic_commom_select_nor);
        presenter.psstatus = "2";
    }

    private void pickupSelect() {
        apply_text.setEnabled(true);
        send_pickup_img.setImageResource(R.drawable.ic_commom_select_press);
        send_self_img.setImageResource(R.drawable.ic_commom_select_nor);
        // The status is set before setupViews runs, so the view sees the pickup choice when it
        // draws.
        presenter.psstatus = "1";
        sellSendInfoView.setupViews(presenter);
    }

    /**
     * Submit goes through SingleClickListener rather than onClick. The current psstatus is logged
     * with the submit event, then the call is routed by the pickup flag.
     */
    SingleClickListener singleClickEvent = new SingleClickListener() {

        @Override
        public void singleClick(View v) {

            if (v.getId() == R.id.apply_text) {
                PageStatistics.clickEventWithValue("click_appointment_submit",presenter.psstatus);
                if(pickup == 1){
                    presenter.applyPickup();
                }else{
                    presenter.askPickUp();
                }
            }
        }
    };

}
