/*
 * Hosts the refund and after-sales screen as a one-tab ViewPager. `init` builds a tab list from
 * `TAB_CONTENT`, gives its titles to a `ViewPagerIndicator` that is then hidden, and installs an
 * adapter whose single page is the fragment `AfterSalesPresenter.newInstance` returns for
 * `TYPE2_HAD_AFTERSALES`. A shopping bag entry view is layered over the content; its receiver is
 * registered in `onCreate` and unregistered in `onDestroy`. When the activity is opened with a
 * positive `push_noti` extra, swipe-back is turned off at creation, and going back also starts the
 * main activity before finishing.
 */
package com.pelvolin.sell.order.gui.aftersales;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvolin.ui.goodslist.view.OnBackToTopBtnLinstener;
import com.pelvolin.sell.manager.EntryShopingBagManager;
import com.pelvolin.sell.order.manager.AfterSalesPresenter;
import com.pelvolin.sell.order.net.AfterSalesNet;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.Utils;
import com.pelvolin.view.CustomViewPager;
import com.pelvolin.view.EntryView;
import com.pelvolin.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AfterSalesActivity extends SwipeBackActivity implements TitleBar.TitleItemClickLinstener, ViewPagerIndicator.OnVPICommonListener {

    /**
     * Read from the "push_noti" intent extra, defaulting to 0. Any value above 0 switches on the
     * push-launch handling in `onCreate` and `onBackPressed`.
     */
    private int push_noti;

    private String page_name = "";
    /**
     * Index of the selected page. It is updated by `refreshTabPosition` and applied to the pager
     * in `setTabAndPager`.
     */
    private int currentTab;

    private PagerAdapter fragmentAdapter;
    private CustomViewPager mViewPager;
    private ViewPagerIndicator mViewPagerIndicator;
    /**
     * Each title becomes one tab entry in `initTabList`, while the pages come from the adapter.
     * Keep the two the same length so the indicator titles match the pager pages.
     */
    private String[] TAB_CONTENT = {"进行中售后"};

    private List<Map<String, String>> tabList;
    /**
     * Filled in the adapter's constructor, so it stays null until `setTabAndPager` has built the
     * adapter. `clickTab` indexes it directly by position.
     */
    private ArrayList<Fragment> mFragments;
    private EntryShopingBagManager entry;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_coupon);

        init();

        // Must run after `init`, which is where `push_noti` is read.
        if (push_noti > 0) {
            setSwipeBackEnable(false);
        }

        addShopingBagView();
    }


    private void init() {
        push_noti = getIntent().getIntExtra("push_noti",0);
        getTitleBar().showCenterText("退款/售后");

        mViewPager = (CustomViewPager) findViewById(R.id.pager);
        mViewPagerIndicator = (ViewPagerIndicator) findViewById(R.id.jp_horizontal_scrollview);
        // Replaced later in `setTabAndPager`, which sets the limit to the tab count.
        mViewPager.setOffscreenPageLimit(2);
        setTabAndPager();

        mViewPagerIndicator.setVisibility(View.GONE);
    }

    private void addShopingBagView(){
        View entryView      = LayoutInflater.from(this).inflate(R.layout.jp_entry_layout,null);
        EntryView entryLy   = (EntryView) entryView.findViewById(R.id.user_favor_entry);
        entry               = new EntryShopingBagManager(this,entryLy);
        // Registered here and released in `onDestroy`, so `onDestroy` relies on `onCreate` having
        // reached this call.
        entry.registerReceiver();

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Added on top of the existing content with full-size layout params rather than replacing
        // it.
        addContentView(entryView,lp);
    }

    @Override
    public void disposeTitleBarBtn(int resId) {
        if (resId == R.id.jp_title_back) {
            onBackPressed();
        }
    }

    private void setTabAndPager() {
        // The tab list is built only once; later calls reuse the existing one.
        if (Utils.getInstance().isEmpty(tabList)) {
            initTabList();
        }

        // Converts 35dp and 8dp to pixels for the indicator's tab width and padding.
        int moreTabWidth = Utils.getInstance().dip2px(this, 35);
        int WidthPadding = Utils.getInstance().dip2px(this, 8);

        // 设置viewpagerindicator的属性
        mViewPagerIndicator.setParams(moreTabWidth, WidthPadding,
                getTabContent(), mViewPager, true, true, this, null);

        fragmentAdapter = new JPCouponFragmentAdapter(
                getSupportFragmentManager());
        mViewPager.setAdapter(fragmentAdapter);
        // With the single tab in `TAB_CONTENT`, this sets the limit to 1.
        mViewPager.setOffscreenPageLimit(tabList.size());

        mViewPager.setCurrentItem(currentTab);
    }

    private String[] getTabContent() {
        int size = tabList.size();
        String[] TabContentArr = new String[size];
        for (int i = 0; i < size; i++) {
            TabContentArr[i] = tabList.get(i).get("title");
        }

        return TabContentArr;
    }

    private void initTabList() {
        tabList = new ArrayList<Map<String, String>>();
        Map<String, String> map;
        for (int i = 0; i < TAB_CONTENT.length; i++) {
            map = new HashMap<String, String>();
            map.put("title", TAB_CONTENT[i]);
            map.put("link", String.valueOf(i));
            tabList.add(map);
        }
    }

    class JPCouponFragmentAdapter extends FragmentPagerAdapter {

        public JPCouponFragmentAdapter(FragmentManager fm) {
            super(fm);
            // Creates the shared fragment list whenever an adapter is built. `getItem` returns
            // these stored instances rather than making new ones.
            mFragments = new ArrayList<Fragment>();
            mFragments.add(AfterSalesPresenter.newInstance(AfterSalesNet.TYPE2_HAD_AFTERSALES));
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    @Override
    public void onBackPressed() {
        // Normal back handling runs first. For push launches, the main activity is then started
        // and this one is finished explicitly.
        super.onBackPressed();

        if (push_noti > 0) {
            ControllerUtil.startMainActivity();
            finish();
        }

    }

    public void setCanSliding(int position) {
        // Swipe-back is allowed only while the first page is selected.
        if (position == 0)
            setSwipeBackEnable(true);
        else
            setSwipeBackEnable(false);
    }

    @Override
    public void refreshTabPosition(int position) {
        currentTab = position;
        setCanSliding(position);
    }

    @Override
    public void doStatisticalWhenClickTab(int position) {

    }

    @Override
    public void clickTab(int position, boolean isCurrTab) {
        // Tapping the already selected tab asks its fragment to scroll back to the top, but only
        // if that fragment implements `OnBackToTopBtnLinstener`.
        if (isCurrTab) {
            Fragment curFrag = mFragments.get(position);
            if (curFrag != null && curFrag instanceof OnBackToTopBtnLinstener) {
                ((OnBackToTopBtnLinstener) curFrag).backToTopBtn();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        entry.unregisterReceiver();
    }

}
