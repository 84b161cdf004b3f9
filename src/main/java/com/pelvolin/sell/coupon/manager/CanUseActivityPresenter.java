/*
 * Presenter behind UseCouponActivity. It loads the coupons that can be used, pushes the results
 * into the activity through its @APresenterView tags, passes the chosen coupon back to the
 * shopping bag, and activates a code typed on the list screen. The constructor hooks the activity
 * lifecycle and starts the first load on CREATE; pull-to-refresh, reload and bus events call
 * doGetCanUseCouponData again. Each new load unsubscribes the one stored in mSubscription, so only
 * the latest list request delivers. Activation follows the same bus rule as
 * ActivationCouponActivityPresenter: status "3" posts true on CouponRefreshManager, and
 * UseCouponActivity answers that with a fresh load.
 */
package com.pelvolin.sell.coupon.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelvolin.bean.MapBean;
import com.pelvolin.sell.bean.CouponBean;
import com.pelvolin.sell.coupon.gui.UseCouponActivity;
import com.pelvolin.sell.coupon.net.ActivationCouponNet;
import com.pelvolin.sell.coupon.net.CanUseCouponNet;
import com.pelvolin.ui.shoppingcart.manager.ShoppingBagManager;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.common.util.rxviewhelper.HandlerNetBackInfoHelper;
import com.pelvolin.sell.util.PresenterHelper;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.RxLifecycleHelper.ActivityEvent;
import com.pelvolin.util.Utils;

import java.util.List;

import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CanUseActivityPresenter {

    /**
     * The activity this presenter serves. It also supplies lifecycle() and bindUntilEvent for
     * every subscription here, and it is the target of every doRefreshView tag.
     */
    private UseCouponActivity mActivity;
    /**
     * The list request in progress, kept so the next load can cancel it; it stays null until the
     * first load starts.
     */
    private Subscription mSubscription;

    public CanUseActivityPresenter(UseCouponActivity activity) {
        mActivity = activity;
        // Hooking the lifecycle here lets the CREATE event start the first list load, so the
        // activity never asks for it directly.
        doOnActivityLifeCycle();
    }

    private void doOnActivityLifeCycle() {
        mActivity.lifecycle().subscribe(new Action1<ActivityEvent>() {
            @Override
            public void call(ActivityEvent activityEvent) {
                // Every lifecycle event name is logged under the "lung" tag, but only CREATE leads
                // to any work.
                JPLog.i("lung", activityEvent.name());
                if (activityEvent.equals(ActivityEvent.CREATE)) {
                    doGetCanUseCouponData();
                }
            }
        });
    }

    /**
     * 确定
     */
    public void clickChoiceCoupon(CouponBean item) {
        // A null item is replaced by a new, empty CouponBean, so the shopping bag subscriber
        // always receives an object of the posted type.
        if (item != null) {
            ShoppingBagManager.getInstance().getShoppingBagEventBus().post(CouponBean.class, item);
        } else {
            ShoppingBagManager.getInstance().getShoppingBagEventBus().post(CouponBean.class, new CouponBean());
        }
        // In either branch the post happens before finish, which then closes the list screen.
        mActivity.finish();
    }

    /**
     * @param coupon_code 选中的优惠券ID号
     */
    public static void startCouponActivity(Context paramAct, String coupon_code) {
        // The coupon code goes into the "id" extra, which UseCouponActivity.onCreate hands to its
        // adapter as the selected code; a null code is passed through as it is.
        Intent it = new Intent(paramAct, UseCouponActivity.class);
        it.putExtra("id", coupon_code);
        paramAct.startActivity(it);
    }

    /**
     * 获取可用劵
     */
    public void doGetCanUseCouponData() {
        // The default path shows the loading layer. It is used for the first load, for reload from
        // the content layout and for refreshes from the coupon bus.
        doGetCanUseCouponData(true);
    }

    public void doGetCanUseCouponData(boolean isShowLoadingView) {
        // Cancelling the previous request first stops a slow earlier reply from overwriting a
        // newer one. Example: if the user pulls to refresh during the first load, the first reply
        // is dropped and only the pull's reply reaches the view.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        // Pull-to-refresh passes false because its own indicator is already showing; every other
        // caller passes true.
        if (isShowLoadingView) {
            PresenterHelper.doRefreshView(mActivity, "setNowContentViewLayer", IContentLayout.LAYER_LOADING);
        }
        // A failure becomes an empty MapBean, so the same handler runs and the indicator and
        // layers are always updated. The request runs on a new thread and the handler on the main
        // thread, nothing is delivered after the activity is destroyed, and the Subscription is
        // kept for the cancel above.
        mSubscription = CanUseCouponNet.getCanUseCouponNet().onErrorReturn(new Func1<Throwable, MapBean>() {
            @Override
            public MapBean call(Throwable throwable) {
                return new MapBean();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).compose(mActivity.<MapBean>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new
                                                                                                                                                                           Action1<MapBean>() {
                                                                                                                                                                               @Override
                                                                                                                                                                               public void call(MapBean
                                                                                                                                                                                                        mapBean) {
                                                                                                                                                                                   // The pull indicator is stopped on every reply,
                                                                                                                                                                                   // before any early return.
                                                                                                                                                                                   PresenterHelper.doRefreshView
                                                                                                                                                                                           (mActivity, "loadDataEnd");
                                                                                                                                                                                   // The http code is mapped to a content-layout layer,
                                                                                                                                                                                   // and that layer is shown straight away, whether or
                                                                                                                                                                                   // not it is the content layer.
                                                                                                                                                                                   int layou =
                                                                                                                                                                                           HandlerNetBackInfoHelper.getHandleHttpCodeToLayou
                                                                                                                                                                                                   (mActivity, mapBean
                                                                                                                                                                                                           .getHttpCode());
                                                                                                                                                                                   PresenterHelper.doRefreshView
                                                                                                                                                                                           (mActivity,
                                                                                                                                                                                                   "setNowContentViewLayer",
                                                                                                                                                                                                   layou);
                                                                                                                                                                                   // Any layer other than content ends handling here
                                                                                                                                                                                   // and leaves that layer on screen; the body is not
                                                                                                                                                                                   // read and setViewData is not called.
                                                                                                                                                                                   if (layou != IContentLayout.LAYER_CONTENT)
                                                                                                                                                                                       return;
                                                                                                                                                                                   // "1000" is the only body code whose data is read;
                                                                                                                                                                                   // any other code switches to layer 2 and shows the
                                                                                                                                                                                   // server's message.
                                                                                                                                                                                   if
                                                                                                                                                                                           ("1000".equals(mapBean
                                                                                                                                                                                                                  .getCode())) {
                                                                                                                                                                                       // The "data" value is taken as the list of coupons.
                                                                                                                                                                                       List<CouponBean> listdata =
                                                                                                                                                                                               (List<CouponBean>)
                                                                                                                                                                                                       mapBean.getOfType
                                                                                                                                                                                           ("data");
                                                                                                                                                                                       // A second helper picks the layer from the list
                                                                                                                                                                                       // itself, so the screen can move away from content
                                                                                                                                                                                       // even after a good http code.
                                                                                                                                                                                       int nLayou =
                                                                                                                                                                                               HandlerNetBackInfoHelper
                                                                                                                                                                                                       .getHandleDataToLayou
                                                                                                                                                                                                               (listdata);
                                                                                                                                                                                       PresenterHelper
                                                                                                                                                                                               .doRefreshView
                                                                                                                                                                                                       (mActivity,
                                                                                                                                                                                                               "setNowContentViewLayer",
                                                                                                                                                                                                               nLayou);
                                                                                                                                                                                       // The server message is set as the empty text on
                                                                                                                                                                                       // each "1000" reply; a null or empty message falls
                                                                                                                                                                                       // back to the default text in setEmptyTextView.
                                                                                                                                                                                       PresenterHelper
                                                                                                                                                                                               .doRefreshView
                                                                                                                                                                                                       (mActivity,
                                                                                                                                                                                                               "setEmptyTextView",
                                                                                                                                                                                                               mapBean.getMsg());
                                                                                                                                                                                       // The list is pushed to the adapter only when the
                                                                                                                                                                                       // helper returned 1; otherwise setViewData is not
                                                                                                                                                                                       // called and mData keeps its earlier rows.
                                                                                                                                                                                       if (nLayou ==
                                                                                                                                                                                               1) {
                                                                                                                                                                                           PresenterHelper
                                                                                                                                                                                                   .doRefreshView
                                                                                                                                                                                                           (mActivity,
                                                                                                                                                                                                                   "setViewData",
                                                                                                                                                                                                                   listdata);
                                                                                                                                                                                       }
                                                                                                                                                                                   } else {
                                                                                                                                                                                       // A code other than "1000" forces layer 2 and puts
                                                                                                                                                                                       // the server's message into the empty text, which
                                                                                                                                                                                       // UseCouponActivity replaces with its default when
                                                                                                                                                                                       // the message is empty.
                                                                                                                                                                                       PresenterHelper
                                                                                                                                                                                               .doRefreshView
                                                                                                                                                                                                       (mActivity,
                                                                                                                                                                                                               "setNowContentViewLayer",
                                                                                                                                                                                                               2);
                                                                                                                                                                                       PresenterHelper
                                                                                                                                                                                               .doRefreshView
                                                                                                                                                                                                       (mActivity,
                                                                                                                                                                                                               "setEmptyTextView",
                                                                                                                                                                                                               mapBean.getMsg());
                                                                                                                                                                                   }
                                                                                                                                                                               }
                                                                                                                                                                           });
    }

    /**
     * 激活减价劵
     */
    public void doActivationCouponData(String coupon_code, String active_from) {
        // The click is recorded before the request, so it is counted even when activation fails.
        JPStatistical.getInstance().actionStatist("click_temai_coupon_act", "");
        // The loading layer goes up while the code is checked; unlike the list load, the reply
        // calls hideNowContentViewLayer with 0 instead of setting a new layer.
        PresenterHelper.doRefreshView(mActivity, "setNowContentViewLayer", IContentLayout.LAYER_LOADING);
        // Failure handling matches the list load: an error becomes an empty MapBean, the work runs
        // on a new thread, the reply is handled on the main thread, and it is dropped after the
        // activity is destroyed. This subscription is not stored, so a later list load does not
        // cancel it.
        ActivationCouponNet.getActivationCouponNet(coupon_code, active_from).onErrorReturn(new Func1<Throwable, MapBean>() {
            @Override
            public MapBean call(Throwable throwable) {
                return new MapBean();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).compose(mActivity.<MapBean>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new
                                                                                                                                                                          Action1<MapBean>() {
                                                                                                                                                                              @Override
                                                                                                                                                                              public void call(MapBean mapBean) {
                                                                                                                                                                                  // This runs on every reply, before any early return
                                                                                                                                                                                  // below.
                                                                                                                                                                                  PresenterHelper.doRefreshView
                                                                                                                                                                                          (mActivity,
                                                                                                                                                                                                  "hideNowContentViewLayer",
                                                                                                                                                                                                  0);
                                                                                                                                                                                  // When the helper judges the http code a failure it
                                                                                                                                                                                  // is given the fallback message, and a true result
                                                                                                                                                                                  // stops handling, so the body is not read.
                                                                                                                                                                                  if
                                                                                                                                                                                          (HandlerNetBackInfoHelper.handleHttpCodeShowToast(mActivity, "激活不成功，请重新输入", mapBean
                                                                                                                                                                                                  .getHttpCode()))
                                                                                                                                                                                      return;
                                                                                                                                                                                  // Only a body code of "1000" is read further; any
                                                                                                                                                                                  // other code shows the server's message as a short
                                                                                                                                                                                  // toast.
                                                                                                                                                                                  if
                                                                                                                                                                                          ("1000".equals(mapBean
                                                                                                                                                                                                                 .getCode())) {
                                                                                                                                                                                      // The payload is nested twice: the "data" value is a
                                                                                                                                                                                      // JSONObject whose inner "data" object holds content
                                                                                                                                                                                      // and status.
                                                                                                                                                                                      JSONObject data =
                                                                                                                                                                                              (JSONObject) mapBean
                                                                                                                                                                                                      .getOfType
                                                                                                                                                                                                              ("data");
                                                                                                                                                                                      data = data.optJSONObject
                                                                                                                                                                                              ("data");
                                                                                                                                                                                      // The content text is shown whatever the status.
                                                                                                                                                                                      Utils.getInstance().showShort
                                                                                                                                                                                              (data.optString
                                                                                                                                                                                                      ("content"),
                                                                                                                                                                                                      mActivity);
                                                                                                                                                                                      // Only status "3" posts true on the coupon bus.
                                                                                                                                                                                      // UseCouponActivity's listener then reloads the list
                                                                                                                                                                                      // with the loading layer, so the new coupon can
                                                                                                                                                                                      // appear. Other statuses leave the list as it is.
                                                                                                                                                                                      if
                                                                                                                                                                                              (!TextUtils.isEmpty
                                                                                                                                                                                                      (data.optString("status")) &&
                                                                                                                                                                                                      "3".equals
                                                                                                                                                                                                              (data.optString
                                                                                                                                                                                                                      ("status"))) {
                                                                                                                                                                                          CouponRefreshManager
                                                                                                                                                                                                  .getInstance()
                                                                                                                                                                                                  .getmJpEventBus().post(Boolean.class, true);
                                                                                                                                                                                      }
                                                                                                                                                                                  } else {
                                                                                                                                                                                      Utils.getInstance().showShort(mapBean
                                                                                                                                                                                              .getMsg(), mActivity);
                                                                                                                                                                                  }
                                                                                                                                                                              }
                                                                                                                                                                          });
    }
}
