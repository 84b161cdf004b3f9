/*
 * Drives one tab of the user's coupon list. newInstance builds the fragment with its coupon type,
 * blindView binds the fragment and reads that type back, and setUserVisibleHint starts the first
 * page load when the tab is first shown. doLoadData fetches a page through MyCouponNet on a new
 * thread, observes it on the main thread and passes it to the first-page or later-page handler.
 * Those handlers update the fragment through PresenterHelper.doRefreshView calls named by string,
 * and they write loadPage, nopage, couponcenter and ruleUrl, which later requests and clicks read.
 * blindView has to run before the other instance methods, because they all use mContext and type.
 */
package com.pelvolin.sell.coupon.manager;

import android.os.Bundle;
import android.text.TextUtils;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.sell.bean.CouponBean;
import com.pelvolin.sell.coupon.gui.MyCouponFragment;
import com.pelvolin.sell.coupon.net.MyCouponNet;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.common.util.rxviewhelper.HandlerNetBackInfoHelper;
import com.pelvolin.sell.util.PresenterHelper;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.manager.BaseFragment;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.RxLifecycleHelper.FragmentEvent;
import com.pelvolin.util.Utils;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MyCouponPresenter {
    public MyCouponPresenter() {
    }

    private String TAG = MyCouponPresenter.class.getSimpleName();
    /**
     * Sent as pagenum on every request, and a returned page shorter than this is treated as the
     * last one.
     */
    private int PAGE_SIZE = 10;

    /**
     * Default for ruleUrl until a first page reaches the content layer, when the handler replaces
     * it with the response's rule_url.
     */
    public static final String DEFULT_RULE_URL = "http://m.shop.example/coupon/rules";

    // 记录加载的页数
    private int loadPage;
    // 记录优惠券类型
    private int type;

    public String ruleUrl = DEFULT_RULE_URL;

    /**
     * The bound fragment, set only by blindView; every view update, lifecycle binding and page
     * statistic goes through it.
     */
    private MyCouponFragment mContext;
    private SwipeBackActivity mBaseActivity;
    private String page_name = "page_temai_couponavailable";
    /**
     * Lifecycle subscription for page statistics; the null check in doDataCollect keeps repeated
     * blindView calls from subscribing more than once.
     */
    private Subscription subscription;

    /**
     * Stores the type under "type", the same key blindView reads from the bundle it is given.
     */
    public static BaseFragment newInstance(int type) {
        MyCouponFragment myCouponFragment = new MyCouponFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        myCouponFragment.setArguments(bundle);
        return myCouponFragment;
    }

    /**
     * The host activity must be a SwipeBackActivity, or the cast throws; the fragment is told its
     * type before statistics collection starts.
     */
    public void blindView(MyCouponFragment mContext,Bundle mBundle){
        this.mContext = mContext;
        type = mBundle.getInt("type");
        PresenterHelper.doRefreshView(mContext, "setTypeView",type);

        mBaseActivity = (SwipeBackActivity) mContext.getActivity();
        doDataCollect();
    }

    /**
     * On RESUME the page is marked current; on PAUSE the visit span from the fragment's starttime
     * and endtime is reported, then the page info is cleared.
     */
    private void doDataCollect(){
        if (subscription == null){
            subscription = mContext.lifecycle()
                    .subscribe(new Action1<FragmentEvent>() {
                        @Override
                        public void call(FragmentEvent fragmentEvent) {
                            JPLog.i("lung", "fragmentEvent =" + fragmentEvent);
                            if (fragmentEvent.equals(FragmentEvent.RESUME)) {
                                // 设置页面信息
                                JPStatistParams.getInstance().setPageInfo(true, page_name, "");

                            }else if (fragmentEvent.equals(FragmentEvent.PAUSE)) {

                                // 设置页面信息
                                JPStatistParams.getInstance().setPageInfo(true, page_name, "");
                                JPStatistical.getInstance().pageStatic(mContext.starttime, mContext.endtime);
                                JPStatistParams.getInstance().setPageInfo(false, page_name, "");
                            }
                        }
                    });
        }
    }

    /**
     * Target URI for the go button and text for the empty view, empty until a first page reaches
     * the content layer.
     */
    public String couponcenter = "";
    /**
     * Value returned by the server and sent back with every following request; starts empty and is
     * updated by both handlers.
     */
    private String nopage = "";

    /**
     * The current list request; doLoadData starts a new one only when this is null or
     * unsubscribed, so a load asked for while one is running is dropped, not queued.
     */
    private Subscription mSubscription;
    // 选择事件
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Once any request has been started this field is never reset to null, so only the first
        // time the tab becomes visible triggers a load.
        if (isVisibleToUser && mSubscription == null){
            doLoadData(1, true);
        }

        if (!isVisibleToUser){
            // Page time is reported on leaving only if the fragment has recorded a start time.
            if (!TextUtils.isEmpty(mContext.starttime)){
                JPStatistParams.getInstance().setPageInfo(true, page_name, "");
                JPStatistical.getInstance().pageStatic(mContext.starttime, mContext.endtime);
                JPStatistParams.getInstance().setPageInfo(false, page_name, "");
            }
        }else{
            JPStatistParams.getInstance().setPageInfo(true, page_name, "");
        }
    }

    public void clickGoButton(){
        // Before a first page has loaded this passes the initial empty string.
        Controller.startActivityForUri(couponcenter);
    }

    /**
     * loadPage is 0 until a full first page sets it to 2, so a load-more before that asks for page
     * 0 and is handled as a later page.
     */
    public void doLoadMoreData() {
        // Passes the current value. The counter advances only after that page has loaded.
        doLoadData(loadPage, false);
    }

    /**
     * Page 1 goes to the first-page handler and any other page to the later-page handler; the
     * loading layer is shown only for page 1 with isShowLoaddingView set.
     */
    public void doLoadData(final int page, final boolean isShowLoaddingView) {

        if (mSubscription == null || mSubscription.isUnsubscribed()) {
            if (isShowLoaddingView && page == 1) {// 刷新时显示数据加载页（0 为加载层）
                PresenterHelper.doRefreshView(mContext, "setNowContentViewLayer", IContentLayout.LAYER_LOADING);
            }
            // All values go as strings; for page 1 of type 2 the request carries page "1", pagenum
            // "10" and status "2", plus the current nopage.
            mSubscription = MyCouponNet.getMyCouponNet(page + "", PAGE_SIZE + "", type+"",nopage)
                    .onErrorReturn(new Func1<Throwable, MapBean>() {
                        @Override
                        public MapBean call(Throwable throwable) {
                            // An error becomes an empty MapBean, so failures reach the handlers
                            // below instead of an onError callback.
                            return new MapBean();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())// 线程指定的放在这个操作的后面
                    .subscribeOn(Schedulers.newThread())
                    .compose(mContext.<MapBean>bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean mapBean) {
                            // 处理网络结果
                            if (page == 1) {
                                handlerResultFirstPage(mapBean);
                            } else {
                                handlerResultNotFirstPage(mapBean);
                            }
                        }

                    });
        }
    }

    /**
     * Ends the loading state first, then chooses the layer from the HTTP code; response fields are
     * read only when that layer is the content layer.
     */
    private void handlerResultFirstPage(MapBean mMapBean) {
        PresenterHelper.doRefreshView(mContext, "loadDataEnd", true);

        // 处理httpcode返回的状态
        int layou = HandlerNetBackInfoHelper.getHandleHttpCodeToLayou(AppEngine.getApplication(), mMapBean.getHttpCode());
        PresenterHelper.doRefreshView(mContext, "setNowContentViewLayer", layou);

        if (layou == IContentLayout.LAYER_CONTENT) {
            ruleUrl = (String) mMapBean.get("rule_url");
            nopage = (String) mMapBean.get("nopage");
            couponcenter = mMapBean.getString("couponcenter");

            if ("1000".equals(mMapBean.getCode())) {
                List<CouponBean> mDataList = (List<CouponBean>) mMapBean.getOfType("data");

                // The coupon list then decides between the content layer and the empty layer.
                int nLayout = HandlerNetBackInfoHelper.getHandleDataToLayou(mDataList);
                PresenterHelper.doRefreshView(mContext, "setNowContentViewLayer", nLayout);
                if (nLayout == IContentLayout.LAYER_CONTENT) {

                    if (!TextUtils.isEmpty(couponcenter)) {
                        PresenterHelper.doRefreshView(mContext, "initiCouponcenterView");
                    }

                    PresenterHelper.doRefreshView(mContext, "setViewData", 1, mDataList, type);

                    // A short first page, e.g. 7 of 10, ends paging; a full page of 10 sets
                    // loadPage to 2 so the next load-more asks for page 2.
                    if (mDataList.size() < PAGE_SIZE) {
                        PresenterHelper.doRefreshView(mContext, "loadDataEnd", false);
                    } else {
                        loadPage = 2;
                    }
                }
            } else {
                // Any code other than "1000" shows the server message, with couponcenter, in the
                // empty view.
                PresenterHelper.doRefreshView(mContext, "setEmptyViewInfo", couponcenter, mMapBean.getMsg());
            }
        }
    }

    /**
     * An HTTP failure shows a toast and returns early, leaving loadPage unchanged so the next
     * load-more asks for the same page again.
     */
    private void handlerResultNotFirstPage(MapBean mMapBean) {
        if (HandlerNetBackInfoHelper.handleHttpCodeShowToast(AppEngine.getApplication(), "加载数据失败", mMapBean.getHttpCode())) {
            return;
        }

        if ("1000".equals(mMapBean.getCode())) {
            List<CouponBean> mDataList = (List<CouponBean>) mMapBean.getOfType("data");
            int nLayout = HandlerNetBackInfoHelper.getHandleDataToLayou(mDataList);

            // The empty layer is accepted here, so an empty later page adds nothing and ends
            // paging because its size of 0 is below 10.
            if (nLayout == IContentLayout.LAYER_CONTENT || nLayout == IContentLayout.LAYER_EMPTY) {

                nopage = (String) mMapBean.get("nopage");
                // 加载成功后合并数据显示adapter
                PresenterHelper.doRefreshView(mContext, "setViewData", loadPage, mDataList, type);

                // loadPage is the page that was just fetched, so a full page moves it on, e.g.
                // from 2 to 3.
                if (mDataList.size() < PAGE_SIZE) {
                    PresenterHelper.doRefreshView(mContext, "loadDataEnd", false);
                } else {
                    loadPage++;
                }
            } else {
                // Other layers show the server message as a toast without changing paging state.
                Utils.getInstance().showShort(mMapBean.getMsg(), AppEngine.getApplication());
            }
        } else {
            Utils.getInstance().showShort(mMapBean.getMsg(), AppEngine.getApplication());
        }
    }
}
