package com.pelvolin.ui.search.gui;

import com.base.ib.ViewContent;
import com.pelvolin.bean.HotKeyBean;
import com.pelvolin.ui.goodslist.bean.CategoryValueListBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.goodslist.bean.SelectCategoryBean;
import com.pelvolin.ui.goodslist.bean.SelectSortBean;
import com.pelvolin.ui.search.bean.CateBean;
import com.pelvolin.ui.search.bean.CategoryKeyBean;
import com.pelvolin.ui.search.bean.FilterInfoBean;
import com.pelvolin.ui.search.bean.QuickFilterIitemBean;
import com.pelvolin.ui.search.bean.SuggestBean;

import java.util.List;

/**
 * The search page (View) and what drives it (Presenter).
 */
public interface SearchContract {

    interface View {
        void completeRequest();

        void addMoreList(List<JPGoodsBean> list);

        void showListHeader(boolean isHeaderShown, String title);

        void showSearchTipView(String key);

        void showSearchSuggestList(List<SuggestBean> list);

        void setSearchHint(String name);

        void showHotKeysArea(List<HotKeyBean> hotKey_list);

        void showCategoryKeyArea(List<CategoryKeyBean> categoryKey_list);

        void setBackToTopView(int position);

        void showResultList(List<JPGoodsBean> list);

        void showHistoryList(List<String> list);

        void checkoutInputMode();

        void checkoutResultMode();

        void setResultListEnd(boolean isEnd);

        void showCouponBar(String show_coupon_bar);

        void showSortTabs(List<SelectSortBean> list);

        void showQuickFilterBar(List<QuickFilterIitemBean> filterItemDatas);

        void syncSortTabs(int[] typeStatus);

        void showSelectMenu();

        void setSelectMenuCategoryData(String isShowCategory, List<SelectCategoryBean> list,
                                       List<CategoryValueListBean> brand_list, List<FilterInfoBean> filter_list);

        void showNoGoodsEmptyView(String text, boolean isCheckoutEnable);

        void checkoutLoadMoreFooter();

        void showMultiBlock(List<MultiBlockBean> multiBlockBean);

        void requestEditTextFocus();

        ViewContent getContent();

        void setPresenter(SearchPresenter presenter);
    }

    interface Presenter {
        void start();

        void search(String keyword, SuggestBean.Key key);

        void refresh(String keyword);

        void loadMore(String keyword);

        void inputOnEditTextChanged(boolean isInputMode, String text);

        void suggestsExposure();

        void setItem(String item);

        void setSellerUid(String sellerUid);

        void setCateId(String cateId);

        void setFilterIds(String filterIds);

        void setShowOnlyCouponGoods(String showOnlyCoupon, String keyword);

        List<CateBean> getCateList();

        void performQuickMenuClick(String keyword);

        void performSortTabClick(int[] typeStatus, int sortType, String keyword);

        void performSelectClick(int[] typeStatus, List<String> categoryId, String keyword, String filterId, List<String> filterLst);

        void performClearHistoryClick();

        void performCloseViewClick();

        boolean isSearched();

        boolean hasHotKeyData();

        boolean hasCategoryKeyData();

        boolean isRequestFilterAggsable();

        void clearDataAndSaveHistory();
    }
}
