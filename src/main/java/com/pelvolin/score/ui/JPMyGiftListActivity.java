/*
 * Hosts a two-tab pager of gift record lists, lucky-draw and points-exchange, and picks the
 * starting tab from the launch intent. onCreate looks up the views and reads the "index" extra
 * into currentTab. It then builds tabList from the paired Tabs/types arrays, hands the tab titles
 * to the indicator and creates the fragment adapter, which fills mFragments. Indicator callbacks
 * turn swipe-back on or off, and a tap on the tab already shown asks that fragment to scroll back
 * to the top.
 */
package com.pelvolin.score.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.pelvolin.bean.MenuLeftBean;
import com.pelvolin.ui.goodslist.view.OnBackToTopBtnLinstener;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.ui.manager.BaseFragment;
import com.pelvolin.util.Utils;
import com.pelvolin.view.CustomViewPager;
import com.pelvolin.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
* @Description:我的中奖列表
*
*/
public class JPMyGiftListActivity extends BaseSwipeBackActivity implements ViewPagerIndicator.OnVPICommonListener {

    private Context mContext;

    private ViewPagerIndicator mViewPagerIndicator;
    private ViewPager mViewPager;
    private List<BaseFragment> mFragments;
    
    /**
     * Tabs and types are paired by index, so the lucky-draw tab carries type 1 and the exchange
     * tab type 0; both arrays must keep the same length, since initTabList indexes types with the
     * bound of Tabs.
     */
    private String[] Tabs={"幸运抽奖","积分兑换"};
    private String[] types={"1","0"};
    
    private List<MenuLeftBean> tabList;
    private int currentTab = 0;
    
    /**
     * The index argument is a tab type, not a pager position; setViewPagerIndex maps it, so
     * passing 0 opens the exchange tab.
     */
    public static void startJPMyGiftListActivity(Activity paramAct, int index, boolean canShowMenu) {
        Intent intent = new Intent();
        intent.setClass(paramAct, JPMyGiftListActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("canShowMenu", canShowMenu);
        paramAct.startActivity(intent);
        paramAct.overridePendingTransition(com.pelvolin.im.R.anim.push_right_in, com.pelvolin.im.R.anim.push_left_out);
    }
    
    public static void startJPMyGiftListActivity(Activity paramAct, String item, boolean canShowMenu) {
        Intent intent = new Intent();
        intent.setClass(paramAct, JPMyGiftListActivity.class);
        intent.putExtra("content", item);
        intent.putExtra("canShowMenu", canShowMenu);
        paramAct.startActivity(intent);
        paramAct.overridePendingTransition(com.pelvolin.im.R.anim.push_right_in, com.pelvolin.im.R.anim.push_left_out);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.pelvolin.ui.R.layout.jp_integral_mall);
        getTitleBar().showCenterText(com.pelvolin.ui.R.string.my_gift_list);
        mContext = this;
        init();
        // setContent must run before showDate, because setTabAndPager ends by selecting
        // currentTab.
        setContent(getIntent());
        showDate();
    }

    private void init() {
        // The pager view in the layout must be a CustomViewPager, or this cast fails.
        mViewPager = (CustomViewPager) findViewById(com.pelvolin.ui.R.id.pager);
        mViewPagerIndicator = (ViewPagerIndicator) findViewById(com.pelvolin.ui.R.id.jp_horizontal_scrollview);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    
    private void showDate(){
        // tabList has to exist before setTabAndPager, which reads it for the titles, the adapter
        // and the offscreen limit.
        initTabList();
        setTabAndPager();
    }
    
    private void setTabAndPager(){
        int tabSpacing = Utils.getInstance().dip2px(mContext, 35.0F);
        int cursorPadding = Utils.getInstance().dip2px(mContext, 8.0F);
        mViewPagerIndicator.setParams(tabSpacing, cursorPadding, getTabContent(), mViewPager, true, true, this, null);
        mViewPager.setAdapter(new JPMyGiftListFragmentAdapter(getSupportFragmentManager()));
        // With a limit equal to the tab count (2), neither page is torn down when the user swipes
        // to the other.
        mViewPager.setOffscreenPageLimit(tabList.size());      
        setViewPagerIndex(currentTab);
    }
    
    private void setViewPagerIndex(int index) {
        if (mViewPager == null || Utils.getInstance().isEmpty(tabList))
            return;
        // Looks for the tab whose type equals index: index 0 finds type "0" at position 1, and
        // index 1 finds position 0; an index that matches no type, such as 5, falls through to
        // position 0. Null entries are skipped.
        for (int i = 0; i < tabList.size(); i++) {
            if (tabList.get(i) != null && index == Integer.parseInt(tabList.get(i).getType())) {
                mViewPager.setCurrentItem(i);
                return;
            }
        }
        mViewPager.setCurrentItem(0);
    }
    
    private String[] getTabContent(){
        int size = tabList.size();
        String[] TabContentArr = new String[size];
        for(int i=0;i<size;i++){
            TabContentArr[i] = tabList.get(i).getTitle();
        }
        return TabContentArr;
    }
    /**
     * 初始化menu列表
     */
    private void initTabList(){
        tabList = new ArrayList<MenuLeftBean>();
        for (int i=0;i<Tabs.length;i++) {
            MenuLeftBean bean = new MenuLeftBean();
            bean.setTitle(Tabs[i]);
            bean.setType(types[i]);
            tabList.add(bean);
        }
    }
    
    /**
     * 读取初始选中的tab
     * 
     * @param intent
     */
    private void setContent(Intent intent) {
        currentTab = intent.getIntExtra("index", 0);
    }
    
    
    class JPMyGiftListFragmentAdapter extends FragmentPagerAdapter {
        public JPMyGiftListFragmentAdapter(FragmentManager fm) {
            super(fm);
            // mFragments is filled here, so clickTab only works after setTabAndPager has created
            // the adapter; each fragment gets its tab's numeric type and the bean's item as
            // classify.
            mFragments = new ArrayList<BaseFragment>();
            for (int i = 0; i < tabList.size(); i++) {
                BaseFragment fragment = JPMyGiftListFragment.newInstance(Integer.parseInt(tabList.get(i).getType()), tabList.get(i).getItem());
                mFragments.add(fragment);
            }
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


    public void setCanSliding(int position) {         
        // Swipe-back is enabled only while the first page is shown.
        if (position == 0) {
            setSwipeBackEnable(true);
        } else {
            setSwipeBackEnable(false);
        }
    }

    @Override
    public void refreshTabPosition(int position) {
        setCanSliding(position);        
    }

    @Override
    public void clickTab(int position, boolean isCurrTab) {
        // Only a tap on the tab already selected does anything, and only fragments implementing
        // OnBackToTopBtnLinstener are asked to scroll back to the top.
        if (isCurrTab) {
            Fragment curFrag = mFragments.get(position);
            if (curFrag != null && curFrag instanceof OnBackToTopBtnLinstener) {
                ((OnBackToTopBtnLinstener) curFrag).backToTopBtn();        
            }
        }
    }

    @Override
    public void doStatisticalWhenClickTab(int position) {
        
    }
    
}
