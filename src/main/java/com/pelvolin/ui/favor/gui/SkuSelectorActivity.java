/*
 * Shows a bottom sheet for picking a goods SKU, either to add it to the shopping cart or to hand
 * the choice back to a calling activity. onCreate reads the launch extras, wires the views and
 * requests SKU data through TemaiDetailManager; skuCallback then either closes the screen on
 * failure or fills the sheet through refreshSkuView and setSku. When the list holds a single SKU
 * with no attribute values, that SKU is stored in onlySku and used at once, so the sheet is never
 * shown. Adding to the cart checks login state first and may open the login screen; a "login_suc"
 * EventBus event carrying the matching request code retries the add. Close actions run an exit
 * animation before finishing, and onDestroy cancels the pending requests and the cart subscription
 * and unregisters from EventBus.
 */
package com.pelvolin.ui.favor.gui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.bean.BaseApiData;
import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.ui.common.callback.CallBackData;
import com.pelvolin.ui.favor.view.PriceTextView;
import com.pelvolin.ui.sku.bean.JPTemaiGoodsSku;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiGoodsSkuApiData;
import com.pelvolin.ui.sku.bean.JPTemaiSkuInfoBean;
import com.pelvolin.ui.goodsdetail.manager.JPTemaiStatisticAgentHelper;
import com.pelvolin.sell.manager.TemaiDetailManager;
import com.pelvolin.ui.sku.view.SkuContentLayout;
import com.pelvolin.ui.sku.view.SkuLayout;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.ui.shoppingcart.manager.ShoppingBagManager;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.pelvolin.view.CustomDialog;
import com.pelvolin.view.WebDialog;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.Subscription;
import rx.functions.Action1;

public class SkuSelectorActivity extends Activity implements View.OnClickListener {
    /**
     * Passed to the login screen as "request_code" and compared with the "login_suc" event payload
     * in updateCart, so only a login started from this screen leads back into clickAddToCart.
     */
    private static final String REQUEST_CODE_SHOPPING_CAR = "1";// 进入购物车的请求码
    /**
     * startActivityForResult stores this under "flag_for_result"; startActivity sets no such
     * extra, so handleIntent reads the default 0 and the screen runs in cart mode.
     */
    private static final int FLAG_FOR_RESULT = 1;
    Context mContext;
    String goods_id;
    /**
     * Both the info bean and the SKU list are replaced on each successful load in skuCallback;
     * skuInfo may stay null, and the code below checks for that before every use.
     */
    JPTemaiSkuInfoBean skuInfo;
    ArrayList<JPTemaiGoodsSku> goodsSkuList;
    // 图片，价格，已选择view
    View flowView;
    TextView skuSelectedTxt;
    PriceTextView skuPrice;
    View skuProgress;
    SkuLayout skuLayout;
    private Subscription mSubscription;
    private MyAsyncTask sku_requestTask;
    private ImageView skuImage;
    private TextView skuConfirmSelect;
    private TextView skuAddToShoppingcar;
    private View skuselectorView;
    private int screenHeight;
    private View skuDiv;
    private View skuContentGroup;
    private MyAsyncTask remind_requestTask;
    private BaseCallBack remindCallback;
    private View closeView;
    private int flag;
    /**
     * Supplied by the caller in result mode and returned unchanged in every result intent; it
     * stays -1 when the extra is absent.
     */
    private int position = -1;
    /**
     * When set, setSku asks SkuLayout to preselect this SKU after the list has been filled.
     */
    private String toSelectSkuId;
    /**
     * Shows the progress view before the request runs. Both a failed request and an unusable
     * status end in refreshSkuError, which shows a toast and closes the screen.
     */
    private BaseCallBack skuCallback = new BaseCallBack() {

        @Override
        public void onPre() {
            skuProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError() {
            refreshSkuError();
        }

        @Override
        public void onComplete(CallBackData data) {

            // The cast happens before the status check, but apiData is only read in the success
            // branch.
            JPTemaiGoodsSkuApiData apiData = (JPTemaiGoodsSkuApiData) data.getApiData();
            if (data.getStatus() == CallBackData.SUCCESS) {
                skuInfo = apiData.getSku_info();
                goodsSkuList = apiData.getSkulist();
                // A null skuInfo or a status of 0, 3 or 4 counts as usable. Any other status is treated as
                // a load failure, which closes the selector.
                if (skuInfo == null || skuInfo.getStatus() == 0
                        || skuInfo.getStatus() == 3 || skuInfo.getStatus() == 4)
                    refreshSkuView();
                else {
                    refreshSkuError();
                }
            } else {
                refreshSkuError();
            }


        }
    };

    // 标题
    String titleImageUrl;
    String titlePrice;
    String titleTxt;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Opens the screen in cart mode: there is no flag extra, so the bottom button is "add to
     * shopping cart" and no result is set.
     */
    public static void startActivity(Context mContext, String goods_id) {
        Intent mIntent = new Intent(mContext, SkuSelectorActivity.class);
        mIntent.putExtra("content", goods_id);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(mIntent);
    }

    /**
     * Opens the screen in result mode. The caller gets back "select_sku" (absent from the result
     * when the list was empty), "select_skuinfo", "position" and "select_goods_id" with RESULT_OK.
     */
    public static void startActivityForResult(Activity mContext, int request_code, int position, String goods_id, String to_select_sku_id) {
        Intent mIntent = new Intent(mContext, SkuSelectorActivity.class);
        mIntent.putExtra("content", goods_id);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.putExtra("position", position);
        mIntent.putExtra("flag_for_result", FLAG_FOR_RESULT);
        mIntent.putExtra("to_select_sku_id", to_select_sku_id);
        mContext.startActivityForResult(mIntent, request_code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;

        super.onCreate(savedInstanceState);
        // The fade transition is applied before the content view is set, so it governs how this
        // screen appears.
        startAnim();

        setContentView(R.layout.activity_skuselector_layout);

        // Must run before initView, because initView reads flag to decide which bottom button to
        // show and whether to move the content above it.
        handleIntent();

        initView();

        requestSkuData();
    }

    private void initView() {

        skuContentGroup = findViewById(R.id.sku_content);
        skuConfirmSelect = (TextView) findViewById(R.id.sku_confirm_select);
        skuConfirmSelect.setOnClickListener(this);
        skuselectorView = findViewById(R.id.skuselector_view);
        skuLayout = (SkuLayout) findViewById(R.id.sku_detail);
        skuLayout.closeTip(true);

        skuImage = (ImageView) findViewById(R.id.sku_image);
        skuPrice = (PriceTextView) findViewById(R.id.sku_price);
        skuSelectedTxt = (TextView) findViewById(R.id.sku_selected_txt);
        closeView = findViewById(R.id.sku_close);
        closeView.setOnClickListener(this);

        flowView = findViewById(R.id.sku_flow_view);
        flowView.setOnClickListener(this);

        skuAddToShoppingcar = (TextView) findViewById(R.id.sku_add_to_shoppingcar);
        skuAddToShoppingcar.setOnClickListener(this);
        skuProgress = findViewById(R.id.sku_progress);

        skuGroup = (SkuContentLayout) findViewById(R.id.sku_group);
        // The reload path shows the loading state and repeats the same request; the result comes
        // back through skuCallback again.
        skuGroup.setOnReloadListener(new SkuContentLayout.OnReloadListener() {
            @Override
            public void onReloadData() {

                skuGroup.showLoading();
                requestSkuData();
            }
        });
        skuDiv = findViewById(R.id.sku_div);
        // In result mode the confirm button takes the place of the cart button, and the content
        // group is anchored above it.
        if (flag == FLAG_FOR_RESULT) {
            skuConfirmSelect.setVisibility(View.VISIBLE);
            skuAddToShoppingcar.setVisibility(View.GONE);
            updateSkuPosition();
        } else {
            skuAddToShoppingcar.setVisibility(View.VISIBLE);
            skuConfirmSelect.setVisibility(View.GONE);
        }
        // Kept for setSkuSelectorHeight, which sizes the sheet only after data has arrived.
        screenHeight = Utils.getInstance().getHeight(mContext);

        // Registration lets updateCart receive "login_suc"; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    /**
     * sku更新加入购物车和确定选择的按钮的位置
     */
    private void updateSkuPosition() {
        // The cast assumes the content group's parent is a RelativeLayout; the rule places it
        // above the confirm button.
        if (skuContentGroup.getLayoutParams() != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) skuContentGroup.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.sku_confirm_select);
        }
    }

    /**
     * 处理启动Intent
     */
    private void handleIntent() {
        Intent mIntent = getIntent();
        goods_id = mIntent.getStringExtra("content");
        flag = mIntent.getIntExtra("flag_for_result", 0);
        toSelectSkuId = mIntent.getStringExtra("to_select_sku_id");
        position = mIntent.getIntExtra("position", -1);
    }

    /**
     * 请求Sku数据
     */
    final void requestSkuData() {
        // The task is kept so that onDestroy can cancel a load that is still running.
        sku_requestTask = TemaiDetailManager.requestSkuData(goods_id, skuCallback);
    }

    final void refreshSkuError() {
        JPUtils.getInstance().showShort(mContext.getString(R.string.get_sku_fail));
        // finishIfNeeded skips the call when the activity is already finishing, because this can
        // follow another close path.
        finishIfNeeded();
    }

    /**
     * 刷新sku的View
     */
    final void refreshSkuView() {

        // setSku may set onlySku and act at once (confirm and finish, or add to the cart); in that
        // case the sheet below is never revealed.
        setSku();

        // The sheet is revealed only when the user must choose; with onlySku set, the screen stays
        // bare while the automatic action runs.
        if (onlySku == null) {
            flowView.setBackgroundColor(AppContextHolder.getContext().getResources().getColor(R.color.black_50));
            skuGroup.showBody();
            skuDiv.setVisibility(View.GONE);
            setSkuSelectorHeight();
            showTitleView();
            updateBottomBtn();
            startSkuAnimPop();
            skuselectorView.setVisibility(View.VISIBLE);
        }

    }

    private void setSkuSelectorHeight() {
        // The sheet takes 65% of the screen height; for example, 1920 px gives (int)(1920 * 0.65)
        // = 1248 px.
        skuselectorView.getLayoutParams().height = (int) (screenHeight * 0.65);
        skuselectorView.setLayoutParams(skuselectorView.getLayoutParams());
    }

    private void updateBottomBtn() {
        // The cart button starts enabled. Status 3 or 4 then disables both buttons and shows the
        // status text on them; other statuses leave the confirm button as it was.
        skuAddToShoppingcar.setEnabled(true);
        if (skuInfo != null) {
            if (skuInfo.getStatus() == 3
                    || skuInfo.getStatus() == 4) {
                skuAddToShoppingcar.setEnabled(false);
                skuAddToShoppingcar.setText(skuInfo.getStatus_text());
                skuConfirmSelect.setEnabled(false);
                skuConfirmSelect.setText(skuInfo.getStatus_text());
            }
        }
    }

    final void showTitleView() {
        skuImage.setVisibility(View.VISIBLE);
        skuPrice.setVisibility(View.VISIBLE);
        skuSelectedTxt.setVisibility(View.VISIBLE);
    }

    private void hiddenTitleView() {
        skuImage.setVisibility(View.GONE);
        skuPrice.setVisibility(View.GONE);
        skuSelectedTxt.setVisibility(View.GONE);
    }

    final void setStartTitleView() {
        // Used when SkuLayout reports that nothing is selected, so the header shows a general
        // price, image and prompt instead of one SKU's details.
        skuPrice.setText(titlePrice);
        if (flag == FLAG_FOR_RESULT)
            skuSelectedTxt.setText(AppContextHolder.getContext().getString(R.string.add_to_shoppingcart_fail_nosku));
        else
            skuSelectedTxt.setText(titleTxt);
        setSkuImage(titleImageUrl);
    }

    private void startSkuAnimPop() {
        // Starting the enter animation only while the sheet is hidden keeps a reload from
        // replaying it on a sheet already on screen.
        if (skuselectorView.getVisibility() != View.VISIBLE) {
            Animation mAnim = AnimationUtils.loadAnimation(this, R.anim.jpdialog_bottom_in_anim);
            mAnim.setAnimationListener(null);
            skuselectorView.startAnimation(mAnim);
        }
    }

    private void closeSkuAnimPop() {
        Animation mAnim = AnimationUtils.loadAnimation(this, R.anim.jpdialog_bottom_out_anim);
        // closeListener finishes the activity when this animation ends, so each animated close
        // route ends the screen.
        mAnim.setAnimationListener(closeListener);
        skuselectorView.startAnimation(mAnim);
    }

    /**
     * Set only when the list has exactly one SKU and both of its attribute values are empty.
     * getSelGoodsSku then returns it, and the confirm and add checks skip the selection-state
     * test.
     */
    JPTemaiGoodsSku onlySku = null;

    private void setSku() {
        // With no SKUs, result mode returns skuInfo alone (or shows a toast when it is null), and
        // cart mode shows the status text; both paths close the screen.
        if (goodsSkuList == null || goodsSkuList.isEmpty()) {
            if (flag == FLAG_FOR_RESULT) {
                skuErrorForResult();
            } else
                showSkuNullToast();
        } else {
            final JPTemaiGoodsSku goodsSku = goodsSkuList.get(0);
            // Because the list is not empty here, size() <= 1 means exactly one entry.
            if (goodsSkuList.size() <= 1
                    && TextUtils.isEmpty(goodsSku.getAv_zvalue())
                    && TextUtils.isEmpty(goodsSku.getAv_fvalue())) {
                skuLayout.setVisibility(View.GONE);
                onlySku = goodsSku;
                if (flag == FLAG_FOR_RESULT) {
                    // clickConfirmSku sets the result and finishes, so the following
                    // finishIfNeeded does nothing once isFinishing() is true.
                    clickConfirmSku();
                    finishIfNeeded();
                } else
                    clickAddToCart();
            } else {
                skuLayout.setVisibility(View.VISIBLE);
                if (skuInfo != null)
                    skuLayout.setSkuTitle(skuInfo.getZav_name(), skuInfo.getFav_name());
                skuLayout.setSkuList(goodsSkuList);
                skuLayout.setOnSkuSelectChangeListener(new SkuLayout.OnSkuSelectChangeListener() {
                    @Override
                    public boolean onSkuSelectChanged(JPTemaiGoodsSku goodsSku) {
                        // Each selection change updates the header image and may offer a restock
                        // reminder; the listener returns false.
                        setSkuImage(goodsSku.getSku_thumb());
                        skuLayout.closeTip(false);
                        showRemindDialogIfNeeded(skuAddToShoppingcar, goodsSku, goods_id);
                        return false;
                    }
                });
                skuLayout.setOnSizeClickListener(new SkuLayout.OnSizeClickListener() {
                    @Override
                    public void onSizeClick() {
                        // Taps do nothing without a size URL. For a 1080 px wide screen at density
                        // 3, the padding is 45 px, so the dialog is 990 px wide and 864 px (80% of
                        // the width) tall.
                        String sizeUrl = skuInfo != null ? skuInfo.getSize_url() : "";
                        if (TextUtils.isEmpty(sizeUrl))
                            return;
                        int padding = Utils.getInstance().dip2px(mContext, 15);
                        int contentWidth = Utils.getInstance().getWidth(mContext) - ((padding) * 2);
                        int contentHeight = (int) (Utils.getInstance().getWidth(mContext) * 0.8);

                        WebDialog mDialog = new WebDialog(mContext, true, true);
                        mDialog.setContentSize(contentWidth, contentHeight);
                        mDialog.setBtnPos(false);
                        mDialog.setUrl(sizeUrl);
                        mDialog.show();
                    }
                });
                // Fills the header with the placeholder title only when no item is selected.
                if (skuLayout.isUnSelectItem())
                    setStartTitleView();

                // Preselection is applied after setSkuList, so the target SKU already exists in
                // the layout.
                if (toSelectSkuId != null)
                    skuLayout.setSelectSku(toSelectSkuId);

            }
        }
    }

    /**
     * Used when result mode loads an empty SKU list; the result carries skuInfo but no
     * "select_sku".
     */
    private void skuErrorForResult() {
        if (skuInfo != null) {
            Intent mIntent = new Intent();
            mIntent.putExtra("select_skuinfo", skuInfo);
            mIntent.putExtra("position", position);
            mIntent.putExtra("select_goods_id", goods_id);
            setResult(Activity.RESULT_OK, mIntent);
        } else
            JPUtils.getInstance().showShort(mContext.getString(R.string.get_sku_fail));
        finish();
    }

    /**
     * 显示Sku为空的提示
     */
    private void showSkuNullToast() {
        if (skuInfo != null)
            JPUtils.getInstance().showShort(skuInfo.getStatus_text());
        else
            JPUtils.getInstance().showShort(mContext.getString(R.string.get_sku_fail));
        finishIfNeeded();
    }

    /**
     * Guards against a second finish() when an animation end, an async callback and a direct close
     * overlap.
     */
    private void finishIfNeeded() {
        if (!isFinishing())
            finish();
    }

    /**
     * Shows a blank placeholder while the image loads and a failure image on error.
     */
    final void setSkuImage(String imageUrl) {
        GlideImageManager.getInstance().displayImage(mContext, imageUrl, R.drawable.default_pic_blank, R.drawable.load_failed, skuImage);
    }

    final void showRemindDialogIfNeeded(final View view, final JPTemaiGoodsSku goodsSku, final String goods_id) {
        if (goodsSku != null) {
            // Only SKUs with reminder code 1 get the dialog; the positive button sends the
            // reminder request for the selected SKU.
            if (goodsSku.getRemind_code() == 1) {
                JPTemaiStatisticAgentHelper.clickTemaiRemind(goodsSku.getSku_id());
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setCancelable(true);
                builder.setTitle(R.string.temai_add_remind_dialog_title);
                builder.setMessage(R.string.temai_add_remind_dialog_content);
                builder.setNegativeButton(R.string.sell_cancel,
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.setPositiveButton(R.string.temai_add_remind_dialog_ok,
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                sendAddRemindRequest(view, goods_id, goodsSku);
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        }
    }

    /**
     * A response code of "1000" means success; the passed view (the cart button) is then hidden
     * and the server message is shown. Other outcomes only show a message and hide the progress
     * view.
     */
    final void sendAddRemindRequest(final View view, String goods_id, final JPTemaiGoodsSku mselectGoodsSku) {
        skuProgress.setVisibility(View.VISIBLE);
        remindCallback = new BaseCallBack() {
            @Override
            public void onPre() {

            }

            @Override
            public void onError() {
                // The network error text is shown only when no network is available; other
                // failures just hide the progress view.
                if (!Utils.getInstance().isNetWorkAvailable(mContext)) {
                    JPUtils.getInstance().showShort(R.string.network_error);
                }
                skuProgress.setVisibility(View.GONE);
            }

            @Override
            public void onComplete(CallBackData data) {
                skuProgress.setVisibility(View.GONE);
                if (data.getStatus() == CallBackData.SUCCESS && data.getApiData() != null) {
                    BaseApiData apiData = (BaseApiData) data.getApiData();
                    if (apiData.getCode().equals("1000")) {
                        JPTemaiStatisticAgentHelper.clickTemaiRemindSucess(mselectGoodsSku.getSku_id());
                        JPUtils.getInstance().showShort(apiData.getMsg());
                        view.setVisibility(View.GONE);
                    } else
                        JPUtils.getInstance().showShort(apiData.getMsg());
                } else
                    JPUtils.getInstance().showShort(mContext.getString(R.string.add_fail));

            }
        };
        // The task is kept so that onDestroy can cancel it.
        remind_requestTask = TemaiDetailManager.requestAddRemind(goods_id, mselectGoodsSku.getSku_id(), remindCallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sku_flow_view:
            case R.id.sku_close:
                // Disabling the overlay stops further taps from restarting the exit animation
                // while it plays.
                flowView.setEnabled(false);
                closeSkuAnimPop();
                break;
            case R.id.sku_add_to_shoppingcar:
                clickAddToCart();
                break;
            case R.id.sku_confirm_select:
                clickConfirmSku();
                break;
        }
    }

    private void clickConfirmSku() {

        JPTemaiGoodsSku goodsSku = getSelGoodsSku();
        // The action goes on when a SKU is selected and the selection state is 0, or when onlySku
        // is set. Otherwise the layout's explanation is shown, if it has one, and nothing is
        // returned.
        if (goodsSku == null || skuLayout.getSelectedState() != 0) {
            if (onlySku == null) {
                String store_tip = skuLayout.getSelectedStateString();
                if (store_tip != null)
                    JPUtils.getInstance().showShort(store_tip);
                return;
            }
        }

        Intent mIntent = new Intent();
        mIntent.putExtra("select_sku", goodsSku);
        mIntent.putExtra("position", position);
        mIntent.putExtra("select_skuinfo", skuInfo);
        mIntent.putExtra("select_goods_id", goods_id);
        setResult(Activity.RESULT_OK, mIntent);
        finish();
    }

    private void startAnim() {
        // The same fade pair is used for entering here and for leaving in endAnim.
        overridePendingTransition(R.anim.sku_alpha_anim_in, R.anim.sku_alpha_anim_out);
    }

    private void endAnim() {
        overridePendingTransition(R.anim.sku_alpha_anim_in, R.anim.sku_alpha_anim_out);
    }

    private Animation.AnimationListener closeListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            finishIfNeeded();
        }
    };

    SkuContentLayout skuGroup;

    /**
     * 登陆成功后自动加入购物车
     */
    @Subscriber(tag = "login_suc")
    private void updateCart(String code) {
        // Only the code this screen passed to the login activity triggers the retry, so logins
        // started elsewhere are ignored.
        if (REQUEST_CODE_SHOPPING_CAR.equals(code)) {
            clickAddToCart();
        }
    }

    private JPTemaiGoodsSku getSelGoodsSku(){
        // onlySku takes priority because SkuLayout is hidden and has no selection in the
        // single-SKU case.
        return onlySku != null ? onlySku : skuLayout.getSelectedSku();
    }

    private void clickAddToCart() {
        JPTemaiGoodsSku goodsSku = getSelGoodsSku();
        // Same gate as clickConfirmSku: a missing selection or a non-zero state stops here unless
        // onlySku is set.
        if (goodsSku == null || skuLayout.getSelectedState() != 0) {
            if (onlySku == null) {
                String store_tip = skuLayout.getSelectedStateString();
                if (store_tip != null)
                    JPUtils.getInstance().showShort(store_tip);
                return;
            }
        }
        startAddCart(goods_id, goodsSku.getSku_id());
    }

    private void startAddCart(final String goods_id, final String sku_id) {
        // Ignores the tap while an earlier add-to-cart subscription is still active, so only one
        // request is in flight.
        if (mSubscription == null || mSubscription.isUnsubscribed()) {

            String switchState = ConfigPrefs.getInstance(SkuSelectorActivity.this).getGuestSwitch();
            // A guest switch value of "1" allows adding without login; otherwise a logged-out user
            // is sent to the login screen with the request code.
            boolean isNeedSwitch = "1".equals(switchState);
            if (!UserPrefs.getInstance(SkuSelectorActivity.this).isLogin() && !isNeedSwitch) {
                Controller.startActivityWithExtra("com.pelvolin.ui.login.gui.JPUserLoginActivity", "request_code", REQUEST_CODE_SHOPPING_CAR);
            } else {
                excuteAddToShoppingCart(goods_id, sku_id);
            }
        }
    }

    private void excuteAddToShoppingCart(String content, String sku_id) {
        skuProgress.setVisibility(View.VISIBLE);
        StatisticAgent.onEvent("click_collection_popinpage", sku_id);
        // Always adds a quantity of 1 of the chosen SKU.
        mSubscription = ShoppingBagManager.getInstance().addToCart(content,sku_id , 1).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mb) {
                skuProgress.setVisibility(View.GONE);
                // With HTTP 200, code "1000" is success: it closes the sheet through the overlay's
                // animated close and posts a cart refresh. Code "2002" opens the login screen,
                // "3004" posts a sign_error event, and any other code shows the server message.
                if (200 == mb.getHttpCode()){
                    if ("1000".equals(mb.getCode())) {// 成功
                        JPUtils.getInstance().showShort(mb.getMsg());
                        flowView.performClick();
                        ShoppingBagManager.getInstance().getCartRefreshBus().post(Boolean.class,true);
                    }else if ("2002".equals(mb.getCode())) {// 判断登录信息
                        Controller.startActivityByName("com.pelvolin.ui.login.gui.JPUserLoginActivity");
                    }else if("3004".equals(mb.getCode())){
                        LoginRefreshManager.getInstance().post("sign_error", "sign_error");
                        JPUtils.getInstance().showShort(mb.getMsg());
                    }else{// 失败
                        JPUtils.getInstance().showShort(mb.getMsg());
                    }
                    // In the single-SKU case the sheet was never shown, so the screen finishes
                    // directly whatever the outcome.
                    if(onlySku != null) {
                        finish();
                    }
                } else {
                    // For a non-200 response, the text shown depends on whether the network is
                    // available.
                    if (Utils.getInstance().isNetWorkAvailable(mContext))
                        JPUtils.getInstance().showShort(mContext.getString(R.string.add_fail));
                    else
                        JPUtils.getInstance().showShort(R.string.network_error);
                    if(onlySku != null) {
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back takes the same animated close as tapping the overlay.
        flowView.performClick();
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is overridden right after super.finish() so that it applies to this exit.
        endAnim();
    }

    @Override
    protected void onDestroy() {
        // Cancels in-flight requests and the cart subscription so their callbacks do not touch
        // views after destruction.
        if (sku_requestTask != null) {
            sku_requestTask.cancel(true);
            sku_requestTask = null;
        }
        if (remind_requestTask != null) {
            remind_requestTask.cancel(true);
            remind_requestTask = null;
        }
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
