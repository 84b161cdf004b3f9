/*
 * Shows the user's coupons. The activity inflates its layout and builds a tab list from
 * TAB_CONTENT. It sets up a ViewPagerIndicator, which stays hidden, and a pager whose adapter
 * holds a single MyCouponPresenter fragment, then lays a shopping-bag entry view over the content.
 * The indicator reports page changes through refreshTabPosition and tab taps through clickTab;
 * clickTab reads the fragment list that the adapter fills. When the activity is started with a
 * positive push_noti extra, swipe-back is turned off and leaving opens the main activity. The bag
 * manager's receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.pelvolin.sell.coupon.gui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvolin.ui.goodslist.view.OnBackToTopBtnLinstener;
import com.pelvolin.sell.coupon.manager.ActivationCouponActivityPresenter;
import com.pelvolin.sell.coupon.manager.MyCouponPresenter;
import com.pelvolin.sell.manager.EntryShopingBagManager;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.Utils;
import com.pelvolin.view.CustomViewPager;
import com.pelvolin.view.EntryView;
import com.pelvolin.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JPCouponActivity extends SwipeBackActivity
		implements TitleBar.TitleItemClickLinstener, ViewPagerIndicator.OnVPICommonListener {

	/**
	 * Created in addShopingBagView, which also registers its receiver; onDestroy unregisters it,
	 * so onCreate must reach addShopingBagView first.
	 */
	private EntryShopingBagManager entry;

	public static final String TYPE_AVAILABLE = "0";

	public static final String TYPE_USED = "1";

	/**
	 * Changed only by refreshTabPosition, which sets it from the selected page index.
	 */
	private String page_name = "page_temai_couponavailable";

	private CustomViewPager mViewPager;

	private ViewPagerIndicator mViewPagerIndicator;
	/**
	 * Tab titles, in tab order; initTabList turns each one into a map entry.
	 */
	private String[] TAB_CONTENT = { "可用", "不可用" };
	private ArrayList<Fragment> mFragments;
	private PagerAdapter fragmentAdapter;
	float goodPrice;

	private List<Map<String, String>> tabList;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// init() reads push_noti, so it has to run before the check below uses that field.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sell_coupon);
		init();
		// The right-hand title text is handled in disposeTitleBarBtn, which starts the activation
		// screen.
		getTitleBar().setRightText("激活", null, getResources().getColor(R.color.common_grey_4a));
		if (push_noti > 0) {
			this.setSwipeBackEnable(false);
		}
		addShopingBagView();
	}

	/**
	 * Positive when the intent carried a "push_noti" extra; it defaults to 0 when the extra is
	 * missing.
	 */
	private int push_noti;

	private void init() {
		push_noti = getIntent().getIntExtra("push_noti", 0);
		// 设置标题名称
		getTitleBar().showCenterText(R.string.sell_my_coupon);
		mViewPager = (CustomViewPager) findViewById(R.id.pager);
		mViewPagerIndicator = (ViewPagerIndicator) findViewById(R.id.jp_horizontal_scrollview);
		// setTabAndPager replaces this limit with the tab count.
		mViewPager.setOffscreenPageLimit(2);
		setTabAndPager();
	}

	/**
	 * 添加购物袋icon
	 */
	private void addShopingBagView() {
		// The entry view is added with addContentView, so it sits over the content layout and
		// fills the whole window.
		View entryView = LayoutInflater.from(this).inflate(R.layout.jp_entry_layout, null);
		EntryView entryLy = (EntryView) entryView.findViewById(R.id.user_favor_entry);

		entry = new EntryShopingBagManager(this, entryLy);
		entry.registerReceiver();
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		this.addContentView(entryView, lp);
	}

	@Override
	public void disposeTitleBarBtn(int id) {
		if (id == R.id.jp_title_back) {
			// 返回
			this.onBackPressed();
		} else if (id == R.id.jp_title_right_text) {
			// 激活
			ActivationCouponActivityPresenter.startActivationActivity(this,false);
		}
	}

	/**
	 * 设置Tab和Fragment view
	 */
	private void setTabAndPager() {
		// tabList is built only once; a later call reuses the existing titles.
		if (Utils.getInstance().isEmpty(tabList)) {
			initTabList();
		}

		int tabSpace = Utils.getInstance().dip2px(this, 35);
		int cursorPadding = Utils.getInstance().dip2px(this, 8);
		// The indicator gets a 35dp space between tabs and an 8dp cursor padding, and is tied to
		// mViewPager; it is then hidden, so the tabs never appear.
		mViewPagerIndicator.setParams(tabSpace, cursorPadding, getTabContent(), mViewPager, true, true, this, null);
		mViewPagerIndicator.setVisibility(View.GONE);
		fragmentAdapter = new JPCouponFragmentAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(fragmentAdapter);
		// With the two default titles this keeps both neighbouring pages alive, although the
		// adapter itself supplies one page.
		mViewPager.setOffscreenPageLimit(tabList.size());

		// currentTab is still 0 on first creation, so the pager starts on the first page.
		mViewPager.setCurrentItem(currentTab);

	}

	/**
	 * 获取所有Tab对应的内容
	 * 
	 * @return 各Tab的标题
	 */
	private String[] getTabContent() {
		// Gives one title per tabList entry, in the same order; for example, the two defaults give
		// {"可用", "不可用"}.
		int count = tabList.size();
		String[] TabContentArr = new String[count];
		for (int i = 0; i < count; i++) {
			Map<String, String> dataMap = tabList.get(i);
			TabContentArr[i] = dataMap.get("title");
		}
		return TabContentArr;
	}

	/**
	 * 从TAB_CONTENT 初始化tabList
	 *
	 */
	private void initTabList() {
		tabList = new ArrayList<Map<String, String>>();
		for (int i = 0; i < TAB_CONTENT.length; i++) {
			Map<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("title", TAB_CONTENT[i]);
			// "link" holds the tab's index as a string, "0" for the first tab and "1" for the
			// second.
			dataMap.put("link", String.valueOf(i));
			tabList.add(dataMap);
		}
	}

	class JPCouponFragmentAdapter extends FragmentPagerAdapter {
		public JPCouponFragmentAdapter(FragmentManager fm) {
			super(fm);
			// Fills the activity's mFragments field, which clickTab reads later, so this adapter
			// has to be created before any tab click is handled.
			mFragments = new ArrayList<>();
			mFragments.add(MyCouponPresenter.newInstance(0));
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
		// The normal back behaviour runs first; a push launch then also opens the main activity
		// and finishes this one.
		super.onBackPressed();
		if (push_noti > 0) {
			// 从push过来
			ControllerUtil.startMainActivity();
			this.finish();
		}
	}


	/**
	 * Swipe-back works only while the first page is shown, so a swipe on a later page scrolls the
	 * pager and does not close the activity.
	 */
	public void setCanSliding(int currentItem) {
		if (currentItem == 0) {
			this.setSwipeBackEnable(true);
		} else {
			this.setSwipeBackEnable(false);
		}
	}
	private int currentTab;
	@Override
	public void refreshTabPosition(int position) {
		// Sets the page name from the index: 1 gives the used page, 2 the expired page, and any
		// other value the available page.
		if (position == 1) {
			page_name = "page_temai_couponused";
		} else if (position == 2){
			page_name = "page_temai_couponexpired";
		} else {
			page_name = "page_temai_couponavailable";
		}
		currentTab = position;

		setCanSliding(position);
		JPLog.i("vpi", "coupon currentTab:" + currentTab);
		}



	@Override
	public void doStatisticalWhenClickTab(int position) {

	}

	@Override
	public void clickTab(int position, boolean currtab) {
		// 点击当前tab时回到顶部
		if (currtab) {
			// Only a tap on the tab that is already selected gets here; the fragment scrolls to
			// the top only if it implements OnBackToTopBtnLinstener.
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
