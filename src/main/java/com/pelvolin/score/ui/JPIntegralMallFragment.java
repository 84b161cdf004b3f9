/*
 * Shows one paged list of mall goods, exchange or lottery depending on the type argument, fetched
 * through JPIntegralMallManager and displayed by JPIntegralItemAdapter. Loading starts when the
 * page becomes visible, through setUserVisibleHint or onResume, but only while isInit is true; the
 * first non-empty page-1 response clears it, so later visits do not reload. getData starts a
 * request only when no task is running. The shared ContentCallBack then fills or appends rows,
 * advances page and sets endlist, which onLoad checks before fetching more. Pull-to-refresh and
 * reload both reset to page 1.
 */
package com.pelvolin.score.ui;

import android.content.Context;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvolin.bean.MapBean;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.goodslist.view.OnBackToTopBtnLinstener;
import com.pelvolin.score.bean.AdapterIntegralBean;
import com.pelvolin.score.manager.JPIntegralMallManager;
import com.pelvolin.score.ui.adapter.JPIntegralItemAdapter;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.manager.BaseFragment;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.ExposedData;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.listview.LoadListView;
import com.pelvolin.view.listview.PullToRefreshLayout;

import java.util.ArrayList;

public class JPIntegralMallFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener,
		LoadListView.OnLoadListener, OnBackToTopBtnLinstener, ExposedData.OnExposureCallBack{

	/**
	 * Stays true until page-1 data arrives; showData loads only while it is set.
	 */
	private boolean isInit;
	/**
	 * Next page to request; reset to 1 and incremented after each non-empty response.
	 */
	private int page;
	private int type;
	private String classify;
	private String page_name = "page_tab";
	private JPIntegralItemAdapter adapter;
	/**
	 * Last request; a new one starts only when this is null or finished, so overlapping calls are
	 * dropped.
	 */
	private AsyncTask<Void, Void, MapBean> task;
	private ContentLayout contentLayout;
	private PullToRefreshLayout mPullToRefreshLayout;
	private LoadListView mListView;
	private ContentCallBack callBack;
	/**
	 * Set when a first page returns fewer than 10 items or a response is empty; onLoad then stops
	 * requesting.
	 */
	private boolean endlist;
	private View headerview;
	private TextView tv_header_score;
	private TextView tv_header_more;
	private Context mContext;

	/**
	 * paramType 0 means exchange, any other value means lottery; classify is passed to page
	 * statistics.
	 */
	public static final BaseFragment newInstance(int paramType,String classify) {
		BaseFragment fragment = new JPIntegralMallFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", paramType);
		bundle.putString("classify",classify);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept and reused: a kept view is detached from its old parent before
		// being returned, because a view can have only one parent.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.jp_integralmall_frag, container, false);
			headerview = inflater.inflate(R.layout.jpintegralmall_fragment_header, null);
			mContext = getActivity();
			isInit = true;
			type = getArguments().getInt("type");
			classify = getArguments().getString("classify");
			init();
		}

		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Pager pages off screen also resume, so only the visible page records statistics and
		// loads.
		if (getUserVisibleHint()){
			JPStatistParams.getInstance().setPageInfo(true,page_name,classify);
			showData();
			mListView.exposedData();
		}

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This can run before onCreateView. At that point isInit is still false, so showData does
		// nothing, and mListView is null-checked.
		if (isVisibleToUser){
			JPStatistParams.getInstance().setPageInfo(true,page_name,classify);
			showData();
			if(mListView != null){
				mListView.exposedData();
			}
		}else {
			if (!TextUtils.isEmpty(starttime)){
				JPStatistParams.getInstance().setPageInfo(true, page_name, classify);
				JPStatistical.getInstance().pageStatic(starttime, endtime);
				JPStatistParams.getInstance().setPageInfo(false, page_name, classify);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (getUserVisibleHint()){
			JPStatistParams.getInstance().setPageInfo(true,page_name,classify);
			JPStatistical.getInstance().pageStatic(starttime, endtime);
			JPStatistParams.getInstance().setPageInfo(false,page_name,classify);
		}
	}

	private void showData(){
		if (isInit){
			getData(type,true,true);
		}
	}


	private void init() {
		contentLayout = (ContentLayout) view.findViewById(R.id.content_layout);
		mListView = (LoadListView) view.findViewById(com.pelvolin.im.R.id.jp_list);
		mListView.setOnLoadListener(this);
		mListView.setOnExposureCallBack(this);

		mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
		mPullToRefreshLayout.setOnRefreshListener(this);

		initCallBack();
		contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
			@Override
			public void onReload() {
				getData(type, true, true);
			}
		});
	}

	private void initCallBack() {
		callBack = new ContentCallBack(contentLayout) {
			@Override
			public void handleResponse(String code, MapBean response) {
				// Every response ends the refresh and reports the page to the list before the code
				// is checked.
				mPullToRefreshLayout.onRefreshComplete();
				mListView.onPage(page);
				if (!handleHttpCode()) {
					// "1000" is treated as success, "2001" as empty, and any other code as an
					// error.
					if ("1000".equals(code)) {
						contentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
						ArrayList<AdapterIntegralBean> goods_data = (ArrayList<AdapterIntegralBean>) response.getOfType("data");
						if (!Utils.getInstance().isEmpty(goods_data)) {
							// Page 1 replaces the list, reopens the list end and clears isInit.
							// For example, 7 items set endlist, and isEnd is called below.
							if (page == 1) {
								mListView.unEnd();
								isInit = false;
								initListView(goods_data);
								if (goods_data.size() < 10) {
									endlist = true;
								}
							} else if (page > 1) {
								addMoreList(goods_data);
								if(adapter!=null){
									adapter.notifyDataSetChanged();
								}
							}
							setSwitchLayer(false);
							// The page advances only after non-empty data, so an empty or failed
							// response retries the same page.
							page++;
						} else {
							handleEmpty(response.getMsg());
						}
					} else if ("2001".equals(code)) {
						handleEmpty(response.getMsg());
					} else {
						handleError();
					}
					if (endlist) {
						mListView.isEnd();
					}
				}
			}

			// Marks the end. The type-based default text is set only when the server message is
			// empty.
			public void handleEmpty(String msg) {
				endlist = true;
				super.handleEmpty();
				if(TextUtils.isEmpty(msg)){
					String result = "";
					if (type == JPIntegralMallActivity.TYPE_EXCHANGE) {
						result = "兑换商品数据为空";
					} else {
						result = "抽奖商品数据为空";
					}
					contentLayout.getEmptyMainView().setText(result);

				}
			}
		};
	}

	private void getData(int type, boolean showDialog, boolean showToast) {
		JPLog.i(TAG, "getData type = " + type);
		String url = "";
		if(type==JPIntegralMallActivity.TYPE_EXCHANGE){
			url = "mall/goods/exchange";
		}else{
			url = "mall/goods/lottery";
		}
		// While a task is running, the whole call is ignored, including the page reset.
		if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
			if (showDialog) {
				contentLayout.setViewLayer(IContentLayout.LAYER_LOADING);
			}
			// showToast really means "restart at page 1"; onLoad passes false to continue from the
			// current page.
			if (showToast) {
				page = 1;
				endlist = false;
			}
			task = JPIntegralMallManager.requestData(url, page, callBack,type);
		}
	}

	private void initListView(ArrayList<AdapterIntegralBean> list) {
		// The first data creates the adapter, and the header is added before setAdapter only for a
		// logged-in user. Later first-page loads swap the adapter's list and refresh the score
		// header if it exists.
		if (adapter == null) {
			adapter = new JPIntegralItemAdapter(getActivity(), list,type);
			if(UserPrefs.getInstance(getActivity()).isLogin()){
				addHeader();
			}
			mListView.setAdapter(adapter);

		} else {
			if(tv_header_score!=null){
				setScoreTv();
			}

			adapter.setInteList(list);
			adapter.notifyDataSetChanged();
		}
	}

	private void addHeader() {
		// Guards against adding the header twice.
		if(mListView.getHeaderViewsCount()==0){
			tv_header_score = (TextView) headerview.findViewById(R.id.tv_header_score);
			tv_header_more = (TextView) headerview.findViewById(R.id.tv_header_more);
			tv_header_more.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			tv_header_more.getPaint().setAntiAlias(true);
			tv_header_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Controller.startActivity("com.pelvolin.ui.JPUserScoreActivity");
				}
			});
			setScoreTv();
			mListView.addHeaderView(headerview);
		}
	}

	private void setScoreTv(){
		String score = UserPrefs.getInstance(mContext).getJDcount();
		SpannableStringBuilder style=new SpannableStringBuilder("您的当前积分是"+score+"分");
		// The prefix "您的当前积分是" is 7 characters, so the span covers only the score digits; for
		// example, score "120" colors characters 7 to 10.
		style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_app)), 7,7+score.length(), 0);
		tv_header_score.setText(style);
	}


	private void addMoreList(ArrayList<AdapterIntegralBean> gifts) {
		if(gifts!=null&&adapter!=null){
			adapter.addMore(gifts);
		}
	}

	@Override
	public void onLoad() {
		// Once the end is reached, this only repeats the end state.
		if (!endlist) {
			getData(type, false, false);
		} else {
			mListView.isEnd();
		}
	}


	@Override
	public void onRefresh() {
		getData(type, false, true);
	}


	@Override
	public void backToTopBtn() {
		if (mListView != null) {
			// API 11 and above scroll smoothly over 100 ms; older versions jump to the top.
			if(Build.VERSION.SDK_INT >= 11) {
				mListView.smoothScrollToPositionFromTop(0, 0, 100);
			} else {
				mListView.setSelection(0);
			}
		}
	}

	@Override
	public void onExposed(String commonParam, String instanceParam) {
		// Forwards list exposure parameters to statistics.
		JPStatistical.getInstance().exposeStatic(commonParam,instanceParam);
	}
}
