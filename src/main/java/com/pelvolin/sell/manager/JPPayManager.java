/*
 * Static entry points for checkout and payment, each wrapping one network or SDK call so it runs
 * off the caller's thread. The older methods build a MyAsyncTask with the caller's CallBack and do
 * the blocking call in doInBackground. The PT methods instead return a cold Observable that calls
 * the network only when subscribed, emits one MapBean and then completes. Because no scheduler is
 * set here, the caller chooses the thread. requestAlipay returns a nullable Result, and
 * PayCompletedCallBack treats null as a failed payment.
 */
package com.pelvolin.sell.manager;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.alipay.sdk.app.PayTask;
import com.pelvolin.bean.MapBean;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.sell.net.JPOrderConfirmNet;
import com.pelvolin.sell.net.JPPayNet;
import com.pelvolin.sell.util.Result;
import com.pelvolin.ui.shoppingcart.net.CheckGoodsNet;
import com.pelvolin.util.UserPrefs;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class JPPayManager {

    /**
     * mContext is not read; the default address request takes no user arguments here.
     */
    public static MyAsyncTask<Void, Void, MapBean> getDefaultAddress(final Context mContext, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return JPOrderConfirmNet.getDefaultAddress();
            }
        }.doExecute();
    }

    public static MyAsyncTask<Void, Void, MapBean> requestOrderConfirmData(final String addId, final String payType, final String mCouponCode, final CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {

                return JPOrderConfirmNet.requestOrderConfirmData(addId, payType, mCouponCode);
            }
        }.doExecute();
    }


    /**
     * The user name is read from UserPrefs inside doInBackground, so it is the value at run time,
     * not at the time of the call.
     */
    public static MyAsyncTask<Void, Void, MapBean> requestCreateOrder(final Context mContext, final String addr, final String pay_type, final String shop_data, final String coupon_code, final String expressCode, final CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                String username = UserPrefs.getInstance(mContext).getUserName();
                return JPOrderConfirmNet.requestCreateOrder(username, addr, pay_type, shop_data, coupon_code, expressCode);
            }
        }.doExecute();
    }

    public static MyAsyncTask<Void, Void, MapBean> requestImmediatelyPay(final Activity context,
                                                                            final String pay_no,
                                                                            final String order_no,
                                                                            final String pay_type,
                                                                            final CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean response = JPPayNet.requestImmediatelyPay(context, pay_no, order_no, pay_type);
                return response;
            }
        }.doExecute();
    }

    /**
     * client_pay_code carries the client's view of the payment outcome to the server, with pay_no
     * and order_no naming the payment.
     */
    public static MyAsyncTask<Void, Void, MapBean> requestSynchronousPay(final Context context,
                                                                            final String pay_no,
                                                                            final String pay_type,
                                                                            final String client_pay_code,
                                                                            final String order_no,
                                                                            final CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean response = JPPayNet.requestSynchronousPay(context, pay_no, pay_type, client_pay_code, order_no);
                return response;
            }
        }.doExecute();
}

    /**
     * PayTask.pay waits until the Alipay flow ends, so it runs in doInBackground. Any exception,
     * including one from building Result, is only printed and leaves the result null.
     */
    public static AsyncTask<Void, Void, Result> requestAlipay(final String pay_string, final Activity activity, final CallBack<Result> callBack) {
        return new MyAsyncTask<Void, Void, Result>(callBack) {
            @Override
            protected Result doInBackground(Void... params) {
                Result result = null;
                try {
                    String orderInfo = pay_string;
                    PayTask alipay = new PayTask(activity);
                    String resultMsg = alipay.pay(orderInfo);
                    result = new Result(resultMsg);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return result;

            }
        }.doExecute();
    }

    /**
     * The order preview of the confirm page. content is the JSON of the page's launch extras.
     */
    public static Observable<MapBean> requestPTOrderConfirmData(final String addId, final String payType, final String content, final String jpPurseAmount) {
        // Nothing runs until subscription, and it then runs on the subscribing thread. Each
        // subscription repeats the network call.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(JPOrderConfirmNet.requestPTOrderConfirmData(addId, payType, content, jpPurseAmount));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Unlike requestCreateOrder, the user name comes from the caller here, and the password and
     * purse fields are passed through unchanged.
     */
    public static Observable<MapBean> getPTCreateOrderInfo(final String username, final String addr, final String payType, final String shopData,
                                                           final String content, final String expressCode, final int describeValue, final String pwd,
                                                           final String purseMoney, final int isRequire, final int key, final String code) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(JPOrderConfirmNet.requestPTCreateOrder(username, addr, payType, shopData, content, expressCode,
                        describeValue, pwd, purseMoney, isRequire, key, code));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Checks the bag's goods before the order is created, with the coupon code of content.
     */
    public static Observable<MapBean> requestPTCheckGoods(String content, String pageFrom, String addr, String payType, String purseAmount) {
        // The JSON is parsed at call time, not on subscription. Bad JSON or a missing coupon_code
        // key leaves couponCode empty, and the check still goes ahead.
        String couponCode = "";
        try {
            couponCode = new JSONObject(content).optString("coupon_code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The second argument is always passed as an empty string from this method.
        return CheckGoodsNet.checkGoodsNet(couponCode, "", pageFrom, addr, payType, purseAmount);
    }
}
