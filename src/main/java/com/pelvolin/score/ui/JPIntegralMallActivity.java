/*
 * Shows a tabbed points mall: a ViewPagerIndicator strip over a ViewPager whose pages come from a
 * menu list in CacheManager, or from two built-in entries when the cache holds none. onCreate
 * reads the launch extras through setContent before showDate runs. That order matters because
 * setViewPagerIndex uses currentTab, mItem and type to choose the opening page. The static helpers
 * build launch intents that carry an index, a type string or an item key. Indicator callbacks
 * toggle swipe-back, log tab events and pass a re-tap on a tab to that page's scroll-to-top.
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
import android.text.TextUtils;

import com.pelvolin.bean.MenuBean;
import com.pelvolin.ui.goodslist.view.OnBackToTopBtnLinstener;
import com.pelvolin.manager.core.CacheManager;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.fragment.JPWebViewFragment;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.BaseFragment;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUmeng;
import com.pelvolin.util.Utils;
import com.pelvolin.view.CustomViewPager;
import com.pelvolin.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class JPIntegralMallActivity extends BaseSwipeBackActivity implements TitleBar.TitleItemClickLinstener, ViewPagerIndicator.OnVPICommonListener {
	/**
	 * Page name given to JPStatistParams on resume and pause.
	 */
	private String page_name = "page_scoremall";
	private Context mContext;
	/**
	 * Taken from the "index" extra, default 0, and used when neither the item key nor the type
	 * matches a tab.
	 */
	private int currentTab; //当前要被选中的页
	private ViewPagerIndicator mViewPagerIndicator;
	private ViewPager mViewPager;
	private List<BaseFragment> mFragments;
	private List<MenuBean> tabList;
	public static final int TYPE_EXCHANGE = 0; //积分兑换
	public static final int TYPE_DRAW = 1; //幸运抽奖
	/**
	 * Non-zero when opened from a push notification; this disables swipe-back on every tab and
	 * makes back also start the main activity.
	 */
	private int push_noti = 0;
	private String Tabs[] = new String[]{"积分兑换", "幸运抽奖"}; //Tabs 是写死的
	/**
	 * Item keys paired by position with Tabs; used for the default menu and matched against the
	 * "content" extra.
	 */
	private String mItems[] ={"piexchange", "pilucky"};
	private String mItem="";
	/**
	 * Filled from the "type" extra and compared, as a number, with each tab's type minus one.
	 */
	private String type = "";

	/**
	 * 启动积分商城
	 * @param index 0积分兑换，1幸运抽奖
	 */
	public static void startIntegralMallAct(Activity paramAct, Integer index, boolean isShowMenu) {
		Intent intent = new Intent(paramAct, JPIntegralMallActivity.class);
		intent.putExtra("index", index);
		intent.putExtra("canShowMenu", isShowMenu);
		paramAct.startActivity(intent);
		paramAct.overridePendingTransition(com.pelvolin.im.R.anim.push_right_in, com.pelvolin.im.R.anim.push_left_out);
	}

	/**
	 * 启动积分商城
	 * @param paramType 0积分兑换，1幸运抽奖
	 */
	public static void startIntegralMallAct(Activity paramAct, String paramType, boolean isShowMenu) {
		Intent intent = new Intent(paramAct, JPIntegralMallActivity.class);
		intent.putExtra("type", paramType);
		intent.putExtra("canShowMenu", isShowMenu);
		paramAct.startActivity(intent);
		paramAct.overridePendingTransition(com.pelvolin.im.R.anim.push_right_in, com.pelvolin.im.R.anim.push_left_out);
	}

	/**
	 * Targets a tab by item key. A non-zero push_noti adds FLAG_ACTIVITY_NEW_TASK, which lets a
	 * non-activity context start it, plus the push_noti and source extras.
	 */
	public static Intent getIntegralMallActIntent(Context context,int push_noti, String channel_item, boolean isShowMenu,String jptoutiao){
		Intent intent = new Intent(context,JPIntegralMallActivity.class);
		intent.putExtra("content",channel_item);
		intent.putExtra("canShowMenu",isShowMenu);
		if (push_noti != 0){
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("push_noti", push_noti);
			intent.putExtra("source", jptoutiao);
		}
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jp_integral_mall);

		getTitleBar().showCenterText(R.string.integral_getgift);
		getTitleBar().mainLayout.setPadding(0,0,0,0);
		mContext = this;

		init();
		// Must run before showDate, since setTabAndPager ends in setViewPagerIndex, which reads
		// the values set here.
		setContent(getIntent());

		getTitleBar().setRightIcon(R.drawable.top_giftbtn);

		showDate();
	}

	private void init(){
		mViewPager = (CustomViewPager) findViewById(R.id.pager);
		mViewPagerIndicator = (ViewPagerIndicator) findViewById(R.id.jp_horizontal_scrollview);
	}

	@Override
	public void onResume() {
		super.onResume();
		JPStatistParams.getInstance().setPageInfo(true,page_name,"");
	}

	/**
	 * 展示数据
	 */
	private void showDate() {
		// A null or empty result is replaced with the defaults in checkTabList.
		tabList = (List<MenuBean>) CacheManager.get("Setting_Start_pointsMallList");
		JPLog.infoList("mymenu","pointsMallList =",tabList);
		checkTabList();
		setTabAndPager();
	}

	/**
	 * 检查是否有缓存的Tab数据
	 */
	private void checkTabList() {
		// Default entries get types "1" and "2" (position plus one), so the adapter's type minus
		// one gives 0 for exchange and 1 for draw.
		if (Utils.getInstance().isEmpty(tabList)) {
			JPLog.i("mymenu","pointsMallList 默认菜单");
			tabList = new ArrayList<MenuBean>();
			MenuBean bean;
			for (int i = 0; i < Tabs.length; i++) {
				bean = new MenuBean();
				bean.setTitle(Tabs[i]);
				bean.setType(i+1+"");
				bean.setItem(mItems[i]);
				tabList.add(bean);
			}
		} else {
			JPLog.i("mymenu", "pointsMallList 使用缓存");
		}
	}

	private void setTabAndPager() {
		int tabSpacing = Utils.getInstance().dip2px(mContext,35);
		int cursorPadding = Utils.getInstance().dip2px(mContext,8);
		// Tab titles come from getTabContent; 35dp spacing and 8dp cursor padding are converted to
		// pixels first.
		mViewPagerIndicator.setParams(tabSpacing, cursorPadding,getTabContent(), mViewPager, true,true, this,null, 1);
		mViewPager.setAdapter(new JPIntegralMallFragmentAdapter(getSupportFragmentManager()));
		// The limit equals the tab count, so every page stays alive while switching tabs.
		mViewPager.setOffscreenPageLimit(tabList.size());
		setViewPagerIndex(mItem);
	}

	private String[] getTabContent() {
		int size = tabList.size();
		String[] TabContentArr = new String[size];

		for (int i = 0; i < size; i++) {
			TabContentArr[i] = tabList.get(i).getTitle();
		}

		return TabContentArr;
	}

	/**
	 * Priority is item key match, then type match, then currentTab. Example: type "1" matches the
	 * tab whose type is "2", which is index 1 in the default list. Integer.parseInt throws if
	 * either type is not numeric.
	 */
	private void setViewPagerIndex(String str){
		if (mViewPager == null || Utils.getInstance().isEmpty(tabList)) {
			return;
		}
		int i;
		if (!TextUtils.isEmpty(str)){ //根据Item确定初始的index
			for (i = 0; i < tabList.size(); i++){
				if (tabList.get(i) != null && str.equals(tabList.get(i).getItem())) {
					mViewPager.setCurrentItem(i);
					return;
				}
			}
			mViewPager.setCurrentItem(currentTab);
		}else if (!TextUtils.isEmpty(type)){
			for (i = 0; i < tabList.size(); i++){
				if (tabList.get(i) != null && Integer.parseInt(type) == (Integer.parseInt(tabList.get(i).getType()) - 1)) {
					mViewPager.setCurrentItem(i);
					return;
				}
			}
			mViewPager.setCurrentItem(currentTab);
		}else{
			mViewPager.setCurrentItem(currentTab);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPStatistParams.getInstance().setPageInfo(true, page_name, "");
		JPStatistical.getInstance().pageStatic(starttime, endtime);
		JPStatistParams.getInstance().setPageInfo(false, page_name, "");
	}

	private void setContent(Intent intent) {
		// type stays null when the extra is absent; the TextUtils.isEmpty checks accept null.
		currentTab = intent.getIntExtra("index", 0);
		mItem = intent.getStringExtra("content");
		push_noti = intent.getIntExtra("push_noti", 0);
		type = intent.getStringExtra("type");

	}

	 /**
	  * Builds every fragment up front into the activity's mFragments, which clickTab indexes by
	  * position, so tabList must be set before construction.
	  */
	 class JPIntegralMallFragmentAdapter extends FragmentPagerAdapter{

		public JPIntegralMallFragmentAdapter(FragmentManager fm) {
			super(fm);
			mFragments = new ArrayList<>();
			BaseFragment fragment = null;
			for (int i = 0; i < tabList.size(); i++){
				// Each tab gets a goods list for its type minus one and its item. From the third
				// tab on, a tab with a link gets a web view fragment instead.
				fragment = JPIntegralMallFragment.newInstance(Integer.parseInt(tabList.get(i).getType())-1,tabList.get(i).getItem());
				if (i>1 && !TextUtils.isEmpty(tabList.get(i).getLink())) {
					fragment = JPWebViewFragment.newInstance(tabList.get(i).getLink(), 1, true);
				}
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

	@Override
	public void disposeTitleBarBtn(int viewId) {
		if (R.id.jp_title_rightLy == viewId) {
			// The gift list opens only for a logged-in user.
			if (isLogin()) {
				JPMyGiftListActivity.startJPMyGiftListActivity(this,1,false);
			}
		}
	}

	@Override
	public void onBackPressed(){
		// Leaves this screen first; for push launches the main activity is then started.
		super.onBackPressed();
		if(push_noti>0)
			ControllerUtil.startMainActivity();
	}

	/**
	 * Swipe-back is allowed only on tab 0 and never for push launches; for example, tab 1 disables
	 * it.
	 */
	public void setCanSliding(int tabPosition){
		if (push_noti > 0) {
			setSwipeBackEnable(false);
		}
		else {
			if (tabPosition == 0) {
				setSwipeBackEnable(true);
			}
			else {
				setSwipeBackEnable(false);
			}
		}
	}

	@Override
	public void doStatisticalWhenClickTab(int selected) {

	}

	@Override
	public void refreshTabPosition(int tabPosition) {
		setCanSliding(tabPosition);
		// Only positions 0 and 1 log an event; later tabs log nothing.
		if (tabPosition == 0){
			JPUmeng.getInstance().onEvent(mContext, "Integral_Exchange");
		}
		else if (tabPosition == 1){
			JPUmeng.getInstance().onEvent(mContext, "Integral_Draw");
		}
	}

	@Override
	public void clickTab(int position, boolean isCurrPageClick) {
		// Only a tap on the already selected tab scrolls up, and pages that do not implement
		// OnBackToTopBtnLinstener are skipped.
		if (isCurrPageClick) {
			Fragment curFrag = mFragments.get(position);
			if (curFrag != null && curFrag instanceof OnBackToTopBtnLinstener) {
				((OnBackToTopBtnLinstener)curFrag).backToTopBtn();
			}
		}
	}
}
