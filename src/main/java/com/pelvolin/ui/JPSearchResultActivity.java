/*
 * Runs a search screen that combines a text box, a history dropdown and hot-keyword tags with a
 * paged, pull-to-refresh list of goods results. Search history lives in preferences as one
 * comma-separated string with the newest entry first: fillView splits it into the dropdown, and
 * fillEditview narrows it by substring as the user types. A search can start from the button, the
 * keyboard action, a history row or a tag, and most of these go through refreshData. That method
 * either opens a link built from a matching cached pattern or resets paging and requests page one.
 * SearchContentCallBack fills or extends the list and advances page, while endlist stops onLoad
 * from asking for pages past the last one.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolin.adapter.JPSearchHistoryAdapter;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.bean.HotKeyBean;
import com.pelvolin.bean.JPSearchBean;
import com.pelvolin.bean.MapBean;
import com.pelvolin.manager.JPSearchManager;
import com.pelvolin.manager.core.CacheManager;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.ui.goodslist.view.presenter.BackToTopViewPersenter;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.JPApiPrefs;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUmeng;
import com.pelvolin.util.Utils;
import com.pelvolin.view.BackToTopView;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.ui.search.view.FlowLayout;
import com.pelvolin.ui.goodslist.gui.CustomPaintAdapter;
import com.pelvolin.view.listview.LoadListView;
import com.pelvolin.view.listview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class JPSearchResultActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener,
        LoadListView.OnLoadListener {

    private static final String TAG = "JPSearchResultActivity";
    /**
     * Page name passed to the statistics calls in onResume and onPause.
     */
    private String page_name = "page_search";

    private Context mContext;
    private ListView lv_history;

    private EditText searchEdit;
    private ImageView backBtn, jp_search_close_icon;
    private TextView searchBtn;
    /**
     * Link patterns read from the cache in init; getLinkType matches keywords against each entry's
     * item, and refreshData appends to the matched entry's jump.
     */
    private ArrayList<JPSearchBean> sBeanList;
    /**
     * Only read by initData, which reuses the existing adapter when this array is non-empty.
     */
    protected JSONArray userListJosnAry = new JSONArray();
    private CustomPaintAdapter adapter;
    private LoadListView mListView;
    private PullToRefreshLayout mPullToRefreshLayout;
    /**
     * Next page to request: fresh sets it to 1, and handleResponse increments it after every
     * non-empty response, so onLoad always asks for the page after the last one shown.
     */
    private int page;
    private List<AdapterGoodsBean> resultBeanlist;
    private JPSearchHistoryAdapter historyAdapter;
    /**
     * Holds the history entries that match the typed text; the dropdown shows these while the user
     * is typing.
     */
    private List<String> result;
    /**
     * Holds the full deduplicated history. fillView appends to it without clearing, so callers
     * clear it first or entries would repeat.
     */
    private List<String> result_history;
    private FlowLayout flTagContainer;
    private String keywords;
    /**
     * Set by onTextChanged when the number of replaced characters differs from the number
     * inserted; a history tap reads it to decide whether the same keyword needs a new request.
     */
    private boolean ischange;
    private InputMethodManager inputManager;
    /**
     * Raw result of splitting the stored history. containKey filters this array, so it stays null
     * until fillView finds history and becomes null again after history is cleared.
     */
    private String[] hisArrays;
    private View header_view, footer_view;
    private LinearLayout nolist_header_layout;
    private View nolist_header = null;
    private String title;
    private List<AdapterGoodsBean> ext_goods;
    private View paddingView;
    private BackToTopView mBackToTopView;
    private ContentLayout mContentLayout;
    private ContentCallBack callback;// 网络商品列表
    private BaseCallBack hotTagCallback;// 热门标签

    /**
     * True once the server reports no more pages or returns an empty list; onLoad then marks the
     * list as ended and sends no request.
     */
    private boolean endlist;
    /**
     * Compared with the has_more_page value of a response. Integer.equals returns false for a
     * missing (null) value, so a missing flag counts as more pages.
     */
    public static final Integer NO_MORE_PAGE = 1;// 1表示已经没有数据

    /**
     * Starts the screen without a keyword extra, so keywords stays null until the hot-tag response
     * sets the hint or the user searches.
     */
    public static void startSearchAct(Activity paramAct) {
        Intent intent = new Intent(paramAct, JPSearchResultActivity.class);
        paramAct.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_search_result);
        mContext = this;
        init();
        initBackToTopView();
        fillView();
        initContentLayoutView();
        getHotTagData();
        setSwipeBackEnable(true);//设置滑动关闭此页面
    }

    private void initContentLayoutView() {
        mContentLayout = (ContentLayout) findViewById(R.id.content_layout);
        // A reload from the error or empty layer repeats the current keyword search from page one,
        // with the loading layer shown.
        mContentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {

            @Override
            public void onReload() {
                fresh(true);
            }
        });
        callback = new SearchContentCallBack(mContentLayout);
        hotTagCallback = new hotTagCallback();
    }

    private void init() {
        // Null when started through startSearchAct; checkInputText later replaces an empty entry
        // with the hint text.
        keywords = getIntent().getStringExtra("keyword");
        backBtn = (ImageView) findViewById(R.id.jp_search_backbtn);
        searchBtn = (TextView) findViewById(R.id.jp_search_searchBtn);
        searchEdit = (EditText) findViewById(R.id.jp_search_result_edit);
        flTagContainer = (FlowLayout) findViewById(R.id.fl_tag_container);
        mListView = (LoadListView) findViewById(R.id.jp_list);
        mListView.setOnLoadListener(this);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);
        result = new ArrayList<>();
        result_history = new ArrayList<>();
        lv_history = (ListView) findViewById(R.id.lv_history);

        jp_search_close_icon = (ImageView) findViewById(R.id.jp_search_close_icon);
        jp_search_close_icon.setOnClickListener(this);
        jp_search_close_icon.setVisibility(View.GONE);
        backBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        searchBtn.setClickable(true);
        searchEdit.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The regex removes every space, including those inside the text, so a string of
                // only spaces counts as empty and shows the full history again.
                String key = searchEdit.getText().toString().replaceAll(" +", "");
                if (!TextUtils.isEmpty(key)) {
                    jp_search_close_icon.setVisibility(View.VISIBLE);
                    fillEditview(key);
                } else {
                    // The full history is rebuilt only when some history is stored; result_history
                    // is cleared first because fillView appends to it.
                    if (!"".equals(JPApiPrefs.getInstance(JPSearchResultActivity.this).getSearchHistory())) {
                        result_history.clear();
                        fillView();
                        appear();
                    }
                    jp_search_close_icon.setVisibility(View.GONE);
                    containerVisiable(flTagContainer);
                }
                // before != count means the edit changed the text length, for example typing one
                // character gives before 0 and count 1.
                if (before != count)
                    ischange = true;
                else
                    ischange = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button reads "cancel" only while the box is empty and the hint is still the
                // default search string. Once hotTagCallback sets a default keyword as the hint,
                // an empty box can still search that hint.
                if (TextUtils.isEmpty(s.toString()) && getString(R.string.search).equals(searchEdit.getHint())) {
                    searchBtn.setText(R.string.cancel_label);
                } else {
                    searchBtn.setText(R.string.search_label);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action, whatever its actionId, is routed through the search button,
                // so the button's current label decides between searching and leaving. Returning
                // true consumes the event.
                onClick(searchBtn);
                return true;
            }
        });
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focus is restored on touch because selecting a history row or tag makes the box
                // unfocusable.
                if (MotionEvent.ACTION_DOWN == event.getAction()) {
                    searchEdit.setFocusable(true);
                    searchEdit.setFocusableInTouchMode(true);
                    searchEdit.requestFocus();
                    searchBtn.setVisibility(View.VISIBLE);
                }
                // Returning false lets the EditText handle the touch normally, so the cursor still
                // moves and the click listener still fires.
                return false;
            }
        });
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    searchEdit.setCursorVisible(true);
                    if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                        jp_search_close_icon.setVisibility(View.VISIBLE);
                    }

                    if (TextUtils.isEmpty(searchEdit.getText().toString().trim()) && getString(R.string.search).equals(searchEdit.getHint())) {
                        searchBtn.setText(R.string.cancel_label);
                    } else {
                        searchBtn.setText(R.string.search_label);
                    }

                } else {
                    // Losing focus always resets the button to "cancel" and hides the clear icon,
                    // whatever the text is.
                    searchEdit.setCursorVisible(false);
                    jp_search_close_icon.setVisibility(View.GONE);
                    searchBtn.setText(R.string.cancel_label);
                }
            }


        });
        inputManager = (InputMethodManager) searchEdit.getContext().getSystemService(INPUT_METHOD_SERVICE);


        lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Position 0 is the header view, so row n maps to adapter item n-1. Positions past
                // the adapter count belong to the footer and are ignored.
                if (position > 0 && position <= historyAdapter.getCount()) {
                    keywords = (String) historyAdapter.getItem(position - 1);
                    searchEdit.setFocusable(false);
                    if (inputManager.isActive()) {
                        inputManager.hideSoftInputFromWindow(searchEdit.getApplicationWindowToken(), 0);
                    }
                    if (!TextUtils.isEmpty(searchEdit.getText())) {
                        // The condition as written reduces to "text equals the tapped keyword and
                        // ischange is false". In that case no request is sent, and the existing
                        // result or recommended list is only shown or hidden depending on whether
                        // it holds data.
                        if (searchEdit.getText().toString().equals(keywords) && (!searchEdit.getText().toString().equals(keywords) || !ischange)) {
                            if (Utils.getInstance().isEmpty(resultBeanlist) && Utils.getInstance().isEmpty(ext_goods)) {
                                //没有数据要隐藏对应控件
                                if (Utils.getInstance().isEmpty(ext_goods) && Utils.getInstance().isEmpty(resultBeanlist)) {
                                    mListView.setVisibility(View.GONE);
                                    mBackToTopView.setVisibility(View.GONE);
                                }
                            } else {
                                //有数据显示对应控件
                                mListView.setVisibility(View.VISIBLE);
                                mBackToTopView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Any other tap searches the tapped keyword, which refreshData reads
                            // from the keywords field set above.
                            refreshData();
                            ischange = false;
                        }
                    } else {
                        refreshData();
                    }

                    // The keyword is written into the box after the request starts and then saved,
                    // which moves it to the front of the stored history.
                    searchEdit.setText(keywords);
                    saveHistory("history", searchEdit);
                    searchBtn.setText(R.string.cancel_label);
                    jp_search_close_icon.setVisibility(View.GONE);
                    lv_history.setVisibility(View.GONE);
                    flTagContainer.setVisibility(View.GONE);


                }
            }

        });
        lv_history.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Scrolling the history hides the keyboard so it does not cover the rows.
                if (inputManager.isActive())
                    inputManager.hideSoftInputFromWindow(lv_history.getWindowToken(), 0);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        paddingView = findViewById(R.id.jpPaddingView);
        if (Build.VERSION.SDK_INT >= 19 && mTintManager != null) {//4.4以上支持沉浸式
            paddingView.setVisibility(View.VISIBLE);
        }

        // This cast assumes the cache holds an ArrayList of JPSearchBean under this key. A null
        // value turns off link matching in refreshData.
        sBeanList = (ArrayList<JPSearchBean>) CacheManager.get("searchUrlLocation");

    }

    public void initBackToTopView() {
        mBackToTopView = (BackToTopView) findViewById(R.id.mBackToTopView);
        BackToTopViewPersenter persenter = new BackToTopViewPersenter(mBackToTopView);
        mBackToTopView.setmBackToTopViewPersenter(persenter);
        // Binds the back-to-top control to the result list, so mListView must already be set by
        // init.
        mBackToTopView.getmBackToTopViewPersenter().blindScrollView(mListView, 1, BackToTopViewPersenter.DOUBLE_VIEW_POSITION);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPStatistParams.getInstance().setPageInfo(true, page_name, keywords);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Commas in the keyword are replaced by spaces before it is sent as the extended page
        // parameter.
        String extend_params = "";

        if (!TextUtils.isEmpty(keywords)) {
            extend_params = keywords.replaceAll(",", " ");
        }

        JPStatistParams.getInstance().setPageInfo(true, page_name, keywords);
        JPStatistical.getInstance().addKeyPageInfo(page_name, extend_params);
        // starttime and endtime are inherited fields, not set in this class. The page info is
        // marked active before this report and inactive after it.
        JPStatistical.getInstance().pageStatic(starttime, endtime);

        JPStatistParams.getInstance().setPageInfo(false, page_name, keywords);

    }

    public void appear() {
        // Header and footer are toggled only once they are attached. fillView adds both together,
        // so when one is present the other is too.
        if (lv_history.getFooterViewsCount() != 0 || lv_history.getHeaderViewsCount() != 0) {
            header_view.setVisibility(View.VISIBLE);
            footer_view.setVisibility(View.VISIBLE);
        }
    }

    public void disappear() {
        if (lv_history.getHeaderViewsCount() > 0 || lv_history.getFooterViewsCount() > 0) {
            header_view.setVisibility(View.GONE);
            footer_view.setVisibility(View.GONE);
        }
    }

    public void fillView() {

        // fillView appends the split history to result_history, removes duplicates, and shows at
        // most the first ten entries. It also keeps hisArrays for later filtering. With stored
        // "bag,hat,bag," the list becomes [bag, hat].
        String longhistory = "";

        lv_history.setVisibility(View.VISIBLE);
        try {
            longhistory = JPApiPrefs.getInstance(this).getSearchHistory(); // 取字段值

            // With no stored history the adapter, header and footer are left unchanged, and only
            // the visibility of lv_history is set.
            if (!"".equals(longhistory)) {
                hisArrays = longhistory.split(",");// 逗号隔开
                for (int i = 0; i < hisArrays.length; i++) {
                    result_history.add(hisArrays[i]);
                }
                result_history = removeAlike(result_history);
                historyAdapter = new JPSearchHistoryAdapter(JPSearchResultActivity.this, result_history);
                // listCopy takes the first ten items, so it is only called when there are more
                // than ten; the size check keeps it from reading past the end.
                if (result_history.size() > 10) {
                    historyAdapter = new JPSearchHistoryAdapter(JPSearchResultActivity.this, listCopy(result_history));
                }


                // The header and footer are added only once, and the adapter is set after them so
                // they stay attached across repeated fillView calls.
                if (lv_history.getHeaderViewsCount() == 0) {
                    header_view = getLayoutInflater().inflate(
                            R.layout.search_history_top, null);
                    lv_history.addHeaderView(header_view);
                }
                addView();
                lv_history.setAdapter(historyAdapter);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 输入字符匹配成功后生成的LIST
    public void fillEditview(String key) {
        // When containKey finds substring matches in the stored history, the list shows those
        // matches without duplicates, capped at ten, and the tags are hidden. When it finds none,
        // the adapter is removed. The footer, which clears history, is hidden in both cases while
        // the user types.
        result.clear();
        if (containKey(key, result)) {
            result = removeAlike(result);

            historyAdapter = new JPSearchHistoryAdapter(JPSearchResultActivity.this, result);
            if (result.size() > 10) {
                historyAdapter = new JPSearchHistoryAdapter(JPSearchResultActivity.this, listCopy(result));
            }

            lv_history.setAdapter(historyAdapter);
            appear();
            flTagContainer.setVisibility(View.GONE);
        } else {
            result.clear();
            lv_history.setAdapter(null);
            disappear();
        }
        if (footer_view != null) {
            footer_view.setVisibility(View.GONE);
        }
    }


    /**
     * Copies the first ten elements into a new list; the caller must pass a list with at least ten
     * entries.
     */
    public List<String> listCopy(List<String> list) {
        List<String> data = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            data.add(list.get(i));
        }
        return data;
    }

    // 删除数组中的相同元素
    public List<String> removeAlike(List<String> list) {
        // Deduplicates in place, keeping the first copy of each value. For each i it scans from
        // the end down to i+1, so removing an element does not shift the indices still to be
        // checked. For [a, b, a, c, b] the result is [a, b, c]. It returns the same list object it
        // was given.
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).equals(list.get(i))) {
                    list.remove(j);
                }
            }
        }
        return list;
    }

    // 添加清除搜索记录
    public void addView() {
        // The footer's clear button removes the stored history, the adapter and hisArrays, so
        // later typing finds no matches until fillView runs again with new history.
        if (lv_history.getFooterViewsCount() == 0) {
            footer_view = getLayoutInflater().inflate(R.layout.search_history_footer, null);
            Button search_history_clear = (Button) footer_view.findViewById(R.id.search_history_clear);
            search_history_clear.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    JPApiPrefs.getInstance(JPSearchResultActivity.this).removeSearchHistory();
                    lv_history.setAdapter(null);
                    result_history.clear();
                    hisArrays = null;
                    disappear();

                }
            });
            lv_history.addFooterView(footer_view);
        }
    }

    /**
     * @param key    关键字
     * @param result 结果集合
     */
    public boolean containKey(String key, List<String> result) {

        // This method fills result with every history entry that contains key as a substring and
        // returns whether there was at least one. It clears result itself, so the caller's clear
        // is not required.
        if (hisArrays != null) {
            result.clear();
            for (int i = 0; i < hisArrays.length; i++) {
                if (hisArrays[i].contains(key)) {
                    result.add(hisArrays[i]);
                }
            }

            if (result.size() > 0) {
                return true;
            }
        }


        return false;
    }

    /**
     * 缓存搜索
     *
     * @param auto
     */
    public void saveHistory(String field, EditText auto) {

        // saveHistory puts the space-stripped text at the front of the stored history. It skips
        // saving only when the stored string is exactly that one entry; for example "shoes,hat,"
        // with text "bag" becomes "bag,shoes,hat,". Repeated entries stay in storage and are
        // removed only when displayed.
        String text = auto.getText().toString().replaceAll(" +", "");

        String longhistory = JPApiPrefs.getInstance(this).getSearchHistory();
        if (longhistory != null && !longhistory.equals(text + ",")) {
            StringBuilder sb = new StringBuilder(longhistory);

            sb.insert(0, text + ",");
            JPApiPrefs.getInstance(this).saveSearchHistory(sb.toString());
        }
    }

    private void checkInputText(View v) {

        // The keyboard is hidden before the search starts. An empty box falls back to the hint,
        // which is written back into the box so that saveHistory, called next by onClick, stores
        // the hint.
        if (inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
        keywords = searchEdit.getText().toString().replaceAll(" +", "");// 取出字符串中间所有空格
        if (keywords.equals("") || keywords.length() == 0) {
            keywords = searchEdit.getHint().toString();
            searchEdit.setText(keywords);
        }
        refreshData();
    }

    private void refreshData() {
        // type is the index of the first cached pattern contained in keywords, or -1 when there is
        // none or the cache is empty; -1 runs a normal search.
        int type = -1;
        // 获取跳转类型
        if (sBeanList != null && sBeanList.size() != 0) {
            type = (getLinkType(keywords));
        }
        if (type == -1) {
            fresh(true);
        } else {
            try {


                // The link is built from the last path segment after removing one trailing slash.
                // For example "x/item/123/" gives "123". For pattern index 0, "?shop_id=" becomes
                // "_", so "x/shop?shop_id=5" gives "shop_5". The matched entry's trimmed jump is
                // then put in front of this segment.
                String content = keywords;
                if (content.endsWith("/")) {
                    content = content.substring(0, content.length() - 1);
                }
                int pos = content.lastIndexOf("/");
                content = content.substring(pos + 1);
                if (type == 0) {
                    content = content.replace("?shop_id=", "_");
                }

                String s = sBeanList.get(type).getJump().toString().trim() + content;
                JPLog.i("jiong", "qimi=" + s);
                Intent mIntent = Controller.createIntentForUri(s);
                Controller.startActivity(mIntent);
            } catch (Exception e) {
                //出现异常提交一次请求
                fresh(true);
            }

        }
    }

    private int getLinkType(String str) {

        // This method returns the first matching index, so when several patterns match, the order
        // of sBeanList decides which one is used.
        int i = -1;
        for (i = 0; i < sBeanList.size(); i++) {
            if (str.contains(sBeanList.get(i).getItem())) {
                return i;
            }
        }
        return -1;
    }

    // 已有适配器和数据时直接复用，否则请求数据
    protected void initData(Integer _page) {
        // The adapter is reused only when both it and userListJosnAry hold data; otherwise page
        // _page is requested with the loading layer.
        if (adapter != null && userListJosnAry != null && userListJosnAry.length() > 0) {
            setListAdapter(adapter);
            JPLog.i(TAG, "resotre the fragment");
        } else {
            getData(_page, true);
        }
    }


    protected void setListAdapter(BaseAdapter adapter) {
        // A divider height of 0 leaves the spacing between items to the goods adapter's own
        // layouts.
        mListView.setDividerHeight(0);
        mListView.setAdapter(adapter);
    }

    private void addMoreList(List<AdapterGoodsBean> list) {
        // Items are appended only when an adapter already exists, that is, after a first page has
        // been shown.
        if (list != null && adapter != null) {
            adapter.addMore(list);
        }

    }

    private void initListView(List<AdapterGoodsBean> list) {
        // The "nothing found" header is shown when the search returned nothing and recommended
        // goods are being displayed instead. It is inflated and added only once. The negative 8dp
        // top margin and the cleared padding are applied at that time. Later calls only toggle
        // nolist_header_layout.
        if (!Utils.getInstance().isEmpty(ext_goods) && Utils.getInstance().isEmpty(resultBeanlist)) {
            if (mListView.getHeaderViewsCount() == 0) {
                nolist_header = getLayoutInflater().inflate(
                        R.layout.search_nolist_header, null);
                TextView nolist_text = (TextView) nolist_header.findViewById(R.id.jp_nolist_text);
                TextView tv = (TextView) nolist_header.findViewById(R.id.jp_blocks_header_title);
                nolist_header_layout = (LinearLayout) nolist_header.findViewById(R.id.nolist_header_layout);

                // title comes from ext_title in the response, which handleResponse reads before
                // this method runs.
                tv.setText(title);
                nolist_text.setText("抱歉,没有找到符合条件的商品");
                mListView.addHeaderView(nolist_header);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mListView.getLayoutParams();
                params.topMargin = -Utils.getInstance().dip2px(mContext, 8);
                mListView.setLayoutParams(params);
                mListView.setPadding(0, 0, 0, 0);

            }
            nolist_header_layout.setVisibility(View.VISIBLE);

        } else {
            if (nolist_header != null) {
                nolist_header_layout.setVisibility(View.GONE);
            }

        }
        //搜索结果列表的逻辑操作都通过CustomPaintAdapter处理
        if (adapter == null) {
            // The adapter is created once. Later first pages replace its list and jump back to the
            // top, so a new search does not keep the old scroll position.
            adapter = new CustomPaintAdapter(this, list);
            adapter.setSearchList(true);
            setListAdapter(adapter);
        } else {


            adapter.setList(list);
            adapter.notifyDataSetChanged();
            mListView.setSelection(0);
        }
    }

    private void getData(int _page, boolean isShowProgress) {
        // Pull-to-refresh and load-more pass false, because their own indicators already show
        // progress.
        if (isShowProgress) {
            mContentLayout.setViewLayer(IContentLayout.LAYER_LOADING);
        }
        // The request sends the keywords field and the page field.
        JPSearchManager.getSearchList(keywords, page, callback);
    }

    private void getHotTagData() {
        // Hot tags and the default keyword are requested once, from onCreate, with the stored user
        // group and platform parameter; the result goes to hotTagCallback.
        JPLog.i("jiong", "USER_GROUP=" + PreferencesManager.getString("goods_utype", ""));
        JPSearchManager.getHotTag("https://mapi.shop.example/goods/search/keywords", PreferencesManager.getString("user_group", ""), Utils.getInstance().getAppPlatFormParam(mContext), hotTagCallback);
    }

    public void showHistoryIfNeed() {
        // Leaves the content layer and shows whichever is current: the history dropdown or the
        // result list, never both.
        if (lv_history.getVisibility() == View.VISIBLE) {
            mContentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
            mListView.setVisibility(View.GONE);
            mBackToTopView.setVisibility(View.GONE);
        } else {
            mContentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
            mListView.setVisibility(View.VISIBLE);
            mBackToTopView.setVisibility(View.VISIBLE);
        }
    }

    private void fresh(boolean isShowProgress) {
        // Every new search or refresh starts from page one and clears the end flag, so load-more
        // works again.
        page = 1;
        endlist = false;
        getData(page, isShowProgress);
    }

    class SearchContentCallBack extends ContentCallBack {

        public SearchContentCallBack(ContentLayout contentLayout) {
            super(contentLayout);
        }

        @Override
        public void handleResponse(String code, MapBean response) {
            // The pull indicator is stopped and the list is told the current page before the
            // response code is checked, so a failed request does not leave the refresh spinner
            // running.
            mPullToRefreshLayout.onRefreshComplete();
            mListView.onPage(page);
            // The body is read only when handleHttpCode returns false.
            if (!handleHttpCode()) {
                if ("1000".equals(code)) {
                    mContentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
                    //搜索结果
                    List<AdapterGoodsBean> list = response.getOfType("data");
                    // resultBeanlist keeps the real search hits even when the recommended list
                    // replaces them below; initListView and the history tap use it to tell the two
                    // apart.
                    resultBeanlist = list;
                    //是否有更多页
                    Integer hasMore = response.getOfType("has_more_page");
                    if (NO_MORE_PAGE.equals(hasMore)) {
                        endlist = true;
                    } else {
                        endlist = false;
                    }
                    //如果搜索列表为空 切换到推荐列表
                    if (Utils.getInstance().isEmpty(list)) {
                        ext_goods = response.getOfType("ext_goods");
                        list = ext_goods;
                    }
                    title = response.getOfType("ext_title");
                    if (!Utils.getInstance().isEmpty(list)) {
                        // Page 1 replaces the list and resets the back-to-top counters with
                        // total_count; later pages append. For example, after the first response
                        // page goes from 1 to 2, so the next onLoad requests page 2.
                        if (page == 1) {
                            initListView(list);
                            mListView.unEnd();
                            mBackToTopView.getmBackToTopViewPersenter().setAllCount(response.getInt("total_count"));
                            mBackToTopView.getmBackToTopViewPersenter().setCheckScroolData(list);

                        } else if (page > 1) {
                            addMoreList(list);
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }
                        page++;
                        setSwitchLayer(false);
                    } else {
                        //结果为空
                        endlist = true;
                        handleEmpty();
                    }
                } else if ("2002".equals(code)) {
                    handleEmpty();
                } else {
                    handleError();
                }
                if (endlist) {
                    mListView.isEnd();
                }
                // This runs after every handled code, so an open history dropdown keeps the result
                // list hidden.
                showHistoryIfNeed();
            }
        }

    }

    class hotTagCallback extends BaseCallBack {
        @Override
        public void handleResponse(String code, MapBean response) {
            if (!handleHttpCode()) {
                //默认关键字
                if ("1000".equals(code)) {

                    // A non-empty default keyword becomes both the hint and the current keywords,
                    // and the button changes to "search" so an empty box can search it.
                    String text_hint = response.getOfType("def_keywords", "");
                    if (!TextUtils.isEmpty(text_hint)) {
                        searchEdit.setHint(text_hint);
                        keywords = text_hint;
                        searchBtn.setText(R.string.search_label);
                    }
                    //热门标签
                    ArrayList<HotKeyBean> hotKeywords = new ArrayList<>();
                    // In this block, keywords names the local hot-keyword list, which hides the
                    // keywords field.
                    ArrayList<HotKeyBean> keywords = response.getOfType("hot_keywords", hotKeywords);
                    if (!Utils.getInstance().isEmpty(keywords)) {
                        flTagContainer.setVisibility(View.VISIBLE);
                        // A "most searched" label is added first, then one tag view per hot
                        // keyword. Tags whose is_red equals 1 get the stroke background and the
                        // highlighted text color.
                        TextView most = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tv_most_searched,
                                flTagContainer, false);
                        flTagContainer.addView(most);
                        for (int i = 0; i < keywords.size(); i++) {
                            TextView tv = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tag_content,
                                    flTagContainer, false);
                            tv.setText(keywords.get(i).getText());
                            if (keywords.get(i).getIs_red() == 1) {
                                tv.setBackgroundResource(R.drawable.common_appstroke_transbg_normal);
                                tv.setTextColor(getResources().getColor(R.color.text_hangup_sel));
                            }
                            tv.setOnClickListener(mostSearchClick);
                            flTagContainer.addView(tv);
                        }
                    }
                }
            }


        }

    }

    View.OnClickListener mostSearchClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Tapping a tag searches its text directly through fresh, so it does not go through
            // the link matching in refreshData. It then saves the keyword to history and hides the
            // history and tags.
            TextView tv = (TextView) v;
            searchEdit.setText(tv.getText().toString());
            keywords = tv.getText().toString();
            // Making the box unfocusable clears its focus, so the focus listener sets the button
            // to "cancel" and hides the clear icon.
            searchEdit.setFocusable(false);
            if (inputManager.isActive()) {
                inputManager.hideSoftInputFromWindow(searchEdit.getApplicationWindowToken(), 0);
            }
            fresh(true);
            searchEdit.setText(keywords);
            saveHistory("history", searchEdit);
            searchBtn.setText(R.string.cancel_label);
            jp_search_close_icon.setVisibility(View.GONE);
            lv_history.setVisibility(View.GONE);
            flTagContainer.setVisibility(View.GONE);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jp_search_searchBtn:
                // The button's visible label decides what it does: "search" runs a search, and
                // "cancel" leaves the screen.
                if (getResources().getString(R.string.search_label).equals(searchBtn.getText().toString())) {
                    JPUmeng.getInstance().onEvent(mContext, "Search_Touch");
                    searchEdit.setFocusable(false);
                    // checkInputText runs before saveHistory so that an empty box is first filled
                    // with the hint and the saved entry is the search actually sent.
                    checkInputText(searchEdit);
                    saveHistory("history", searchEdit);
                    // The history is rebuilt so the new entry is available for filtering, then
                    // hidden along with the tags while results load.
                    result_history.clear();
                    fillView();
                    lv_history.setVisibility(View.GONE);
                    flTagContainer.setVisibility(View.GONE);

                    JPStatistParams.getInstance().setPage_extend_params(keywords);
                    JPStatistical.getInstance().actionStatist("click_search_button", keywords);
                    searchBtn.setText(R.string.cancel_label);
                } else if (getResources().getString(R.string.cancel_label).equals(searchBtn.getText().toString())) {
                    onBackPressed();
                }
                break;
            case R.id.jp_search_result_edit:
                String key = searchEdit.getText().toString().replaceAll(" +", "");
                // Tapping the box shows either the full history or the entries that match the
                // current text, and always hides the results. With no stored history the dropdown
                // stays hidden.
                if (!"".equals(JPApiPrefs.getInstance(this).getSearchHistory())) {
                    if (TextUtils.isEmpty(key)) {
                        result_history.clear();
                        fillView();
                        appear();
                    } else {
                        fillEditview(key);
                    }
                    lv_history.setVisibility(View.VISIBLE);
                } else {
                    result_history.clear();
                    fillView();
                    disappear();
                    lv_history.setVisibility(View.GONE);
                }
                mListView.setVisibility(View.GONE);
                mBackToTopView.setVisibility(View.GONE);
                break;
            case R.id.jp_search_close_icon:
                // Clearing the text triggers onTextChanged with empty text, which restores the
                // full history. The tags are shown again only if hotTagCallback added any.
                searchEdit.setText("");
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                searchBtn.setVisibility(View.VISIBLE);
                containerVisiable(flTagContainer);
                if (inputManager.isActive()) {
                    inputManager.showSoftInput(searchEdit, 0);
                }
                mListView.setVisibility(View.GONE);
                mBackToTopView.setVisibility(View.GONE);

                break;
            default:
                break;
        }

    }

    @Override
    public void onLoad() {
        // Load-more requests the page stored in page without the loading layer; once endlist is
        // set it only marks the list as ended.
        if (!endlist) {
            getData(page, false);
        } else {
            mListView.isEnd();
        }
    }

    @Override
    public void onRefresh() {
        // A pull refresh repeats the current keyword search from page one without the loading
        // layer.
        fresh(false);
    }

    private void containerVisiable(ViewGroup viewGroup) {
        // A container with no children stays hidden, so an empty tag area never appears before the
        // hot-tag response arrives.
        if (viewGroup.getChildCount() > 0) {
            viewGroup.setVisibility(View.VISIBLE);
        }
    }

    private void setDisappearLv() {
        // Hides the result list and back-to-top control while the history dropdown is showing.
        if (lv_history.getVisibility() == View.VISIBLE) {

            mListView.setVisibility(View.GONE);
            mBackToTopView.setVisibility(View.GONE);
        }
    }


    public void setNolistImg(int drawableImg) {
    }


}
