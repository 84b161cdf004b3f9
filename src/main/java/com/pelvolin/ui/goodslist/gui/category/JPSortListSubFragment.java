/*
 * Hosts a second-level category screen: a SubSortView tab strip on top and a pager below it. Page
 * 0 of the pager is the full list for the parent classify, and page i+1 is the list for subsort
 * entry i. A tab click moves the pager without animation and pushes the chosen classify to
 * JPSortListActivity. The pager adapter is attached only once the fragment is visible. Refresh
 * requests and visibility changes go to the page at subTab + 1, and a back-to-top click resets to
 * page 0.
 */
package com.pelvolin.ui.goodslist.gui.category;
import com.pelvolin.ui.JPSortListActivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvolin.ui.R;
import com.pelvolin.ui.manager.BaseFragment;
import com.pelvolin.ui.goodslist.bean.CategoryTabBean;
import com.pelvolin.ui.goodslist.view.OnBackToTopBtnLinstener;
import com.pelvolin.ui.goodslist.view.SubSortView;
import com.pelvolin.view.CustomViewPager;
import com.pelvolin.view.RefreshListView;

import java.util.ArrayList;

/**
 *
 * Description :分类列表二级分类碎片
 */
public class JPSortListSubFragment extends BaseFragment implements RefreshListView.onScrollDirectionListener, OnBackToTopBtnLinstener {
    /**
     * oldClassify keeps the classify this fragment was created with, and is restored when the tab
     * strip reports a negative tab; classify follows the selected tab.
     */
    private String link, oldClassify, classify;
    private ArrayList<CategoryTabBean> subsort;
    private JPMainFragmentAdapter fragmentAdapter;
    private CustomViewPager mViewPager;
    private SubSortView subSortTab;
    /**
     * Selected subsort index, with -1 meaning the "all" page. The page index is always subTab + 1,
     * so -1 maps to page 0 and tab 2 maps to page 3.
     */
    private int subTab = -1;
    private int push_noti = 0;
    private ArrayList<Fragment> mFragments = new ArrayList<>();//全部及各二级分类的商品列表界面

    public JPSortListSubFragment() {
    }

    /**
     * Packs the arguments into a Bundle so they survive fragment recreation; onCreateView reads
     * them back under the same keys. subsort goes in as a Serializable.
     */
    public static final BaseFragment newInstance(ArrayList<CategoryTabBean> subsort, String link, int push_noti, String classify) {
        JPSortListSubFragment mFragment = new JPSortListSubFragment();
        Bundle bundle = new Bundle();
        bundle.putString("link", link);
        bundle.putSerializable("subsort", subsort);
        bundle.putInt("push_noti", push_noti);
        bundle.putString("classify", classify);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.jp_sortlist_sub, container,
                false);
        link = getArguments().getString("link");
        subsort = (ArrayList<CategoryTabBean>) getArguments().getSerializable("subsort");
        push_noti = getArguments().getInt("push_noti");
        classify = getArguments().getString("classify");
        // Remembered so that choosing the negative "all" tab can restore the original classify.
        oldClassify = classify;
        init();
        return view;
    }

    /**
     * 页面首次可见时才设置适配器，并把可见状态传给当前子页面
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before onCreateView has created mViewPager, hence the null
        // check. Whichever of this method or init() first sees the fragment visible with a view
        // creates the single adapter.
        if (isVisibleToUser && fragmentAdapter == null && mViewPager != null) {
            fragmentAdapter = new JPMainFragmentAdapter(getChildFragmentManager());
            mViewPager.setAdapter(fragmentAdapter);
        }
        if (fragmentAdapter != null && fragmentAdapter.getCount() > 0) {
            // Visibility is passed only to the page being shown, and only if that page is already
            // attached to a FragmentManager.
            Fragment curFrag = fragmentAdapter.getItem(subTab + 1);
            if (curFrag != null && curFrag.getFragmentManager() != null) {
                curFrag.setUserVisibleHint(isVisibleToUser);
            }
        }
    }

    private void init() {

        subSortTab = (SubSortView) view.findViewById(R.id.jp_sortlist_tab);
        initSubSort();
        mViewPager = (CustomViewPager) view.findViewById(R.id.jp_sortlist_sub_pager);
        mViewPager.setScroll(false);
        // Page 0 is the unfiltered list for the link and classify this fragment was created with.
        // Pages 1..n follow subsort order, so tab i lines up with page i + 1.
        mFragments.add(JPSortListFragment.newInstance(link, push_noti, true, classify));


        for (int i = 0; i < subsort.size(); i++) {

            // A local that shadows the field, holding each entry's item for that entry's own page.
            String classify = subsort.get(i).getItem();
            mFragments.add(JPSortListFragment.newInstance(subsort.get(i).getValue(), push_noti, true, classify));
        }

        // The limit equals the page count, so every page stays in memory once created.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        if (getUserVisibleHint() && fragmentAdapter == null) {
            fragmentAdapter = new JPMainFragmentAdapter(getChildFragmentManager());
            mViewPager.setAdapter(fragmentAdapter);
        }
    }

    private void initSubSort() {
        subSortTab.setSubTitles(getTitleArr(subsort));
        subSortTab.setOnTabClickListener(new SubSortView.OnTabClickListener() {
            @Override
            public void onTabClick(int tab) {
                subTab = tab;
                if (tab >= 0) {
                    // subsort.get(tab) relies on tab being a valid subsort index whenever it is
                    // non-negative.
                    classify = subsort.get(tab).getItem();
                } else {
                    classify = oldClassify;
                }
                ((JPSortListActivity) getActivity()).updateClassify(classify);

                // The page is tab + 1 because page 0 holds the "all" list.
                setViewSelect(tab + 1);
            }
        });
    }

    /**
     * 获取二级分类数组
     */
    private String[] getTitleArr(ArrayList<CategoryTabBean> subsort) {
        // Returns null rather than an empty array when subsort is null or empty; otherwise it
        // returns one title per entry, in list order.
        String titleArr[] = null;
        if (subsort != null && subsort.size() != 0) {
            int size = subsort.size();
            titleArr = new String[size];
            for (int i = 0; i < size; i++) {
                titleArr[i] = subsort.get(i).getTitle();
            }
        }
        return titleArr;
    }

    public void setShareData() {
        // Share data always comes from page 0, the "all" list, whatever tab is selected.
        if (mFragments != null && !mFragments.isEmpty() && getActivity() instanceof JPSortListActivity) {
            ((JPSortListActivity) getActivity()).setShareData(((JPSortListFragment) mFragments.get(0)).getShareBean());
        }
    }

    @Override
    public void onDirection(boolean show) {
        subSortTab.onDirection(show);
    }

    @Override
    public void request(int type) {
        if (fragmentAdapter == null || fragmentAdapter.getCount() == 0) {
            return;
        }
        // Forwards to the page for the current tab, e.g. subTab 1 goes to page 2.
        Fragment curFrag = fragmentAdapter.getItem(subTab + 1);
        if (curFrag != null && curFrag instanceof BaseFragment) {
            BaseFragment fragment = (BaseFragment) curFrag;
            fragment.request(type);
        }
    }

    //点击顶部回顶按钮
    @Override
    public void backToTopBtn() {
        // Resets to the "all" page; setViewSelect then also calls that page's own back-to-top
        // handler.
        subTab = -1;
        setViewSelect(0);
    }

    private void setViewSelect(int position) {
        // Switches without animation, then tells the target page to go back to its top if it
        // implements OnBackToTopBtnLinstener.
        if (mViewPager != null)
            mViewPager.setCurrentItem(position, false);
        if (fragmentAdapter == null || fragmentAdapter.getCount() == 0) {
            return;
        }
        Fragment curFrag = fragmentAdapter.getItem(position);
        if (curFrag != null && curFrag instanceof OnBackToTopBtnLinstener) {
            ((OnBackToTopBtnLinstener) curFrag).backToTopBtn();
        }
    }

    /**
     * Returns the instances held in mFragments rather than building new ones, so getItem calls
     * elsewhere in this class reach the same fragments the pager shows.
     */
    class JPMainFragmentAdapter extends FragmentStatePagerAdapter {

        public JPMainFragmentAdapter(FragmentManager fm) {
            super(fm);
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
}
