/*
 * Drives an EntryView's three entries: personal center, favorites and shopping bag. Config
 * settings decide which entries show, and the view displays the unpaid-order count and the bag
 * count or countdown. The two-argument constructor serves plain entries. The four-argument one
 * also reports red-dot visibility to a MainRedDotManager, which is used only when isMainEntry is
 * true. registerReceiver subscribes to bag-count and countdown events from the shopping bag event
 * bus, and unregisterReceiver drops them. Clicks arrive through SingleClickEvent's singleClick.
 */
package com.pelvolin.ui.manager;
import com.pelvolin.ui.goodslist.manager.MainRedDotManager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.pelvolin.db.JPDBUtils;
import com.pelvolin.ui.common.util.click.SingleClickEvent;
import com.pelvolin.manager.ReadCountMessageManager;
import com.pelvolin.sell.bean.JPGoodsSkuIncrease;
import com.pelvolin.sell.shoppingbag.manager.JPShoppingBagActivityPresent;
import com.pelvolin.ui.shoppingcart.manager.ShoppingBagManager;
import com.pelvolin.sell.util.CountDownTimer;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.personalcenter.gui.JPUserActivity;
import com.pelvolin.ui.R;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUmeng;
import com.pelvolin.util.JPUtils;
import com.pelvolin.view.EntryView;

import rx.Subscription;
import rx.functions.Action1;

/**
 * entryview 入口 管理类
 *
 */
public class EntryManager extends SingleClickEvent {

    private ConfigPrefs config;
    private JPDBUtils manager;
    /**
     * Holds the last unpaid-order count string read while the user was logged in. It is passed to
     * the view even when the count is hidden.
     */
    private String tvOrderNumber;
    private Activity mActivity;

    private EntryView mEntryView;//入口控件
    private boolean isMainEntry;//是否为主界面入口 来显示小红点
    private MainRedDotManager mRedHotManager;//主界面红点管理
    private Subscription mSubscription, mTimeSubscription;


    public EntryManager(Activity activity, EntryView entryView) {
        mActivity = activity;
        mEntryView = entryView;
        init();
    }

    /**
     * initEntryView runs again here because, during the chained constructor, isMainEntry was still
     * false and mRedHotManager null, so the red-dot checks were skipped.
     */
    public EntryManager(Activity activity, EntryView entryView, boolean isMainEntry, MainRedDotManager mMainRedHotManager) {
        this(activity, entryView);
        this.isMainEntry = isMainEntry;
        this.mRedHotManager = mMainRedHotManager;
        initEntryView();
    }

    private void init(){
        // config and manager must be set before initEntryView reads them.
        config = ConfigPrefs.getInstance(mActivity);
        manager = JPDBUtils.getInstance();
        initEntryView();
        mEntryView.personLy.setOnClickListener(this);
        mEntryView.favorLy.setOnClickListener(this);
        mEntryView.shoppingbagLy.setOnClickListener(this);
    }

    /**
     * 初始化入口控件显示样式
     */
    private void initEntryView() {
        //设置入口 我的显示效果
        mEntryView.setPersonShow(config.getHomePersonalcenter() == 1);
        refreshNoPayOrder();

        //设置入口 收藏显示效果
        mEntryView.setFavorShow(config.getFavorite() == 1);

        //设置入口 购物袋显示效果
        int cart = config.getCart();
        CountDownTimer timer = ShoppingBagManager.getInstance().getCountDownTimer();
        int countState = ShoppingBagManager.getInstance().getCountState();

        // The countdown shows at construction only in cart mode 2, with a timer present and a
        // count state of 0. That is the same state value the countdown listener treats as showing
        // the timer.
        if (cart==2&&timer!=null&&countState==0) {
            mEntryView.showShoppingbagDate(timer.getmCountTimeInfo().minute, timer.getmCountTimeInfo().second);
        }
        refreshShoppingBag();
        // Called after the visibility changes above so the separator lines match the entries that
        // are now visible.
        mEntryView.checkLineShow();
    }

    /**
     * 重置入口控件显示样式
     */
    public void resetEntryShow() {
        initEntryView();
    }

    /**
     * 设置入口样式全部显示隐藏
     */
    public void setEntryShow(boolean isShow){
        if(isShow){
            mEntryView.setVisibility(View.VISIBLE);
        }else{
            mEntryView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置收藏小红点
     */
    public void setFavorDot() {
        // The dot shows only when a "fac_favor" record exists and has not been marked clicked.
        boolean isShow = manager.searchFac("fac_favor") && !manager.isClicked("fac_favor");
        mEntryView.setFavorDotShow(isShow);
    }

    /**
     * 隐藏收藏入口
     */
    public void setFavorGone(){
        mEntryView.favorLy.setVisibility(View.GONE);
        mEntryView.checkLineShow();
    }

    public void setOnlyShopingBagVisable(){
        mEntryView.personLy.setVisibility(View.GONE);
        mEntryView.favorLy.setVisibility(View.GONE);
        mEntryView.shoppingbagLy.setBackgroundResource(R.drawable.entry_onlyshopingbag_bg);
        mEntryView.line2.setVisibility(View.GONE);
    }

    /**刷新购物袋入口编号*/
    public void refreshShoppingBag() {
        // The cart mode is re-read from config on each call rather than taken from the field, so
        // it reflects the current setting.
        int cart = ConfigPrefs.getInstance(mActivity).getCart();
        int shoppingNum = ShoppingBagManager.getInstance().getmJpGoodsSkuIncrease().getCart_sku();
        mEntryView.setShoppingBag(cart, shoppingNum);
        if(isMainEntry){
            checkEntryShoppingBagRedDot();
        }
    }

    /**
     * 刷新未付款个数
     */
    public void refreshNoPayOrder() {
        boolean isLogin = false;
        // The count shows only when the personal center entry is enabled, the user is logged in,
        // and the count string is a positive number. For example, "3" shows, while "0", "" or
        // "abc" hide it. The isNumeric check runs before parseInt.
        if(ConfigPrefs.getInstance(mActivity).getHomePersonalcenter() == 1 && JPAPP.isLogin){
            isLogin = true;
        }

        if (isLogin) {
            tvOrderNumber = ReadCountMessageManager.getInstance().getNopaynumber();
            if (!TextUtils.isEmpty(tvOrderNumber) && JPUtils.getInstance().isNumeric(tvOrderNumber) && Integer.parseInt(tvOrderNumber) > 0) {
                isLogin = true;
            } else {
                isLogin = false;
            }
        } else {
            isLogin = false;
        }
        mEntryView.setPersonNum(isLogin, tvOrderNumber);
        if(isMainEntry){
            checkEntryPersonRedDot();
        }
    }

    /**
     * 账户请求一下消息入口数据
     */
    public void requestMessage() {
        // The flag is set before requesting the unread counts from the "Message/getNoReadCount"
        // endpoint.
        ReadCountMessageManager.getInstance().setFlag(true);
        ReadCountMessageManager.getInstance().requestMessageDotsData("Message/getNoReadCount", null);
    }

    /**
     * 注册监听购物袋变化
     */
    public void registerReceiver(){
        // Each call replaces the stored subscriptions, so pair every call with unregisterReceiver
        // before calling again.
        mSubscription = ShoppingBagManager.getInstance().getShoppingBagEventBus()
                .registerType(JPGoodsSkuIncrease.class).subscribe(new Action1<JPGoodsSkuIncrease>() {
                    @Override
                    public void call(JPGoodsSkuIncrease jpGoodsSkuIncrease) {
                        JPLog.i("entry_s","更新1");
                        refreshShoppingBag();
                    }
                });

        mTimeSubscription = ShoppingBagManager.getInstance().getShoppingBagEventBus()
                .registerType(CountDownTimer.CountTimeInfo.class).subscribe(new Action1<CountDownTimer.CountTimeInfo>() {
                    @Override
                    public void call(CountDownTimer.CountTimeInfo countTimeInfo) {
                        JPLog.i("entry_s","更新2");
                        // States -1 and 1 hide the countdown. In state 0 an empty bag hides it;
                        // otherwise, with 5 minutes or less left (≤ 300000 ms) the countdown
                        // includes milliseconds. For example, 240000 ms shows milliseconds, while
                        // 360000 ms shows only minutes and seconds.
                        switch (countTimeInfo.state) {
                            case -1:
                            case 1:
                                refreshShoppingBag();
                                mEntryView.dismissShoppingbagDate();
                                break;
                            case 0:
                                refreshShoppingBag();
                                if(ShoppingBagManager.getInstance().getmJpGoodsSkuIncrease().getCart_sku() == 0){
                                    mEntryView.dismissShoppingbagDate();
                                    break;
                                }

                                if (countTimeInfo.time <= 5 * 60 * 1000) {
                                    mEntryView.showShoppingbagDate(countTimeInfo.minute, countTimeInfo.second, countTimeInfo.millis);
                                } else {
                                    mEntryView.showShoppingbagDate(countTimeInfo.minute, countTimeInfo.second);
                                }
                                break;
                        }

                        // Runs after the switch for every state, including the early break for an
                        // empty bag.
                        if(isMainEntry){
                            checkEntryShoppingBagRedDot();
                        }
                    }
                });
    }

    /**
     * 反注册监听
     */
    public void unregisterReceiver(){
        // Both null checks allow this to be called even if registerReceiver never ran.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        if (mTimeSubscription != null) {
            mTimeSubscription.unsubscribe();
        }
    }

    @Override
    public void singleClick(View v) {
        switch (v.getId()) {
            case R.id.entry_person_ly://我的
                JPUserActivity.startUserAct(mActivity, false);
                JPStatistical.getInstance().actionStatist("click_home_center", "");
                break;
            case R.id.entry_favor_ly://收藏
                JPUmeng.getInstance().onEvent(mActivity, "Mainactivity_Favor_Touch");
                Controller.startActivity("com.pelvolin.ui.JPFavorListActivity");
                JPStatistical.getInstance().actionStatist("click_home_collection", "");
                // The dot is cleared only when it is visible, and the "fac_favor" record is
                // updated with 1 if that record exists.
                if (mEntryView.favorDot.isShown()) {
                    mEntryView.favorDot.setVisibility(View.GONE);
                    if (manager.searchFac("fac_favor")) {
                        manager.updateNewFac("fac_favor", 1);
                    }
                }
                break;
            case R.id.entry_shoppingbag_ly: {
                // A logged-out user with the guest switch off opens the bag activity by class
                // name. Everyone else goes through the bag presenter.
                boolean guest_switch = "1".equals(ConfigPrefs.getInstance(mActivity).getGuestSwitch());
                if (!JPAPP.isLogin && !guest_switch) {
                    Controller.startActivity("com.pelvolin.sell.shoppingbag.gui.JPNewShoppingBagActivity");
                } else {
                    JPShoppingBagActivityPresent.startShoppingBagAct(false);
                }
                JPStatistical.getInstance().actionStatist("click_home_shoppingbag", "");
            }
            break;
        }
    }

    /**
     * 用于检测个人中心红点
     */
    public void checkEntryPersonRedDot(){
        // isShown is true only if the view and all its ancestors are visible, so a hidden
        // EntryView reports no red dot. This needs mRedHotManager, which is why it is only called
        // when isMainEntry is true.
        boolean isShow = mEntryView.personNum.isShown();
        mRedHotManager.setRedDotShow("entry_person", isShow);
    }

    /**
     * 用于检测购物袋红点
     */
    public void checkEntryShoppingBagRedDot(){
        boolean isShow = mEntryView.shoppingbagNum.isShown();
        mRedHotManager.setRedDotShow("entry_shoppingbag", isShow);
    }
}
