/*
 * Shows a shopping-bag shortcut on an EntryView with the other entries hidden, and keeps its item
 * count and countdown in step with ShoppingBagManager. The constructor reads config and the
 * current bag state once, sets the bag badge and makes this object the click listener. After that,
 * the view changes only on events from the shopping-bag event bus, which arrive between
 * registerReceiver() and unregisterReceiver(). Each event reads the bag count again from
 * ShoppingBagManager and does not use the event's own fields for the count. A click opens one of
 * two bag screens, chosen by login state and a guest switch.
 */
package com.pelvolin.sell.manager;

import android.app.Activity;
import android.view.View;

import com.pelvolin.db.JPDBUtils;
import com.pelvolin.ui.common.util.click.SingleClickEvent;
import com.pelvolin.sell.bean.JPGoodsSkuIncrease;
import com.pelvolin.sell.shoppingbag.manager.JPShoppingBagActivityPresent;
import com.pelvolin.ui.shoppingcart.manager.ShoppingBagManager;
import com.pelvolin.sell.util.CountDownTimer;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.view.EntryView;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Extends SingleClickEvent, so taps on the bag entry arrive in singleClick(View) rather than in
 * onClick.
 */
public class EntryShopingBagManager extends SingleClickEvent {

    private Activity mActivity;

    private EntryView mEntryView;

    private String tvOrderNumber;

    private boolean isMainEntry;


    private JPDBUtils manager;
    private ConfigPrefs config;

    //接收购物车更新
    private Subscription mSubscription;

    //接收购物车倒计时
    private Subscription mTimeSubscription;

    /**
     * Does the whole setup at once, so mEntryView and its fields must already be inflated when
     * this runs.
     */
    public EntryShopingBagManager(Activity activity, EntryView mEntryView) {
        this.mActivity = activity;
        this.mEntryView = mEntryView;
        init();
    }

    private void init() {
        config = ConfigPrefs.getInstance(mActivity);
        manager = JPDBUtils.getInstance();
        initEntryView();
        mEntryView.shoppingbagLy.setOnClickListener(this);
    }

    /**
     * The countdown is shown here only when the cart setting is 2, a timer exists and the count
     * state is 0; otherwise only the count badge is set.
     */
    private void initEntryView() {
        mEntryView.personLy.setVisibility(View.GONE);
        mEntryView.favorLy.setVisibility(View.GONE);
        setOnlyShopingBagVisable();
        int cart = config.getCart();
        CountDownTimer timer = ShoppingBagManager.getInstance().getCountDownTimer();
        int countState = ShoppingBagManager.getInstance().getCountState();
        if(cart == 2 && timer != null && countState == 0){
            // This overload gets no millis value, unlike the event path below, which passes millis
            // when little time is left.
            mEntryView.showShoppingbagDate(timer.getmCountTimeInfo().minute,timer.getmCountTimeInfo().second);
        }
        refreshShoppingBag();

    }

    public void setOnlyShopingBagVisable() {
        mEntryView.shoppingbagLy.setBackgroundResource(R.drawable.entry_onlyshopingbag_bg);
        mEntryView.line2.setVisibility(View.GONE);
    }

    /**
     * Hides the whole entry when the bag holds no SKUs. For example, a cart_sku of 3 makes it
     * visible and calls setShoppingBag(cart, 3).
     */
    public void refreshShoppingBag() {
        int cart = ConfigPrefs.getInstance(mActivity).getCart();
        int shoppingNum = ShoppingBagManager.getInstance().getmJpGoodsSkuIncrease().getCart_sku();
        if (shoppingNum == 0) {
            mEntryView.setVisibility(View.GONE);
        } else {
            mEntryView.setVisibility(View.VISIBLE);
            mEntryView.setShoppingBag(cart, shoppingNum);
        }
    }


    /**
     * Subscribes to two event types on the bag bus. Pair each call with unregisterReceiver(),
     * because the fields keep only the latest pair of subscriptions.
     */
    public void registerReceiver() {
        mSubscription = ShoppingBagManager.getInstance().getShoppingBagEventBus().registerType(JPGoodsSkuIncrease.class).subscribe(new Action1<JPGoodsSkuIncrease>() {
            @Override
            public void call(JPGoodsSkuIncrease jpGoodsSkuIncrease) {
                JPLog.i("entry_s","更新1");
                refreshShoppingBag();
            }
        });
        // Timer events switch on state: 0 is a running count, -1 and 1 both end it, and other
        // states are ignored.
        mTimeSubscription = ShoppingBagManager.getInstance().getShoppingBagEventBus().registerType(CountDownTimer.CountTimeInfo.class).subscribe(new Action1<CountDownTimer.CountTimeInfo>() {
            @Override
            public void call(CountDownTimer.CountTimeInfo countTimeInfo) {
                JPLog.i("entry_s","更新2");
                switch (countTimeInfo.state) {
                    case 0:
                        refreshShoppingBag();
                        // The count is read again after the refresh, so an emptied bag clears the
                        // date even while the timer still runs.
                        if (ShoppingBagManager.getInstance().getmJpGoodsSkuIncrease().getCart_sku() == 0) {
                            mEntryView.dismissShoppingbagDate();
                        } else{
                            // A time of 300000 or less picks the overload with millis; for
                            // example, 300001 shows minutes and seconds only.
                            if (countTimeInfo.time <= 300000) {
                                mEntryView.showShoppingbagDate(countTimeInfo.minute, countTimeInfo.second, countTimeInfo.millis);
                            } else {
                                mEntryView.showShoppingbagDate(countTimeInfo.minute, countTimeInfo.second);
                            }
                        }
                        break;
                    case -1:
                    case 1:
                        refreshShoppingBag();
                        mEntryView.dismissShoppingbagDate();
                        //移除购物车倒计时
                        break;
                }

            }
        });
    }


    /**
     * The null checks allow this call even when registerReceiver() never ran.
     */
    public void unregisterReceiver() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        if (mTimeSubscription != null) {
            mTimeSubscription.unsubscribe();
        }
    }


    @Override
    public void singleClick(View v) {
        if (v.getId() == R.id.entry_shoppingbag_ly) {
            // Guest mode counts as on only when the stored switch is exactly "1".
            boolean guest_switch = "1".equals(ConfigPrefs.getInstance(mActivity).getGuestSwitch());
            if (!UserPrefs.getInstance(mActivity).isLogin() && !guest_switch) {
                // The new bag activity is started by class name string, so renaming that class
                // breaks this call without a compile error.
                Controller.startActivity("com.pelvolin.sell.shoppingbag.gui.JPNewShoppingBagActivity");//购物车页面
            } else {
                JPShoppingBagActivityPresent.startShoppingBagAct(false);
            }
            // The click statistic is sent for both branches, but only for the shopping-bag id.
            JPStatistical.getInstance().actionStatist("click_home_shoppingbag","");
        }
    }
}
