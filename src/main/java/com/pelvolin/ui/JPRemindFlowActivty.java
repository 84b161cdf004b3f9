/*
 * Shows a reminder dialog for one product that slides in from the bottom; the image, title,
 * reminder text and both button labels come from a RemindPushBean extra. The left button logs a
 * statistic and closes the dialog. The right button logs one and, for a logged-in user, adds one
 * unit of the goods and SKU to the shopping bag through an Rx subscription, with a loading layer
 * until the MapBean result arrives. The result code decides between a toast and closing, opening
 * the login screen, or posting a "sign_error" event. onDestroy drops the subscription.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.bean.MapBean;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.sell.bean.RemindPushBean;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.shoppingcart.manager.ShoppingBagManager;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.pelvolin.view.ContentLayout;

import rx.Subscription;
import rx.functions.Action1;

/**
 *提醒弹层*
 */
public class JPRemindFlowActivty extends Activity implements View.OnClickListener {
    
    /**
     * Key shared by startActivity and initIntent; both must use the same value.
     */
    private static final String EXTRA_REMINDBEAN = "remindpushbean";
    private Context mContext;
    
    private ContentLayout contentLayout;
    private TextView leftBtn;
    private TextView rightBtn;
    private ImageView goods_img;
    private TextView goods_txt;
    private TextView goods_hint;
    
    private RemindPushBean remindPushBean;
    /**
     * goodsId and skuId stay null if no bean was passed; both go to the add request, and skuId
     * also goes to the statistics.
     */
    private String goodsId;
    private String skuId;
    /**
     * Live add-to-bag subscription; addToShoppingBag starts another only when this is null or
     * already unsubscribed.
     */
    private Subscription mSubscription;

    /**start**/
    public static void startActivity(Context context, RemindPushBean remindBean) {
        Intent intent = new Intent(context, JPRemindFlowActivty.class);
        intent.putExtra(EXTRA_REMINDBEAN, remindBean);
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen;
        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an instance of this screen already
        // in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so that the slide-in from the bottom is used when the
        // screen opens.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goodsremind_flow_layout);
        // Touches outside the window do not close it, so it closes through the buttons or back.
        setFinishOnTouchOutside(false);
        mContext = this;
        // initIntent and initView must both run before updateView, since updateView reads the bean
        // and fills the views.
        initIntent();
        initView();
        updateView();
    }

    private void initIntent(){
        remindPushBean = (RemindPushBean) getIntent().getSerializableExtra(EXTRA_REMINDBEAN);
        if(remindPushBean!=null){
            goodsId = remindPushBean.getGoods_id();
            skuId = remindPushBean.getSku_id();
        }
    }

    /**初始化控件**/
    private void initView(){
        contentLayout = (ContentLayout) findViewById(R.id.goodsremind_flow_content);
        goods_img = (ImageView) findViewById(R.id.goodsremind_flow_img);
        goods_txt = (TextView) findViewById(R.id.goodsremind_flow_txt);
        goods_hint = (TextView) findViewById(R.id.goodsremind_flow_hint);
        leftBtn = (TextView) findViewById(R.id.goodsremind_flow_left_btn);
        leftBtn.setOnClickListener(this);
        rightBtn = (TextView) findViewById(R.id.goodsremind_flow_right_btn);
        rightBtn.setOnClickListener(this);
    }

    /**更新提醒数据**/
    private void updateView(){
        // Without a bean, the layout keeps its own texts and image.
        if(remindPushBean !=null){
            // The first drawable shows while the image loads, the second if loading fails.
            GlideImageManager.getInstance().displayImage(mContext, remindPushBean.getImage(),R.drawable.default_pic_blank, R.drawable.load_failed,goods_img);
            goods_txt.setText(remindPushBean.getTitle()); //商品名称
            goods_hint.setText(remindPushBean.getRemind_text()); //商品提醒
            leftBtn.setText(remindPushBean.getCancel_text()); //取消
            rightBtn.setText(remindPushBean.getBuy_text()); //确定
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goodsremind_flow_left_btn://取消
                // skuId is the statistics parameter and may be null.
                setStatistInfo("click_temai_remind_miss", skuId);
                finish();
                break;
            case R.id.goodsremind_flow_right_btn://确定
                setStatistInfo("click_temai_remind_joinbag", skuId);
                addToShoppingBag();
                break;
            default:
                break;
        }
    }

    /**
     *  入购物车
     **/
    private void addToShoppingBag() {
        // A logged-out user goes straight to login, with no request and no loading layer.
        if (UserPrefs.getInstance(this).isLogin()) {
            contentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
            // Only one add request runs at a time; the callback hides the loading layer on each
            // result.
            if (mSubscription == null || mSubscription.isUnsubscribed()) {
                // Adds a quantity of 1 for the given goods and SKU; the resulting MapBean is
                // delivered to call.
                mSubscription = ShoppingBagManager.getInstance().addToShopingBag(goodsId, skuId, 1).subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        contentLayout.hideViewLayer(IContentLayout.LAYER_LOADING);
                        // Any HTTP status other than 200 closes the screen after a toast, and the
                        // toast text depends on whether the network is available.
                        if (200 != mapBean.getHttpCode()) {
                            if (Utils.getInstance().isNetWorkAvailable(mContext)) {
                                Utils.getInstance().showShort(mContext.getString(R.string.add_fail), mContext);
                            } else {
                                Utils.getInstance().showShort(R.string.network_error, mContext);
                            }
                            finish();
                        } else {
                            if ("1000".equals(mapBean.getCode())) {//成功处理
                                Utils.getInstance().showShort(mapBean.getMsg(), mContext);
                                finish();
                            } else if ("2002".equals(mapBean.getCode())) {//去登录
                                Controller.startActivity("com.pelvolin.ui.login.gui.JPUserLoginActivity");
                            } else if ("3004".equals(mapBean.getCode())) {//签名失败
                                LoginRefreshManager.getInstance().post("sign_error", "sign_error");
                            }else if ("2006".equals(mapBean.getCode())) {//商品不存在
                                Utils.getInstance().showShort(mContext.getString(R.string.goodsremind_goods_empty), mContext);
                                finish();
                            } else {
                                Utils.getInstance().showShort(mapBean.getMsg(), mContext);
                                finish();
                            }
                        }
                    }
                });
            }
        } else {
            Controller.startActivity("com.pelvolin.ui.login.gui.JPUserLoginActivity");
        }
    }

    /**
     * 统计
     * @param activity_name
     * @param params
     */
    private void setStatistInfo(String activity_name, String params) {
        // Forwards the event name and parameter to JPStatistical unchanged.
        JPStatistical.getInstance().actionStatist(activity_name, params);
    }
    

    @Override
    public void finish() {
        super.finish();
        // Every close, including the ones inside the add callback, plays the same bottom animation
        // pair.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mSubscription!=null) {
            // Unsubscribing stops the callback from touching views or calling finish after the
            // screen is destroyed.
            mSubscription.unsubscribe();
        }
    }

}
