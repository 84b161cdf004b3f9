package com.pelvolin.ui.search.gui;

import android.text.TextUtils;

import com.pelvolin.bean.HotKeyBean;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.lib.Callback;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.net.JPSearchNet;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.ui.goodslist.bean.CategoryValueListBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.goodslist.bean.SelectCategoryBean;
import com.pelvolin.ui.goodslist.bean.SelectSortBean;
import com.pelvolin.ui.goodslist.menu.MenuUtils;
import com.pelvolin.ui.search.bean.CateBean;
import com.pelvolin.ui.search.bean.CategoryKeyBean;
import com.pelvolin.ui.search.bean.FilterInfoBean;
import com.pelvolin.ui.search.bean.QuickFilterIitemBean;
import com.pelvolin.ui.search.bean.SuggestBean;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.ApiUrlUtils;
import com.pelvolin.util.JPApiPrefs;
import com.pelvolin.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Drives the search page: the history (stored newest first as "c,b,a,"), the hot keywords and
 * category shortcuts, suggestions from the history while typing, and the result pages with their
 * sort, category, brand, filter and coupon choices.
 */
public class SearchPresenter implements SearchContract.Presenter {

    private static final int HISTORY_MAX = 10;

    private final SearchContract.View mView;
    private String item;
    private final String info;
    private String sellerUid = "";
    private String cateId = "";
    private String filterIds = "";
    private String brandIds = "";
    private String msort = "";
    private String showOnlyCoupon = "0";

    private List<String> history;
    private List<HotKeyBean> hotKeys = new ArrayList<HotKeyBean>();
    private List<CategoryKeyBean> categoryKeys = new ArrayList<CategoryKeyBean>();
    private List<CateBean> cateList = new ArrayList<CateBean>();
    private List<String> suggestWords = new ArrayList<String>();
    private boolean searched;
    private int page = 1;
    private MyAsyncTask<Void, Void, MapBean> searchTask;

    public SearchPresenter(SearchContract.View view, String item, String info) {
        mView = view;
        this.item = item;
        this.info = info;
        history = readHistory();
    }

    private static List<String> readHistory() {
        List<String> list = new ArrayList<String>();
        for (String word : JPApiPrefs.getInstance(AppEngine.getApplication()).getSearchHistory().split(",")) {
            if (!TextUtils.isEmpty(word) && !list.contains(word)) {
                list.add(word);
            }
        }
        return list;
    }

    @Override
    public void start() {
        mView.showHistoryList(history);
        new MyAsyncTask<Void, Void, MapBean>(new Callback<MapBean>() {
            @Override
            public void call(MapBean response) {
                if (response.isCodeSuccess()) {
                    mView.setSearchHint(response.getString("def_keywords"));
                    hotKeys = response.getOfType("hot_keywords", new ArrayList<HotKeyBean>());
                    if (!hotKeys.isEmpty()) {
                        mView.showHotKeysArea(hotKeys);
                    }
                }
            }
        }) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return JPSearchNet.requestHotTagInfo(ApiUrlUtils.getInstance().getHotTagUrl(),
                        PreferencesManager.getString("user_group", ""),
                        Utils.getInstance().getAppPlatFormParam(AppEngine.getApplication()));
            }
        }.doExecute();
        new MyAsyncTask<Void, Void, MapBean>(new Callback<MapBean>() {
            @Override
            public void call(MapBean response) {
                categoryKeys = response.getOfType("category_keys", new ArrayList<CategoryKeyBean>());
                mView.showCategoryKeyArea(categoryKeys);
            }
        }) {
            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean bean = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET,
                        ApiUrlUtils.getInstance().getClassifyUrl(), new HashMap<String, String>());
                List<CategoryKeyBean> list = new ArrayList<CategoryKeyBean>();
                JSONObject json = bean.popJson();
                JSONArray array = json == null || !bean.isCodeSuccess() ? null : json.optJSONArray("data");
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    if (obj != null) {
                        list.add(new CategoryKeyBean(obj));
                    }
                }
                bean.put("category_keys", list);
                return bean;
            }
        }.doExecute();
    }

    @Override
    public void inputOnEditTextChanged(boolean isInputMode, String text) {
        if (!isInputMode) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            mView.showHistoryList(history);
            return;
        }
        List<SuggestBean> suggests = new ArrayList<SuggestBean>();
        suggestWords = new ArrayList<String>();
        for (String word : history) {
            if (word.contains(text)) {
                suggests.add(new SuggestBean(word, "click_search_suggest"));
                suggestWords.add(word);
            }
        }
        if (suggests.isEmpty()) {
            mView.showHistoryList(history);
        } else {
            mView.showSearchSuggestList(suggests);
        }
    }

    @Override
    public void suggestsExposure() {
        StatisticAgent.onExposure("exposure_search_suggest", MenuUtils.join(suggestWords));
    }

    @Override
    public void search(String keyword, SuggestBean.Key key) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        searched = true;
        history.remove(keyword);
        history.add(0, keyword);
        saveHistory();
        mView.getContent().setViewLayer(0);
        request(keyword, 1);
    }

    @Override
    public void refresh(String keyword) {
        request(keyword, 1);
    }

    @Override
    public void loadMore(String keyword) {
        request(keyword, page + 1);
    }

    @Override
    public void setItem(String item) {
        this.item = item;
    }

    @Override
    public void setSellerUid(String sellerUid) {
        this.sellerUid = sellerUid;
    }

    @Override
    public void setCateId(String cateId) {
        this.cateId = cateId == null ? "" : cateId;
    }

    @Override
    public void setFilterIds(String filterIds) {
        this.filterIds = filterIds == null ? "" : filterIds;
    }

    @Override
    public void setShowOnlyCouponGoods(String showOnlyCoupon, String keyword) {
        this.showOnlyCoupon = showOnlyCoupon;
        if (searched) {
            request(keyword, 1);
        }
    }

    @Override
    public List<CateBean> getCateList() {
        return cateList;
    }

    @Override
    public void performQuickMenuClick(String keyword) {
        request(keyword, 1);
    }

    /**
     * sortType is the value of the chosen sort tab; 0 is the default order.
     */
    @Override
    public void performSortTabClick(int[] typeStatus, int sortType, String keyword) {
        msort = sortType == 0 ? "" : String.valueOf(sortType);
        request(keyword, 1);
    }

    @Override
    public void performSelectClick(int[] typeStatus, List<String> categoryId, String keyword, String filterId, List<String> filterLst) {
        cateId = categoryId.isEmpty() ? "" : MenuUtils.join(categoryId);
        filterIds = filterId == null ? "" : filterId;
        brandIds = MenuUtils.join(filterLst);
        mView.syncSortTabs(typeStatus);
        request(keyword, 1);
    }

    @Override
    public void performClearHistoryClick() {
        history.clear();
        JPApiPrefs.getInstance(AppEngine.getApplication()).removeSearchHistory();
    }

    @Override
    public void performCloseViewClick() {
        mView.showHistoryList(history);
    }

    @Override
    public boolean isSearched() {
        return searched;
    }

    @Override
    public boolean hasHotKeyData() {
        return !hotKeys.isEmpty();
    }

    @Override
    public boolean hasCategoryKeyData() {
        return !categoryKeys.isEmpty();
    }

    @Override
    public boolean isRequestFilterAggsable() {
        return searched;
    }

    @Override
    public void clearDataAndSaveHistory() {
        if (searchTask != null) {
            searchTask.cancelTask(true);
        }
        saveHistory();
    }

    private void saveHistory() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < history.size() && i < HISTORY_MAX; i++) {
            sb.append(history.get(i)).append(",");
        }
        if (sb.length() == 0) {
            JPApiPrefs.getInstance(AppEngine.getApplication()).removeSearchHistory();
        } else {
            JPApiPrefs.getInstance(AppEngine.getApplication()).saveSearchHistory(sb.toString());
        }
    }

    private void request(final String keyword, final int requestPage) {
        if (searchTask != null) {
            searchTask.cancelTask(true);
        }
        final Map<String, String> params = new HashMap<String, String>();
        params.put("keyword", keyword == null ? "" : keyword);
        params.put("page", String.valueOf(requestPage));
        params.put("item", item == null ? "" : item);
        params.put("info", info == null ? "" : info);
        params.put("seller_uid", sellerUid == null ? "" : sellerUid);
        params.put("cate_id", cateId);
        params.put("filter_id", filterIds);
        params.put("brand_id", brandIds);
        params.put("msort", msort);
        params.put("coupon", showOnlyCoupon);
        searchTask = new MyAsyncTask<Void, Void, MapBean>(new Callback<MapBean>() {
            @Override
            public void call(MapBean response) {
                showResult(response, requestPage);
            }
        }) {
            @Override
            protected MapBean doInBackground(Void... p) {
                MapBean bean = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET,
                        ApiUrlUtils.getInstance().getSearchUrl(), params);
                JSONObject json = bean.popJson();
                if (json != null && bean.isCodeSuccess()) {
                    JSONObject data = json.optJSONObject("data");
                    bean.put("data", data == null ? new JSONObject() : data);
                }
                return bean;
            }
        }.doExecute();
    }

    private void showResult(MapBean response, int requestPage) {
        mView.completeRequest();
        if (response.getHttpCode() != 200 || !response.isCodeSuccess()) {
            if (requestPage == 1) {
                mView.getContent().setViewLayer(3);
            }
            return;
        }
        mView.getContent().setViewLayer(1);
        JSONObject data = response.getOfType("data");
        List<JPGoodsBean> goods = parseGoods(data.optJSONArray("goods"));
        boolean hasMore = data.optInt("has_more_page") == 1;
        if (requestPage > 1) {
            page = requestPage;
            mView.addMoreList(goods);
            mView.setResultListEnd(!hasMore);
            return;
        }
        page = 1;
        mView.showSearchTipView(data.optString("tip_key"));
        mView.showCouponBar(data.optString("show_coupon_bar"));
        List<SelectSortBean> sorts = new ArrayList<SelectSortBean>();
        JSONArray msorts = data.optJSONArray("msort");
        for (int i = 0; msorts != null && i < msorts.length(); i++) {
            sorts.add(new SelectSortBean(msorts.optJSONObject(i)));
        }
        if (!sorts.isEmpty()) {
            mView.showSortTabs(sorts);
        }
        List<QuickFilterIitemBean> quick = new ArrayList<QuickFilterIitemBean>();
        JSONArray quickArray = data.optJSONArray("quick_filter");
        for (int i = 0; quickArray != null && i < quickArray.length(); i++) {
            quick.add(new QuickFilterIitemBean(quickArray.optJSONObject(i)));
        }
        if (!quick.isEmpty()) {
            mView.showQuickFilterBar(quick);
        }
        cateList = new ArrayList<CateBean>();
        JSONArray cates = data.optJSONArray("cate_list");
        for (int i = 0; cates != null && i < cates.length(); i++) {
            cateList.add(new CateBean(cates.optJSONObject(i)));
        }
        JSONObject filter = data.optJSONObject("filter");
        if (filter != null) {
            List<SelectCategoryBean> categories = new ArrayList<SelectCategoryBean>();
            JSONArray array = filter.optJSONArray("category");
            for (int i = 0; array != null && i < array.length(); i++) {
                categories.add(new SelectCategoryBean(array.optJSONObject(i)));
            }
            List<CategoryValueListBean> brands = new ArrayList<CategoryValueListBean>();
            array = filter.optJSONArray("brand");
            for (int i = 0; array != null && i < array.length(); i++) {
                brands.add(new CategoryValueListBean(array.optJSONObject(i)));
            }
            List<FilterInfoBean> filters = new ArrayList<FilterInfoBean>();
            array = filter.optJSONArray("filter_info");
            for (int i = 0; array != null && i < array.length(); i++) {
                filters.add(new FilterInfoBean(array.optJSONObject(i)));
            }
            mView.setSelectMenuCategoryData(filter.optString("is_show_category"), categories, brands, filters);
        }
        List<MultiBlockBean> blocks = new ArrayList<MultiBlockBean>();
        JSONArray multi = data.optJSONArray("multi_block");
        for (int i = 0; multi != null && i < multi.length(); i++) {
            blocks.add(new MultiBlockBean(multi.optJSONObject(i)));
        }
        mView.showMultiBlock(blocks);
        if (goods.isEmpty()) {
            // Nothing matched: the recommended goods, under a header, or the empty notice.
            List<JPGoodsBean> ext = parseGoods(data.optJSONArray("ext_goods"));
            if (ext.isEmpty()) {
                mView.showNoGoodsEmptyView(data.optString("empty_text"), !TextUtils.isEmpty(data.optString("empty_text")));
                return;
            }
            mView.showListHeader(false, data.optString("ext_title"));
            mView.showResultList(ext);
            mView.setResultListEnd(true);
            return;
        }
        mView.showListHeader(true, "");
        mView.showResultList(goods);
        mView.setResultListEnd(!hasMore);
    }

    private static List<JPGoodsBean> parseGoods(JSONArray array) {
        List<JPGoodsBean> list = new ArrayList<JPGoodsBean>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                list.add(new JPGoodsBean(obj));
            }
        }
        return list;
    }
}
