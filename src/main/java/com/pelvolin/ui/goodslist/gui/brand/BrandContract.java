/*
 * Declares the calls that a brand goods list presenter and its two views make on each other. View
 * extends IContentView and HeadView extends IView, both typed on Presenter, while Presenter
 * extends IPresenter. Data moves between them as beans and lists. Screen positions move as int[]
 * locations arrays, which Presenter's loadViewLocation, syncSortTab and syncFlowSortTab all take,
 * and so do the matching loadViewLocation and syncSortTab calls on the views.
 */
package com.pelvolin.ui.goodslist.gui.brand;

import com.pelvolin.ui.common.vp.IContentView;
import com.pelvolin.ui.common.vp.IPresenter;
import com.pelvolin.ui.common.vp.IView;
import com.pelvolin.sell.bean.JPTemaiCouponBean;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.bean.BrandCoupon;
import com.pelvolin.ui.goodslist.bean.JPBrandGoodsListBean;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.goodslist.bean.SelectSortBean;
import com.pelvolin.bean.UserBean;

import java.util.List;

public interface BrandContract {
    interface View extends IContentView<Presenter> {
        /**
         * Four distinct codes, 0 to 3, in two pairs: a loading state and a settled state, each
         * either true or false.
         */
        int COLLECT_LOADING_FALSE = 0;
        int COLLECT_LOADING_TRUE = 1;
        int COLLECT_TRUE = 2;
        int COLLECT_FALSE = 3;

        void showGoodsList(List<AdapterGoodsBean> goodsBeans, boolean isFullCut, int curPage);

        void addMoreList(List<AdapterGoodsBean> goodsBeans);

        void changeFavorShow(int flag);

        void showTitleBarCenterText(Object arg);

        void showListViewEnd(boolean show);

        void completeRequest(int curPage);

        void showFullCutFlowAndLogo(boolean isShowFullCut, List<JPTemaiCouponBean> couponBeen, String logo);

        void syncSortTab(int[] locations);

        void setBackToTopView(int visibility);

        void setAllShopMode(boolean isAllShop);

        void setFlowSortTab(List<SelectSortBean> selectSortList);
    }

    interface HeadView extends IView<Presenter> {

        void showBanner(String imgUrl, int goodsTotal, String shareContent);


        void showLogo(String logo);

        void showTimeArea(long start_time, String mMessage);

        void showEveningView(boolean isShow, String title);

        void showMultiBlock(MultiBlockBean mMultiBlockBean);

        void showCouponGridView(List<BrandCoupon> couponlist);

        void showFullCut(boolean isShow, List<JPTemaiCouponBean> couponBeen);

        void showDiscount(boolean isShow, String type_txt);

        /**
         * The only HeadView call that returns an int; exitCouponListWindow is the only other one
         * that returns a value. The padding is computed from the whole list bean.
         */
        int calculateTopPadding(JPBrandGoodsListBean bean);

        void showSortTabView(boolean isShow, List<SelectSortBean> selectSortList);

        void loadViewLocation(int position, int[] locations);

        /**
         * This has the same name and int[] parameter as View.syncSortTab and
         * Presenter.syncSortTab, so one locations array can be handed from the presenter to either
         * view.
         */
        void syncSortTab(int[] locations);

        void startCouponListWindow(List<BrandCoupon> couponlist);

        boolean exitCouponListWindow();

        void updateCouponListWindow(List<BrandCoupon> dataList);
    }

    interface Presenter extends IPresenter {

        void loadViewLocation(int position, int[] locations);

        void loadMore();

        /**
         * Returns a boolean, as HeadView.exitCouponListWindow does, so the answer can be passed
         * back up to the presenter's own caller.
         */
        boolean needExitCouponListWindow();

        void performFavorClick();

        void updateLoginUI(UserBean bean);

        void performAddCouponClick(String coupon_id);

        boolean isShowSortTab();

        void syncSortTab(int[] locations);

        void syncFlowSortTab(int[] locations);

        void refresh(boolean isAlognPage);

        void performShareClick(android.view.View v);

        void performSortClick(int[] locations);

        void onResume();

        void clear();

        boolean isShowFullCut();
    }
}
