/*
 * Lets the user pick the kind of after-sales request for one shopping-bag item and, when the bag
 * holds more than one piece, how many pieces it covers. When launched with type "3" it forwards
 * straight to AftersalesBeforeRefundActivity and closes; otherwise it builds the layout, requests
 * the options through AftersalesRefundManager and renders the returned AftersalesRefundTypeBean in
 * refreshViews. The bean held in rb is shared by the click handlers, which read it to choose the
 * request type, cap the quantity stepper and open the help page, contact dialog or announcement.
 * Picking a type hands boid, sgid, rb, the type and goodsNum to AftersalesReasonActivity, and an
 * EventBus "submitSussess" event closes this screen.
 */
package com.pelvolin.aftersales.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.bean.AftersalesRefundTypeBean;
import com.pelvolin.aftersales.bean.JPShoppingBagGoods;
import com.pelvolin.ui.common.callback.ContentCallback;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.fragment.TitleBar;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.aftersales.manager.AftersalesRefundManager;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.aftersales.statist.JPStatistParams;
import com.pelvolin.aftersales.tools.ContactTools;
import com.pelvolin.aftersales.tools.dialog.AftersalesDialogTools;
import com.pelvolin.aftersales.tools.dialog.bean.AftersalesDialogBean;
import com.pelvolin.aftersales.util.ControllerUtil;
import com.pelvolin.aftersales.util.imageLoader.GlideImageManager;
import com.pelvolin.aftersales.util.imageLoader.ImageOptions;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Besides the title-bar help button and view clicks, it listens on EventBus so a finished
 * submission further down the flow can close it.
 */
public class AftersalesTypeActivity extends SwipeBackActivity implements TitleBar.TitleItemClickLinstener, View.OnClickListener {

    private ContentLayout contentLayout;

    /**
     * boid and sgid come from the launching Intent and are passed on unchanged; refrund_type first
     * holds the launch type and is later overwritten with the type of the option the user taps.
     */
    private String boid, sgid, refrund_type;

    private AftersalesRefundTypeBean rb;
    private LinearLayout refund_goods_relative;
    LinearLayout refund_money_relative;

    private TextView refund_goods_title, refund_goods_msg, refund_money_title, refund_money_msg, refrund_goods_tips;
    RelativeLayout announcement;
    TextView announcement_txt;
    /**
     * A positive value marks a launch from a push notification: swipe-back is turned off and Back
     * opens the main activity first.
     */
    private int push_noti = 0;

    // 商品数量
    public int goodsNum;
    private LinearLayout goodsSkuLl;
    private ImageView goodsSkuDown;
    private TextView goodsSkuCount;
    public ImageView goodsSkuUp;

    private View refund_after_view;
    public ImageView imageView;
    public TextView order_list_goods_title, goods_price, goods_num, jp_shoppingbag_lables, sevenFlagTextView;

    /**
     * Page name reported by onPageStart and onPageEnd together with sgid.
     */
    private String page_name = "page_temai_returngoods";

    /**
     * Launches without an "after-sales_type" extra, so onCreate always takes the normal path that
     * loads and shows the options.
     */
    public static void startSellAftersalesTypeAct(Context paramAct, String boidStr, String sgidStr, int push) {
        Intent Intent = new Intent(paramAct, AftersalesTypeActivity.class);
        Intent.putExtra("boid", boidStr);
        Intent.putExtra("sgid", sgidStr);
        Intent.putExtra("push_noti", push);
        paramAct.startActivity(Intent);

    }

    /**
     * Same as the shorter launcher but also stores type; passing "3" makes onCreate forward to
     * AftersalesBeforeRefundActivity instead of showing this screen.
     */
    public static void startSellAftersalesTypeAct(Context paramAct, String orderNo,
                                                  String sgid, String type, int push) {
        Intent Intent = new Intent(paramAct, AftersalesTypeActivity.class);
        Intent.putExtra("boid", orderNo);
        Intent.putExtra("sgid", sgid);
        Intent.putExtra("after-sales_type", type);
        Intent.putExtra("push_noti", push);
        paramAct.startActivity(Intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first so that sgid and push_noti are already set when the "3" branch
        // forwards them.
        initData();
        refrund_type = getIntent().getStringExtra("after-sales_type");
        if ("3".equals(refrund_type)) {
            // This path never sets a content view or registers on EventBus; the activity only
            // relays the extras and finishes.
            startBeforeRefundAct();
        } else {
            setContentView(R.layout.aftersales_type_activity);
            setupViews();
            initCallback();
            getData(true);
            // Registered only after views exist, since the subscriber ends the activity.
            EventBus.getDefault().register(AftersalesTypeActivity.this);
        }
    }

    public void startBeforeRefundAct() {
        Intent intent = new Intent(this, AftersalesBeforeRefundActivity.class);
        intent.putExtra("sgid", sgid);
        intent.putExtra("push_noti", push_noti);
        startActivity(intent);
        finish();
    }

    /**
     * A missing Intent leaves boid and sgid null and push_noti 0.
     */
    private void initData() {
        if (getIntent() != null) {
            boid = getIntent().getStringExtra("boid");
            sgid = getIntent().getStringExtra("sgid");
            push_noti = getIntent().getIntExtra("push_noti", 0);
        }
        if (push_noti > 0) {
            setSwipeBackEnable(false);
        }
    }

    /**
     * Binds every view and listener; refreshViews and the click handlers assume these fields are
     * set, so this must run before getData.
     */
    public void setupViews() {
        getTitleBar().showCenterText("申请售后");

        announcement = (RelativeLayout) findViewById(R.id.announcement);
        announcement_txt = (TextView) findViewById(R.id.announcement_txt);
        announcement.setOnClickListener(this);

        refund_goods_relative = (LinearLayout) findViewById(R.id.refund_goods_relative);
        refund_goods_relative.setOnClickListener(this);
        refund_money_relative = (LinearLayout) findViewById(R.id.refund_money_relative);
        refund_money_relative.setOnClickListener(this);
        refrund_goods_tips = (TextView) findViewById(R.id.refrund_goods_tips);
        findViewById(R.id.refrund_goods_tips).setOnClickListener(this);

        refund_after_view = findViewById(R.id.refund_after_view);
        order_list_goods_title = (TextView) findViewById(R.id.order_list_goods_title);
        goods_price = (TextView) findViewById(R.id.goods_price);
        goods_num = (TextView) findViewById(R.id.goods_num);
        jp_shoppingbag_lables = (TextView) findViewById(R.id.jp_shoppingbag_lables);
        imageView = (ImageView) findViewById(R.id.order_list_goods_img);
        sevenFlagTextView = (TextView) findViewById(R.id.sevenFlagTextView);
        goodsSkuLl = (LinearLayout) findViewById(R.id.jp_shoppingbag_skuLl);
        goodsSkuDown = (ImageView) findViewById(R.id.jp_shoppingbag_sku_down);
        goodsSkuCount = (TextView) findViewById(R.id.jp_shoppingbag_sku_count);
        goodsSkuUp = (ImageView) findViewById(R.id.jp_shoppingbag_sku_up);

        refund_goods_title = (TextView) findViewById(R.id.refund_goods_title);
        refund_goods_msg = (TextView) findViewById(R.id.refund_goods_msg);
        refund_money_title = (TextView) findViewById(R.id.refund_money_title);
        refund_money_msg = (TextView) findViewById(R.id.refund_money_msg);

        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        // The reload button of the error or empty layer repeats the request with the loading layer
        // shown.
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {

            @Override
            public void onReload() {
                getData(true);
            }
        });
    }

    private void initCallback() {
        // Maps the response code to a layer: "1000" with data shows content, "1000" without data
        // or "2002" shows the empty layer, any other code shows the error layer.
        callBack = new ContentCallback(contentLayout) {

            @Override
            public void handleResponse(String code, MapBean response) {
                // When handleCode reports the response as handled, nothing else here runs.
                if (handleCode())
                    return;

                if ("1000".equals(code)) {
                    contentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
                    // The bean is stored in rb before refreshViews, which reads only that field.
                    rb = (AftersalesRefundTypeBean) response.get("data");
                    if (rb == null) {
                        handleEmpty();
                    } else {
                        setSwitchLayer(false);
                        refreshViews();
                    }
                } else if ("2002".equals(code)) {
                    handleEmpty();
                } else {
                    handleError();
                }
            }
        };
    }

    private com.pelvolin.lib.Callback<MapBean> callBack;

    private MyAsyncTask<Void, Void, MapBean> task;

    /**
     * Starts a request only when the previous task has finished, so repeated reloads never run two
     * requests at once; with isShowProgress false the current layer stays visible while loading.
     */
    private void getData(boolean isShowProgress) {
        if (MyAsyncTask.isFinish(task)) {
            if (isShowProgress) {
                contentLayout.setViewLayer(IContentLayout.LAYER_LOADING);
            }
            task = AftersalesRefundManager.refundReason("1", sgid, callBack);
        }
    }

    /**
     * 刷新界面元素
     */
    protected void refreshViews() {
        // The announcement banner appears only for a non-empty text; tapping it opens the full
        // text in a dialog.
        if (!TextUtils.isEmpty(rb.getAnnouncement())) {
            announcement.setVisibility(View.VISIBLE);
            announcement_txt.setText(rb.getAnnouncement());
        } else {
            announcement.setVisibility(View.GONE);
        }

        // The customer-service link is shown only when ContactTools finds a usable contact among
        // the entry and URL in the bean.
        if (ContactTools.isSuportContact(this, rb.getCustomerServiceEntry(), rb.getCustomerServiceUrl())) {
            refrund_goods_tips.setVisibility(View.VISIBLE);
        } else {
            refrund_goods_tips.setVisibility(View.GONE);
        }

        // The "帮助" title button exists only with a help URL, which disposeTitleBarBtn then opens.
        if (!TextUtils.isEmpty(rb.getHelp_url())) {
            getTitleBar().setRightText("帮助", null, getResources().getColor(R.color.common_grey_4a));
            getTitleBar().setRightTextVisi(true);
        } else {
            getTitleBar().setRightTextVisi(false);
        }

        // The quantity stepper is shown only when the bag holds more than one piece. Otherwise
        // goodsNum is that one piece's count, which goSellAftersalesReasonActivity passes on.
        goodsNum = rb.getShoppingBagGoods().getNum();
        if (rb.getShoppingBagGoods().getNum() > 1) {
            refund_after_view.setVisibility(View.VISIBLE);
            setInfo(rb.getShoppingBagGoods());
        }

        // Each title or message replaces the layout text only when non-empty, so an empty field
        // keeps the layout's own text.
        if (!TextUtils.isEmpty(rb.getGoods().getTitle()))
            refund_goods_title.setText(rb.getGoods().getTitle());
        if (!TextUtils.isEmpty(rb.getGoods().getMsg()))
            refund_goods_msg.setText(rb.getGoods().getMsg());

        if (!TextUtils.isEmpty(rb.getMoney().getTitle()))
            refund_money_title.setText(rb.getMoney().getTitle());
        if (!TextUtils.isEmpty(rb.getMoney().getMsg()))
            refund_money_msg.setText(rb.getMoney().getMsg());
    }

    /**
     * Starts the stepper at the full bag count with the up arrow disabled, so the user can only
     * lower it. Example with a count of 3: it shows 3; one tap down gives 2 and enables up;
     * another gives 1 and disables down.
     */
    public void setInfo(JPShoppingBagGoods bean) {
        if (bean != null) {
            goodsNum = bean.getNum();
            GlideImageManager.getInstance().displayImage(this, bean.getImages(), ImageOptions.LOAD_SKU, imageView);
            order_list_goods_title.setText(bean.getTitle());
            goods_price.setText("¥" + bean.getCprice());
            // Joins the two attribute values into one label line.
            jp_shoppingbag_lables.setText(getLableTextArrs(bean.getAv_zvalue(), bean.getAv_fvalue()));
            if (!TextUtils.isEmpty(bean.getApplyNumTips()))
                goods_num.setText(bean.getApplyNumTips());

            if (bean.getIsSupport7DayRefund() == 1) {
                sevenFlagTextView.setVisibility(View.VISIBLE);
            } else {
                sevenFlagTextView.setVisibility(View.GONE);
            }

            goodsSkuCount.setText(bean.getNum() + "");
            goodsSkuDown.setOnClickListener(this);
            goodsSkuUp.setOnClickListener(this);
            goodsSkuUp.setEnabled(false);
        }
    }

    /**
     * Puts two spaces after the first value only when it is non-empty: ("M", "Red") gives "M
     * Red", ("", "Red") gives "Red", ("M", "") gives "M  " with trailing spaces.
     */
    private String getLableTextArrs(String smValue, String colorStr) {
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(smValue)) {
            sb.append(smValue);
            sb.append("  ");
        }
        if (!TextUtils.isEmpty(colorStr)) {
            sb.append(colorStr);
        }
        return sb.toString();
    }

    /**
     * Only the right button acts; the left button just closes the dialog.
     */
    private void showContactDialog(final String entry, final String serviceOnlineUrl) {
        AftersalesDialogBean db = new AftersalesDialogBean(
                "如有其它问题，建议联系示例商城客服", "取消", "联系示例商城客服");
        db.setDialogInterface(new AftersalesDialogBean.DialogInterface() {

            @Override
            public void clickDialogRightBtn() {
                goContact(entry, serviceOnlineUrl);
            }

            @Override
            public void clickDialogLeftBtn() {

            }
        });
        AftersalesDialogTools.getMsgAlertDialog(this, db);
    }

    /**
     * 根据类型跳转到对应联系方式
     */
    private void goContact(String customerServiceEntry, String serviceOnlineUrl) {
        // The first contact method ContactTools accepts from the entry and URL is used to open the
        // chat or page.
        String contact = ContactTools.getFirstSupportContact(this, customerServiceEntry, serviceOnlineUrl);
        ContactTools.goContact(this, contact, serviceOnlineUrl);
    }

    @Override
    public void disposeTitleBarBtn(int resId) {
        // Only the right text button is handled, and it is visible only when rb has a help URL.
        if (resId == R.id.jp_title_right_text) {
            ControllerUtil.startWebViewActivity(rb.getHelp_url(), 0, false, -1);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.refund_money_relative) {
            // The type is taken from the tapped option in rb, overwriting any type given at
            // launch, before moving on.
            refrund_type = String.valueOf(rb.getMoney().getType());
            goSellAftersalesReasonActivity();
        } else if (v.getId() == R.id.refund_goods_relative) {
            refrund_type = String.valueOf(rb.getGoods().getType());
            goSellAftersalesReasonActivity();
        } else if (v.getId() == R.id.announcement) {
            // Shows the whole announcement in a notice dialog whose buttons only close it.
            if (!TextUtils.isEmpty(rb.getAnnouncement())) {
                AftersalesDialogBean db = new AftersalesDialogBean(
                        rb.getAnnouncement(), "我知道了");
                db.setDialogInterface(new AftersalesDialogBean.DialogInterface() {

                    @Override
                    public void clickDialogRightBtn() {

                    }

                    @Override
                    public void clickDialogLeftBtn() {

                    }
                });
                AftersalesDialogTools.getMsgPosNoticeAlertDialog(this, db);
            }

        } else if (v.getId() == R.id.refrund_goods_tips) {
            showContactDialog(rb.getCustomerServiceEntry(), rb.getCustomerServiceUrl());
            // Each tap on the customer-service link is also logged as a statistics event tagged
            // with sgid.
            StatisticAgent.onEvent("click_temai_returngoods_service", sgid);
        } else if (v.getId() == R.id.jp_shoppingbag_sku_up) {
            // Raises the count up to the bag count at most and disables up on reaching it; for
            // example from 2 of 3 one tap gives 3 and greys out up.
            if (goodsNum < rb.getShoppingBagGoods().getNum()) {
                goodsNum++;
                goodsSkuCount.setText(String.valueOf(goodsNum));
                goodsSkuDown.setEnabled(true);
                if (goodsNum == rb.getShoppingBagGoods().getNum()) {
                    goodsSkuUp.setEnabled(false);
                }
            }
        } else if (v.getId() == R.id.jp_shoppingbag_sku_down) {
            // Lowers the count down to 1 at most and disables down on reaching it, so the request
            // never covers fewer than one piece.
            if (goodsNum > 1) {
                goodsNum--;
                goodsSkuCount.setText(String.valueOf(goodsNum));
                goodsSkuUp.setEnabled(true);
                if (goodsNum == 1) {
                    goodsSkuDown.setEnabled(false);
                }
            }
        }
    }

    public void goSellAftersalesReasonActivity() {
        // goodsNum is sent as a string: the stepper's value when it is shown, otherwise the bag's
        // own count.
        AftersalesReasonActivity.startSellAftersalesReasonAct(this, boid, sgid, rb, refrund_type, String.valueOf(goodsNum));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(AftersalesTypeActivity.this);
    }

    /**
     * Posted with tag "submitSussess" once a request is submitted later in the flow; closing here
     * keeps the user from returning to this screen.
     */
    @Subscriber(tag = "submitSussess")
    private void submitSussess(String tag) {
        finish();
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
        // Marks the page as current with its name and sgid for later statistics calls.
        JPStatistParams.getInstance().setPageInfo(true, page_name, sgid);
    }

    @Override
    protected void onPageEnd() {
        // The page info is set active again so that StatisticAgent.onPage reports this page with
        // its start and end times, then cleared.
        super.onPageEnd();
        JPStatistParams.getInstance().setPageInfo(true, page_name, sgid);
        StatisticAgent.onPage(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, sgid);
    }

    @Override
    public void onBackPressed() {
        // After a push launch there may be no screen beneath this one, so the main activity is
        // started before the normal back handling closes this one.
        if (push_noti > 0) {
            ControllerUtil.startMainActivity();
        }
        super.onBackPressed();
    }

}
