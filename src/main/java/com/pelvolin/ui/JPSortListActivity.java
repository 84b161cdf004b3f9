/*
 * Shows a category's goods list, either as one list or as one swipeable page per sub-category,
 * with a filter button in the title bar. onCreate reads link, title and item from the launching
 * Intent, then init wires the views, initCallBack builds the response handler and getData starts
 * the request; getData needs both contentLayout and callBack, so this order matters. The handler
 * picks tabbed or single-list mode and stores the response and classify, and setTabAndPager builds
 * the fragments from tabList. Fragments read shared state back through getClassify, getResponse,
 * getLink and getFilperson, and choosing a filter makes the visible fragment request again with
 * the new value.
 */
package com.pelvolin.ui;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;

import com.pelvolin.bean.JPCategoryBean;
import com.pelvolin.ui.goodslist.bean.JPCategoryFilter;
import com.pelvolin.ui.goodslist.bean.JPCategoryFilterItem;
import com.pelvolin.ui.goodslist.bean.ShareBean;
import com.pelvolin.bean.MapBean;
import com.pelvolin.ui.goodslist.view.OnBackToTopBtnLinstener;
import com.pelvolin.ui.goodslist.manager.EntryViewRedCountManager;
import com.pelvolin.ui.goodslist.manager.ZheKouManager;
import com.pelvolin.ui.goodslist.gui.category.JPSortListFragment;
import com.pelvolin.ui.goodslist.gui.category.JPSortListSubFragment;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.BaseFragment;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.ui.goodslist.manager.EntryManager;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.LeftMenu;
import com.pelvolin.ui.goodslist.manager.MainTab;
import com.pelvolin.util.Utils;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.EntryView;
import com.pelvolin.ui.goodslist.view.SortFilterMenu;
import com.pelvolin.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

public class JPSortListActivity extends BaseActivity implements TitleBar.TitleItemClickLinstener,ViewPagerIndicator.OnVPICommonListener{
    private Context mContext;
    /**
     * classify follows the selected tab through refreshTabPosition and updateClassify, while
     * oldClassify keeps the value set when data loaded and is what getClassify returns.
     */
    public String classify,oldClassify;

    private String link, title, item;
    private MapBean mResponse;
    private ViewPagerIndicator mViewPagerIndicator;
    private ViewPager mViewPager;
    private JPMainFragmentAdapter fragmentAdapter;
    private ArrayList<Fragment> mFragments;
    private int currentTab;
    private boolean notab;// 如果为true，没有属性tab，显示内容列表就好
    /**
     * Set only for Intent type "34"; it forces single-list mode even when the response carries
     * categories.
     */
    private boolean type_34;
    /**
     * Index of the last chosen filter item; fitperson below is that item's value, starts at 0 and
     * is sent with every request from getData.
     */
    private int filterPosition;
    private int fitperson;


    /**
     * Non-zero when launched from a push; then leaving also opens the main screen and swipe-back
     * stays off on every tab.
     */
    private int push_noti = 0;

    /**
     * Starts as one entry built from the Intent and is replaced by the response's categories only
     * in tabbed mode; its size drives the adapter count and the offscreen limit.
     */
    private List<JPCategoryBean> tabList;
    /**
     * ui
     */
    private ContentLayout contentLayout;
    private ContentCallBack callBack;
    /**
     * Kept so getData can skip starting a second request while one is still running.
     */
    private AsyncTask<Void, Void, MapBean> task;


    public boolean isInitTab = false;
    public int position = 0;

    private JPCategoryFilter filter;
    private ShareBean shareBean;
    /**
     * 菜单入口
     */
    private EntryManager entry;

	/**
	 * Puts the values under the extra keys setContent reads when no "type" extra is present; item
	 * goes under "content".
	 */
	public static void startSortListAct(Activity paramAct, String title, String link, String item) {
        Intent in = new Intent(paramAct, JPSortListActivity.class);
        in.putExtra("title", title);
        in.putExtra("link", link);
        in.putExtra("content", item);
        paramAct.startActivity(in);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar tinting is applied only from KitKat up and only when the base activity has a
        // tint manager.
        if (mTintManager != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
            mTintManager.setStatusBarTintColor(getResources().getColor(R.color.common_app));
        }
        setContentView(R.layout.jp_sortlist);
        mContext = this;
        currentTab = 0;
        // Must run before the title bar call, since setContent fills title.
        setContent(getIntent());
        getTitleBar().showCenterText(title);
        // Paired with unRegister in onDestroy.
        EntryViewRedCountManager.getInstance().register(this);
        init();
        initCallBack();
        getData();
    }

    /**
     * Chooses the source of link, title and item by the "type" extra: "19" resolves link and title
     * through LeftMenu from the "content" item, "34" resolves the link through MainTab from
     * "catname" and keeps the Intent title, "50" reads all three directly, and no type reads
     * "content", "link" and "title". Any other non-empty type leaves all three as they were. The
     * result seeds tabList with one category so the pager has an entry before data arrives.
     */
    private void setContent(Intent in) {
        push_noti = in.getIntExtra("push_noti", 0);
        String type = in.getStringExtra("type");
        JPCategoryBean category = new JPCategoryBean();
        if (!TextUtils.isEmpty(type)) {
            if ("19".equals(type)) {
                item = in.getStringExtra("content");
                link = LeftMenu.getInstance().getLinkByItem(item);
                title = LeftMenu.getInstance().getTitleByItem(item);
            }else if ("34".equals(type)) {
                item = in.getStringExtra("catname");
                link = MainTab.getInstance().getLinkByItem(item);
                title = in.getStringExtra("title");
                type_34 = true;
            } else if ("50".equals(type)) {
                item = in.getStringExtra("item");
                link = in.getStringExtra("link");
                title = in.getStringExtra("title");
            }

        } else {
            item = in.getStringExtra("content");
            link = in.getStringExtra("link");
            title = in.getStringExtra("title");
        }
        category.setValue(link);
        category.setTitle(title);
        tabList = new ArrayList<JPCategoryBean>();
        tabList.add(category);
    }

    private void init() {
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        // A reload repeats the same request with the current link and filter value.
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {

            @Override
            public void onReload() {
                getData();
            }
        });

        mViewPagerIndicator = (ViewPagerIndicator) findViewById(R.id.jp_horizontal_scrollview);
        mViewPager = (ViewPager) findViewById(R.id.jp_sort_pager);
        EntryView entryLy = (EntryView) findViewById(R.id.user_favor_entry);
        entry = new EntryManager(this, entryLy);
        // Unregistered in onDestroy.
        entry.registerReceiver();
    }

    private void initCallBack() {
        callBack = new ContentCallBack(contentLayout) {

            @Override
            public void handleResponse(String code, MapBean response) {
				// When handleHttpCode() returns true the response is not processed further.
				if (handleHttpCode())
					return;
				// "1000" is handled as success, "2002" as an empty result and any other code as an
				// error.
				if ("1000".equals(code)) {
                    contentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
                    JPCategoryFilter filter = (JPCategoryFilter) response.get("filter");
                    List<JPCategoryBean> categorys = (List<JPCategoryBean>) response.get("categorys");
                    // The filter button is set up only when the response has a filter with at
                    // least one item.
                    if (filter != null && !Utils.getInstance().isEmpty(filter.getFilterItem())) {
                        setFilterMenu(filter);
                    }
                    // Tabbed mode needs a non-empty category list and a launch type other than
                    // "34"; with three categories there are three tabs and classify takes the
                    // first one's item, otherwise one list is shown and classify is the launch
                    // item.
                    if (!type_34 && !Utils.getInstance().isEmpty(categorys)) {
                        notab = false;
                        tabList = categorys;
                        mResponse = response;
                        oldClassify = classify = categorys.get(0).getItem();
                    } else {
                        notab = true;
                        mResponse = response;
                        oldClassify = classify = item;
                    }

                    // Builds new fragments and a new adapter on each successful load, so a reload
                    // replaces the earlier pages.
                    setTabAndPager();
				} else if ("2002".equals(code)) {
                    handleEmpty();
				} else {
					handleError();
				}
            }
        };
    }

    private void getData() {
        // Starts a request only when none exists or the last one has finished, so reloads during
        // loading are ignored.
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            contentLayout.setViewLayer(IContentLayout.LAYER_LOADING);
            // Requests the first page with the current filter value; the result reaches callBack.
            task = ZheKouManager.requestData(link, 1, 0, fitperson, callBack);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        entry.setFavorDot();
    }

    /**
     * Called by the event bus for the "EntryRedCount" tag; the payload is only logged.
     */
    @Subscriber(tag = "EntryRedCount")
    public void onRedCountChange(String what) {
        entry.refreshNoPayOrder();
        Log.i("", "》》what+" + what);
    }

    public int getCurrentItem() {
        return currentTab;
    }

    public void setFilterMenu(JPCategoryFilter filter) {
        getTitleBar().setRightText(getString(R.string.filter), null, getResources().getColor(R.color.common_grey_4a));
        this.filter = filter;
    }

    /**
     * Needs filter from setFilterMenu and fragmentAdapter from setTabAndPager, so it works only
     * after a successful load, and position must index into the filter items. fitperson is updated
     * before the fragment requests, so getFilperson already returns the new value.
     */
    public void setFilterPosition(int position) {
        this.filterPosition = position;
        fitperson = ((JPCategoryFilterItem) filter.getFilterItem().get(filterPosition)).getValue();
        Fragment curFrag = fragmentAdapter.getItem(currentTab);
        // Only fragments extending BaseFragment request again; others keep their data.
        if (curFrag != null && curFrag instanceof BaseFragment) {
            BaseFragment fragment = (BaseFragment) curFrag;
            fragment.request(fitperson);
        }
    }

    public int getFilperson() {
        return fitperson;
    }

    /**
     * The share data of the list shown (its first page's share_info).
     */
    public void setShareData(ShareBean shareBean) {
        this.shareBean = shareBean;
    }

    /**
     * In tabbed mode each tabList entry gets a JPSortListSubFragment if it has sub-categories,
     * otherwise a JPSortListFragment, each given the entry's link and item plus push_noti. In
     * single mode one JPSortListFragment uses the activity's link and classify, and tabList still
     * holds the Intent's single category, so the adapter count of 1 matches.
     */
    public void setTabAndPager() {
        mFragments = new ArrayList<Fragment>();
        if (!notab) {
            // 35dp tab spacing and 8dp cursor padding, converted to pixels for the indicator.
            int tabSpacing = Utils.getInstance().dip2px(mContext, 35);
            int cursorPadding = Utils.getInstance().dip2px(mContext, 8);
            mViewPagerIndicator.setParams(tabSpacing, cursorPadding, getTabContent(),
                    mViewPager, true, true, this, null);
            for (int i = 0; i < tabList.size(); i++) {
                JPLog.i("", "sorttab1 value=" + tabList.get(i).getValue() + " title=" + tabList.get(i).getTitle() + " size=" + tabList.get(i).getSubCategory());
                String classify = tabList.get(i).getItem();
                String link = tabList.get(i).getValue();
                if(!Utils.getInstance().isEmpty(tabList.get(i).getSubCategory())){
                    mFragments.add(JPSortListSubFragment.newInstance(tabList.get(i).getSubCategory(),link,push_noti,classify));
                }else{
                    mFragments.add(JPSortListFragment.newInstance(link,push_noti,classify));
                }
            }
        } else {
            mFragments.add(JPSortListFragment.newInstance(link,push_noti,classify));
        }
        fragmentAdapter = new JPMainFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(fragmentAdapter);
        // currentTab keeps the tab that was selected before a reload.
        mViewPager.setCurrentItem(currentTab);
        // The limit equals the tab count, so each page stays alive once created instead of being
        // rebuilt on swipe.
        mViewPager.setOffscreenPageLimit(tabList.size());
    }

    /**
     * Titles come in tabList order, the same order as the fragments in mFragments.
     */
    private String[] getTabContent() {
        int size = tabList.size();
        String[] TabContentArr = new String[size];
        for (int i = 0; i < size; i++) {
            TabContentArr[i] = tabList.get(i).getTitle();
        }
        return TabContentArr;
    }

    /**
     * Serves the prebuilt fragments by position; getCount reads tabList, so mFragments and tabList
     * must be the same size.
     */
    class JPMainFragmentAdapter extends FragmentPagerAdapter {

        public JPMainFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            return mFragments.get(pos);
        }

        @Override
        public int getCount() {
            return tabList.size();
        }
    }


    /**
     * Returns the classify set on load, not the one for the currently selected tab.
     */
    public String getClassify() {
        return oldClassify;
    }

    public MapBean getResponse() {
        return mResponse;
    }

    public String getLink() {
        return link;
    }


    @Override
    public void disposeTitleBarBtn(int resId) {
        switch (resId) {
            case R.id.jp_title_right_text:
                // Opens the filter menu at the last chosen position with the stored filter.
                SortFilterMenu menu = new SortFilterMenu(this, filterPosition, filter);
                menu.setMainLy(findViewById(R.id.sort_main_ly));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When launched from a push, leaving also starts the main activity.
        if (push_noti > 0) {
            JPMainActivity.startMainAct(this);
        }
    }

    @Override
    public void doStatisticalWhenClickTab(int position) {

    }

    public void updateClassify(String c) {
        this.classify = c;
    }

    @Override
    public void clickTab(int position, boolean isCurrTab) {
        // Tapping the tab that is already selected asks its fragment to scroll back to top, if the
        // fragment supports that.
        if(isCurrTab){
            Fragment curFrag = fragmentAdapter.getItem(position);
            if(curFrag != null && curFrag instanceof OnBackToTopBtnLinstener){
                ((OnBackToTopBtnLinstener)curFrag).backToTopBtn();
            }
        }
    }

    @Override
    public void refreshTabPosition(int position) {
        // Keeps currentTab and classify in step with the visible page and updates swipe-back for
        // it.
        currentTab = position;
        classify = tabList.get(position).getItem();
        setCanSliding(position);
        JPLog.i("vpi","sort classify:" + classify);
    }

    /**
     * Swipe-back is enabled only on the first tab of a screen not launched from a push.
     */
    public void setCanSliding(int position) {
        if (push_noti > 0) {
            setSwipeBackEnable(false);
        } else if (position == 0) {
            setSwipeBackEnable(true);
        } else {
            setSwipeBackEnable(false);
        }
    }


    @Override
	protected void onDestroy() {
		super.onDestroy();
        // Releases the receiver from init and the registration from onCreate.
        entry.unregisterReceiver();
        EntryViewRedCountManager.getInstance().unRegister(this);
	}
}
