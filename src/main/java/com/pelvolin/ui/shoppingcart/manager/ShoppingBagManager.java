/*
 * Singleton that keeps the shopping cart's local state and the countdown until the cart times out.
 * Each public network method wraps an observable from the net classes: it runs the request on a
 * new thread, delivers results on the Android main thread, and turns errors into an empty MapBean.
 * On a "1000" response it updates the cached bag or increment bean, restarts the countdown,
 * schedules or removes the "TYPE_SHOPPING_BAG_ID" expiry notification, and posts the increment on
 * the shared JpEventBus. The CountDownTimer posts its ticks to that same bus, and the listener
 * here uses them to update the remaining time and to clear the cart when it expires.
 */
package com.pelvolin.ui.shoppingcart.manager;

import android.content.Context;

import com.pelvolin.bean.MapBean;
import com.pelvolin.sell.bean.JPGoodsSkuIncrease;
import com.pelvolin.sell.bean.JPShoppingBag;
import com.pelvolin.sell.bean.JPShoppingBagGoods;
import com.pelvolin.ui.shoppingcart.net.AddToShoppingBagNet;
import com.pelvolin.ui.shoppingcart.net.CheckGoodsNet;
import com.pelvolin.ui.shoppingcart.net.DeleteFromShoppingBagNet;
import com.pelvolin.ui.shoppingcart.net.ModifyCountNet;
import com.pelvolin.ui.shoppingcart.net.ShoppingBagListNet;
import com.pelvolin.sell.util.CountDownTimer;
import com.pelvolin.ui.start.bean.Config;
import com.pelvolin.util.JpEventBus;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;
import com.pelvolin.util.notifiation.JpNotifiationManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ShoppingBagManager {
    /**
     * Created lazily by getInstance and set back to null by destory, so the next getInstance after
     * destory builds a fresh manager with an empty bus subscription and no timer.
     */
    private static ShoppingBagManager ourInstance;
    /**
     * Tick interval passed to every countdown this class starts from a network response.
     */
    public static final int COUNTDOWNINTERVAL = 100;

    private Context mContext;
    private Subscription mTimeSubscription;

    /**
     * Updated only by the countdown listener: set to 0 when the timer ends or has not started,
     * otherwise set to the time carried by the latest tick.
     */
    private long curretime;// 剩余时间

    /**
     * When null, expiry shows a fixed default toast; when set, its switch and message decide
     * whether a toast appears and what it says.
     */
    private Config.CartToast cartToast;

    /**
     * Last state seen from a countdown tick; starts at -1 and keeps that value until the first
     * tick arrives.
     */
    private int countState = -1;

    /**
     * One raw transformer shared by all request chains and cast to the needed type by
     * applySchedulers, so every chain gets the same thread setup.
     */
    final Observable.Transformer schedulersTransformer = new Observable.Transformer() {
        @SuppressWarnings("unchecked")
        @Override
        public Object call(Object observable) {
            return ((Observable) observable).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        }
    };

    public void setCartToast(Config.CartToast cartToast) {
        this.cartToast = cartToast;
    }

    private CountDownTimer mCountDownTimer;
    private JPGoodsSkuIncrease mJpGoodsSkuIncrease = new JPGoodsSkuIncrease();
    private JPShoppingBag mJpShoppingBag = new JPShoppingBag();

    private JpEventBus mJpEventBus = new JpEventBus();

    /**
     * Not synchronized; a second instance can only be avoided if every call comes from one thread.
     */
    public static ShoppingBagManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new ShoppingBagManager();
        }
        return ourInstance;
    }

    private ShoppingBagManager() {
    }

    /**
     * Stops the timer and replaces both cached beans with empty ones, but keeps the bus listener
     * and the instance alive, unlike destory.
     */
    public void reset() {
        if (getCountDownTimer() != null) {
            getCountDownTimer().reset();
        }
        mJpGoodsSkuIncrease = new JPGoodsSkuIncrease();
        mJpShoppingBag = new JPShoppingBag();

        // Cancels the pending expiry notification, because an empty cart has nothing to expire.
        JpNotifiationManager.removeDelayNotifiation(JpNotifiationManager.getShoppingbagNotifiationIntent(),
                "TYPE_SHOPPING_BAG_ID");
        // Posts the empty increment so bus subscribers show a cleared cart.
        mJpEventBus.post(JPGoodsSkuIncrease.class, mJpGoodsSkuIncrease);
    }

    public void init(Context mContext) {
        // Keeps only the application context, so the singleton does not hold an Activity; expiry
        // toasts use this field, so init must run before a timer can end.
        this.mContext = mContext.getApplicationContext();

    }

    public long getCurretime() {
        return curretime;
    }

    public void setmJpGoodsSkuIncrease(JPGoodsSkuIncrease mJpGoodsSkuIncrease) {
        this.mJpGoodsSkuIncrease = mJpGoodsSkuIncrease;
    }

    public JPGoodsSkuIncrease getmJpGoodsSkuIncrease() {
        return mJpGoodsSkuIncrease;
    }

    public JPShoppingBag getmJpShoppingBag() {
        return mJpShoppingBag;
    }


    /**
     * 根据购物车对象设置增量对象，用于开启定时器
     */
    private void setJpGoodsSkuIncreaseFromShoppingBag(JPShoppingBag mShoppingBag) {
        // Copies the item count and timeout from the given bag, but reads the server time from the
        // field mJpShoppingBag, so the caller assigns that field first, as the list response
        // handler does.
        mJpGoodsSkuIncrease = new JPGoodsSkuIncrease();
        mJpGoodsSkuIncrease.setCart_sku(mShoppingBag.getCart_sku());
        mJpGoodsSkuIncrease.setCart_time_out(mShoppingBag.getCart_time_out());
        mJpGoodsSkuIncrease.setServer_current_time(mJpShoppingBag.getServer_current_time());
    }

    public int getCountState() {
        return countState;
    }

    public JpEventBus getShoppingBagEventBus() {
        return mJpEventBus;
    }

    /**
     * Tears everything down: stops the timer, drops the tick subscription, shuts down the bus, and
     * clears the singleton reference.
     */
    public void destory() {
        if (getCountDownTimer() != null) {
            getCountDownTimer().reset();
        }
        if (mTimeSubscription != null) {
            mTimeSubscription.unsubscribe();
        }
        mJpEventBus.destory();
        ourInstance = null;
    }

    public CountDownTimer getCountDownTimer() {
        return mCountDownTimer;
    }

    /**
     * 监听倒计时状态：1 为结束，清空购物车数据；-1 为未开始
     */
    private void initCountTimeListener() {
        // Registered only once, when the first timer is created, so later timers report through
        // this same subscription.
        mTimeSubscription = mJpEventBus.registerType(CountDownTimer.CountTimeInfo.class)
                .subscribe(new Action1<CountDownTimer.CountTimeInfo>() {
                    @Override
                    public void call(CountDownTimer.CountTimeInfo jpGoodsSkuIncrease) {
                        countState = jpGoodsSkuIncrease.state;
                        // State 1 means the timer has ended: both beans are replaced with empty
                        // ones, the remaining time is set to 0, and the timeout toast is shown.
                        if (countState == 1) {
                            mJpGoodsSkuIncrease = new JPGoodsSkuIncrease();
                            mJpShoppingBag = new JPShoppingBag();
                            curretime = 0;
                            checkAndShowInfo();
                        } else if (countState == -1) {
                            curretime = 0;
                        } else {
                            curretime = jpGoodsSkuIncrease.time;
                        }
                    }
                });
    }

    public CountDownTimer startCountDownTime(long millisInFuture, int countDownInterval) {
        // A zero or negative span leaves any running timer untouched and returns it, which may be
        // null. Example: timeout 1,000,600 minus server time 1,000,000 gives 600 and starts a
        // timer, while 1,000,000 minus 1,000,000 gives 0 and starts nothing.
        if (millisInFuture <= 0) {
            return mCountDownTimer;
        }
        // Cancels the old timer so that two timers never post ticks to the bus at the same time.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        } else {
            initCountTimeListener();
        }
        // The timer posts its CountTimeInfo ticks to mJpEventBus, which is what the listener above
        // consumes.
        mCountDownTimer = new CountDownTimer(mJpEventBus, millisInFuture, countDownInterval);
        mCountDownTimer.initAndStart();

        return mCountDownTimer;
    }

    public void stopCountDownTime() {
        if (mCountDownTimer != null) {
            mCountDownTimer.reset();
        }
    }

    private void checkAndShowInfo() {
        if (cartToast == null) {
            Utils.getInstance().showShort("购物车已超时被清空,购买前请重新加入!", mContext);
        } else {
            // A toast_switch that is not an integer string makes parseInt throw
            // NumberFormatException. Any value other than 1 suppresses the toast.
            int state = Integer.parseInt(cartToast.getToast_switch());
            if (state == 1) {
                Utils.getInstance().showShort(cartToast.getToast_msg(), mContext);
            }
        }
    }

    public Observable<MapBean> getShoppingBagList(Context mContext, boolean isCloseTime, String coupon, String selected) {
        if (isCloseTime) {
            // When the close-time flag is set, sends "1", a random 5-digit string and the MD5 of
            // that string followed by the stored sign. For example, with rand_str "48213" the hash
            // covers "48213" plus the sign.
            String rand_str = Utils.getInstance().getRandomDigit(5);
            String sign = UserPrefs.getInstance(mContext.getApplicationContext()).getSign();
            String reset_str = Utils.getInstance().toMd5(rand_str + sign);
            return getShoppingBagListObservable(ShoppingBagListNet.getShoppingBagListNet("1", rand_str, reset_str

                    , coupon, selected));
        }
        // Without the flag, all three fields are sent as empty strings.
        return getShoppingBagListObservable(ShoppingBagListNet.getShoppingBagListNet("", "", ""
                , coupon, selected));
    }

    private Observable<MapBean> getShoppingBagListObservable(Observable<MapBean> observable) {
        // Because doOnNext comes after observeOn, every state change below runs on the main
        // thread, the same thread that shows toasts.
        return observable.compose(this.<MapBean>applySchedulers())
                .onErrorReturn(new Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable throwable) {
                        throwable.printStackTrace();
                        return new MapBean();
                    }
                })
                .doOnNext(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // Only a "1000" response changes the cart state; the empty MapBean
                        // produced on error still passes through to subscribers.
                        if (mapBean.getCode().equals("1000")) {
                            mJpShoppingBag = (JPShoppingBag) mapBean.get("data");
                            // A missing "data" entry is replaced by an empty bag, so the getters
                            // below never run on null.
                            mJpShoppingBag = mJpShoppingBag == null ? new JPShoppingBag() : mJpShoppingBag;
                            setJpGoodsSkuIncreaseFromShoppingBag(mJpShoppingBag);
                            // Restarts the countdown for the span the server reports, so the local
                            // timer stays in line with the server clock instead of the device
                            // clock.
                            startCountDownTime(mJpShoppingBag.getCart_time_out() - mJpShoppingBag.getServer_current_time(), COUNTDOWNINTERVAL);

                            // A non-zero item count schedules the expiry notification from the
                            // cart timeout. An empty cart resets the timer and removes the
                            // notification, which undoes the start above.
                            if (mJpShoppingBag.getCart_sku() != 0) {
                                JpNotifiationManager
                                        .createEndTimeNotifiation(JpNotifiationManager.getShoppingbagNotifiationIntent(),
                                                "TYPE_SHOPPING_BAG_ID",
                                                JpNotifiationManager.getShowShoppingBagNotifiationTime(mJpShoppingBag.getCart_time_out()));
                            } else {
                                if (mCountDownTimer != null) {
                                    mCountDownTimer.reset();
                                }
                                JpNotifiationManager.removeDelayNotifiation(JpNotifiationManager.getShoppingbagNotifiationIntent(),
                                        "TYPE_SHOPPING_BAG_ID");
                            }
                        }
                    }
                });
    }

    /**
     * Adds a quantity of one SKU; on success the returned increment restarts the timer and
     * reschedules the notification.
     */
    public Observable<MapBean> addToShopingBag(String goodsId, String skuid, int num) {
        return getAddToShoppingBagObservable(AddToShoppingBagNet.getAddToShoppingBagNet(goodsId, skuid, num));
    }

    private Observable<MapBean> getAddToShoppingBagObservable(Observable<MapBean> observable) {
        return observable.compose(this.<MapBean>applySchedulers())
                .onErrorReturn(new Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable throwable) {
                        throwable.printStackTrace();
                        return new MapBean();
                    }
                })
                .doOnNext(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (mapBean.getCode().equals("1000")) {
                            mJpGoodsSkuIncrease = (JPGoodsSkuIncrease) mapBean.get("data");
                            // Unlike the list handler, this does not guard against a null "data"
                            // entry before calling its getters.
                            startCountDownTime(mJpGoodsSkuIncrease.getCart_time_out() - mJpGoodsSkuIncrease.getServer_current_time()
                                    , COUNTDOWNINTERVAL);

                            JpNotifiationManager
                                    .createEndTimeNotifiation(JpNotifiationManager.getShoppingbagNotifiationIntent(),
                                            "TYPE_SHOPPING_BAG_ID",
                                            JpNotifiationManager.getShowShoppingBagNotifiationTime(mJpGoodsSkuIncrease.getCart_time_out()));
                            // Posts after the timer and notification are updated, so subscribers
                            // see a cart state that matches the running countdown.
                            mJpEventBus.post(JPGoodsSkuIncrease.class, mJpGoodsSkuIncrease);
                        }
                    }
                });
    }

    public Observable<MapBean> modifyCount(String goodsId, String skuid, int num) {
        return getModifyCountObservable(ModifyCountNet.getModifyCountNet(goodsId, skuid, num));
    }

    /**
     * Changing a quantity only replaces and posts the increment; it leaves the timer and
     * notification as they are.
     */
    private Observable<MapBean> getModifyCountObservable(Observable<MapBean> observable) {
        return observable.compose(this.<MapBean>applySchedulers())
                .onErrorReturn(new Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable throwable) {
                        throwable.printStackTrace();
                        return new MapBean();
                    }
                })
                .doOnNext(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (mapBean.getCode().equals("1000")) {
                            mJpGoodsSkuIncrease = (JPGoodsSkuIncrease) mapBean.get("data");
                            mJpEventBus.post(JPGoodsSkuIncrease.class, mJpGoodsSkuIncrease);
                        }
                    }
                });
    }


    public Observable<MapBean> deleteFromShopingBag(String goodsInfo, String type) {
        return deleteFromShopingBagObservable(DeleteFromShoppingBagNet.deleteNet(goodsInfo, type));
    }

    /**
     * Deleting posts the new increment, and when the item count falls to 0 it also stops the timer
     * and cancels the notification.
     */
    private Observable<MapBean> deleteFromShopingBagObservable(Observable<MapBean> observable) {
        return observable.compose(this.<MapBean>applySchedulers())
                .onErrorReturn(new Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable throwable) {
                        throwable.printStackTrace();
                        return new MapBean();
                    }
                })
                .doOnNext(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (mapBean.getCode().equals("1000")) {
                            mJpGoodsSkuIncrease = (JPGoodsSkuIncrease) mapBean.get("data");
                            mJpEventBus.post(JPGoodsSkuIncrease.class, mJpGoodsSkuIncrease);

                            if (mJpGoodsSkuIncrease.getCart_sku() == 0) {
                                if (mCountDownTimer != null) {
                                    mCountDownTimer.reset();
                                }
                                JpNotifiationManager.removeDelayNotifiation(JpNotifiationManager.getShoppingbagNotifiationIntent(),
                                        "TYPE_SHOPPING_BAG_ID");
                            }
                        }
                    }
                });
    }

    /**
     * Plain check request with the same thread and error handling as the others; it changes no
     * cached state and posts nothing to the bus.
     */
    public Observable<MapBean> checkGoodsFromShoppingBag(String selected, String coupon_sn, String page_from) {
        return CheckGoodsNet.checkGoodsNet(selected, coupon_sn, page_from)
                .compose(this.<MapBean>applySchedulers())
                .onErrorReturn(new Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable throwable) {
                        throwable.printStackTrace();
                        return new MapBean();
                    }
                });
    }

    /**
     * Same check with extra extend, payment type and purse amount fields, and likewise no state
     * change.
     */
    public Observable<MapBean> checkGoodsFromShoppingBag(String selected, String coupon_sn, String page_from, String extend, String pay_type, String jp_purse_amount) {
        return CheckGoodsNet.checkGoodsNet(selected, coupon_sn, page_from, extend, pay_type, jp_purse_amount)
                .compose(this.<MapBean>applySchedulers())
                .onErrorReturn(new Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable throwable) {
                        throwable.printStackTrace();
                        return new MapBean();
                    }
                });
    }

    /**
     * Serializes the goods to a JSON array of {goods_id, sku_id, num}. A list that Utils judges
     * empty gives "[]".
     */
    public String getStrFromDeleteGoods(List<JPShoppingBagGoods> jpGoodsList) {
        JSONArray jsonArray = new JSONArray();
        if (!Utils.getInstance().isEmpty(jpGoodsList)) {
            JPShoppingBagGoods jpGoods;
            for (int i = 0; i < jpGoodsList.size(); i++) {
                jpGoods = jpGoodsList.get(i);
                try {
                    JSONObject jsonObject = new JSONObject();
                    // A null id is written as 0, so each entry always holds both keys. For
                    // example, goods 12 with no sku and num 2 gives
                    // {"goods_id":12,"sku_id":0,"num":2}.
                    jsonObject.put("goods_id", jpGoods.getGoods_id() == null ? 0 : jpGoods.getGoods_id());
                    jsonObject.put("sku_id", jpGoods.getSku_id() == null ? 0 : jpGoods.getSku_id());
                    jsonObject.put("num", jpGoods.getNum());
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                }
            }
        }
        // An item whose put throws JSONException is skipped, and the other items are still
        // included.
        return jsonArray.toString();
    }

    /**
     * Unchecked cast of the shared raw transformer; it applies subscribeOn a new thread and
     * observeOn the main thread whatever the element type.
     */
    private <T> Observable.Transformer<T, T> applySchedulers() {
        return (Observable.Transformer<T, T>) schedulersTransformer;
    }
}
