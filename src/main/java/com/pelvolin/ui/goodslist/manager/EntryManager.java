/*
 * Drives a home-screen entry bar with personal-center, favorites and shopping-bag shortcuts. It
 * sets each shortcut's visibility from ConfigPrefs, shows the unpaid-order and bag counts, and
 * opens the matching screen on click. registerReceiver subscribes to the shopping-bag event bus,
 * so add-to-bag results and countdown ticks refresh the bag count and timer; unregisterReceiver
 * ends those subscriptions. When built as the main entry, each refresh also passes the badges'
 * shown state to MainRedDotManager, and EntryCallback lets the owner react to the countdown
 * starting and finishing.
 */
package com.pelvolin.ui.goodslist.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.pelvolin.util.JPLog;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.db.JPDBManager;
import com.pelvolin.ui.common.util.click.SingleClickEvent;
import com.pelvolin.ui.personalcenter.gui.JPUserActivity;
import com.pelvolin.manager.ReadCountMessageManager;
import com.pelvolin.sell.bean.JPGoodsSkuIncrease;
import com.pelvolin.sell.shoppingbag.manager.JPShoppingBagActivityPresent;
import com.pelvolin.ui.shoppingcart.manager.ShoppingBagManager;
import com.pelvolin.sell.util.CountDownTimer;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.JPUmeng;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPUtils;
import com.pelvolin.view.EntryView;

import rx.Subscription;
import rx.functions.Action1;

public class EntryManager extends SingleClickEvent {

    /**
     * Handles returned by registerReceiver; unregisterReceiver cancels whichever of them is
     * non-null.
     */
    private Subscription mSubscription, mTimeSubscription;
    private ConfigPrefs config;
    private JPDBManager manager;
    /**
     * Last unpaid-order count read. It keeps its previous value when the user is not logged in or
     * the personal center is off, and is still passed to setPersonNum with payShow false.
     */
    private String tvOrderNumber;
    private boolean isMainEntry;
    private EntryView mEntryView;
    private Activity mActivity;
    private EntryCallback mEntryCallback;
    private MainRedDotManager mRedHotManager;

    public EntryManager(Activity activity, EntryView entryView) {
        mActivity = activity;
        mEntryView = entryView;
        init();
    }

    public EntryManager(Activity activity, EntryView entryView, boolean isMainEntry, MainRedDotManager mainRedDotManager) {
        // this() runs init and a first initEntryView while isMainEntry is still false, so no
        // red-dot check touches the not-yet-set mRedHotManager. initEntryView is then repeated
        // with both fields set, so the main-entry red dots get applied.
        this(activity, entryView);
        this.isMainEntry = isMainEntry;
        mRedHotManager = mainRedDotManager;
        initEntryView();
    }

    private void init() {
        config = ConfigPrefs.getInstance(mActivity);
        manager = JPDBManager.getInstance();
        initEntryView();
        mEntryView.personLy.setOnClickListener(this);
        mEntryView.favorLy.setOnClickListener(this);
        mEntryView.shoppingbagLy.setOnClickListener(this);
    }

    /**
     * 每个私有化入口的显示状态
     */
    private void initEntryView() {
        // 个人中心
        mEntryView.setPersonShow(config.getHomePersonalcenter() == 1);
        // 待付款
        refreshNoPayOrder();
        // 收藏
        mEntryView.setFavorShow(config.getFavorite() == 1);
        /**判断是否原本为显示时分秒的倒计时**/
        int cart = config.getCart();
        // The saved minute and second are shown only when the cart config is 2, a timer exists and
        // its count state is 0, the same state value registerReceiver handles as a running
        // countdown.
        CountDownTimer timer = ShoppingBagManager.getInstance().getCountDownTimer();
        int countState = ShoppingBagManager.getInstance().getCountState();
        if (cart == 2 && timer != null && countState == 0) {
            mEntryView.showShoppingbagDate(timer.getmCountTimeInfo().minute, timer.getmCountTimeInfo().second);
        }
        refreshShoppingBag();
        // 分隔线显示状态
        mEntryView.checkLineShow();
    }

    public void resetEntryShow() {
        initEntryView();
    }

    public void setEntryShow(boolean isShow) {
        if (isShow)
            mEntryView.setVisibility(View.VISIBLE);
        else
            mEntryView.setVisibility(View.GONE);
    }

    /**
     * 收藏入口光点的显示状态
     */
    public void setFavorDot() {
        // The dot shows only when a "fac_favor" record exists and isClicked reports it as not
        // clicked.
        boolean isShowFavorDot = manager.searchFac("fac_favor") && (!manager.isClicked("fac_favor"));
        mEntryView.setFavorDotShow(isShowFavorDot);
    }

    /**
     * 隐藏收藏入口
     */
    public void setFavorGone(){
        mEntryView.favorLy.setVisibility(View.GONE);
        mEntryView.checkLineShow();
    }

    /**
     * 只显示购物袋入口
     */
    public void setOnlyShopingBagVisable() {
        mEntryView.personLy.setVisibility(View.GONE);
        mEntryView.favorLy.setVisibility(View.GONE);
        mEntryView.shoppingbagLy.setBackgroundResource(R.drawable.entry_onlyshopingbag_bg);
        mEntryView.line2.setVisibility(View.GONE);
    }

    /**
     * 刷新购物袋数量
     */
    public void refreshShoppingBag() {
        int cart = ConfigPrefs.getInstance(mActivity).getCart();
        // The count comes from the JPGoodsSkuIncrease currently held by ShoppingBagManager, and
        // setShoppingBag receives the cart config alongside it.
        int shoppingNum = ShoppingBagManager.getInstance().getmJpGoodsSkuIncrease().getCart_sku();

        // 设置购物袋数量
        mEntryView.setShoppingBag(cart, shoppingNum);
        //设置主页红点
        if (isMainEntry) {
            checkEntryShoppingBagRedDot();
        }
    }


    public void refreshNoPayOrder() {
        boolean payShow = false;

        // The count is fetched only for a logged-in user with the personal center enabled. A value
        // of "3" sets payShow to true, while "0", an empty value or a value that fails isNumeric
        // leaves it false.
        if (ConfigPrefs.getInstance(mActivity).getHomePersonalcenter() == 1 && JPAPP.isLogin) {
            tvOrderNumber = ReadCountMessageManager.getInstance().getNopaynumber();
            if (!TextUtils.isEmpty(tvOrderNumber) && JPUtils.getInstance().isNumeric(tvOrderNumber)) {
                payShow = Integer.parseInt(tvOrderNumber) > 0; // 待付款数量>0时显示
            }
        }
        // 数量显示内部处理
        mEntryView.setPersonNum(payShow, tvOrderNumber);
        if (isMainEntry) {
            checkEntryPersonRedDot();
        }
    }

    /**
     * 请求消息未读数
     */
    public void requestMessage() {
        ReadCountMessageManager.getInstance().setFlag(true);
        ReadCountMessageManager.getInstance().requestMessageDotsData("Message/getNoReadCount", null);
    }

    /**
     * 监听加车结果及购物袋倒计时
     */
    public void registerReceiver() {
        // Each JPGoodsSkuIncrease posted on the bag event bus refreshes the bag count and, for the
        // main entry, its red dot.
        mSubscription = ShoppingBagManager.getInstance().getShoppingBagEventBus().registerType(JPGoodsSkuIncrease.class).subscribe(new Action1<JPGoodsSkuIncrease>() {
            @Override
            public void call(JPGoodsSkuIncrease goodsSkuIncrease) {
                JPLog.i("entry_s", "");
                refreshShoppingBag();
            }
        });
        mTimeSubscription = ShoppingBagManager.getInstance().getShoppingBagEventBus().registerType(CountDownTimer.CountTimeInfo.class).subscribe(new Action1<CountDownTimer.CountTimeInfo>() {
            @Override
            public void call(CountDownTimer.CountTimeInfo infoTime) {
                JPLog.i("entry_s", "");
                // State 0 is handled as a running countdown and both 1 and -1 as finished; any
                // other state changes nothing, but the red-dot check below still runs.
                switch (infoTime.state) {
                    case 0:
                        // 倒计时进行中，更新购物袋数量
                        refreshShoppingBag();
                        int shoppingNum = ShoppingBagManager.getInstance().getmJpGoodsSkuIncrease().getCart_sku();
                        // With an empty bag the timer is hidden even while the countdown is
                        // running.
                        if (shoppingNum == 0) {
                            mEntryView.dismissShoppingbagDate();
                        } else {
                            // 最后五分钟之内做处理
                            if (infoTime.time <= 5 * 60 * 1000) {
                                mEntryView.showShoppingbagDate(infoTime.minute, infoTime.second, infoTime.millis);
                            } else {
                                mEntryView.showShoppingbagDate(infoTime.minute, infoTime.second);
                            }
                        }
                        if (mEntryCallback != null) {
                            // The owner receives the entry view's current visibility on every
                            // running tick, not only the first.
                            mEntryCallback.downTimeStarting(mEntryView.getVisibility());
                        }
                        break;
                    case 1:
                    case -1:
                        //更新购物袋数量
                        refreshShoppingBag();
                        mEntryView.dismissShoppingbagDate();
                        if (mEntryCallback != null) {
                            mEntryCallback.downTimeFinish();
                        }
                        break;
                    default:
                        break;
                }
                // 设置首页红点
                if (isMainEntry) {
                    checkEntryShoppingBagRedDot();
                }
            }
        });
    }

    /**
     * 取消监听
     */
    public void unregisterReceiver() {
        // Either handle is null if registerReceiver never ran; null ones are skipped.
        if (mSubscription != null)
            mSubscription.unsubscribe();
        if (mTimeSubscription != null)
            mTimeSubscription.unsubscribe();
    }

    @Override
    public void singleClick(View view) {
        switch (view.getId()) {
            case R.id.entry_person_ly:
                JPUserActivity.startUserAct(mActivity, false);
                StatisticAgent.onEvent("click_home_center", "");
                break;
            case R.id.entry_favor_ly:
                JPUmeng.getInstance().onEvent(mActivity, "Mainactivity_Favor_Touch");
                Controller.startActivity("com.pelvolin.ui.JPFavorListActivity");
                StatisticAgent.onEvent("click_home_collection", "");
                // The dot is hidden, and the record marked with 1, only if the dot was visible;
                // the record is updated only when it already exists.
                if (mEntryView.favorDot.isShown()) {
                    mEntryView.favorDot.setVisibility(View.GONE);
                    // 记录收藏完成状态
                    if (manager.searchFac("fac_favor")) {
                        manager.updateNewFac("fac_favor", 1);
                    }
                }
                break;
            case R.id.entry_shoppingbag_ly:
                // Using "1".equals tolerates a null switch value. A user who is not logged in,
                // with the switch off, gets the activity started by class name; everyone else goes
                // through JPShoppingBagActivityPresent.
                boolean guestSwitch = "1".equals(ConfigPrefs.getInstance(mActivity).getGuestSwitch());
                if (!JPAPP.isLogin && !guestSwitch) {
                    Controller.startActivity("com.pelvolin.sell.shoppingbag.gui.JPNewShoppingBagActivity");
                } else {
                    JPShoppingBagActivityPresent.startShoppingBagAct(false);
                }
                StatisticAgent.onEvent("click_home_shoppingbag", "");
                break;
            default:
                break;
        }
    }

    /**
     * 判断首页个人中心红点的显示状态
     */
    public void checkEntryPersonRedDot() {
        // isShown is true only when the badge and all its ancestors are visible, so a hidden entry
        // bar also clears the red dot. This reads the state setPersonNum has just set, and it
        // needs mRedHotManager, which only the four-argument constructor sets.
        boolean canShow = mEntryView.personNum.isShown();
        mRedHotManager.setRedDotShow("entry_person", canShow);
    }

    /**
     * 判断首页购物袋红点的显示状态
     */
    public void checkEntryShoppingBagRedDot() {
        // Same rule for the bag badge, read after setShoppingBag has updated it in
        // refreshShoppingBag.
        boolean canShow = mEntryView.shoppingbagNum.isShown();
        mRedHotManager.setRedDotShow("entry_shoppingbag", canShow);
    }

    public void setEntryCallback(EntryCallback callback) {
        mEntryCallback = callback;
    }

    public interface EntryCallback {
        void downTimeFinish();

        void downTimeStarting(int visibility);
    }
}
