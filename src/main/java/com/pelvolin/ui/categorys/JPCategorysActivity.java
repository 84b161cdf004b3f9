/*
 * Shows a paged list of goods for one category name, with an optional banner header, a title bar,
 * a favorites entry and a back-to-top button. onCreate reads the intent, builds the views and the
 * CategoryContentCallback, then requests page 1 through CategoryManager; every response arrives in
 * handleResponse, which fills or extends the adapter, advances pageIndex and sets endlist.
 * Pull-to-refresh restarts from page 1, reaching the list end requests pageIndex, and the content
 * layout's reload retries that same page. Page visits, clicks and item exposures are reported to
 * the statistics singletons.
 */
package com.pelvolin.ui.categorys;

import com.pelvolin.ui.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.bean.MapBean;
import com.pelvolin.ui.goodslist.manager.CategoryManager;
import com.pelvolin.ui.goodslist.manager.EntryViewRedCountManager;
import com.pelvolin.ui.goodslist.view.presenter.BackToTopViewPersenter;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.ui.goodslist.manager.EntryManager;
import com.pelvolin.util.ExposedData;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.pelvolin.view.BackToTopView;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.EntryView;
import com.pelvolin.ui.goodslist.gui.CustomPaintAdapter;
import com.pelvolin.view.listview.LoadListView;
import com.pelvolin.view.listview.PullToRefreshLayout;

import java.util.List;
import java.util.Map;

import org.simple.eventbus.Subscriber;

/**
 * JP首页商品分类列表
 */
public class JPCategorysActivity extends BaseActivity implements
		PullToRefreshLayout.OnRefreshListener, LoadListView.OnLoadListener,
		ExposedData.OnExposureCallBack {

	public static final String TAG = "JPCategorysActivity";
	public static final String CATEGORY_TITLE = "title";
	public static final String CATEGORY_NAME = "content";
	public static final String PUSH_FLAG = "push_noti";
	public static final int PUSH_FLAG_NOTPUSH = 0;
	private PullToRefreshLayout mPullToRefreshLayout;
	private LoadListView mListView;
	private CustomPaintAdapter mAdapter;

	private String page_name = "page_home_brand_list";

	/**
	 * This is the has_more_page value that marks the last page; it is compared with equals against
	 * response.getInt.
	 */
	public static final Integer NO_MORE_PAGE = 1;

	private View banner;
	private ImageView bannerView;

	private String categoryName;
	private String categoryTitle;

	public static final int DEFAULT_PAGESIZE = 20;
	public static final int FIRST_PAGEINDEX = 1;
	/**
	 * Holds the next page to request. startloadData resets it to FIRST_PAGEINDEX, and it advances
	 * only after a non-empty successful page, so a failed or empty response leaves it on the same
	 * page for a retry.
	 */
	private int pageIndex = FIRST_PAGEINDEX;
	/**
	 * Becomes true once the server reports no more pages or a page comes back empty; onLoad then
	 * stops requesting and only marks the list end.
	 */
	private boolean endlist;

	private EntryManager entry;
	private ContentLayout mContentLayout;// 内容页背景
	private BackToTopView mBackToTopView;// 返回顶部view

	private ContentCallBack callback;
	/**
	 * Push flag taken from the intent, 0 when absent; any value above PUSH_FLAG_NOTPUSH disables
	 * swipe-back and makes back also open the main screen.
	 */
	private int push;

	public static void startActivity(Context context, String catName) {
		Intent intent = new Intent(context, JPCategorysActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(CATEGORY_NAME, catName);
		context.startActivity(intent);

	}

	/**
	 * Returns the launch intent instead of starting it and adds the push flag that startActivity
	 * leaves out; neither helper sets CATEGORY_TITLE.
	 */
	public static Intent getIntent(Context context, int push, String catName) {
		Intent intent = new Intent(context, JPCategorysActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(PUSH_FLAG, push);
		intent.putExtra(CATEGORY_NAME, catName);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jp_category_layout);
		EntryViewRedCountManager.getInstance().register(this);
		handleIntent();
		// initView must run before initCallback and startloadData, because the callback is built
		// around mContentLayout and loading switches that layout's layer.
		initView();
		initCallback();
		startloadData(true);
	}

	private void handleIntent() {
		Intent intent = getIntent();
		categoryName = intent.getStringExtra(CATEGORY_NAME);
		categoryTitle = intent.getStringExtra(CATEGORY_TITLE);
		push = intent.getIntExtra(PUSH_FLAG, PUSH_FLAG_NOTPUSH);
		if (push > PUSH_FLAG_NOTPUSH) {
			setSwipeBackEnable(false);
		}
		// A non-empty category name is appended to the page key, so category "abc" gives
		// "page_home_brand_list_abc"; a null or empty name keeps the base key.
		if (!TextUtils.isEmpty(categoryName))
			page_name = page_name + "_" + categoryName;
	}

	private void startloadData(boolean showLoading) {
		if (showLoading) {
			mContentLayout.setViewLayer(IContentLayout.LAYER_LOADING);// 正在加载
		}
		// Resetting here makes both the first load and pull-to-refresh fetch page 1.
		pageIndex = FIRST_PAGEINDEX;
		loadData(pageIndex);
	}

	private void initCallback() {
		callback = new CategoryContentCallback(mContentLayout);
	}

	class CategoryContentCallback extends ContentCallBack {

		public CategoryContentCallback(ContentLayout contentLayout) {
			super(contentLayout);
		}

		@Override
		public void handleResponse(String code, MapBean response) {
			// The refresh spinner and the list's page state are updated before any check, so they
			// finish even when the response is an error or empty.
			mPullToRefreshLayout.onRefreshComplete();
			mListView.onPage(pageIndex);
			// When the inherited handleHttpCode returns true, nothing below runs, including the
			// end-of-list check.
			if (handleHttpCode()) {
				return;
			}
			if ("1000".equals(code)) {
				mContentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
				// Any has_more_page value other than 1 keeps paging enabled.
				if (NO_MORE_PAGE.equals(response.getInt("has_more_page"))) {
					endlist = true;
				} else {
					endlist = false;
				}

				// Title and banner are taken only from page 1, so later pages cannot overwrite
				// them.
				if (pageIndex == FIRST_PAGEINDEX) {
					categoryTitle = response.getString("brand_title", "");
					getTitleBar().showCenterText(categoryTitle);
				}
				List<Map<String, Object>> bannerList = (List<Map<String, Object>>) response
						.getOfType("slides");
				// 设置banner图
				if (pageIndex == FIRST_PAGEINDEX && bannerList != null
						&& !bannerList.isEmpty()) {
					setBannerView(bannerList);
				}
				List<AdapterGoodsBean> list = (List<AdapterGoodsBean>) response
						.getOfType("brand");
				// An empty or missing brand list is treated like code 2002 and ends paging, even
				// when has_more_page allowed more.
				if (list == null || list.isEmpty()) {
					handleEmpty();
				} else {
					// Page 1 replaces the adapter data, also after a refresh, and clears the
					// list's end marker; later pages append and notify the adapter instead.
					if(pageIndex == FIRST_PAGEINDEX){
						initListViewAdapter(list);
						mListView.unEnd();
						// brand_count gives the back-to-top presenter the total item count, and
						// setCheckScroolData receives the loaded items; on later pages addMoreList
						// passes the whole adapter list instead.
						int page_count = response.getInt("brand_count");
						mBackToTopView.getmBackToTopViewPersenter().setAllCount(
								page_count);
						mBackToTopView.getmBackToTopViewPersenter().setCheckScroolData(list);
					}else if(pageIndex > 1){
						addMoreList(list);
						mAdapter.notifyDataSetChanged();
					}
					// Incremented only here: after pages 1 and 2 succeed, pageIndex is 3 and the
					// next onLoad asks for page 3.
					pageIndex++;
					/** 成功了一次请求 第一次切换可以切换布局 */
					setSwitchLayer(false);
				}
			} else if ("2002".equals(code)) {
				handleEmpty();
			} else {
				handleError();
			}
			// Checked after every handled branch, so an empty page or a has_more_page of 1 marks
			// the list end in the same pass.
			if (endlist) {
				mListView.isEnd();
			}
		}

		/**
		 * Sets endlist before delegating, so the end check at the close of handleResponse and any
		 * later onLoad call both see the list as finished.
		 */
		@Override
		public void handleEmpty() {
			endlist = true;
			super.handleEmpty();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		entry.setFavorDot();
		JPStatistParams.getInstance().setPageInfo(true, page_name, categoryName);
	}

	/**
	 * Event-bus handler for the tag EntryRedCount; its string argument is unused, and it only
	 * calls entry.refreshNoPayOrder.
	 */
	@Subscriber(tag = "EntryRedCount")
	public void onRedCountChange(String what) {
		entry.refreshNoPayOrder();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports in order: mark the page active, record the key page with the category name, log
		// pageStatic, then mark the page inactive.
		JPStatistParams.getInstance().setPageInfo(true, page_name, categoryName);
		JPStatistical.getInstance()
				.addKeyPageInfo("page_home_brand_list", categoryName);
		JPStatistical.getInstance()
				.pageStatic(starttime, endtime);
		JPStatistParams.getInstance().setPageInfo(false, page_name, categoryName);
	}

	private void initView() {
		setDefultTitle();
		mListView = (LoadListView) findViewById(R.id.jp_list);
		mListView.setOnLoadListener(this);
		mListView.setOnExposureCallBack(this);
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
		mPullToRefreshLayout.setOnRefreshListener(this);
		// The banner header is added once, before any adapter exists; its height changes only in
		// fitBannerSize, which runs when page 1 brings slides.
		banner = LayoutInflater.from(this).inflate(
				R.layout.jp_category_banner, null);
		bannerView = (ImageView) banner.findViewById(R.id.banner);
		mListView.addHeaderView(banner);
		initContentLayoutView();
		initFavorView();
		initBackToTopView();// 返回顶部
	}

	private void setDefultTitle() {
		getTitleBar().showCenterText(R.string.app_name);
	}

	/**
	 * 初始化内容界面
	 */
	private void initContentLayoutView() {
		mContentLayout = (ContentLayout) findViewById(R.id.content_layout);
		mContentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
			@Override
			public void onReload() {
				// Retries the current pageIndex rather than page 1, because pageIndex has not
				// advanced after a failure.
				loadData(pageIndex);
			}
		});

	}

	private void initFavorView() {
		EntryView entryLy = (EntryView) findViewById(R.id.user_favor_entry);
		entry = new EntryManager(this, entryLy);
		entry.registerReceiver();
	}

	/**
	 * 初始化返回顶部
	 */
	public void initBackToTopView() {
		mBackToTopView = (BackToTopView) findViewById(R.id.back_to_top);
		mBackToTopView
				.setmBackToTopViewPersenter(new BackToTopViewPersenter(
						mBackToTopView));
		mBackToTopView.getmBackToTopViewPersenter().blindScrollView(mListView,
				1, BackToTopViewPersenter.DOUBLE_VIEW_POSITION);
	}

	private void loadData(int pageIndex) {
		CategoryManager.getCategoryList(categoryName, pageIndex, DEFAULT_PAGESIZE,
				callback);
	}

	/**
	 * Uses the first entry whose pic value is a non-empty string and skips null maps; if no entry
	 * qualifies, the banner height becomes 0.
	 */
	private void setBannerView(List<Map<String, Object>> bannerList) {

		String picUrl = null;
		for (Map<String, Object> tmp : bannerList) {

			if (null == tmp)
				continue;

			picUrl = tmp.get("pic") == null ? null : String.valueOf(tmp.get("pic"));
			if (!TextUtils.isEmpty(picUrl))
				break;
		}

		fitBannerSize(picUrl);
		displayBanner(picUrl);

		JPLog.i(TAG, "picUrl:" + picUrl);
	}

	private void displayBanner(String imageUrl) {
		GlideImageManager.getInstance().displayImage(mContext, imageUrl,
				1, bannerView);
	}

	private void fitBannerSize(String imageUrl) {
		ViewGroup.LayoutParams viewParam = bannerView.getLayoutParams();
		if (!TextUtils.isEmpty(imageUrl)) {
			// Height keeps a 186:480 ratio to the screen width; a width of 1080 gives 1080*186/480
			// = 418 after integer division.
			viewParam.height = ((Utils.getInstance().getWidth(mContext) * 186) / 480);
		} else {
			viewParam.height = 0;
		}
		bannerView.setLayoutParams(viewParam);
	}

	private void initListViewAdapter(List<AdapterGoodsBean> list) {
		// The adapter is created once and later refreshes reuse it through setList; the preload of
		// 5 is set only if the adapter is first created while on wifi.
		if (mAdapter == null) {
			mAdapter = new CustomPaintAdapter((Activity) mContext, list);
			mListView.setDividerHeight(0);
			mListView.setAdapter(mAdapter);
	        // 当wifi的时候，预加载5个
            if (JPUtils.getInstance().isWifi(mContext)) {
                mListView.setPreLoad(5);
            }
		} else {
			mAdapter.setList(list);
		}
	}

	private void addMoreList(List<AdapterGoodsBean> list) {
		if (list != null && mAdapter != null) {
			mAdapter.addMore(list);
			mBackToTopView.getmBackToTopViewPersenter().setCheckScroolData(mAdapter.getList());
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes the receiver registration from initFavorView and the registration made in
		// onCreate, before the base teardown runs.
		entry.unregisterReceiver();
		EntryViewRedCountManager.getInstance().unRegister(this);
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		startloadData(false);
	}

	@Override
	public void onLoad() {
		// While endlist is false the next page is requested; otherwise the end marker is set again
		// without any request.
		if (!endlist) {
			loadData(pageIndex);
		} else {
			mListView.isEnd();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// For a push launch, the main screen is started after the default back handling, and
		// finish is then called explicitly.
		if (push > PUSH_FLAG_NOTPUSH) {
			JPMainActivity.startMainAct(this);
			finish();
		}
	}

	@Override
	public void onExposed(String data, String server_jsonstr) {
		 // Item exposures reported by the list are forwarded unchanged to exposeStatic.
		 JPStatistical.getInstance().exposeStatic(data, server_jsonstr);
	}

}
