/*
 * Lets the user choose an after-sales type for one order item, identified by boid and sgid.
 * onCreate reads the launch extras first. For type "3" it forwards to
 * AftersalesBeforeRefundActivity and finishes. Otherwise it inflates the layout, builds the
 * callback, requests data through AftersalesRefundManager.refundReason and registers on EventBus.
 * The callback stores the response bean in rb, which refreshViews and every click branch read, so
 * taps assume a load has already succeeded. goodsNum is shared by setInfo, the quantity stepper
 * and the launch of the reason screen, and a "submitSussess" event closes the screen.
 */
package com.pelvolin.aftersales;
import com.pelvolin.aftersales.gui.AftersalesBeforeRefundActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.aftersales.bean.AftersalesDialogBean;
import com.pelvolin.aftersales.bean.AftersalesRefundTypeBean;
import com.pelvolin.aftersales.bean.JPShoppingBagGoods;
import com.pelvolin.bean.MapBean;
import com.pelvolin.aftersales.common.gui.TitleBar;
import com.pelvolin.aftersales.manager.AftersalesRefundManager;
import com.pelvolin.aftersales.manager.core.CallBack;
import com.pelvolin.aftersales.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.aftersales.ui.Controller;
import com.pelvolin.aftersales.ui.manager.ContentCallBack;
import com.pelvolin.aftersales.util.AftersalesDialog;
import com.pelvolin.aftersales.util.ConfigPrefs;
import com.pelvolin.aftersales.util.ControllerUtil;
import com.pelvolin.aftersales.util.SellUtils;
import com.pelvolin.aftersales.util.imageLoader.GlideImageManager;
import com.pelvolin.aftersales.util.imageLoader.ImageOptions;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.view.ContentLayout;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 选择退货类型
 */
public class AftersalesTypeActivity extends SwipeBackActivity  implements TitleBar.TitleItemClickLinstener, View.OnClickListener {

    /**
     * Shown only when the loaded data has announcement text; tapping it opens that text in a
     * notice dialog.
     */
    RelativeLayout announcement;
    TextView announcement_txt;
    LinearLayout refund_goods_relative;//仅退货数据层
    LinearLayout refund_money_relative;//退货退款数据层
    /**
     * Holds the dialog made most recently by the contact prompt or the announcement tap, so their
     * button listeners can dismiss it.
     */
    Dialog dialog;

    private View refund_after_view;
    private TextView refrund_goods_tips;//退货客服入口
    public ImageView imageView;
    public TextView order_list_goods_title;
    public TextView goods_price;
    public TextView jp_shoppingbag_lables;
    public TextView goods_num;
    public TextView sevenFlagTextView;

    /**
     * Reset to the bag item's count on each load, then kept between 1 and that count by the
     * stepper; passed to the reason screen as a string.
     */
    public int goodsNum;// sku的数量值
    private LinearLayout goodsSkuLl;
    private ImageView goodsSkuDown;
    private TextView goodsSkuCount;
    public ImageView goodsSkuUp;

    private ContentLayout contentLayout;
    /**
     * Last refund-reason request; getData checks its status so that only one request runs at a
     * time.
     */
    private AsyncTask<Void, Void, MapBean> task;
    private TextView refund_goods_title;//仅退货标题
    private TextView refund_goods_msg;//仅退货提示语
    private TextView refund_money_title;//退货退款标题
    private TextView refund_money_msg;//退货退款提示语
    /**
     * Set by the callback and null until the first successful load; refreshViews and onClick
     * dereference it without null checks.
     */
    private AftersalesRefundTypeBean rb;

    private String boid;
    private String sgid;

    /**
     * Starts as the "after-sales_type" extra; onClick overwrites it with the type of the chosen
     * option before the reason screen opens.
     */
    private String refrund_type;
    private CallBack<MapBean> callBack;
    /**
     * A value above zero also turns off swipe-back and makes the back press open the main
     * activity.
     */
    private int push_noti = 0;//0是正常进入 >0是从推送进入

    /**
     * @param paramAct 上下文对象
     * @param boid
     * @param sgid
     * @param push_noti
     */
    public static void startSellAftersalesTypeAct(Context paramAct, String boid, String sgid,int push_noti) {
        // This launcher puts no type extra, so onCreate reads null for refrund_type and shows the
        // selection layout.
        Intent intent = new Intent(paramAct, AftersalesTypeActivity.class);
        intent.putExtra("boid", boid);
        intent.putExtra("sgid", sgid);
        intent.putExtra("push_noti",push_noti);
        paramAct.startActivity(intent);
    }

    /**
     * @param paramAct            上下文对象
     * @param boid
     * @param sgid
     * @param after_sales_type    售后类型
     * @param push_noti
     */
    public static void startSellAftersalesTypeAct(Context paramAct, String boid, String sgid, String after_sales_type,int push_noti) {
        // The type goes under key "after-sales_type", the key onCreate reads; passing "3" skips
        // this screen and opens the before-refund screen instead.
        Intent intent = new Intent(paramAct, AftersalesTypeActivity.class);
        intent.putExtra("boid", boid);
        intent.putExtra("sgid", sgid);
        intent.putExtra("after-sales_type", after_sales_type);
        intent.putExtra("push_noti",push_noti);
        paramAct.startActivity(intent);
    }

    /**
     * Page key given to the statistics calls in onResume and onPause.
     */
    private String page_name = "page_temai_returngoods";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first because both branches below use sgid and push_noti.
        initData();
        refrund_type = getIntent().getStringExtra("after-sales_type");
        // For type "3" no layout is set and nothing is registered on EventBus; the activity only
        // forwards and finishes.
        if ("3".equals(refrund_type)) {
            startBeforeRefundAct();
        } else {
            setContentView(R.layout.aftersales_type_activity);
            setupViews();
            initCallback();
            getData(true);
            // Registration lets submitSussess receive posts tagged "submitSussess"; onDestroy
            // unregisters.
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 进入待退货页面
     */
    public void startBeforeRefundAct() {
        Intent intent = new Intent(this, AftersalesBeforeRefundActivity.class);
        intent.putExtra("sgid", sgid);
        intent.putExtra("push_noti",push_noti);
        startActivity(intent);
        // Finishing here means back from the before-refund page does not return to this screen.
        finish();
    }

    private void initData() {
        if (getIntent() != null) {
            boid = getIntent().getStringExtra("boid");
            sgid = getIntent().getStringExtra("sgid");
            push_noti = getIntent().getIntExtra("push_noti",0);
        }
        if(push_noti > 0){
            // When entered from a push, leaving goes through onBackPressed, which opens the main
            // activity first.
            setSwipeBackEnable(false);
        }
    }

    /**
     * 初始化View
     */
    public void setupViews() {

        getTitleBar().showCenterText("申请售后");// 显示头部标题

        /**
         * 退货公告
         */
        announcement = (RelativeLayout) findViewById(R.id.announcement);
        announcement_txt = (TextView) findViewById(R.id.announcement_txt);
        announcement.setOnClickListener(this);

        /**
         * 退货商品,退款
         */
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
        // A reload shows the loading layer again; getData drops it if a request is still running.
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {

                getData(true);
            }
        });
    }

    private void initCallback() {
        callBack = new ContentCallBack(contentLayout) {
            @Override
            public void handleResponse(String code, MapBean response) {
                // The result code is looked at only when handleHttpCode returns false.
                if (!handleHttpCode()) {
                    // "1000" with a bean fills the screen; "1000" without one and "2002" both show
                    // the empty state; any other code shows the error state.
                    if ("1000".equals(code)) {
                        contentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
                        // The bean is read from the "data" key of the response map and cast to the
                        // refund-type bean.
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
            }
        };
    }

    /**
     * 获取展示数据层
     *
     * @param isShowProgress
     */
    private void getData(boolean isShowProgress) {
        // A new request starts only if none exists or the previous one has finished; a call made
        // while one runs does nothing, not even show the loading layer.
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            if (isShowProgress) {
                contentLayout.setViewLayer(IContentLayout.LAYER_LOADING);
            }
            // The first argument is always "1"; the returned task is kept for the status check
            // above.
            task = AftersalesRefundManager.refundReason("1", sgid, callBack);
        }
    }

    /**
     * 刷新数据
     */
    protected void refreshViews() {

        // Each optional section is shown or hidden from its own field, so a later load resets
        // visibility from the new data.
        if (!TextUtils.isEmpty(rb.getAnnouncement())) {
            announcement.setVisibility(View.VISIBLE);
            announcement_txt.setText(rb.getAnnouncement());
        } else {
            announcement.setVisibility(View.GONE);
        }


        String customerServiceEntry = rb.getCustomerServiceEntry();
        // The contact entry appears only for entries whose first code showContack accepts.
        if (showContack(customerServiceEntry)) {
            refrund_goods_tips.setVisibility(View.VISIBLE);
        } else {
            refrund_goods_tips.setVisibility(View.GONE);
        }

        /**
         * 帮助页面,是否可用
         */
        if (!TextUtils.isEmpty(rb.getHelp_url())) {
            getTitleBar().setRightText("帮助", null, getResources().getColor(R.color.common_grey_4a));
            getTitleBar().setRightTextVisi(true);
        } else {
            getTitleBar().setRightTextVisi(false);
        }

        // For example, a count of 3 shows the stepper starting at 3, while a count of 1 keeps it
        // hidden and the reason screen receives "1".
        goodsNum = rb.getShoppingBagGoods().getNum();
        if (rb.getShoppingBagGoods().getNum() > 1) {
            refund_after_view.setVisibility(View.VISIBLE);
            setInfo(rb.getShoppingBagGoods());
        }

        // Titles and messages replace the layout text only when non-empty; an empty value leaves
        // whatever text was there.
        if (!TextUtils.isEmpty(rb.getGoods().getTitle())) {
            refund_goods_title.setText(rb.getGoods().getTitle());
        }
        if (!TextUtils.isEmpty(rb.getGoods().getMsg())) {
            refund_goods_msg.setText(rb.getGoods().getMsg());
        }
        if (!TextUtils.isEmpty(rb.getMoney().getTitle())) {
            refund_money_title.setText(rb.getMoney().getTitle());
        }
        if (!TextUtils.isEmpty(rb.getMoney().getMsg())) {
            refund_money_msg.setText(rb.getMoney().getMsg());
        }
    }

    /**
     * 展示商品信息及可提交数量
     *
     * @param bean
     */
    public void setInfo(JPShoppingBagGoods bean) {
        if (bean != null) {
            // The stepper starts at the maximum, so the up button starts disabled and only down
            // can change the value first.
            goodsNum = bean.getNum();
            GlideImageManager.getInstance().displayImage(this, bean.getImages(), ImageOptions.LOAD_SKU, imageView);
            order_list_goods_title.setText(bean.getTitle());
            // The price is shown as "¥" followed by cprice exactly as returned, with no
            // formatting.
            String text = "¥" + bean.getCprice();
            goods_price.setText(text);
            jp_shoppingbag_lables.setText(getLableTextArrs(bean.getAv_zvalue(), bean.getAv_fvalue()));
            goods_num.setText("最多提交" + bean.getNum() + "个");
            goodsSkuCount.setText("" + bean.getNum());
            goodsSkuDown.setOnClickListener(this);
            goodsSkuUp.setOnClickListener(this);
            goodsSkuUp.setEnabled(false);
        }
    }

    /**
     * Joins the two attribute values with two spaces: "Red" and "XL" give "Red  XL", either one
     * alone gives just that value, and both empty give "".
     */
    private String getLableTextArrs(String av_zvalue, String av_fvalue) {
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(av_zvalue)) {
            buffer.append(av_zvalue);
            buffer.append("  ");
        }
        if (!TextUtils.isEmpty(av_fvalue)) {
            buffer.append(av_fvalue);
        }
        return buffer.toString();
    }

    /**
     * 是否显示客服入口
     */
    public boolean showContack(String customerServiceEntry) {
        if (!TextUtils.isEmpty(customerServiceEntry)) {
            // Only the first comma-separated code decides: "2,1" shows the entry and "5,1" does
            // not; a null or empty entry returns false.
            String[] cses = customerServiceEntry.split(",");
            String cse = cses[0];
            if ("1".equals(cse) || "2".equals(cse) || "8".equals(cse)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 显示联系客服弹窗
     */
    private void showContactDialog(final String cse) {
        // The positive button dismisses the dialog and then calls goContact with the whole entry
        // string.
        AftersalesDialogBean db = new AftersalesDialogBean("如有其它问题，建议联系卷皮客服", "联系卷皮客服", "取消");
        db.setNegBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        db.setPosBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                goContact(cse);
            }
        });
        // The listeners read the dialog field when clicked, after this assignment, so they dismiss
        // this dialog.
        dialog = AftersalesDialog.getMsgAlertDialog(this, db);
    }

    private void goContact(String customerServiceEntry) {
        // Uses the same first-code rule as showContack; codes other than "1", "2" and "8" do
        // nothing.
        String[] cses = customerServiceEntry.split(",");
        String cse = cses[0];
        if ("1".equals(cse)) {
            // Each branch takes its contact target from ConfigPrefs, not from the loaded response.
            SellUtils.getInstance().startServiceOnlinePhone(this, ConfigPrefs.getInstance(this).getServiceOnlinePhone());
        } else if ("2".equals(cse)) {
            ControllerUtil.startWebViewActivity(ConfigPrefs.getInstance(this).getServiceOnlineUrl(), 0, false, -1);
        } else if ("8".equals(cse)) {
            String link = ConfigPrefs.getInstance(this).getServiceIpPhone();
            Controller.startActivityForUri(link);
        }
    }


    @Override
    public void disposeTitleBarBtn(int resId) {
        // The help text is visible only when help_url is non-empty, as set in refreshViews.
        if (resId == R.id.jp_title_right_text) {
            ControllerUtil.startWebViewActivity(rb.getHelp_url(), 0, false, -1);
        }
    }

    @Override
    public void onClick(View v) {// 退货退款，仅退货item点击事件响应
        if (v.getId() == R.id.refund_money_relative) {
            // The type comes from the chosen option and replaces any value from the launching
            // intent.
            refrund_type = String.valueOf(rb.getMoney().getType());
            goSellAftersalesReasonActivity();
        } else if (v.getId() == R.id.refund_goods_relative) {
            refrund_type = String.valueOf(rb.getGoods().getType());
            goSellAftersalesReasonActivity();
        } else if (v.getId() == R.id.announcement) {//退货公告点击事件
            if (!TextUtils.isEmpty(rb.getAnnouncement())) {
                AftersalesDialogBean db = new AftersalesDialogBean(rb.getAnnouncement(), "我知道了");

                db.setPosBtnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });

                dialog = AftersalesDialog.getMsgPosNoticeAlertDialog(this, db);
            }
        } else if (v.getId() == R.id.refrund_goods_tips) {
            String customerServiceEntry = rb.getCustomerServiceEntry();
            showContactDialog(customerServiceEntry);
            JPStatistical.getInstance().actionStatist("click_temai_returngoods_service", sgid);
        } else if (v.getId() == R.id.jp_shoppingbag_sku_up) {
            // Up goes as far as the bag count and then disables itself; for example, with count 3
            // at value 2, up gives 3 and disables up.
            if (goodsNum < rb.getShoppingBagGoods().getNum()) {
                goodsNum += 1;
                goodsSkuCount.setText(String.valueOf(goodsNum));
                goodsSkuDown.setEnabled(true);
                if (goodsNum == rb.getShoppingBagGoods().getNum()) {
                    goodsSkuUp.setEnabled(false);
                }
            }
        } else if (v.getId() == R.id.jp_shoppingbag_sku_down) {
            // Down stops at 1 and disables itself there; each step down enables up again.
            if (goodsNum > 1) {// > 1 才可以
                goodsNum -= 1;
                goodsSkuCount.setText(String.valueOf(goodsNum));
                goodsSkuUp.setEnabled(true);
                if (goodsNum == 1) {
                    goodsSkuDown.setEnabled(false);
                }
            }
        }
    }

    /**
     * 跳转售后理由页面
     */
    public void goSellAftersalesReasonActivity() {
        // goodsNum is sent as text; for example, one down press from 3 sends "2".
        AftersalesReasonActivity.startSellAftersalesReasonAct(this, boid, sgid, rb, refrund_type,String.valueOf(goodsNum));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so the bus no longer holds this activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscriber(tag = "submitSussess")
    private void submitSussess(String tag) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the page as entered, keyed by page_name and sgid.
        JPStatistParams.getInstance().setPageInfo(true, page_name,sgid);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page timing is reported before the page is marked as left.
        JPStatistical.getInstance().pageStatic(starttime,endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name,sgid);
    }

    @Override
    public void onBackPressed() {
        // From a push, the main activity starts before the default back handling finishes this
        // screen, so the user lands inside the app.
        if(push_noti > 0){
            ControllerUtil.startMainActivity();
        }
        super.onBackPressed();
    }
}
