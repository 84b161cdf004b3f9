/*
 * Drives the coupon activation screen: opening it, reporting page statistics across its lifecycle
 * and sending an entered code to the activation service. The constructor subscribes to the
 * activity's lifecycle, so page info is set on each resume and a page-time record is sent on each
 * pause. doActivationCouponData shows the loading layer, runs the request on a new thread and
 * handles the reply on the main thread until the activity is destroyed. When the reply reports
 * status "3", it posts true on CouponRefreshManager's bus so an open coupon list reloads, and it
 * calls the activity's "activationSuccess" tag.
 */
package com.pelvolin.sell.coupon.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.pelvolin.bean.MapBean;
import com.pelvolin.sell.coupon.gui.ActivationCouponActivity;
import com.pelvolin.sell.coupon.net.ActivationCouponNet;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.common.util.rxviewhelper.HandlerNetBackInfoHelper;
import com.pelvolin.sell.util.PresenterHelper;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.util.RxLifecycleHelper.ActivityEvent;
import com.pelvolin.util.Utils;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ActivationCouponActivityPresenter {

    /**
     * Held for the presenter's whole life; every view update, toast and lifecycle binding below
     * targets it.
     */
    private ActivationCouponActivity mActivity;
    /**
     * Page name sent with each statistics call made for this screen.
     */
    private String page_name = "page_temai_couponinput";

    public ActivationCouponActivityPresenter(ActivationCouponActivity activity) {
        mActivity = activity;
        // The subscription is made at construction, so only lifecycle events from this point on
        // are reported.
        doDataCollectOnActivityLifeCycle();
    }

    /**
     * The select flag travels as the boolean "select" extra of the activation screen's intent.
     */
    public static void startActivationActivity(Activity paramAct, boolean select) {
        Intent it = new Intent(paramAct, ActivationCouponActivity.class);
        it.putExtra("select", select);
        paramAct.startActivity(it);
    }

    /**
     * 数据采集
     */
    private void doDataCollectOnActivityLifeCycle() {
        mActivity.lifecycle().subscribe(new Action1<ActivityEvent>() {
            @Override
            public void call(ActivityEvent activityEvent) {
                // Resume marks this page as the current one.
                if (activityEvent.equals(ActivityEvent.RESUME)) {
                    JPStatistParams.getInstance().setPageInfo(true, page_name, "");
                } else if (activityEvent.equals(ActivityEvent.PAUSE)) {
                    // Pause marks the page again, reports the activity's starttime and endtime,
                    // and then clears the page flag. The report sits between the two setPageInfo
                    // calls so that it is logged under this page name.
                    JPStatistParams.getInstance().setPageInfo(true, page_name, "");
                    JPStatistical.getInstance().pageStatic(mActivity.starttime, mActivity.endtime);
                    JPStatistParams.getInstance().setPageInfo(false, page_name, "");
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
        PresenterHelper.doRefreshView(mActivity, "setNowContentViewLayer", IContentLayout.LAYER_LOADING);
        // onErrorReturn turns any failure into an empty MapBean, so the subscriber still runs and
        // the loading layer is always replaced. The request runs on a new thread and the handling
        // on the main thread, and bindUntilEvent(DESTROY) drops a reply that arrives after the
        // activity is gone.
        ActivationCouponNet.getActivationCouponNet(coupon_code, active_from).onErrorReturn(new Func1<Throwable, MapBean>() {
            @Override
            public MapBean call(Throwable throwable) {
                return new MapBean();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).compose(mActivity.<MapBean>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new
                                                                                                                                                                  Action1<MapBean>() {
                                                                                                                                                                      @Override
                                                                                                                                                                      public void call(MapBean mapBean) {
                                                                                                                                                                          // The content layer is restored first, ahead of any
                                                                                                                                                                          // early return, so a failed reply does not leave the
                                                                                                                                                                          // loading layer showing.
                                                                                                                                                                          PresenterHelper.doRefreshView(mActivity, "setNowContentViewLayer", IContentLayout.LAYER_CONTENT);
                                                                                                                                                                          // The helper receives the fallback message and the
                                                                                                                                                                          // http code; when it returns true, handling stops
                                                                                                                                                                          // here and the body is not read.
                                                                                                                                                                          if
                                                                                                                                                                                  (HandlerNetBackInfoHelper.handleHttpCodeShowToast(mActivity, "激活不成功，请重新输入", mapBean
                                                                                                                                                                                          .getHttpCode()))
                                                                                                                                                                              return;
                                                                                                                                                                          // Only a body code of "1000" is read further; any
                                                                                                                                                                          // other code shows the server's own message.
                                                                                                                                                                          if
                                                                                                                                                                                  ("1000".equals(mapBean.getCode())) {
                                                                                                                                                                              // The payload is nested twice: the "data" value is a
                                                                                                                                                                              // JSONObject whose inner "data" object holds content
                                                                                                                                                                              // and status.
                                                                                                                                                                              JSONObject data = (JSONObject) mapBean.getOfType
                                                                                                                                                                                      ("data");
                                                                                                                                                                              data = data.optJSONObject("data");
                                                                                                                                                                              // The content text is shown whatever the status
                                                                                                                                                                              // turns out to be.
                                                                                                                                                                              Utils.getInstance().showShort(data.optString("content"), mActivity);
                                                                                                                                                                              // Only status "3" posts the refresh and calls
                                                                                                                                                                              // activationSuccess; any other status leaves just
                                                                                                                                                                              // the toast above.
                                                                                                                                                                              if
                                                                                                                                                                                      (!TextUtils.isEmpty(data.optString("status")) &&
                                                                                                                                                                                              "3".equals(data.optString("status"))) {
                                                                                                                                                                                  // The posted value is only a signal;
                                                                                                                                                                                  // UseCouponActivity reloads on any Boolean it
                                                                                                                                                                                  // receives.
                                                                                                                                                                                  CouponRefreshManager
                                                                                                                                                                                          .getInstance().getmJpEventBus()
                                                                                                                                                                                          .post(Boolean.class, true);
                                                                                                                                                                                  PresenterHelper.doRefreshView
                                                                                                                                                                                          (mActivity, "activationSuccess");
                                                                                                                                                                              }
                                                                                                                                                                          } else {
                                                                                                                                                                              Utils.getInstance().showShort(mapBean.getMsg(),
                                                                                                                                                                                      mActivity);
                                                                                                                                                                          }
                                                                                                                                                                      }
                                                                                                                                                                  });
    }
}
