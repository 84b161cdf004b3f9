/*
 * Hosts the favorites screen: a two-tab pager with a goods fragment and a brand fragment, plus an
 * edit mode for deleting entries. The inner adapter creates both fragments and keeps mFragments in
 * step with the instances the pager actually attaches, so getCurrentFragment and the page listener
 * reach the live fragment. The title bar's right text toggles edit mode through enterEditDelete.
 * That relabels the text, locks paging, tabs, swipe-back and back presses, and passes the state on
 * to the current fragment.
 */
package com.pelvolin.ui;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.pelvolin.ui.goodslist.manager.EntryViewRedCountManager;
import com.pelvolin.ui.fragment.JPFavorListFragment;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.view.ControlScrollViewPager;
import com.pelvolin.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class JPFavorListActivity extends BaseActivity implements TitleBar.TitleItemClickLinstener,
        ViewPagerIndicator.OnVPICommonListener {

    private ControlScrollViewPager mViewPager;
    private ViewPagerIndicator mIndicator;
    private List<JPFavorListFragment> mFragments;
    private JPFavorFragmentAdapter mFragmentAdapter;
    private boolean mCanBack = true;

    /**
     * 进入收藏列表
     *
     * @param paramAct
     */
    public static void startFavorListAct(final Activity paramAct) {
        // Both short forms delegate with push_noti 0, which the later push_noti > 0 checks treat
        // as not coming from a push.
        startFavorListAct(paramAct, 0, 0);
    }

    /**
     * 进入收藏列表
     *
     * @param paramAct
     * @param flag
     */
    public static void startFavorListAct(final Activity paramAct, int flag) {
        startFavorListAct(paramAct, 0, flag);
    }

    public static void startFavorListAct(Context paramAct,
                                         int push_noti, int flag) {
        Intent intent = new Intent(paramAct, JPFavorListActivity.class);
        intent.putExtra("push_noti", push_noti);
        intent.putExtra("flag", flag);
        paramAct.startActivity(intent);
    }

    /**
     * Unlike startFavorListAct, this only builds the intent. push_noti, source and
     * FLAG_ACTIVITY_NEW_TASK are added only for a non-zero push_noti.
     */
    public static Intent getFavorListActIntent(Context mContext,
                                               int push_noti, String source) {
        Intent intent = new Intent(mContext, JPFavorListActivity.class);
        if (push_noti != 0) {// 推送走此过程
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("push_noti", push_noti);
            intent.putExtra("source", source);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_favor);
        getTitleBar().showCenterText(R.string.favor_title);
        EntryViewRedCountManager.getInstance().register(this);

        mContext = this;
        initViews();
    }

    private void initViews() {
        // Starts outside edit mode with the right text hidden; onPageSelected shows it only for a
        // tab whose fragment has data.
        changeTitleEditText(false);
        getTitleBar().setRightTextVisi(false);

        mViewPager = (ControlScrollViewPager) findViewById(R.id.jp_favor_viewpager);
        mIndicator = (ViewPagerIndicator) findViewById(R.id.jp_favor_indicator);
        mIndicator.setClickTabEnable(true);

        // Constructing the adapter fills mFragments, so this must come before anything that reads
        // the list, such as the page listener.
        mFragmentAdapter = new JPFavorFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.setCurrentItem(0);
        // With only two pages, a limit of 2 keeps both fragments alive while switching tabs.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                JPFavorListFragment f = mFragments.get(position);
                if (f.hasData()) {
                    getTitleBar().setRightTextVisi(true);
                } else {
                    getTitleBar().setRightTextVisi(false);
                }

                // Swipe-back stays off for push launches and on tabs other than the first; for
                // example, a launch with push_noti 0 enables it on tab 0 and disables it on tab 1.
                if (push_noti > 0) {
                    setSwipeBackEnable(false);
                } else if (position == 0) {
                    setSwipeBackEnable(true);
                } else {
                    setSwipeBackEnable(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mIndicator.setParams(0, 0, new String[]{getResources().getString(R.string.favor_goods),
                getResources().getString(R.string.favor_brand)}, mViewPager, true,
                true, this, null, 1);
    }

    /**
     * Relies on mFragments order matching pager positions: 0 is goods and 1 is brand.
     */
    private JPFavorListFragment getCurrentFragment() {
        return mFragments.get(mViewPager.getCurrentItem());
    }

    /**
     * FragmentStatePagerAdapter may restore a fragment from saved state instead of calling
     * getItem. instantiateItem therefore writes the attached instance back into mFragments;
     * without that, getCurrentFragment could reach a fragment that is not attached.
     */
    class JPFavorFragmentAdapter extends FragmentStatePagerAdapter {

        public JPFavorFragmentAdapter(FragmentManager fm) {
            super(fm);
            mFragments = new ArrayList<JPFavorListFragment>();
            JPFavorListFragment goodsFavorFrag = JPFavorListFragment.newInstance(JPFavorListFragment.TYPE_GOODS);
            JPFavorListFragment brandFavorFrag = JPFavorListFragment.newInstance(JPFavorListFragment.TYPE_BRAND);
            mFragments.add(goodsFavorFrag);
            mFragments.add(brandFavorFrag);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            JPFavorListFragment f = (JPFavorListFragment) super.instantiateItem(container, position);
            mFragments.set(position, f);
            return f;
        }
    }

    public void setBottomDelStyle(boolean b) {
        getCurrentFragment().setBottomDelStyle(b);
    }

    /**
     * 更改标题右侧文字 编辑/取消
     *
     * @param isEdit
     */
    public void changeTitleEditText(boolean isEdit) {
        if (!isEdit) {
            getTitleBar().setRightText(getResources().getString(R.string.fav_edit),
                    null, getResources().getColor(R.color.black_des));
        } else {
            getTitleBar().setRightText(getResources().getString(R.string.cancel),
                    null, getResources().getColor(R.color.black_des));
        }
    }

    /**
     * 是否处于编辑状态
     *
     * @param edit
     */
    public void changeEditStatus(boolean edit) {
        // Editing hides the back button and disables swipe-back, paging, tab clicks and back
        // presses together; leaving edit mode re-enables all of them.
        getTitleBar().setBackBtn(!edit);
        setSwipeBackEnable(!edit);
        mViewPager.setScrollEnable(!edit);
        mCanBack = !edit;
        mIndicator.setClickTabEnable(!edit);
    }

    /**
     * This order keeps the title text, the screen locks and the current fragment in the same mode;
     * only the current tab's fragment enters edit mode.
     */
    public void enterEditDelete(boolean enter) {
        changeTitleEditText(enter);
        changeEditStatus(enter);
        getCurrentFragment().editDelete(enter);
    }

    @Override
    public void disposeTitleBarBtn(int resId) {
        switch (resId) {
            case R.id.jp_title_right_text:// 编辑
                // The mode is read back from the displayed text. Showing the edit label means
                // editing has not started, so a tap enters edit mode; any other text means a tap
                // leaves it.
                if (getResources().getString(R.string.fav_edit).equals(getTitleBar().getRightTextContent())) {
                    enterEditDelete(true);
                } else {
                    enterEditDelete(false);
                }
                break;
        }
    }

    public void onBackPressed() {
        // While editing, back presses are ignored entirely; for a push launch the main screen is
        // started after the default back handling.
        if (mCanBack) {
            super.onBackPressed();
            if (push_noti > 0)
                JPMainActivity.startMainAct(this);
        }
    }

    @Override
    public void refreshTabPosition(int position) {

    }

    @Override
    public void doStatisticalWhenClickTab(int position) {

    }

    @Override
    public void clickTab(int position, boolean isCurrTab) {
    }
}
