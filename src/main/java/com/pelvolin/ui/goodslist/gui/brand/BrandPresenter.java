/*
 * Drives a brand goods-list page: it loads brand data and goods page by page, fills a header view
 * and a list view from the response, and handles coupon claims, favorite toggling, sorting and
 * sharing. The constructor binds both views and registers for login events, and start loads page
 * 1. BrandContentCallback takes each list response, stores it in brandInfo, fills the views,
 * advances page and, on a suitable page-1 load, requests the coupon list. A sort click reloads
 * page 1 with a new sort value, and isClickSort marks that reload until its response arrives. A
 * coupon claim made while logged out is saved and retried when the login event arrives, and clear
 * cancels all requests and unregisters from login events.
 */
package com.pelvolin.ui.goodslist.gui.brand;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.util.JPLog;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.callback.BaseCallback;
import com.pelvolin.ui.common.callback.ContentCallback;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.favor.gui.FavorCallback;
import com.pelvolin.ui.favor.manager.FavorManager;
import com.pelvolin.ui.favor.manager.FavorUtil;
import com.pelvolin.bean.BrandCoupon;
import com.pelvolin.ui.goodslist.bean.JPBrandGoodsListBean;
import com.pelvolin.ui.goodslist.manager.BrandListManager;
import com.pelvolin.ui.goodslist.manager.SortHelper;
import com.pelvolin.ui.login.gui.JPUserLoginActivity;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.bean.UserBean;
import com.pelvolin.view.JPShareDialog;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.statist.manager.PerformanceStatistic;
import com.pelvolin.util.ConfigPrefs;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

public class BrandPresenter implements BrandContract.Presenter {

    private BrandContract.HeadView mHeadView;
    private BrandContract.View mView;

    /**
     * Next page number to request; reset to 1 on reload and advanced by one after each successful
     * list response, so after page 1 loads it holds 2.
     */
    private int page;
    /**
     * Set by performSortClick and cleared after a successful list response; while set, loadMore
     * does nothing, and the page-1 reload keeps the current sort tabs and any running coupon
     * request and does not re-request coupons.
     */
    private boolean isClickSort;//是否点击了排序
    /**
     * Sort value sent with every list request; it comes from SortHelper.initMsort on a non-sort
     * page-1 load and from SortHelper.sumMsort on a sort click.
     */
    private int mSort;

    /**
     * Data from the last page-1 response; later pages overwrite only its item list and
     * has_more_page, so its list holds just the newest page.
     */
    private JPBrandGoodsListBean brandInfo;
    private String brandId;

    private BrandContentCallback dataCallback;
    /**
     * Full coupon list from the last successful coupon response; the grid may show a shortened
     * copy, while the popup window gets this list.
     */
    private List<BrandCoupon> coupons;
    private BaseCallback couponListCallback;
    private BaseCallback addCouponCallback;

    private FavorCallback cancelFavorCallback;
    private FavorCallback addFavorCallback;

    /**
     * Sort tab states taken from the page-1 defaults or the last sort click, compared with new
     * states for statistics and then updated in place.
     */
    private int[] mOldStates;
    /**
     * Set with coupon_id when a claim is attempted while logged out, so updateLoginUI can retry
     * the claim; onResume clears it if the user is still logged out.
     */
    private boolean isCollarCoupon; // 是否领取优惠券
    private String coupon_id;

    /**
     * Each task is kept so a new request of the same kind can be skipped while one runs, and so
     * clear can cancel it.
     */
    private MyAsyncTask dataTask;//品牌信息
    private MyAsyncTask couponListTask;//优惠券
    private MyAsyncTask addFavorTask;
    private MyAsyncTask cancelFavorTask;
    private MyAsyncTask addCouponTask;
    /**
     * 标记用于性能监控
     */
    private boolean hasCompletedForDetail = false;
    /**
     * Each flag lets PerformanceStatistic.pageRequest run only for the first response of its
     * request type during this presenter's life.
     */
    private boolean hasCompletedForCoupon = false;

    /**
     * Starts at page 1 and binds itself to both views; only clear undoes the LoginRefreshManager
     * registration, so clear must be called when the page goes away.
     */
    public BrandPresenter(String brandId, BrandContract.HeadView mHeadView, BrandContract.View mView) {
        this.mHeadView = mHeadView;
        this.mView = mView;
        this.page = 1;
        this.brandId = brandId;
        this.mView.setPresenter(this);
        this.mHeadView.setPresenter(this);
        LoginRefreshManager.getInstance().register(this);

    }

    /**
     * 取消优惠券列表请求
     */
    private void cancelCouponTask() {
        // Nulling the field lets the next getCoupons call start a new task at once instead of
        // waiting for the cancelled one to finish.
        if (couponListTask != null) {
            couponListTask.cancel(true);
            couponListTask = null;
        }
    }

    /**
     * 取消收藏
     */
    private void requestCancelFavorBrand(String id) {
        // The id is the brand_id + "_" + shop_id key built in performFavorClick; onLoaded clears
        // the button's loading state and onSucceed shows a toast and the not-favorited state.
        cancelFavorCallback = new FavorCallback() {

            @Override
            public void onLoaded() {
                mView.changeFavorShow(BrandContract.View.COLLECT_LOADING_FALSE);
            }

            @Override
            public void onSucceed(String status) {
                FavorUtil.showFavorBrandToast(AppEngine.getApplication(), false, status);
                mView.changeFavorShow(BrandContract.View.COLLECT_FALSE);
            }

        };
        cancelFavorTask = FavorManager.requestCancelFavorBrand(id, cancelFavorCallback);
    }

    /**
     * 添加收藏
     */
    private void requestAddFavorBrand(String id, String gsStartTime, String gsEndTime) {
        addFavorCallback = new FavorCallback() {

            @Override
            public void onLoaded() {
                mView.changeFavorShow(BrandContract.View.COLLECT_LOADING_FALSE);
            }

            @Override
            public void onSucceed(String status) {
                FavorUtil.showFavorBrandToast(AppEngine.getApplication(), true, status);
                mView.changeFavorShow(BrandContract.View.COLLECT_TRUE);
            }

        };

        // Same flow as the cancel request, but it also sends the brand's sale start and end times
        // and ends in the favorited state.
        addFavorTask = FavorManager.requestAddFavorBrand(id, gsStartTime, gsEndTime, addFavorCallback);
    }

    /**
     * 领取优惠券
     */
    private void addCoupon(String coupon_id) {

        // Ignores the click while an earlier claim is pending; a claim starts only when no task
        // exists or the last one has finished.
        if (addCouponTask == null || MyAsyncTask.Status.FINISHED.equals(addCouponTask.getStatus())) {
            mView.getContent().showViewLayer(IContentLayout.LAYER_LOADING);
            addCouponCallback = new BaseCallback() {

                @Override
                public void handleResponse(String code, MapBean JsonData) {
                    mView.getContent().hideViewLayer(IContentLayout.LAYER_LOADING);
                    // showMsg and handleCode come from BaseCallback; the coupon list is reloaded
                    // only when handleCode returns false.
                    showMsg();
                    if (!handleCode()) {// 无错码时刷新优惠券列表
                        getCoupons();
                    }

                }

            };
            addCouponTask = BrandListManager.addCoupons(brandId, coupon_id, addCouponCallback);

        }
    }

    /**
     * 获取品牌优惠券
     */
    private void getCoupons() {
        // Runs only when the coupon switch in ConfigPrefs equals 1 and no coupon request is in
        // progress; otherwise the call is dropped and not retried.
        if (ConfigPrefs.getInstance(AppEngine.getApplication()).getShowCouponsSwitch() == 1
                && (couponListTask == null || MyAsyncTask.Status.FINISHED.equals(couponListTask.getStatus()))) {

            couponListCallback = new BaseCallback() {

                @Override
                public void handleResponse(String code, MapBean selfData) {
                    PerformanceStatistic.getInstance().setDataFillingStartTime();
                    // 用于性能统计
                    if (!hasCompletedForCoupon) {
                        hasCompletedForCoupon = true;
                        PerformanceStatistic.getInstance().pageRequest(selfData);
                    }

                    if (!handleCode()) {
                        if ("1000".equals(code)) {
                            coupons = (List<BrandCoupon>) selfData.getOfType("coupons");
                            List<BrandCoupon> adapterList;
                            // With more than four coupons the grid shows the first three plus an
                            // extra BrandCoupon(1) item whose status is 5 if any coupon in the
                            // full list has status 1, and 4 otherwise; six coupons thus give a
                            // grid of four items. Four or fewer coupons are shown as they are.
                            if (coupons.size() > 4) {
                                adapterList = new ArrayList<BrandCoupon>(coupons.subList(0, 3));
                                BrandCoupon brandCoupon = new BrandCoupon(1);
                                brandCoupon.setStatus(4);
                                for (int i = 0; i < coupons.size(); i++) {
                                    if (coupons.get(i).getStatus() == 1) {
                                        brandCoupon.setStatus(5);
                                        break;
                                    }
                                }
                                adapterList.add(brandCoupon);
                            } else {
                                adapterList = coupons;
                            }
                            mHeadView.showCouponGridView(adapterList);
                            // The popup window always receives the full list, whatever shortening
                            // the grid used.
                            mHeadView.updateCouponListWindow(coupons);
                        }
                    }
                    PerformanceStatistic.getInstance().setDataFillingEndTime();
                }
            };

            couponListTask = BrandListManager.getBrandCouponsList(brandId, couponListCallback);

        }
    }

    /**
     * 获取品牌信息
     */
    private void getData(boolean isSetLoading, boolean isShowLoading, boolean isReset) {

        // A new list request starts only when none is running, so a refresh, sort or load-more
        // call made during a request is ignored, including its page reset.
        if (dataTask == null || MyAsyncTask.Status.FINISHED.equals(dataTask.getStatus())) {

            // isSetLoading wins over isShowLoading; start passes the first and a sort click the
            // second.
            if (isSetLoading) {
                mView.getContent().setViewLayer(IContentLayout.LAYER_LOADING);
            } else if (isShowLoading) {
                mView.getContent().showViewLayer(IContentLayout.LAYER_LOADING);
            }

            if (isReset) {
                page = 1;
            }

            // A running coupon request is cancelled before page 1 is reloaded, unless a sort click
            // started the reload. The coupon list is asked for
            // again only after page 1 arrives with to_request_coupons set to 1.
            if (isReset && !isClickSort) {
                cancelCouponTask();
            }

            dataCallback = new BrandContentCallback(mView.getContent());
            // The request uses the current page and mSort; the callback reads page again when the
            // response arrives, so page must not change while the task runs.
            dataTask = BrandListManager.getBrandGoodsList(brandId, page, mSort, dataCallback);
        }
    }

    @Override
    public boolean needExitCouponListWindow() {
        return mHeadView.exitCouponListWindow();
    }

    @Override
    public boolean isShowFullCut() {
        return brandInfo != null && !brandInfo.isCouponEmpty();
    }

    @Override
    public boolean isShowSortTab() {
        // True only after page 1 has loaded with enabled_filter 1 and a non-empty tab list.
        return brandInfo != null
                && brandInfo.getEnabled_filter() == 1
                && brandInfo.getSortTabList() != null
                && brandInfo.getSortTabList().size() > 0;
    }

    @Override
    public void loadViewLocation(int position, int[] locations) {
        mHeadView.loadViewLocation(position, locations);
    }

    @Override
    public void syncFlowSortTab(int[] states) {
        // Forwards tab states to the list view's sort tab; syncSortTab below forwards them to the
        // header's, so the two stay in step.
        mView.syncSortTab(states);

    }

    @Override
    public void syncSortTab(int[] states) {
        mHeadView.syncSortTab(states);
    }

    @Override
    public void refresh(boolean showLoading) {
        // Reloads from page 1; showLoading selects the full loading layer, and without it no
        // loading layer is shown.
        getData(showLoading, false, true);
    }

    @Override
    public void loadMore() {
        // Does nothing while a sort reload is pending; a has_more_page value of 1 shows the
        // list-end marker instead of requesting, and any other value requests the page number held
        // in page.
        if (!isClickSort) {
            if (brandInfo != null && brandInfo.getHas_more_page() == 1) {
                mView.showListViewEnd(true);
            } else {
                getData(false, false, false);
            }
        }
    }

    @Override
    public void performAddCouponClick(String coupon_id) {

        // An empty id means the summary entry was clicked: it logs the brand id and opens the
        // popup with the cached coupons, so brandInfo must already be loaded.
        if (TextUtils.isEmpty(coupon_id)) {// 优惠统计(非接口coupon_id为空)

            StatisticAgent.onEvent("click_branddetails_discount",
                    brandInfo.getBrand_id());// 品牌id

            mHeadView.startCouponListWindow(coupons);
        } else if (JPAPP.isLogin) {
            addCoupon(coupon_id);
        } else {
            isCollarCoupon = true;
            this.coupon_id = coupon_id;
            // Casting mView to Activity requires the view implementation to be an Activity.
            JPUserLoginActivity.startUserLoginActivity((Activity) mView);
        }
    }

    @Override
    public void performFavorClick() {
        // The favorite key joins the brand and shop ids, so brand 12 and shop 3 give "12_3";
        // brandInfo must be loaded before this is called.
        String id = brandInfo.getBrand_id() + "_" + brandInfo.getShop_id();
        if (JPAPP.isLogin) {
            mView.changeFavorShow(BrandContract.View.COLLECT_LOADING_TRUE);
            // The choice between adding and cancelling comes from FavorManager's stored state, not
            // from how the button currently looks.
            boolean isCollect = FavorManager.isBrandFavorite(
                    AppEngine.getApplication(), id);
            if (!isCollect) {

                StatisticAgent.onEvent("click_branddetails_collection", "");// 品牌收藏

                requestAddFavorBrand(id, brandInfo.getGs_start_time(), brandInfo.getGs_end_time());
            } else {

                StatisticAgent.onEvent("click_branddetails_collection_cancel", "");// 品牌收藏取消

                requestCancelFavorBrand(id);
            }

        } else {

            StatisticAgent.onEvent("click_branddetails_collection", "");// 品牌收藏

            // A logged-out click only opens login; unlike a coupon claim, no action is retried
            // afterwards.
            Controller.startActivity("com.pelvolin.ui.login.gui.JPUserLoginActivity");
        }
    }

    @Override
    public void performShareClick(View root) {
        JPShareDialog shareDialog = new JPShareDialog((Activity) mView);
        // Refreshing after a share reloads page 1 with the full loading layer.
        shareDialog.setShareRefreshListener(new JPShareDialog.onShareRefreshListener() {
            @Override
            public void onRefresh() {
                refresh(true);
            }
        });
        // Without loaded brand data the dialog shares the app instead of the brand.
        if (brandInfo != null) {
            shareDialog.shareBrand(brandInfo.getShare_text(), brandInfo.getShare_content(), brandInfo.getShare_url(), brandInfo.getShare_image());
            shareDialog.showPopupWin(root);
        } else {
            shareDialog.shareApp();
            shareDialog.showPopupWin(root);
        }
    }

    @Override
    public void performSortClick(int[] states) {
        // Ignored until page 1 has loaded, since the tab list comes from brandInfo. The statistic
        // call must run before updateStateFromNew overwrites mOldStates, because it compares old
        // states with new ones.
        if (brandInfo != null) {
            SortHelper.statisticSortEvent(states, mOldStates, brandInfo.getSortTabList());
            SortHelper.updateStateFromNew(mOldStates, states);
            mSort = SortHelper.sumMsort(states, brandInfo.getSortTabList());
            JPLog.i("sort", "msort:" + mSort);
            isClickSort = true;
            // Reloads page 1 with the new sort, shows the loading layer and keeps any running
            // coupon request.
            getData(false, true, true);
        }
    }

    @Override
    public void clear() {
        // Undoes the constructor's registration, then cancels every stored task and nulls each
        // field.
        LoginRefreshManager.getInstance().unRegister(this);

        cancelCouponTask();
        if (null != dataTask) {
            dataTask.cancel(true);
            dataTask = null;
        }

        if (null != addCouponTask) {
            addCouponTask.cancel(true);
            addCouponTask = null;
        }
        if (cancelFavorTask != null) {
            cancelFavorTask.cancel(true);
            cancelFavorTask = null;
        }

        if (addFavorTask != null) {
            addFavorTask.cancel(true);
            addFavorTask = null;
        }
    }

    @Override
    public void onResume() {
        /** 闪购设置收藏样式 */
        if (brandInfo != null) {
            // Re-reads the favorite state from FavorManager each time the page resumes, so the
            // button matches the stored state.
            mView.changeFavorShow(FavorManager.isBrandFavorite(
                    AppEngine.getApplication(), brandInfo.getBrand_id() + "_"
                            + brandInfo.getShop_id()) ? BrandContract.View.COLLECT_TRUE : BrandContract.View.COLLECT_FALSE);
        }
        // Coming back without logging in drops a pending coupon claim.
        if (!JPAPP.isLogin) {
            isCollarCoupon = false;
        }
    }

    @Override
    public void start() {
        // First load: page 1 with the full loading layer set.
        getData(true, false, true);
    }

    /**
     * Called through the event bus after login; it clears the flag before retrying the saved
     * coupon_id, so the claim is retried once.
     */
    @Subscriber
    @Override
    public void updateLoginUI(UserBean userBean) {
        if (isCollarCoupon) {
            isCollarCoupon = false;
            addCoupon(coupon_id);
        }
    }

    /**
     * Brand内容Callback
     */
    class BrandContentCallback extends ContentCallback {

        /**
         * Handles list responses for every page, using the presenter's page to tell page 1 from
         * later pages.
         */
        public BrandContentCallback(IContentLayout contentLayout) {
            super(contentLayout);
        }

        @Override
        public void handleResponse(String code, MapBean JsonData) {

            // Data filling is timed from here to the end of the method; the early return below
            // records the end time itself.
            PerformanceStatistic.getInstance().setDataFillingStartTime();
            /** 用于性能统计 **/
            if (!hasCompletedForDetail) {
                hasCompletedForDetail = true;
                PerformanceStatistic.getInstance().pageRequest(JsonData);
            }

            // completeRequest gets the page just requested, because page is only advanced further
            // down.
            mView.completeRequest(page);

            if (!handleCode()) { // 无错码

                if ("1000".equals(code)) { // 列表数据

                    // Page 1 replaces brandInfo, while later pages copy only their list and
                    // has_more_page into the existing bean.
                    if (page == 1) {
                        brandInfo = (JPBrandGoodsListBean) JsonData.getOfType("data");
                    } else {
                        JPBrandGoodsListBean tmpBean = (JPBrandGoodsListBean) JsonData.getOfType("data");
                        // A later page without data ends the list, and page is not advanced.
                        if (tmpBean == null) {
                            mView.showListViewEnd(true);
                            PerformanceStatistic.getInstance().setDataFillingEndTime();
                            return;
                        }
                        brandInfo.setLists(tmpBean.getLists());
                        brandInfo.setHas_more_page(tmpBean.getHas_more_page());
                    }

                    // brandInfo can be null here only when a page-1 response had no data, which is
                    // handled as an empty page.
                    if (brandInfo != null) {

                        mView.showListViewEnd(false);

                        if (page == 1) {
                            mView.setAllShopMode(brandInfo.getAll_brand_shop() == 1);
                            mHeadView.showMultiBlock(brandInfo.multi);
                            mHeadView.showBanner(brandInfo.getBanner_url(),
                                    brandInfo.getCorner_mark(),
                                    brandInfo.getCorner_content());
                            mHeadView.showDiscount(brandInfo.isCouponEmpty(), brandInfo.getDiscount());
                            mHeadView.showLogo(brandInfo.getLogo_url());
                            mHeadView.showEveningView(!TextUtils.isEmpty(brandInfo.getTime_left_detail()), brandInfo.getSuperscript());
                            mHeadView.showFullCut(!brandInfo.isCouponEmpty(), brandInfo.getCoupon_data());
                            // A sort reload keeps the tabs, mSort and mOldStates the user chose;
                            // other page-1 loads rebuild them from the response defaults.
                            if (!isClickSort) {
                                if (brandInfo.getSortTabList() != null) {
                                    mSort = SortHelper.initMsort(brandInfo.getSortTabList());
                                    mHeadView.showSortTabView(brandInfo.getEnabled_filter() == 1 || brandInfo.getAll_brand_shop() == 1, brandInfo.getSortTabList());
                                    mOldStates = SortHelper.initStatesFromDefault(brandInfo.getSortTabList());
                                    mView.setFlowSortTab(brandInfo.getSortTabList());
                                } else {
                                    mHeadView.showSortTabView(false, null);
                                    mView.setFlowSortTab(null);
                                }
                            }
                            mHeadView.showTimeArea(brandInfo.getStart_time(), brandInfo.getTime_left_detail());
                            mView.showTitleBarCenterText(brandInfo.getShop_name());
                            mView.showFullCutFlowAndLogo(!brandInfo.isCouponEmpty(), brandInfo.getCoupon_data(), brandInfo.getLogo_url());
                            mView.changeFavorShow(FavorManager.isBrandFavorite(AppEngine.getApplication(), brandInfo.getBrand_id() + "_" + brandInfo.getShop_id()) ? BrandContract.View.COLLECT_TRUE : BrandContract.View.COLLECT_FALSE);
                            // isClickSort tells the view whether this list comes from a sort
                            // reload; the top padding is measured by the header view for this
                            // brand.
                            mView.showGoodsList(brandInfo.getLists(), isClickSort, mHeadView.calculateTopPadding(brandInfo));
                        } else {
                            mView.addMoreList(brandInfo.getLists());
                        }
                        mView.setBackToTopView(brandInfo.getCount());
                        // Switches to the content layer; iContentLayout and setSwitchLayer come
                        // from ContentCallback.
                        iContentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
                        setSwitchLayer(false);

                        // Coupons are requested once per non-sort page-1 load when the response
                        // sets to_request_coupons to 1, after getData has cancelled any earlier
                        // coupon request.
                        if (brandInfo.getTo_request_coupons() == 1
                                && page == 1 && !isClickSort) {
                            getCoupons();
                        }

                        if (brandInfo.getHas_more_page() == 1) {
                            mView.showListViewEnd(true);
                        }

                        // isClickSort is cleared and page advanced only on a response with data; a
                        // successful page 1 leaves page at 2 for the next loadMore.
                        isClickSort = false;
                        page++;

                    } else {
                        handleEmpty();
                    }

                } else if ("2002".equals(code)) { // 空页
                    handleEmpty();
                } else { // 错码
                    handleError();
                }
            }
            PerformanceStatistic.getInstance().setDataFillingEndTime();
        }

        /**
         * Both the empty and the error state reset the title bar to the app name after
         * ContentCallback's own handling.
         */
        @Override
        public void handleEmpty() {
            super.handleEmpty();
            mView.showTitleBarCenterText(R.string.app_name);
        }

        @Override
        public void handleError() {
            super.handleError();
            mView.showTitleBarCenterText(R.string.app_name);
        }

    }


}
