/*
 * Runs the search screen, which switches between an input mode (history, hot keys, category
 * shortcuts and live suggestions) and a result mode (goods list with sort tabs, a quick filter
 * bar, a coupon switch and a right-hand filter drawer). The activity serves as the SearchContract
 * view. User actions are forwarded to the SearchPresenter built in onCreate, and the presenter
 * calls back the show*, checkout* and set* methods to redraw. The shared field keywords holds the
 * current term, and every request call reads it: search, refresh, loadMore, the sort tab, the
 * filters and the coupon switch. Filter ids from the drawer and the quick filter bar are merged
 * here before they reach the presenter.
 */
package com.pelvolin.ui.search.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.Controller;
import com.base.ib.SettingsUtils;
import com.base.ib.ViewContent;
import com.base.ib.config.AppConfig;
import com.pelvolin.util.RxLifecycleHelper.RxActivity;
import com.base.ib.statist.PageStatistics;
import com.base.ib.statist.event.EventStatistics;
import com.base.ib.statist.event.TraceUtils;
import com.base.ib.utils.CommonUtils;
import com.base.ib.utils.PageStatManager;
import com.base.ib.utils.TimeUtils;
import com.base.ib.utils.ToastUtils;
import com.base.ib.utils.WindowUtils;
import com.pelvolin.view.ContentLayout;
import com.base.ib.view.ScrollInfo;
import com.base.ib.view.SwitchButton;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.view.JPMoreButton;
import com.pelvolin.ui.goodslist.menu.FavorEntryController;
import com.pelvolin.ui.goodslist.menu.MenuUtils;
import com.pelvolin.ui.goodslist.bean.CategoryValueListBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.goodslist.bean.SelectCategoryBean;
import com.pelvolin.ui.goodslist.bean.SelectSortBean;
import com.pelvolin.ui.goodslist.view.JPShortCutPopView;
import com.pelvolin.ui.goodslist.view.NewBackToTopView;
import com.pelvolin.ui.goodslist.view.QuickFilterMenuBar;
import com.pelvolin.ui.goodslist.view.SelectRightMenu;
import com.pelvolin.ui.goodslist.view.SelectSortTabView;
import com.pelvolin.ui.goodslist.view.StoreEmptyFooterView;
import com.pelvolin.ui.goodslist.view.drag.PullUpDownLayout;
import com.pelvolin.ui.goodslist.view.listener.ScrollListener;
import com.pelvolin.ui.goodslist.view.newblock.MultiBlockItemView;
import com.pelvolin.ui.goodslist.view.recyclerview.FooterRecyclerView;
import com.pelvolin.ui.goodslist.view.recyclerview.GoodsListAdapter;
import com.pelvolin.ui.goodslist.view.recyclerview.ListItemDecoration;
import com.pelvolin.ui.search.bean.CateBean;
import com.pelvolin.ui.search.bean.CategoryKeyBean;
import com.pelvolin.ui.search.bean.FilterInfoBean;
import com.pelvolin.bean.HotKeyBean;
import com.pelvolin.ui.search.bean.QuickFilterIitemBean;
import com.pelvolin.ui.search.bean.SuggestBean;
import com.pelvolin.ui.search.gui.adapter.SearchSuggestViewAdapter;
import com.pelvolin.ui.search.view.FlowLayout;
import com.pelvolin.ui.search.view.QuickCateFilterItemLayout;
import com.pelvolin.ui.search.view.RxEditText;
import com.pelvolin.ui.search.view.SearchTipView;
import com.pelvolin.view.EntryView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class JPSearchActivity extends RxActivity implements CompoundButton.OnCheckedChangeListener,
        SelectRightMenu.BaseParamsProvider, SelectRightMenu.SureClickListener,
        SelectSortTabView.OnTabClickListener, PullUpDownLayout.DragListener,
        FooterRecyclerView.LoadMoreListener, SearchContract.View {

    /**
     * True while the input page is shown and false in result mode. It is sent to the presenter
     * with every text change, including text written by code.
     */
    private boolean isInputMode;
    /**
     * Page name that onPageStart and onPageEnd report to PageStatManager. The drawer listener
     * stops and restarts this page around its own "page_screen" record.
     */
    private String page_name = "page_search";
    private InputMethodManager inputManager;
    private RelativeLayout mRlSearchCouponSwitch;//搜券开关
    private SwitchButton mSwitchBt;//搜券开关

    private RelativeLayout outerContent;

    private SelectRightMenu mRightMenu;
    private DrawerLayout mDrawerLayout;//筛选抽屉
    private SelectSortTabView mSortTabFlowView;//顶部排序选项
    private QuickFilterMenuBar flowQuickFilterMenuBar;//顶部菜单
    private QuickCateFilterItemLayout quickCateFilterItemLayout;
    private View filterLayout;

    private View mBottomLineView;
    private View searchTitle;
    private RxEditText searchEdit;// 搜索编辑框
    private JPMoreButton mMoreButton;//更多按钮
    private TextView mCancelButton;// 取消按钮
    private ImageView mBackButton;//返回按钮
    private ImageView closeView; // 关闭按钮
    private SearchTipView searchTipView; //显示假提示

    private FlowLayout hotKeysLayout,mHistoryLayout,mCategoryLayout;
    private View mHotArea,mCategoryArea,mHistoryArea,mTagArea;//热搜导航
    private LinearLayout mMultiBlockContainer;
    private ImageView mHistroyClearButton;
    private RecyclerView mSuggestList;//搜索建议列表
    private SearchSuggestViewAdapter mSuggestAdapter;
    private ContentLayout mContentLayout;//	加载动画
    private FooterRecyclerView mResultListView;//商品列表
    private PullUpDownLayout mPullToRefreshLayout;
    private GoodsListAdapter resultAdapter;
    private NewBackToTopView mBackToTopView;

    private SearchContract.Presenter mPresenter;
    /**
     * Current search term. It is set from the intent, the editor action, suggestion and hot key
     * clicks, setSearchHint and showSearchTipView. It is read by every presenter request and by
     * getBaseParams.
     */
    private String keywords;
    /**
     * Value of the "item" extra. It is passed to the presenter and reported as the stats parameter
     * when an auto search starts without text.
     */
    private String item;
    private View headerView;
    private String storeId;
    /**
     * Only the value "1" makes onCreate search at once in result mode.
     */
    private String isAuto;
    /**
     * Hint text. When the field is submitted empty and its hint equals this text, a toast is shown
     * instead of a search.
     */
    private String holder_text;

    /**
     * Cached by showCouponBar. Only "1" lets showSortTabs and the scroll listener show the coupon
     * switch row.
     */
    private String mShow_coupon_bar;//搜券开关状体缓存

    private FavorEntryController entry;//购物车入口

    /**
     * Sends only the "item" extra. With no isAuto or storeId extra, onCreate opens in input mode
     * and shows the keyboard.
     */
    public static void startSearchAct(Activity activity,String info) {
        Intent intent = new Intent(activity,JPSearchActivity.class);
        intent.putExtra("item",info);
        activity.startActivity(intent);
    }

    /**
     * A non-empty storeId makes onCreate scope the presenter to that seller and search the given
     * text straight away.
     */
    public static void startSearchAct(Activity activity,String text,String storeId) {
        Intent intent = new Intent(activity,JPSearchActivity.class);
        intent.putExtra("text",text);
        intent.putExtra("storeId",storeId);
        activity.startActivity(intent);
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
    }

    /**
     * An open filter drawer takes the back press first. The activity is left only when the drawer
     * is closed.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(mRightMenu)) {
            mDrawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageStatManager.getInstance().recordPage(true,page_name,getParams_2());
    }

    /**
     * Reports the inherited starttime/endtime as the page duration, then closes the page record.
     * The drawer listener calls this when it opens, so time spent in the filter screen is kept
     * apart from the search page.
     */
    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageStatManager.getInstance().recordPage(true,page_name,getParams_2());
        PageStatistics.pageDuration(starttime, endtime);
        PageStatManager.getInstance().recordPage(false,page_name,getParams_2());
    }

    /**
     * Stats parameter. With isAuto "1" and empty keywords it returns item; in every other case it
     * returns keywords, which may be null before any search.
     */
    private String getParams_2(){
        return (TextUtils.isEmpty(keywords) && "1".equals(isAuto)) ? item : keywords;
    }

    /**
     * Unregistering balances the EventBus register in onCreate. The presenter is told to save
     * history before the cart entry is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mPresenter.clearDataAndSaveHistory();
        entry.destroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_search_result);
        // 设置键盘缩起伸展模式
        if(AppConfig.isSpecialVersion){
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            WindowUtils.adjustWindow(this);
        }

        TAG = "jpsearchactivity";
        EventBus.getDefault().register(this);
        inputManager = (InputMethodManager) getApplicationContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        // The screen starts in input mode until one of the start paths below switches it.
        isInputMode = true;
        mTagArea = findViewById(R.id.search_tag_area);
        mBottomLineView = findViewById(R.id.jp_search_bottom_line);

        outerContent = (RelativeLayout) findViewById(R.id.outerContent);
        // The category picker is built in code and laid over outerContent. It stays hidden until
        // openCateItemsLayout shows it.
        quickCateFilterItemLayout = new QuickCateFilterItemLayout(this);
        quickCateFilterItemLayout.setVisibility(View.GONE);
        quickCateFilterItemLayout.setOnCateCheckedChangeListener(new QuickCateFilterItemLayout.OnCateCheckedChangeListener() {
            // A category pick hides the overlay and unlocks the drawer, which stayed locked while
            // the overlay was open. The same id is then pushed to the quick bar, the right menu
            // and the presenter so all three agree before the new request.
            @Override
            public void onCateChecked(CateBean cateBean) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                quickCateFilterItemLayout.setVisibility(View.GONE);
                flowQuickFilterMenuBar.setCateBean(cateBean);
                mRightMenu.setCateId(cateBean.id);
                mPresenter.setCateId(cateBean.id);
                flowQuickFilterMenuBar.resetCateState();
                //重新请求接口
                if (mRightMenu.hasSelected()) {
                    mSortTabFlowView.setFilterChecked(true);
                } else {
                    mSortTabFlowView.setFilterChecked(false);
                }
                mPresenter.performQuickMenuClick(keywords);
            }
        });
        outerContent.addView(quickCateFilterItemLayout);
        // A tap on the shadow dismisses the picker and unlocks the drawer without changing the
        // category.
        quickCateFilterItemLayout.setOnShadowClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                quickCateFilterItemLayout.setVisibility(View.GONE);
                flowQuickFilterMenuBar.resetCateState();
            }
        });

        // Every view is bound here before the presenter exists. Later callbacks and click handlers
        // use these fields without null checks.
        initSearchTitle();
        initSearchSortTab();
        initHotkeysLayout();
        initCategoryLayout();
        initHistoryLayout();
        initSuggestList();
        initResultList();
        initBackToTopView();
        initRightMenu();

        item = getIntent().getStringExtra("item");
        String stin = getIntent().getStringExtra("info");
        // The presenter must exist before any setText on searchEdit, because the text watcher
        // calls mPresenter on every change. The setText calls below therefore come after this
        // line.
        mPresenter = new SearchPresenter(this,item, stin);
        setSwipeBackEnable(true);

        storeId = getIntent().getStringExtra("storeId");
        isAuto = getIntent().getStringExtra("isAuto");
        holder_text = getIntent().getStringExtra("holder_text");

        // 获取假提示词
        if (AppConfig.isSpecialVersion && TextUtils.isEmpty(holder_text)) {
            holder_text = "请输入商品名称或者淘宝标题";
        }
        if (!TextUtils.isEmpty(holder_text)) {
            searchEdit.setHint(holder_text);
        }

        // 获取intent 传递过来的搜素词
        keywords = getIntent().getStringExtra("text");
        if (!TextUtils.isEmpty(keywords)) {
            searchEdit.setText(keywords);
        }

        // There are three start paths. isAuto "1" searches at once. A storeId searches at once,
        // scoped to that seller. Otherwise the presenter loads the input page, the field takes
        // focus, and the keyboard is requested 300 ms later through the field's message queue.
        if ("1".equals(isAuto)) {
            checkoutResultMode();
            mPresenter.search(keywords, null);
        } else if (!TextUtils.isEmpty(storeId)) {
            mPresenter.setSellerUid(storeId);
            checkoutResultMode();

            mPresenter.search(keywords, null);
        } else {
            mPresenter.start();

            searchEdit.requestFocus();
            searchEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.showSoftInput(searchEdit);
                }
            }, 300);
        }

        // The cart entry is created with showing disabled and then refreshed once. destroy() in
        // onDestroy releases it.
        EntryView vg = (EntryView) findViewById(R.id.search_shoppingcart_entry);
        entry = new FavorEntryController(this, vg);
        entry.setShowEnabled(false);
        entry.update();
    }

    /**
     * The drawer stays locked closed until setSelectMenuCategoryData delivers menu data and
     * unlocks it. openCateItemsLayout also locks it again while the category overlay is visible.
     */
    private void initRightMenu() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.search_drawer_layout);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Opening the drawer disables swipe-back, ends the search page record and starts
        // "page_screen". Closing it reverses those steps, reporting the filter duration from this
        // listener's own start and end times.
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            private String startTime = "";
            private String endTime = "";
            @Override
            public void onDrawerOpened(View drawerView) {
                setSwipeBackEnable(false);

                startTime = TimeUtils.getCurrentTime();
                onPageEnd();
                PageStatManager.getInstance().recordPage(true,"page_screen","");


            }

            @Override
            public void onDrawerClosed(View drawerView) {
                setSwipeBackEnable(true);

                // restore() runs on every close, including the close that onSureClick triggers
                // after the user confirms.
                mRightMenu.restore();

                endTime = TimeUtils.getCurrentTime();
                PageStatistics.pageDuration(startTime, endTime);
                PageStatManager.getInstance().recordPage(false,"page_screen","");
                onPageStart();
            }
        });
        mRightMenu = (SelectRightMenu) findViewById(R.id.search_select_right_menu);
        // This activity supplies the menu's base request params through getBaseParams and receives
        // its confirm through onSureClick.
        mRightMenu.setBaseParamsInterface(this);
        mRightMenu.setOnSureClickListener(this);
    }

    private void initSearchSortTab() {

        mRlSearchCouponSwitch = (RelativeLayout) findViewById(R.id.jky_search_coupon_switch_rl);
        mSwitchBt = (SwitchButton) findViewById(R.id.jky_search_coupon_switch_sb);
        // The switch is set checked before its listener is attached, so this first state change
        // does not reach onCheckedChanged or start a request.
        mSwitchBt.setChecked(true);
        mSwitchBt.setOnCheckedChangeListener(this);
        mSortTabFlowView = (SelectSortTabView) findViewById(R.id.search_sort_tabs);
        filterLayout = findViewById(R.id.filterLayout);
        flowQuickFilterMenuBar = (QuickFilterMenuBar) findViewById(R.id.flowQuickFilterMenuBar);
        flowQuickFilterMenuBar.setMenuClickListener(new QuickFilterMenuBar.MenuClickListener() {
            @Override
            public void openCateItemsLayout() {
                //筛选界面置为不可操作状体
                int[] location = new int[2];
                flowQuickFilterMenuBar.getLocationOnScreen(location);//获取屏幕绝对坐标
                int toLayoutH = (location[1] + CommonUtils.dip2px(40)) - CommonUtils.getStatusBarHeight();//减去状态栏
                quickCateFilterItemLayout.setTolayoutH(toLayoutH);
                quickCateFilterItemLayout.setVisibility(View.VISIBLE);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                quickCateFilterItemLayout.setData(mPresenter.getCateList(),flowQuickFilterMenuBar.getCateId());
            }

            @Override
            public void closeCateItemsLayout() {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                quickCateFilterItemLayout.setVisibility(View.GONE);
            }

            @Override
            public void itemsClick(String filterId, boolean isAddOrRemove) {
                //通知右筛处理数据
                mRightMenu.updateQuickFilter(filterId, isAddOrRemove);
                String filterIds = mRightMenu.getFilterId();
                List<String> quickFilterItemIdsList = flowQuickFilterMenuBar.getFilterIdsList();
                // Merging happens only when the quick bar has selections and this click carried a
                // non-empty id.
                if (!quickFilterItemIdsList.isEmpty() && !TextUtils.isEmpty(filterId)) {//快捷菜单有选中才处理
                    quickFilterItemIdsList.removeAll(mRightMenu.getAllFilterIds());
                    if (!quickFilterItemIdsList.isEmpty()){
                        filterIds = (TextUtils.isEmpty(filterIds)?"":filterIds + ",") + MenuUtils.join(quickFilterItemIdsList);
                    }
                }

                // The filter ids and category must reach the presenter before
                // performQuickMenuClick, which sends the request with the current keywords.
                mPresenter.setFilterIds(filterIds);
                mPresenter.setCateId(flowQuickFilterMenuBar.getCateId());
                //重新请求接口
                if (mRightMenu.hasSelected()) {
                    mSortTabFlowView.setFilterChecked(true);
                } else {
                    mSortTabFlowView.setFilterChecked(false);
                }
                mPresenter.performQuickMenuClick(keywords);
            }
        });
        mSortTabFlowView.setOnTabClickListener(this);
    }

    private void initSearchTitle() {
        mMoreButton = (JPMoreButton) findViewById(R.id.search_more_button);
        searchTitle = findViewById(R.id.jp_search_title);
        mBackButton = (ImageView) findViewById(R.id.search_back_button);
        searchEdit = (RxEditText) findViewById(R.id.jp_search_result_edit);
        closeView = (ImageView) findViewById(R.id.jp_search_close_icon);
        searchTipView = (SearchTipView) findViewById(R.id.search_tip);
        mCancelButton = (TextView) findViewById(R.id.search_cancel_button);

        // The title starts in input layout: the cancel button is shown, and the back and more
        // buttons are hidden.
        showSearchTitleMode(true);

        // These views all route to onClick below, which switches on the view id.
        mBackButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        mMoreButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        mMoreButton.refreshState();

        // Type 2 with a positive count shows the number on the more button, and type 1 shows a
        // plain dot. Any other stored value, including the default 0, leaves the button unchanged.
        int redDotType = SettingsUtils.getInt("setting_unreadnews_type", 0);
        int redDotNum = SettingsUtils.getInt("setting_unreadnews_msg", 0);
        if(redDotType==2&&redDotNum>0){
            mMoreButton.setRedDotNum(redDotNum);
        }else if(redDotType==1&&redDotNum>0){
            mMoreButton.setRedDotVisibility(View.VISIBLE);
        }
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                closeView.setVisibility((TextUtils.isEmpty(s.toString())) ? View.GONE : View.VISIBLE);
                mPresenter.inputOnEditTextChanged(isInputMode, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                keywords = getKeyword(searchEdit.getText().toString());
                if (TextUtils.isEmpty(keywords)) {
                    CharSequence hint = searchEdit.getHint();
                    String sk = (hint == null ? "" : hint.toString());
                    if (getResources().getString(R.string.search).equals(sk) || sk.equals(holder_text)) {
                        ToastUtils.show(R.string.search_hint);
                        return true;
                    } else {
                        keywords = sk;
                    }
                }
                // Suggestion exposure is reported while the list is still visible, before
                // checkoutResultMode hides it.
                if(mSuggestList.getVisibility()==View.VISIBLE){
                    mPresenter.suggestsExposure();
                }
                checkoutResultMode();

                // The trimmed keyword is written back, and the cursor is moved to its end.
                searchEdit.setText(keywords);
                Selection.setSelection(searchEdit.getText(),searchEdit.getText().length());
                EventStatistics.getInstance().onEvent(mContext, "Search_Touch");
                PageStatManager.getInstance().setKeyword(keywords);
                traceSearch("用户输入");
                PageStatistics.clickEvent("click_search_button",keywords);
                mPresenter.search(keywords, null);

                return true;
            }
        });
    }

    /**
     * Builds an alternating key/value array (term, then search type) for the trace event.
     */
    private void traceSearch(String type) {
        String[] keys = new String[]{"搜索词", keywords,
                "搜索类型", type};
        TraceUtils.trace("搜索", TraceUtils.buildParams(keys));
    }

    /**
     * true gives the input layout: cancel is shown, back and more are hidden, and a 14dp left
     * padding fills the space the back button leaves. false gives the result layout with no
     * padding.
     */
    private void showSearchTitleMode(boolean ismode) {
        if (ismode) {
            mCancelButton.setVisibility(View.VISIBLE);
            mMoreButton.setVisibility(View.GONE);
            mBackButton.setVisibility(View.GONE);
            searchTitle.setPadding(MenuUtils.dip2px(14), 0, 0, 0);
        } else {
            mCancelButton.setVisibility(View.GONE);
            mMoreButton.setVisibility(View.VISIBLE);
            mBackButton.setVisibility(View.VISIBLE);
            searchTitle.setPadding(0, 0, 0, 0);
        }
    }

    private void initHotkeysLayout() {
        mHotArea = findViewById(R.id.hot_area);
        hotKeysLayout = (FlowLayout) findViewById(R.id.fl_tag_container);
        mMultiBlockContainer = (LinearLayout) findViewById(R.id.multiBlockContainer);
    }

    private void initCategoryLayout() {
        mCategoryArea = findViewById(R.id.category_area);
        mCategoryLayout = (FlowLayout) findViewById(R.id.search_category_container);
    }

    private void initHistoryLayout() {
        mHistoryArea = findViewById(R.id.history_area);
        mHistoryLayout = (FlowLayout) findViewById(R.id.history_container);
        mHistroyClearButton = (ImageView) findViewById(R.id.history_search_clear);
        // The history area is hidden at once, before the presenter clears the stored history.
        mHistroyClearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mHistoryArea.setVisibility(View.GONE);
                mPresenter.performClearHistoryClick();
            }
        });
    }

    private void initSuggestList(){
        mSuggestList = (RecyclerView) findViewById(R.id.search_suggest_list);
        mSuggestList.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts with no list. Each row carries its SuggestBean as the plain tag and
        // its key under R.id.key1, and both are read back on click.
        mSuggestAdapter = new SearchSuggestViewAdapter(mContext,null,new OnClickListener() {

            @Override
            public void onClick(View v) {
                SuggestBean suggestBean = (SuggestBean) v.getTag();
                SuggestBean.Key key = (SuggestBean.Key) v.getTag(R.id.key1);
                onSuggestClick(suggestBean,key);
            }
        });
        mSuggestList.setAdapter(mSuggestAdapter);
    }

    /**
     * A suggestion with clear_item 1 drops the presenter's item and searches the typed text.
     * Otherwise the suggestion's own word is searched. A null word or bean does nothing.
     */
    private void onSuggestClick(SuggestBean suggestBean,SuggestBean.Key key){
        if(suggestBean!=null){
            if(suggestBean.getClear_item()==1){
                mPresenter.setItem("");
                keywords = getKeyword(searchEdit.getText().toString());
            }else{
                keywords = suggestBean.getWord();
            }

            if(keywords!=null){
                PageStatManager.getInstance().setKeyword(keywords);
                traceSearch("搜索建议");

                // The click is reported with the suggestion's server data only when the field
                // holds text.
                if(!TextUtils.isEmpty(searchEdit.getText().toString())){
                    PageStatistics.clickEventWithInfo(suggestBean.getActivityname(), keywords,suggestBean.getServer_jsonstr());
                }
                // Exposure is reported before checkoutResultMode hides the suggestion list, for
                // the same reason as in the editor action.
                if(mSuggestList.getVisibility()==View.VISIBLE){
                    mPresenter.suggestsExposure();
                }
                checkoutResultMode();
                // The key is passed through to the presenter with the term, unlike the other
                // search paths, which pass null.
                mPresenter.search(keywords, key);
            }

        }


    }

    private void initResultList() {
        mContentLayout = (ContentLayout) findViewById(R.id.content_layout);
        // The reload action of the loading layout repeats the current search with the keywords as
        // they stand now.
        mContentLayout.setOnReloadListener(new ContentLayout.ReloadListener() {
            @Override
            public void onReload() {
                mPresenter.refresh(keywords);
            }
        });
        mResultListView = (FooterRecyclerView) findViewById(R.id.jp_list);

        mPullToRefreshLayout = (PullUpDownLayout) findViewById(R.id.mPullToRefreshLayout);
        // Pull refresh is disabled. onDragUpOver is what sends the refresh request.
        mPullToRefreshLayout.setRefreshable(false);
        mResultListView.setLoadMoreListener(this);
        resultAdapter = new GoodsListAdapter(this,null);
        resultAdapter.setSearchList(true);
        mResultListView.addItemDecoration(new ListItemDecoration());
        // Preload number 1 sets how early before the end onLoadMore is triggered.
        mResultListView.setPreLoadNumber(1);
        mResultListView.setAdapter(resultAdapter);
        ((FooterRecyclerView)mResultListView).addScrollListener(new ScrollListener() {
            @Override
            public void onScrollStateAfter(ScrollInfo scrollInfo, int newState) {

                // The sort tab and coupon row hide on a downward scroll and return on an upward
                // one, but only when the sort tab allows showing. The visibility checks stop
                // repeated toggles during one scroll. The coupon row returns only if
                // mShow_coupon_bar is "1".
                if(mSortTabFlowView.isShowEnabled()){
                    if(isScrollDown()&& mSortTabFlowView.getVisibility() == View.VISIBLE){
                        mSortTabFlowView.setVisibility(View.GONE);
                        //搜券开关隐藏
                        mRlSearchCouponSwitch.setVisibility(View.GONE);
                    }else if(isScrollUp()&& mSortTabFlowView.getVisibility() == View.GONE){
                        mSortTabFlowView.setVisibility(View.VISIBLE);
                        if("1".equals(mShow_coupon_bar)){
                            mRlSearchCouponSwitch.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onScrollAfter(ScrollInfo scrollInfo, int newState, int dx, int dy) {

            }
        });
    }

    private void initBackToTopView() {
        mBackToTopView = (NewBackToTopView) findViewById(R.id.mBackToTopView);
        // The back-to-top button watches the result list. setBackToTopView feeds it positions.
        mBackToTopView.bindListView(mResultListView);
    }

    /**
     * 收起软键盘
     */
    private void hideSoftKeyBroad() {
        if (inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(searchEdit.getApplicationWindowToken(),
                    0);
        }
    }

    /**
     * 显示软键盘
     */
    private void showSoftKeyBroad() {
        if (inputManager.isActive()) {
            inputManager.showSoftInput(searchEdit, 0);
        }
    }

    /**
     * Trims surrounding white space, so "  shoes " becomes "shoes" and a blank entry becomes "".
     */
    private String getKeyword(String text) {
        return text.trim();
    }

    private void sortTabViewVisible(int visible) {
    }

    /**
     * Builds one tag for either hot keys or history. is_red picks the highlight colour. Non-hot
     * tags are cut to one line with an ellipsis. The Boolean is_hot is stored as the tag so
     * hotKeyClick can tell the two kinds apart.
     */
    private TextView createFlowLayoutItemView(ViewGroup container, String text,boolean is_red,boolean is_hot) {
        TextView tv = (TextView) getLayoutInflater().inflate(R.layout.tag_content,
                container, false);
        if (is_red){
            tv.setTextColor(getResources().getColor(R.color.text_hangup_sel));
        } else {
            tv.setTextColor(getResources().getColor(R.color.sell_step_not_implemented_txt));
        }
        if(!is_hot){
            tv.setMaxLines(1);
            tv.setEllipsize(TextUtils.TruncateAt.END);
        }
        tv.setOnClickListener(hotKeyClick);
        tv.setText(text);
        tv.setTag(is_hot);
        return tv;
    }

    /**
     * 每一个热搜标签点击之后，都要执行这个点击事件
     */
    private OnClickListener hotKeyClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v;
            keywords = tv.getText().toString();
            PageStatManager.getInstance().setKeyword(keywords);
            checkoutResultMode();
            mPresenter.search(keywords, null);
            if((boolean)v.getTag()){
                traceSearch("热搜词");
                PageStatistics.clickEvent("click_hot_search",keywords);
            }else{
                traceSearch("搜索记录");
                PageStatistics.clickEvent("click_search_button",keywords);
            }
        }
    };


    /**
     * Makes a width x width circle. position % 5 cycles through five background colours. Every
     * column after the first gets a 24dp left margin, which matches the width calculation in
     * showCategoryKeyArea. The jump URL is kept as the tag.
     */
    private TextView createCategoryTextView(ViewGroup container, CategoryKeyBean categoryBean,int position,int width){
        TextView tv = (TextView) getLayoutInflater().inflate(R.layout.search_category_tv,
                container, false);
        MarginLayoutParams params = (MarginLayoutParams) tv.getLayoutParams();
        params.width = width;
        params.height = width;
        switch (position%5){
            case 0:
                tv.setBackgroundResource(R.drawable.circle_bg_b0b9ff);
                break;
            case 1:
                params.leftMargin = MenuUtils.dip2px(24);
                tv.setBackgroundResource(R.drawable.circle_bg_ffcb5a);
                break;
            case 2:
                params.leftMargin = MenuUtils.dip2px(24);
                tv.setBackgroundResource(R.drawable.circle_bg_ffa186);
                break;
            case 3:
                params.leftMargin = MenuUtils.dip2px(24);
                tv.setBackgroundResource(R.drawable.circle_bg_92e78d);
                break;
            case 4:
                params.leftMargin = MenuUtils.dip2px(24);
                tv.setBackgroundResource(R.drawable.circle_bg_ff92aa);
                break;
        }
        tv.setTag(categoryBean.getJumpURL());
        tv.setOnClickListener(categoryKeyClick);
        tv.setText(convertCateName(categoryBean.getText()));
        return tv;
    }

    /**
     * Splits names longer than two characters after the second one. "ABCD" becomes "AB\nCD". Names
     * of two characters or fewer, and null or empty names, are returned unchanged.
     */
    private String convertCateName(String original){
        String text = original;
        if (!TextUtils.isEmpty(original) && original.length()>2){
            text = original.substring(0, 2)+"\n"+original.substring(2, original.length());
        }
        return text;
    }

    private OnClickListener categoryKeyClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // An empty URL does nothing. Otherwise the keyboard is hidden and the intent is built
            // from the URL. A "type" extra equal to "74" adds FLAG_ACTIVITY_CLEAR_TOP before
            // launch.
            String url = (String) v.getTag();
            if (!TextUtils.isEmpty(url)){
                hideSoftKeyBroad();
                Intent intent = Controller.getIntentByUrl(url);
                if("74".equals(intent.getStringExtra("type"))){
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                Controller.startActivity(intent);
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // isInputMode is set false before setText(""), so the presenter receives that clearing
            // with result mode. The presenter is then notified of the close.
            case R.id.jp_search_close_icon:
                isInputMode = false;
                showSearchTitleMode(true);
                hideSoftKeyBroad();
                filterLayout.setVisibility(View.GONE);
                mBottomLineView.setVisibility(View.VISIBLE);
                sortTabViewVisible(View.GONE);
                mResultListView.setVisibility(View.GONE);
                searchEdit.setText("");
                mPresenter.performCloseViewClick();
                break;
            case R.id.jp_search_result_edit:
                // Tapping the field returns to input mode and replays its trimmed text to the
                // presenter with isInputMode true.
                keywords = getKeyword(searchEdit.getText().toString());
                checkoutInputMode();
                mPresenter.inputOnEditTextChanged(isInputMode, keywords);
                break;
            case R.id.search_back_button:
                onBackPressed();
                break;
            case R.id.search_cancel_button:
                // Before any search, cancel leaves the screen. After one, it goes back to the
                // results. Text that equals the hint is cleared so the hint shows again.
                if (mPresenter == null || !mPresenter.isSearched()){
                    onBackPressed();
                } else {
                    checkoutResultMode();

                    // edit 未输入文字处理
                    CharSequence hint = searchEdit.getHint();
                    String sk = (hint == null ? "" : hint.toString());
                    if (searchEdit.getText().toString().equals(sk)) {
                        searchEdit.setText("");
                    }
                }
                break;
            case R.id.search_more_button:
                new JPShortCutPopView(this).show(view);
                break;
        }
    }

    @Override
    public void completeRequest() {
        mPullToRefreshLayout.finishRefresh();
    }

    @Override
    public void addMoreList(List<JPGoodsBean> list) {
        if (list != null && resultAdapter !=null){
            resultAdapter.addMore(list);
        }
    }

    @Override
    public void showListHeader(boolean isHeaderShown, String title) {
        if (!isHeaderShown) {
            if (mResultListView.getHeaderViewsCount() != 0) {
                resultAdapter.removeHeaderView();
            }
            headerView = getLayoutInflater().inflate(R.layout.search_nolist_header, null);
            ((TextView) headerView.findViewById(R.id.jp_blocks_header_title)).setText(title);
            resultAdapter.addHeaderView(headerView);

            FrameLayout.LayoutParams params= (FrameLayout.LayoutParams)mResultListView.getLayoutParams();
            params.topMargin = -CommonUtils.dip2px(8);//往上偏移
            mResultListView.setLayoutParams(params);
            mResultListView.setPadding(0,0,0,0);

        } else if (headerView != null) {
            resultAdapter.removeHeaderView();
        }
    }

    @Override
    public void showSearchTipView(String key) {
        // An empty key or "0" hides the tip. Otherwise the key fills the field and history is
        // hidden. The tip receives the new key and the previous keywords, and keywords is
        // reassigned only after setData.
        if (!TextUtils.isEmpty(key) && !"0".equals(key)) {//0: 没有假提示
            searchEdit.setText(key);
            mHistoryArea.setVisibility(View.GONE);
            searchTipView.setVisibility(View.VISIBLE);
            searchTipView.setData(key,keywords);
            keywords = key;
        } else {
            searchTipView.setVisibility(View.GONE);
        }

    }

    @Override
    public void showSearchSuggestList(List<SuggestBean> list) {
        // The suggestion list takes the place of the history and hot tag area.
        mTagArea.setVisibility(View.GONE);
        mSuggestList.setVisibility(View.VISIBLE);
        mSuggestAdapter.setList(list);
    }

    @Override
    public void setSearchHint(String name) {
        // Applies only while there is no keyword yet. The name becomes both the hint and keywords,
        // so an empty submit then searches it.
        if(TextUtils.isEmpty(keywords) && !TextUtils.isEmpty(name)){
            searchEdit.setHint(name);
            keywords = name;
        }
    }

    @Override
    public void showHotKeysArea(List<HotKeyBean> hotKey_list) {
        mHotArea.setVisibility(View.VISIBLE);
        for (int i = 0; i < hotKey_list.size(); i++) {

            hotKeysLayout.addView(createFlowLayoutItemView(hotKeysLayout,
                            hotKey_list.get(i).getText(),hotKey_list.get(i).getIs_red()==1 ? true
                                    : false,true));

        }
    }

    @Override
    public void showCategoryKeyArea(List<CategoryKeyBean> categoryKey_list) {
        if (categoryKey_list != null && categoryKey_list.size() > 0) {
            mCategoryArea.setVisibility(View.VISIBLE);
            // 每行固定 5 个分类
            int width = (MenuUtils.getScreenWidth()
                    - (MenuUtils.dip2px(14))*2
                    - MenuUtils.dip2px(24) * 4)/5;
            for (int i = 0; i < categoryKey_list.size(); i++) {
                mCategoryLayout.addView(createCategoryTextView(mCategoryLayout,categoryKey_list.get(i),i,width));

            }
        }
    }

    @Override
    public void setBackToTopView(int position) {
        mBackToTopView.updatePosition(position,resultAdapter.getList());
    }

    @Override
    public void showResultList(List<JPGoodsBean> list) {

        mResultListView.removeBottomView();

        checkoutLoadMoreFooter();

        mResultListView.resetLoadMore();
        resultAdapter.setList(list);
        mResultListView.notifyListChanged();
        mResultListView.scrollToPosition(0);

        CommonUtils.hideSoftInput(searchEdit);

        // With fewer than 6 items the sort tab is shown again, if showing is enabled, because a
        // downward scroll on an earlier list may have hidden it.
        if (list.size() < 6){
            if (mSortTabFlowView.isShowEnabled()) {
                mSortTabFlowView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showHistoryList(List<String> list) {
        closeView.setVisibility(View.GONE);
        mSuggestList.setVisibility(View.GONE);
        mTagArea.setVisibility(View.VISIBLE);
        if(mPresenter!=null && mPresenter.hasHotKeyData()){
            mHotArea.setVisibility(View.VISIBLE);
        }else{
            mHotArea.setVisibility(View.GONE);
        }
        if(mPresenter!=null && mPresenter.hasCategoryKeyData()){
            mCategoryArea.setVisibility(View.VISIBLE);
        }else{
            mCategoryArea.setVisibility(View.GONE);
        }
        if (list == null || list.isEmpty()) {
            mHistoryArea.setVisibility(View.GONE);
            return;
        }

        mHistoryLayout.removeAllViews();
        mHistoryArea.setVisibility(View.VISIBLE);
        List<String> list_new = list;
        // At most the first 10 entries are shown. They are copied out of the subList into a new
        // ArrayList.
        if(list_new.size()>10){
            list_new = new ArrayList<>(list.subList(0,10));
        }
        for (String entity : list_new) {
            //历史搜索
            mHistoryLayout.addView(createFlowLayoutItemView(mHistoryLayout, entity,false,false));
        }
    }

    @Override
    public void checkoutInputMode() {
        // The flag is set first so later text changes report input mode. This mode hides the
        // results, the back-to-top button, the tip and the filters, then asks for the keyboard.
        isInputMode = true;
        showSearchTitleMode(true);
        mBottomLineView.setVisibility(View.VISIBLE);
        searchTipView.setVisibility(View.GONE);
        mResultListView.setVisibility(View.GONE);
        mBackToTopView.setVisibility(View.GONE);
        sortTabViewVisible(View.GONE);
        filterLayout.setVisibility(View.GONE);
        showSoftKeyBroad();
    }

    @Override
    public void checkoutResultMode() {
        // isInputMode is cleared before setText(keywords), so the text watcher passes result mode
        // with that change. The cursor then moves to the end, and the keyboard is hidden last.
        isInputMode = false;
        showSearchTitleMode(false);
        searchEdit.setText(keywords);
        mBottomLineView.setVisibility(View.GONE);
        mTagArea.setVisibility(View.GONE);
        mSuggestList.setVisibility(View.GONE);
        mResultListView.setVisibility(View.VISIBLE);
        mBackToTopView.setVisibility(View.VISIBLE);
        sortTabViewVisible(View.VISIBLE);
        filterLayout.setVisibility(View.VISIBLE);
        Selection.setSelection(searchEdit.getText(), searchEdit.getText().length());

        hideSoftKeyBroad();
    }

    @Override
    public void setResultListEnd(boolean isEnd) {
        // Shows the end footer when no more pages remain. Otherwise load-more is re-armed.
        if(isEnd){
            mResultListView.showEndFooter();
        }else{
            mResultListView.resetLoadMore();
        }

    }

    @Override
    public void showCouponBar(String show_coupon_bar) {
        mShow_coupon_bar = show_coupon_bar;
    }

    @Override
    public void showSortTabs(List<SelectSortBean> list) {

        // The tabs are shown with new data. When the coupon flag is "1", their layout is adjusted
        // and the coupon row appears.
        mSortTabFlowView.setVisibility(View.VISIBLE);
        mSortTabFlowView.setData(list);
        //显示搜券开关
        if("1".equals(mShow_coupon_bar)){
            mSortTabFlowView.adjustForCoupon();
            mRlSearchCouponSwitch.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void showQuickFilterBar(List<QuickFilterIitemBean> filterItemDatas) {
        flowQuickFilterMenuBar.setVisibility(View.VISIBLE);
        flowQuickFilterMenuBar.setData(filterItemDatas);
    }

    @Override
    public void syncSortTabs(int[] typeStatus) {
        mSortTabFlowView.syncTypeStatus(typeStatus);
    }

    @Override
    public void showSelectMenu() {
        if (mDrawerLayout.isDrawerOpen(mRightMenu)) {
            mDrawerLayout.closeDrawers();
        } else {
            mDrawerLayout.openDrawer(mRightMenu);
        }
    }

    @Override
    public void setSelectMenuCategoryData(String isShowCategory, List<SelectCategoryBean> list,List<CategoryValueListBean> brand_list,  List<FilterInfoBean> filter_list) {

        // Menu data unlocks the drawer, which initRightMenu locked closed.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        mRightMenu.setMenuData(list,brand_list,filter_list);
        mRightMenu.setIsShowCategory(isShowCategory);

    }

    @Override
    public void onSureClick(int[] typeStatus, List<String> categoryId, String filterId, List<String> filterLst) {
        mDrawerLayout.closeDrawers();

        if (typeStatus[0] == 0 && typeStatus[1] == 0 && categoryId.size() <= 0
                && TextUtils.isEmpty(filterId) && filterLst.size() <= 0) {
            mSortTabFlowView.setFilterChecked(false);
        } else {
            mSortTabFlowView.setFilterChecked(true);
        }
        CateBean cateBean = null;
        // Only the first chosen category is resolved, and it is sent to the quick bar along with
        // the filter id.
        if (!categoryId.isEmpty()) {//勾选了品类才有
            cateBean = getCateBeanByCateId(categoryId.get(0));
        }
        flowQuickFilterMenuBar.syncSelected(cateBean, filterId);
        List<String> quickFilterItemIdsList = flowQuickFilterMenuBar.getFilterIdsList();
        // Quick-bar ids other than "1" and "2" are appended to a non-empty filterId. For example,
        // "a" with [1,c] becomes "a,c".
        if (!quickFilterItemIdsList.isEmpty() && !TextUtils.isEmpty(filterId)) {//快捷菜单有选中才处理
            quickFilterItemIdsList.remove("1");
            quickFilterItemIdsList.remove("2");
            if (!quickFilterItemIdsList.isEmpty()){
                filterId += "," + MenuUtils.join(quickFilterItemIdsList);
            }
        }
        mPresenter.performSelectClick(typeStatus, categoryId, keywords, filterId,
                filterLst);

    }

    /**
     * Searches two levels of the presenter's category list. Each top-level entry is checked before
     * its sub_cat list, and the first match is returned. The result is null for an empty list or
     * no match. cateId must not be null.
     */
    private CateBean getCateBeanByCateId(String cateId){
        List<CateBean> cateList = mPresenter.getCateList();
        if (cateList == null || cateList.isEmpty()){
            return null;
        }
        for (int i = 0; i < cateList.size(); i++) {
            CateBean bean = cateList.get(i);
            if (cateId.equals(bean.id)){
                return bean;
            }
            if (bean.sub_cat == null || bean.sub_cat.isEmpty()){
                continue;
            }
            for (CateBean cateBean : bean.sub_cat) {
                if (cateId.equals(cateBean.id)){
                    return cateBean;
                }
            }

        }
        return null;
    }

    @Override
    public void showNoGoodsEmptyView(String text, boolean isCheckoutEnable) {
        if (mSortTabFlowView.isShowEnabled()){
            mSortTabFlowView.setVisibility(View.VISIBLE);
        }
        resultAdapter.setList(new ArrayList<JPGoodsBean>());
        View bottomView = new StoreEmptyFooterView(this);
        if (isCheckoutEnable) {
            ((StoreEmptyFooterView)bottomView).setTextInfo(text);
            ((StoreEmptyFooterView)bottomView).setDefaultStyle(false);
        }else {
            ((StoreEmptyFooterView)bottomView).setDefaultStyle(true);
        }
        int headerH = 0;
        if (resultAdapter.getHeaderView() != null) {
            headerH = resultAdapter.getHeaderView().getHeight();
        }

        int bottomViewH = CommonUtils.getScreenHeight()-headerH - CommonUtils.dip2px(48)-CommonUtils.getStatusBarHeight();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomViewH);

        bottomView.setLayoutParams(params);
        mResultListView.addBottomView(bottomView);
    }

    @Override
    public void checkoutLoadMoreFooter() {
        // Re-arms paging, and resets the pull layout's drag state.
        mResultListView.showLoadMoreFooter();
        mResultListView.setLoadMoreCan(true);
        mPullToRefreshLayout.resetDrag();
    }

    @Override
    public void showMultiBlock(List<MultiBlockBean> multiBlockBean) {
        setMultiBlockData(multiBlockBean);
    }

    /**
     * Clears the old blocks. A null or empty list hides the container. Otherwise the container is
     * made visible only by addMultiBlockView adding at least one non-empty block.
     */
    public void setMultiBlockData(List<MultiBlockBean> blocks) {
        mMultiBlockContainer.removeAllViews();
        if(blocks!=null&&blocks.size()>0){
            for (MultiBlockBean block : blocks) {
                addMultiBlockView(block);
            }
        }else{
            mMultiBlockContainer.setVisibility(View.GONE);
        }

    }

    private void addMultiBlockView(MultiBlockBean block) {
        // A block with no inner blocks is skipped. Each added block is wrapped as a JPGoodsBean
        // for the item view and followed by a 10dp divider in the common background colour.
        if (block == null || block.blocks.isEmpty()) {
            return;
        }
        View parent = new FrameLayout(this);
        MultiBlockItemView multiBlockItemView = new MultiBlockItemView(parent);
        JPGoodsBean goodsBean = new JPGoodsBean(block);

        multiBlockItemView.setData(goodsBean);
        mMultiBlockContainer.addView(multiBlockItemView.itemView);
        mMultiBlockContainer.setVisibility(View.VISIBLE);
        multiBlockItemView.bindBlock(block);
        View dividerView = new View(mContext);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(10));
        dividerView.setBackgroundResource(R.color.common_bgcolor);
        mMultiBlockContainer.addView(dividerView, layoutParams);
    }

    @Override
    public void requestEditTextFocus() {
        searchEdit.requestFocus();
    }

    @Override
    public ViewContent getContent() {
        return mContentLayout;
    }

    @Override
    public void setPresenter(SearchPresenter presenter) {

    }


    @Override
    public void clickSortTab(int[] typeStatus, int sortType) {
        mPresenter.performSortTabClick(typeStatus, sortType, keywords);
    }

    @Override
    public void onLoadMore() {
        mPresenter.loadMore(keywords);
    }

    @Override
    public void onDragUpOver() {
        mPresenter.refresh(keywords);
    }

    @Override
    public void onDragDownOver() {

    }

    /**
     * Receives EventBus events posted with this tag and shows the count on the more button.
     */
    @Subscriber(tag = "updateRedPointNum")
    public void showRedDotNum(int redPointNum){
        mMoreButton.setRedDotNum(redPointNum);
    }

    @Subscriber(tag = "updateRedDotVisible")
    public void showRedDot(int visibility){
        mMoreButton.setRedDotNumVisibility(View.GONE);
        mMoreButton.setRedDotVisibility(visibility);
    }

    @Override
    public boolean isCanRequestFilterAggs() {
        return mPresenter.isRequestFilterAggsable();
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked){
            mPresenter.setShowOnlyCouponGoods("0", keywords);
        }else {
            mPresenter.setShowOnlyCouponGoods("1", keywords);
        }
    }

    @Override
    public Map<String,String> getBaseParams() {
        Map<String,String> baseParams = new HashMap<>();
        baseParams.put("seller_uid",storeId);
        baseParams.put("item",item);
        baseParams.put("keyword",keywords);
        return baseParams;
    }
}
