/*
 * Shows a paged, pull-to-refresh list of upcoming-sale goods for the "link" argument, with a
 * pinned header, a back-to-top button and exposure statistics. newInstance packs the arguments,
 * onCreate reads the title, and onCreateView inflates the layout, wires every view through init()
 * and then reads the remaining arguments. Loading starts from showData once the tab becomes
 * visible. getData sends one request at a time through ZheKouManager, and the ContentCallback
 * built in initCallBack applies each response to the shared page, endlist, isInit, adapter and
 * header state. Pull-to-refresh restarts at page 1, while scrolling to the bottom continues from
 * the current page.
 */
package com.pelvolin.ui.goodslist.gui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.util.JPLog;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.callback.ContentCallback;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.JPFavorListActivity;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.gui.CustomPaintAdapter;
import com.pelvolin.ui.goodslist.manager.ZheKouManager;
import com.pelvolin.view.BackToTopView;
import com.pelvolin.ui.goodslist.view.OnBackToTopBtnLinstener;
import com.pelvolin.ui.goodslist.view.presenter.BackToTopViewPersenter;
import com.pelvolin.ui.goodslist.view.presenter.PinnedHeaderPersenter;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.ExposedData;
import com.pelvolin.util.JPUmeng;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.RxLifecycleHelper.FragmentEvent;
import com.pelvolin.util.RxLifecycleHelper.RxFragment;
import com.pelvolin.util.Utils;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.ParentLayout;
import com.pelvolin.view.PinnedHeadView;
import com.pelvolin.view.listview.LoadListView;
import com.pelvolin.view.listview.PullToRefreshLayout;

import java.lang.reflect.Field;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 预告Fragment
 * 
 */
public class JPYuGaoListFragment extends RxFragment implements TitleBar.TitleItemClickLinstener, OnBackToTopBtnLinstener, PullToRefreshLayout.OnRefreshListener, LoadListView.OnLoadListener, ExposedData.OnExposureCallBack {

	private Context mContext;
	private PullToRefreshLayout mPullToRefreshLayout;
	// 商品列表相关的控件
	private LoadListView mListView;
	private PinnedHeadView mPinnedHeadView;
	// 无数据View
	private ParentLayout contentLayout;
	// 分页
	private int page;
	// 是否到最后一页了
	private boolean endlist;
	/**
	 * The request in flight, kept so getData can refuse to start a second one while this one is
	 * unfinished.
	 */
	private MyAsyncTask<Void, Void, MapBean> task;
	private ContentCallback callBack;
	// 首次展示与切换该页面数据的页面请求都为true
	private boolean isInit;
	// 来自推送的值
	private int push_noti;
	// 来自一级目录的值
	private String classify, link;
	// 统计页面
	private String page_name = "page_tab";
	/**
	 * Latest server string from a success response, sent with page and exposure statistics.
	 */
	private String server_jsonstr;
	private CustomPaintAdapter adapter;
	/**
	 * Recommendation header added above the goods on page 1; null whenever it is not attached.
	 */
	private View emptyHeader;

	private BackToTopView mBackToTopView;
	private PinnedHeaderPersenter mPinnedHeaderPersenter;
	private BackToTopViewPersenter mBackToTopViewPersenter;

	public static long lastRefreshTime = 0;//最后更新时间

	public boolean isDoubleFreshed = false;//是否需要二次更新
	private String title = "";

	public JPYuGaoListFragment() {
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Reflection clears the support Fragment's private child manager on detach; if the
			// field is missing or inaccessible, the detach fails with a RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 创建新的实例，传入push_noti, classify, link值（来自推送或者一级目录）
	 */
	public static final JPYuGaoListFragment newInstance(int push_noti, String classify, String link, String title) {
		JPYuGaoListFragment mFragment = new JPYuGaoListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("push_noti", push_noti);
		bundle.putString("classify", classify);
		bundle.putString("link", link);
		bundle.putString("title", title);
		mFragment.setArguments(bundle);

		return mFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.jp_yugao_list, null);
		mContext = getActivity();
		isInit = true;
		init();
		// Arguments are read after init(), which works only because init() does not use classify
		// or link.
		push_noti = getArguments().getInt("push_noti", 0);
		classify = getArguments().getString("classify");
		link = getArguments().getString("link");

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// A tab that is resumed while hidden does not load; setUserVisibleHint triggers the load
		// when it is shown.
		if (getUserVisibleHint()) {
			showData();
		}
		if (adapter != null) {
			// Rebinds visible rows on each resume without fetching anything new.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			showData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onPageStart() {
		super.onPageStart();
		JPStatistParams.getInstance().setPageInfo(true, page_name, classify);
		if (adapter != null) {
			// Clearing the scroll list and exposing again makes the items on screen report
			// exposure anew each time the page starts.
			adapter.clearScrollList();
		}
		if (mListView != null) {
			mListView.exposedData();
		}
	}

	@Override
	protected void onPageEnd() {
		super.onPageEnd();
		JPStatistParams.getInstance().setPageInfo(true, page_name, classify);
		JPStatistical.getInstance().addKeyPageInfo(page_name, classify);
		// Page statistics take the base class's start and end times together with the latest
		// server string, before the page is marked inactive.
		StatisticAgent.onPage(starttime, endtime, server_jsonstr);
		JPStatistParams.getInstance().setPageInfo(false, page_name, classify);
	}

	/**
	 * 初始化数据
	 */
	private void showData() {
		JPLog.i(TAG, "showData isInit=" + isInit);
		boolean isInitDefaultTab = true;
		// Only a JPMainActivity host can hold off the first load; under any other host
		// isInitDefaultTab stays true.
		if (mContext != null && mContext instanceof JPMainActivity) {
			JPMainActivity act = (JPMainActivity) mContext;
			isInitDefaultTab = act.isInitDefaultTab();
		}
		// isInit is true after view creation and after a 2002 response, and false once page 1
		// returns goods, so revisiting a loaded tab does not reload it.
		if (isInit && isInitDefaultTab) {
			getData(true, true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mPinnedHeaderPersenter = new PinnedHeaderPersenter();

		title = getArguments().getString("title", "");
	}

	/**
	 * 初始化View
	 */
	private void init() {

		contentLayout = (ParentLayout) view.findViewById(R.id.content_layout);

		View emptyView = View.inflate(mContext, R.layout.base_yugao_empty, null);
		View emptyLy = emptyView.findViewById(R.id.yg_empty_ly);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// Full-screen empty view whose content is pushed 60dp down from the top.
		emptyLy.setPadding(0,Utils.getInstance().dip2px(mContext, 60),0,0);
		emptyLy.setLayoutParams(params);

		contentLayout.setEmptyView(emptyView);
		contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
			@Override
			public void onReload() {
				// Reload from the error or empty layer starts over at page 1 and shows the loading
				// layer.
				getData(true, true);
			}

		});

		mListView = (LoadListView) view.findViewById(R.id.jp_list);
		mListView.setOnLoadListener(this);
		mListView.setOnExposureCallBack(this);

		mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
		mPullToRefreshLayout.setOnRefreshListener(this);
		if (isShowRefreshHeaderIconFromNet) {//是否显示从网络获取的商品图片
			mPullToRefreshLayout.showHeaderIconFromNet();
		}

		initBackToTopView();

		initPinnedHeaderView();
		initCallBack();
		initListener();
	}

	private void initListener() {

		if(mBackToTopView != null) {
			// 只在当前标签的标题事件到来时显示返回顶部按钮
			((JPMainActivity) getActivity()).mJpEventBus.registerType(
					String.class).compose(bindUntilEvent(FragmentEvent.DESTROY))
					.filter(new Func1<String, Boolean>() {
						@Override
						public Boolean call(String s) {
							// Titles of other tabs hide this fragment's button and are filtered
							// out, so only events equal to this tab's title make it visible; the
							// subscription ends at DESTROY.
							if (!s.equals(title)) {
								mBackToTopView.setVisibility(View.GONE);
								return false;
							}
							return true;
						}
					}).subscribe(new Action1<String>() {
				@Override
				public void call(String title) {
					mBackToTopView.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 *
	 * 初始化BackToTopView (返回顶部)
	 */
	public void initBackToTopView(){
		// The button is inflated once and added to the activity's main layout rather than to this
		// fragment's view, so it sits over the list; later calls only rebind it to the current
		// list.
		if (mBackToTopView == null) {
			View view = View.inflate(getContext(), R.layout.jp_back_to_top_layout, null);
			mBackToTopView = (BackToTopView) view.findViewById(R.id.mBackToTopView);
			mBackToTopViewPersenter = new BackToTopViewPersenter(mBackToTopView);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			((RelativeLayout) ((JPMainActivity) getActivity()).contentView.findViewById(R.id.jp_main_ly)).addView(view, params);
			mBackToTopView.setVisibility(View.GONE);
			mBackToTopView.setmBackToTopViewPersenter(new BackToTopViewPersenter(mBackToTopView));
		}
		mBackToTopView.getmBackToTopViewPersenter().blindScrollView(mListView, 1, BackToTopViewPersenter.DOUBLE_VIEW_POSITION);
	}

	/**
	 * (列表头部标题)
	 */
	public void initPinnedHeaderView(){
		mPinnedHeadView = (PinnedHeadView) view.findViewById(R.id.mPinnedHeadView);
		mPinnedHeaderPersenter.blindView(mListView,mPinnedHeadView,mPullToRefreshLayout);
	}

	/**
	 * 初始化获取Callback
	 */
	private void initCallBack() {
		callBack = new ContentCallback(contentLayout) {

			@SuppressWarnings("unchecked")
			@Override
			public void handleResponse(String code, MapBean response) {

				// The refresh and paging indicators are settled before handleCode() can end the
				// callback early.
				mPullToRefreshLayout.onRefreshComplete();
				// The page number is passed before it is incremented below, so it is the page that
				// was just requested.
				mListView.onPage(page);
				if (handleCode()) {
					return;
				}
				if ("1000".equals(code)) {
					List<AdapterGoodsBean> goods = (List<AdapterGoodsBean>) response.getOfType("goods");
					if (1 == response.getInt("has_more_page")) {
						endlist = true;
					}
					server_jsonstr = response.getString("server_jsonstr", "");

					// The recommendation header is decided only on page 1; later pages leave it as
					// it is.
					if (page == 1) {
						if (response.getInt("is_recommend") == 1) {
							String msg = response.getString("msg");
							String text = response.getString("text");
							addRecommendHeader(msg, text);
						} else {
							if (emptyHeader != null) {
								mListView.removeHeaderView(emptyHeader);
								emptyHeader = null;
							}
						}
					}

					if (goods != null && !goods.isEmpty()) {
						contentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
						// Example: after a reset, page 1 returns goods, so the list is replaced,
						// the back-to-top presenter gets the total count and page becomes 2; the
						// next onLoad then asks for page 2 and appends.
						if (page == 1) {
							isInit = false; // 只要有数据了，设置为false
							mListView.unEnd();
							// Turning the switch layer off keeps later empty pages from covering
							// goods that are already shown.
							setSwitchLayer(false);
							initListView(goods);
							mBackToTopView.getmBackToTopViewPersenter().setAllCount(response.getInt("total_count"));
							mBackToTopView.getmBackToTopViewPersenter().setCheckScroolData(goods);
						} else if (page > 1) {
							addMoreList(goods);
						}
						contentLayout.setCheckListView(mListView);
						page++;
					} else {
						String msg = response.getMsg();
						String text = "将喜欢的商品设置开抢提醒\n开抢前第一时间会通知你哦";
						// Empty goods on a success code end paging, with a fixed hint text in
						// place of the server's text.
						handleEmpty(msg, text);
						contentLayout.setCheckListView(null);
					}
				} else if ("2002".equals(code)) {
					// Code 2002 re-arms the first load and enables the switch layer, so
					// handleEmpty replaces the list with the full empty layer.
					isInit = true;
					setSwitchLayer(true);
					String msg = response.getMsg();
					String text = response.getString("text");
					handleEmpty(msg, text);
					contentLayout.setCheckListView(null);

				} else {
					handleError();
				}

				// Applied after all branches, so an end set by any of them also marks the list
				// view as ended.
				if (endlist) {
					mListView.isEnd();
				}

			}

			private void addRecommendHeader(String msg, String text) {
			    // The header is inflated and attached only once; later page-1 responses only
			    // update its texts.
			    if (emptyHeader == null) {
					emptyHeader = View.inflate(mContext, R.layout.base_yugao_empty, null);
					View emptyLy = emptyHeader.findViewById(R.id.yg_empty_ly);
					RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) emptyLy.getLayoutParams();
					p.bottomMargin = Utils.getInstance().dip2px(mContext, 4);
					mListView.addHeaderView(emptyHeader);
				}
				setEmptyView(emptyHeader, msg, text);
			}

			private void handleEmpty(String msg, String text) {
				endlist = true;
				// Without the switch layer, only endlist changes and the list on screen stays.
				if (isSwitchLayer()) {
					contentLayout.setViewLayer(IContentLayout.LAYER_EMPTY);
					setEmptyView(contentLayout.getEmptyView(), msg, text);
				}
			}

			private void setEmptyView(View emptyView, String msg, String text) {
				// Empty or null strings leave the layout's existing text in place.
				if (!TextUtils.isEmpty(msg)) {
					TextView yg_msg = (TextView) emptyView.findViewById(R.id.yg_msg);
					yg_msg.setText(msg);
				}

				if (!TextUtils.isEmpty(text)) {
					TextView yg_text = (TextView) emptyView.findViewById(R.id.yg_text);
					yg_text.setText(text);
				}
			}

		};
	}

	/**
	 * 获取数据的方法
	 *
	 * @param isShowProgress
	 *            是否显示加载进度
	 * @param reset
	 *            是否从第一页重新加载
	 */
	public void getData(boolean isShowProgress, boolean reset) {

		// Calls made while a request is pending are dropped, including their reset, so page and
		// endlist change only when a new task actually starts.
		if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
			if (isShowProgress) {
				contentLayout.setViewLayer(IContentLayout.LAYER_LOADING);
			}
			if (reset) {
				page = 1;
				endlist = false;
			}
			task = ZheKouManager.requestYuGaoData(link, page, callBack);
		}
	}

	/**
	 * 添加更多商品
	 *
	 * @param list
	 *            商品数据
	 */
	private void addMoreList(List<AdapterGoodsBean> list) {
		if (list != null && adapter != null) {
			adapter.addMore(list);
		}
		// Back-to-top scroll data is rebuilt from the adapter's full list, not just the new page.
		mBackToTopView.getmBackToTopViewPersenter().setCheckScroolData(adapter.getList());
	}

	/**
	 * 初始化数据
	 *
	 * @param list
	 *            初始化数据来源
	 */
	private void initListView(List<AdapterGoodsBean> list) {
		if (adapter == null) {
			// First use creates and attaches the adapter, passes 5 to setPreLoad only on Wi-Fi and
			// shares the adapter with the pinned header; later calls swap the data and reattach
			// the adapter only if the list has none.
			adapter = new CustomPaintAdapter((Activity) mContext, list);
			adapter.setIsYuGaoList(true);
			mListView.setDividerHeight(0);
			mListView.setAdapter(adapter);
			if(JPUtils.getInstance().isWifi(mContext)){
				mListView.setPreLoad(5);
			}
			mPinnedHeaderPersenter.setAdapter(adapter);
		} else {
			adapter.setList(list);
			if (mListView.getAdapter() == null) {
				mListView.setDividerHeight(0);
				mListView.setAdapter(adapter);
			}
		}
	}

	@Override
	public void disposeTitleBarBtn(int resId) {
		// The favourite list opens only when isLogin() is true; resId is not consulted.
		if (isLogin()) {
			JPUmeng.getInstance().onEvent(mContext,
					"Favorite_Forecast_RemindHit");
			JPFavorListActivity.startFavorListAct(getActivity());
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void backToTopBtn() {
		if (mListView != null) {
			// Smooth scrolling to the top over 100 ms is used from API 11 up, and older devices
			// jump there directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				mListView.smoothScrollToPositionFromTop(0, 0, 100);
			} else {
				mListView.setSelection(0);
			}
		}
	}

	@Override
	public void onLoad() {
		// Load-more continues from the current page without the loading layer.
		if (!endlist) {
			getData(false, false);
		} else {
			mListView.isEnd();
		}
	}

	@Override
	public void onRefresh() {
		// Refresh keeps the list on screen, since no loading layer is shown, and restarts from
		// page 1.
		getData(false, true);
	}

	@Override
	public void onExposed(String data, String server_jsonstr) {
		StatisticAgent.onExposure(data, server_jsonstr);
	}
}
