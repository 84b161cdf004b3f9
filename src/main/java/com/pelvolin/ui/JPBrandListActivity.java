/*
 * Shows one brand's goods list, with a header built from the brand data. onCreate reads the brand
 * id from the intent and requests page 1. BrandContentCallback receives each page, builds the
 * header (banner, multi blocks, coupon and discount area, countdown, sort tabs) only for a first
 * page that was not triggered by a sort, and feeds the goods into CustomPaintAdapter. Paging,
 * pull-to-refresh, countdown end, reload and sort-tab clicks all go through getData, sharing the
 * page, sort_by, order_by, show_stock and clickSort fields. onScroll shows sticky copies of the
 * coupon bar and sort tabs. Coupons load separately and can be claimed, waiting for login through
 * isCollarCoupon if needed.
 */
package com.pelvolin.ui;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;

import com.pelvolin.ui.login.gui.JPUserLoginActivity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.ui.goodslist.gui.brand.BrandCouponAdapter;
import com.pelvolin.bean.BrandCoupon;
import com.pelvolin.ui.goodslist.bean.JPBrandGoodsListBean;
import com.pelvolin.bean.MapBean;
import com.pelvolin.bean.UserBean;
import com.pelvolin.ui.goodslist.manager.BrandListManager;
import com.pelvolin.ui.goodslist.manager.EntryViewRedCountManager;
import com.pelvolin.ui.favor.manager.FavorManager;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.manager.MultiBlockManager;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.ui.goodslist.view.presenter.BackToTopViewPersenter;
import com.pelvolin.sell.bean.JPTemaiCouponBean;
import com.pelvolin.sell.util.DateUtils;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.statist.manager.PerformanceStatistic;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.ui.goodslist.manager.EntryManager;
import com.pelvolin.ui.manager.FavorCallBack;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.ExposedData;
import com.pelvolin.ui.favor.manager.FavorUtil;
import com.pelvolin.util.JPCountDownTimer;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUmeng;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.pelvolin.view.ArrowStateView;
import com.pelvolin.view.BackToTopView;
import com.pelvolin.view.BrandSortTabView;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.CouponListWindow;
import com.pelvolin.view.EntryView;
import com.pelvolin.view.JPCouponView;
import com.pelvolin.view.JPGridView;
import com.pelvolin.view.JPShareDialog;
import com.pelvolin.view.TimeTextView;
import com.pelvolin.ui.goodslist.gui.CustomPaintAdapter;
import com.pelvolin.view.listview.LoadListView;
import com.pelvolin.view.listview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 品牌列表页
 */
public class JPBrandListActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, JPCountDownTimer.OnDownTimerListener, ExposedData.OnExposureCallBack, TitleBar.TitleItemClickLinstener, AbsListView.OnScrollListener, LoadListView.OnLoadListener, BrandSortTabView.OnClickTabListener {

	private ContentLayout mContentLayout;
	private LoadListView mListView;
	private BackToTopView mBackToTopView; // 回到顶部btn
	private PullToRefreshLayout mPullToRefreshLayout;

	/**
	 * Manages the favor entry view; its receiver is registered in initViews and unregistered in
	 * onDestroy.
	 */
	private EntryManager entry;

	private List<BrandCoupon> coupons;
	private JPCountDownTimer timer;

	private Context mContext;

	/**
	 * Page key passed to the performance and page statistics in onCreate, onResume and onPause.
	 */
	private String page_name = "page_home_brand_in";

	private String bid, coupon_id;
	/**
	 * Set when a coupon tap needs login first; updateLoginUI claims coupon_id after login, and
	 * onResume clears the flag if the user came back still logged out.
	 */
	private boolean isCollarCoupon = false;

	/**
	 * Request state shared by getData, onLoad, onClickTab and the content callback. page starts at
	 * 1 and is reset to 1 on refresh and on sort. In onClickTab, order_by -1, sort_by 0 and
	 * show_stock -1 mean "leave unchanged". isPush comes from the "push_noti" extra and defaults
	 * to 0.
	 */
	private int page = 1, order_by = 1, sort_by = 1, show_stock = 0, isPush;

	/**
	 * Each flag makes sure PerformanceStatistic.pageRequest is reported only once for its kind of
	 * response, even though the callbacks run again on every page.
	 */
	private boolean hasCompletedForDetail = false;
	private boolean hasCompletedForCoupon = false;

	private CustomPaintAdapter adapter;
	private View headerView;
	private BrandSortTabView sortTabs;
	private BrandSortTabView brandSortTabFlow;

	/**
	 * True from a sort-tab click until its response is handled. While it is set, onLoad ignores
	 * paging, the coupon task is kept, and setContent leaves the header alone.
	 */
	private boolean clickSort;
	protected JPBrandGoodsListBean brandInfo;

	/**
	 * Kept so that a newer request can cancel an older one, and so that onDestroy can cancel both.
	 */
	private MyAsyncTask goodsTask, couponsTask;
	private AsyncTask addCouponTask;
	private BaseCallBack mBaseCallBack;
	private FavorCallBack cancelCallback,addCallback;
	private BaseCallBack couponCallback;
	private ContentCallBack callback;

	private JPCouponView zhekou;
	private View pingpai_couponLine, brandManjianFlow, brandZhekouArea;
	private TextView couponTv, timeTv, preSaleTime, bannerFlagTv;
	private ImageView logoView, eveningView, bannerImg;
	private View nightTime;
	private TimeTextView mTextView;
	private FrameLayout mLinearLayout;
	private CouponListWindow mCouponListWindow;
	private JPGridView mCouponView;

	/**
	 * Screen-position buffers reused on every onScroll call; index 1 holds the y coordinate.
	 */
	private int[] manjian_flow_pos = new int[2];
	private int[] title_pos= new int[2];
	private int[] sort_view_pos = new int[2];
	
	private MultiBlockManager mbm;
	/**
	 * Pixel offset for the list scroll after a sort, so that the first goods row lands below the
	 * sticky bars. It is computed by calculateTopPadding.
	 */
	private int mTopPadding;
	private View mainLy;

	public static void startBrandListAct(Activity paramAct, String id) {
		Intent intent = new Intent(paramAct, JPBrandListActivity.class);
		intent.putExtra("content", id);
		paramAct.startActivity(intent);
	}

	/**
	 * Push launches get FLAG_ACTIVITY_NEW_TASK, which Android requires when the starting Context
	 * is not an Activity. They also carry the push flag and source that onCreate and onBackPressed
	 * read; a zero isPush adds only the brand id.
	 */
	public static Intent getBrandListIntent(Context context, int isPush, String brand_id, String source) {
		Intent intent = new Intent(context, JPBrandListActivity.class);
		if (isPush != 0) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("push_noti", isPush);
			intent.putExtra("source", source);
		}
		intent.putExtra("content", brand_id);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PerformanceStatistic.getInstance().pageStart(page_name);

		setContentView(R.layout.jp_brand_list);

		LoginRefreshManager.getInstance().register(this);
		EntryViewRedCountManager.getInstance().register(this);

		mContext = this;

		JPUmeng.getInstance().onEvent(mContext, "BrandInfo_Views");

		// Order matters: initListViewHeader uses mListView from initViews, and initBackToTopView
		// binds to that same list.
		initViews();
		initListViewHeader();
		initBackToTopView();
		initCallback();

		Intent in = getIntent();
		bid = in.getStringExtra("content");
		isPush = in.getIntExtra("push_noti", 0);

		// An empty id or "0" only shows a toast and sends no request, so the content layout is
		// never moved to its loading layer.
		if (TextUtils.isEmpty(bid) || bid.equals("0")) {
			JPUtils.getInstance().showShort("参数错误，请刷新列表后重新请求！", mContext);
		} else {
			getData(true, false, true);
		}
		// Push-opened pages cannot be swiped away; onBackPressed instead routes them to the main
		// activity.
		if (isPush > 0) setSwipeBackEnable(false);
	}

	private void initViews() {
		getTitleBar().showCenterText(R.string.loading_data);
		getTitleBar().setRightIcon(R.drawable.top_share_blackbtn);

		mContentLayout = (ContentLayout) findViewById(R.id.content_layout);
		mainLy=findViewById(R.id.brand_list_mainLy);
		brandManjianFlow=findViewById(R.id.brand_list_manjian);
		mListView = (LoadListView) findViewById(R.id.jp_list);
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
		mListView.setOnExposureCallBack(this);
		mListView.setOnScrollListener(this);
		mListView.setOnLoadListener(this);

		mPullToRefreshLayout.setOnRefreshListener(this);

		// The reload action from the content layout's error or empty state restarts from page 1
		// with the full loading layer.
		mContentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
			@Override
			public void onReload() {
				getData(true, false, true);
			}
		});

		brandSortTabFlow = (BrandSortTabView) findViewById(R.id.brand_sort_titles);
		brandSortTabFlow.registerOnClickTabListener(this);
		
		EntryView entryLy = (EntryView) findViewById(R.id.user_favor_entry);
		entry = new EntryManager(this, entryLy);
		entry.registerReceiver();
	}

	private void initCallback() {
		callback = new BrandContentCallback(mContentLayout);
	}

	/**
	 * 初始化回到顶部按钮
	 */
	public void initBackToTopView() {
		mBackToTopView = (BackToTopView) findViewById(R.id.mBackToTopView);
		mBackToTopView.setmBackToTopViewPersenter(new BackToTopViewPersenter(mBackToTopView));
		// Binds the back-to-top button to this list using the presenter's DOUBLE_VIEW_POSITION
		// mode; setContent later supplies the item count and data.
		mBackToTopView.getmBackToTopViewPersenter().blindScrollView(mListView, 1, BackToTopViewPersenter.DOUBLE_VIEW_POSITION);
	}

	private void setContent(JPBrandGoodsListBean brandInfo, boolean loadMore) {
		// Header views are rebuilt only for a fresh first page. Later pages and sort results
		// update just the list.
		if (!loadMore && !clickSort) {
			getTitleBar().showCenterText(brandInfo.getShop_name());

			// The header is re-added only if the list has lost it; initListViewHeader already adds
			// it once.
			if (mListView.getHeaderViewsCount() == 0) mListView.addHeaderView(headerView);

			// A value of 1 for all_brand_shop hides the list footer and the sort tabs whatever
			// enabled_filter says.
			if (brandInfo.getAll_brand_shop() == 1) {
				mListView.hideFooter();
				sortTabs.setVisibility(View.GONE);

			} else if (brandInfo.getEnabled_filter() == 1) {
				sortTabs.setVisibility(View.VISIBLE);

			} else {
				sortTabs.setVisibility(View.GONE);
			}
			showMulti(brandInfo);
			showBanner(brandInfo);

			showManjianArea(brandInfo);

			showEveningAndTime(brandInfo);
			
			// Must run after the coupon, sort-tab and countdown visibilities above are set,
			// because it reads them.
			calculateTopPadding(brandInfo);
		}

		setListView(brandInfo, clickSort);
		// Cleared here and again at the end of handleResponse, so the next onLoad is no longer
		// blocked.
		clickSort = false;
		if (adapter != null) {
			// Uses the larger of the server total and the items the adapter really holds.
			mBackToTopView.getmBackToTopViewPersenter().setAllCount(Math.max(brandInfo.getCount(), adapter.getRealCount()));
			mBackToTopView.getmBackToTopViewPersenter().setCheckScroolData(adapter.getList());
		}
		// When has_more_page is 1 the list is marked ended. onLoad applies the same test before
		// asking for another page.
		if (brandInfo.getHas_more_page()==1) {
			mListView.isEnd();
		}
	}
	
	/**
	 * Adds up the heights of the sticky parts. Example: two coupons, sort tabs visible, countdown
	 * hidden gives 2×28 + 40 = 96 dp, converted to pixels by dip2px.
	 */
	private void calculateTopPadding(JPBrandGoodsListBean brandInfo) {
		mTopPadding=0;
		if (!brandInfo.isCouponEmpty()) {
			List<JPTemaiCouponBean> manjianList=brandInfo.getCoupon_data();
			mTopPadding+=manjianList.size()*Utils.getInstance().dip2px(mContext, 28);
		}
		if (sortTabs.getVisibility()==View.VISIBLE) {
			mTopPadding+=Utils.getInstance().dip2px(mContext, 40);
		}
		if (nightTime.getVisibility()==View.VISIBLE) {
			mTopPadding+=Utils.getInstance().dip2px(mContext, 42);
		}
	}

	private void setListView(final JPBrandGoodsListBean brandInfo, final boolean clickSort) {
		// The first response creates the adapter and sets up the list once (no dividers, preload
		// of 1 on Wi-Fi). Later responses replace the items on a sort or on page 1, and append
		// them otherwise.
		if (adapter == null) {
			adapter = new CustomPaintAdapter(this, brandInfo.getLists());
			adapter.setIsBrandList(true);
			mListView.unEnd();
			mListView.setDividerHeight(0);
			mListView.setAdapter(adapter);
			if (JPUtils.getInstance().isWifi(mContext)) {
				mListView.setPreLoad(1);// wifi下预加载
			}

		} else {
			if (clickSort || page == 1) {
				if (brandInfo.getLists() != null) adapter.setList(brandInfo.getLists());
			} else {
				if (brandInfo.getLists() != null) adapter.addMore(brandInfo.getLists());
			}
		}
		
		// Decides whether any sticky bar is showing. When the coupon grid is visible only the sort
		// flow counts; otherwise either the coupon flow or the sort flow does.
		boolean isShowSticky;
		if (mCouponView.getVisibility()==View.VISIBLE) {
			isShowSticky=brandSortTabFlow.getVisibility()==View.VISIBLE;
		}else{
			isShowSticky=brandManjianFlow.getVisibility()==View.VISIBLE||brandSortTabFlow.getVisibility()==View.VISIBLE;
		}
		
		// After a sort, scrolls to position 1, the first row after the header, offset by
		// mTopPadding so the new results sit under the sticky bars.
		if (clickSort&&isShowSticky) mListView.smoothScrollToPositionFromTop(1, mTopPadding);
	}

	private void showEveningAndTime(final JPBrandGoodsListBean brandInfo) {

		// The countdown area is shown only when time_left_detail is non-empty. Its visibility also
		// feeds calculateTopPadding.
		boolean isShowTime = !TextUtils.isEmpty(brandInfo.getTime_left_detail());

		if (isShowTime) {
			nightTime.setVisibility(View.VISIBLE);
			showEveningImg(brandInfo);
			showTime(brandInfo);
		} else {
			nightTime.setVisibility(View.GONE);
		}
	}

	private void showBanner(final JPBrandGoodsListBean brandInfo) {
		boolean isShowBanner = !TextUtils.isEmpty(brandInfo.getBanner_url());

		if (isShowBanner) {
			bannerImg.setVisibility(View.VISIBLE);
			bannerFlagTv.setVisibility(View.VISIBLE);
			GlideImageManager.getInstance().displayImage(this, brandInfo.getBanner_url(), 9, bannerImg);
			// The corner flag shows only when corner_mark is 1 and corner_content is non-empty;
			// otherwise it is hidden even though the banner shows.
			if (brandInfo.getCorner_mark()==1) {
				if(!TextUtils.isEmpty(brandInfo.getCorner_content())){
					bannerFlagTv.setVisibility(View.VISIBLE);
					bannerFlagTv.setText(brandInfo.getCorner_content());
				}else{
					bannerFlagTv.setVisibility(View.GONE);
				}
			}else{
				bannerFlagTv.setVisibility(View.GONE);
			}
		} else {
			bannerImg.setVisibility(View.GONE);
			bannerFlagTv.setVisibility(View.GONE);
		}
	}
	
	private void showMulti(final JPBrandGoodsListBean brandInfo){
		// With no blocks, the block views are removed and mbm is dropped, so the next non-empty
		// response builds a new manager. Otherwise one manager is created once and refreshed with
		// setData.
		if (brandInfo.multi==null||brandInfo.multi.blocks.isEmpty()) {
			if (mbm!=null) {
		        mLinearLayout.removeAllViews();
				mLinearLayout.setVisibility(View.GONE);
				mbm=null;
			}
		}else{
			if (mbm==null) {
				mbm=new MultiBlockManager(mContext);
				mLinearLayout.setVisibility(View.VISIBLE);
				mLinearLayout.addView(mbm.target);
			}
			mbm.setData(brandInfo.multi);
		}
	}

	private void showManjianArea(final JPBrandGoodsListBean brandInfo) {
		// 品牌列表；显示种类 1.优惠券，2.品牌折扣 3.品牌logo
		boolean isShowMJ = !brandInfo.isCouponEmpty()
				|| !TextUtils.isEmpty(brandInfo.getDiscount())
				|| !TextUtils.isEmpty(brandInfo.getLogo_url());

		// The header coupon/discount area shows if there are coupons, a discount text or a logo.
		// The sticky copy is filled here too, so both bars show the same data.
		if (isShowMJ) {
			brandZhekouArea.setVisibility(View.VISIBLE);
			pingpai_couponLine.setVisibility(View.VISIBLE);
			showManJian(brandInfo);
			showZhekou(brandInfo);
			showBrandLogo(brandInfo);

			setManjianFlowView(brandInfo);

		} else {
			brandZhekouArea.setVisibility(View.GONE);
			pingpai_couponLine.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 满减吸顶view
	 */
	private void setManjianFlowView(final JPBrandGoodsListBean brandInfo){
		if (brandInfo.isCouponEmpty()) {
			brandManjianFlow.setVisibility(View.GONE);
		}else{
			JPCouponView couponItem=(JPCouponView) brandManjianFlow.findViewById(R.id.brand_manjian_flow);
			ImageView pingpai_icon=(ImageView) brandManjianFlow.findViewById(R.id.brand_logo);
			List<JPTemaiCouponBean> clist = brandInfo.getCoupon_data();
			// A single coupon uses the compact layout. With several coupons the logo moves from
			// vertical center to the top with a 6 dp margin, and the coupon view gets 6 dp above
			// and below, so that the list can grow downward.
			if (clist != null&&clist.size()==1) {
				couponItem.setSingleData(clist.get(0));
			} else {
				RelativeLayout.LayoutParams rel = (RelativeLayout.LayoutParams) pingpai_icon.getLayoutParams();
				rel.addRule(RelativeLayout.CENTER_VERTICAL, 0);
				rel.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				rel.topMargin = Utils.getInstance().dip2px(mContext, 6);

				RelativeLayout.LayoutParams cpRel = (RelativeLayout.LayoutParams) couponItem.getLayoutParams();
				cpRel.bottomMargin = cpRel.topMargin = Utils.getInstance().dip2px(mContext, 6);
				couponItem.setListData(clist);
			}
			GlideImageManager.getInstance().displayImage(mContext, brandInfo.getLogo_url(), R.drawable.pinpai_logo_default, R.drawable.pinpai_logo_default_failed, pingpai_icon);
		}
	}

	private void showManJian(JPBrandGoodsListBean brandInfo) {
		// 检查是否优惠券
		if (brandInfo.isCouponEmpty()) {
			zhekou.setVisibility(View.GONE);
		} else {
			zhekou.setVisibility(View.VISIBLE);

			List<JPTemaiCouponBean> couponList = brandInfo.getCoupon_data();
			if (couponList != null&&couponList.size()==1) {
				zhekou.setSingleData(couponList.get(0));
			} else {
				// 设置logo位置
				RelativeLayout.LayoutParams rel = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
				rel.addRule(RelativeLayout.CENTER_VERTICAL, 0);
				rel.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				rel.topMargin = Utils.getInstance().dip2px(mContext, 6);

				RelativeLayout.LayoutParams cpRel = (RelativeLayout.LayoutParams) zhekou.getLayoutParams();
				cpRel.bottomMargin = cpRel.topMargin = Utils.getInstance().dip2px(mContext, 6);
				zhekou.setListData(couponList);
			}
		}
	}

	/**
	 * The discount text is shown only when there are no coupons; coupons take its place.
	 */
	private void showZhekou(JPBrandGoodsListBean brandInfo) {
		if (brandInfo.isCouponEmpty()) {
			couponTv.setVisibility(View.VISIBLE);
			couponTv.setText(brandInfo.getDiscount());
		} else {
			couponTv.setVisibility(View.GONE);
		}
	}

	private boolean showTime(final JPBrandGoodsListBean brandInfo) {
		if (!TextUtils.isEmpty(brandInfo.getTime_left_detail())) {
			long lottery_time = Utils.getInstance().string2Long(brandInfo.getTime_left_detail());
			// start_time comes in seconds and is multiplied by 1000 to compare with the current
			// time in milliseconds. A start in the future shows the pre-sale text instead of a
			// countdown.
			long start_time = brandInfo.getStart_time() * 1000L;
			long current = Utils.getInstance().getSystemCurrTimeTypeLong(AppEngine.getApplication());

			if (start_time > current) {
				timeTv.setVisibility(View.GONE);
				mTextView.setVisibility(View.GONE);
				preSaleTime.setVisibility(View.VISIBLE);
				String time = DateUtils.changeStartShoppingTime(start_time, current);
				if (!TextUtils.isEmpty(time)) {
					preSaleTime.setText(time);
				} else {
					preSaleTime.setVisibility(View.GONE);
					bannerFlagTv.setVisibility(View.GONE);
				}

			} else {
				if (lottery_time > 0) {
					preSaleTime.setVisibility(View.GONE);
					timeTv.setVisibility(View.VISIBLE);

					// The old timer is cancelled and detached first, so that only one timer is
					// ticking into mTextView and calling back into this activity.
					if (timer != null) {
						timer.cancel();
						timer.setDownTimerListener(null);
					}
					timer = new JPCountDownTimer(null, lottery_time, 1000, mTextView);
					timer.setDownTimerListener(this);
					timer.start();

					// Returns true only when a countdown was started. Every other branch falls
					// through to false.
					return true;
				} else {
					preSaleTime.setVisibility(View.GONE);
					mTextView.setVisibility(View.GONE);
					timeTv.setVisibility(View.GONE);
					bannerFlagTv.setVisibility(View.GONE);
				}
			}
		} else {
			preSaleTime.setVisibility(View.GONE);
			mTextView.setVisibility(View.GONE);
			timeTv.setVisibility(View.GONE);
		}

		return false;
	}

	private void showEveningImg(final JPBrandGoodsListBean brandInfo) {
		if (!TextUtils.isEmpty(brandInfo.getSuperscript())) {
			eveningView.setVisibility(View.VISIBLE);
			GlideImageManager.getInstance().displayImage(mContext, brandInfo.getSuperscript(), GlideImageManager.LOAD_NULL, eveningView);
		} else {
			eveningView.setVisibility(View.GONE);
		}
	}

	private void showBrandLogo(JPBrandGoodsListBean brandInfo) {
		if (!TextUtils.isEmpty(brandInfo.getLogo_url())) {
			logoView.setVisibility(View.VISIBLE);

			GlideImageManager.getInstance().displayImage(mContext, brandInfo.getLogo_url(), R.drawable.pinpai_logo_default, R.drawable.pinpai_logo_default_failed, logoView);

		}
	}

	private void getCoupons() {
		// Coupons are requested only when the config switch is 1. The result fills the coupon grid
		// in the header, and a failed response leaves the grid as it was.
		if (ConfigPrefs.getInstance(mContext).getShowCouponsSwitch() == 1) {
			mBaseCallBack = new BaseCallBack() {
				@Override
				public void handleResponse(String code, MapBean response) {
					PerformanceStatistic.getInstance().setDataFillingStartTime();
					if (!hasCompletedForCoupon) {
						hasCompletedForCoupon = true;
						PerformanceStatistic.getInstance().pageRequest(response);
					}
					if (handleHttpCode()) {
						PerformanceStatistic.getInstance().setDataFillingEndTime();
					} else {
						if ("1000".equals(code)) {
							coupons = (List<BrandCoupon>) response.getOfType("coupons");
							setBrandCouponView(coupons);
						}
						PerformanceStatistic.getInstance().setDataFillingEndTime();
					}
				}
			};
			couponsTask = (MyAsyncTask) BrandListManager.getBrandCouponsList(bid, mBaseCallBack);
		}

	}

	private void setBrandCouponView(List<BrandCoupon> coupons) {
		if (coupons != null && coupons.size() != 0) {
			mCouponView.setVisibility(View.VISIBLE);
			List<BrandCoupon> adapterList;
			// More than four coupons are folded: the first three are shown, plus a summary tile at
			// position 3 that opens the full list. The tile has status 5 if any coupon has status
			// 1, otherwise 4. Example: six coupons give tiles 0–2 plus the summary; exactly four
			// are all shown directly.
			if (coupons.size() > 4) {
				adapterList = new ArrayList<BrandCoupon>(coupons.subList(0, 3));
				BrandCoupon brandCoupon = new BrandCoupon(1);
				brandCoupon.setStatus(4);
				coupon_if: for (int i = 0; i < coupons.size(); i++) {
					if (coupons.get(i).getStatus() == 1) {
						brandCoupon.setStatus(5);
						break coupon_if;
					}
				}
				adapterList.add(brandCoupon);
			} else {
				adapterList = coupons;
			}
			BrandCouponAdapter adapter = new BrandCouponAdapter(this, adapterList);
			mCouponView.setAdapter(adapter);
		} else {
			mCouponView.setVisibility(View.GONE);
		}

	}

	private void getData(boolean isShowProgress, boolean isShowSortLoading, boolean isReset) {
		// A full load sets the loading layer, while a sort reload shows it with showViewLayer. A
		// page load or refresh shows neither.
		if (isShowProgress) {
			mContentLayout.setViewLayer(IContentLayout.LAYER_LOADING);
		}else if(isShowSortLoading){
			mContentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
		}

		if (isReset) page = 1;

		// Any goods request still running is cancelled, so only the newest request's callback
		// fills the list.
		cancelGoodsTask();

		if (clickSort) {
			goodsTask = (MyAsyncTask) BrandListManager.getBrandGoodsSortList(bid, page, sort_by, show_stock, order_by, callback);

		} else {
			// A plain load also cancels a pending coupon request; a sort keeps it, because coupons
			// do not depend on the sort order.
			cancelCouponTask();
			goodsTask = (MyAsyncTask) BrandListManager.getBrandGoodsList(bid, page, sort_by, show_stock, order_by, callback);
		}
	}

	private void cancelGoodsTask() {
		if (goodsTask != null) {
			goodsTask.cancelTask(true);
			goodsTask = null;
		}
	}

	private void cancelCouponTask() {
		if (couponsTask != null) {
			couponsTask.cancelTask(true);
			couponsTask = null;
		}
	}

	class BrandContentCallback extends ContentCallBack {
		public BrandContentCallback(ContentLayout contentLayout) {
			super(contentLayout);
		}

		@Override
		public void handleResponse(String code, MapBean response) {
			PerformanceStatistic.getInstance().setDataFillingStartTime();
			if (!hasCompletedForDetail) {
				hasCompletedForDetail = true;
				PerformanceStatistic.getInstance().pageRequest(response);
			}
			mPullToRefreshLayout.onRefreshComplete();
			// Runs before the code check, so the list learns the current page even when the
			// request fails.
			mListView.onPage(page);
			if (handleHttpCode()) {
				PerformanceStatistic.getInstance().setDataFillingEndTime();
			} else {
				if ("1000".equals(code)) {
					mContentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
					// For a later page the existing brandInfo is kept, but its list is replaced by
					// only the new page's items. setContent(…, true) then appends exactly those
					// items to the adapter.
					if (brandInfo != null&&page!=1) {
						JPBrandGoodsListBean brandGoodsListBean = (JPBrandGoodsListBean) response.getOfType("data");
						brandInfo.setHas_more_page(brandGoodsListBean.getHas_more_page());
						brandInfo.getLists().clear();
						brandInfo.getLists().addAll(brandGoodsListBean.getLists());
					}else{
						brandInfo = (JPBrandGoodsListBean) response.getOfType("data");
					}
					if (brandInfo != null) {
						
						mListView.unEnd();
						
						setSwitchLayer(false);
						// Coupons are fetched only when the server asks for them, and only for
						// page 1 without a sort, so paging and sorting never reload them.
						if (brandInfo.getTo_request_coupons() == 1) {
							if (page == 1) {
								if (!clickSort) getCoupons();
							}
						}
						// The favorite key is the brand id and shop id joined by "_", as in
						// onResume and the title-bar collect button.
						boolean isCollect = FavorManager.isBrandFavorite(mContext, brandInfo.getBrand_id()+"_"+brandInfo.getShop_id());
						getTitleBar().showBrandCollectBt(isCollect);
						setContent(brandInfo, page > 1);
					} else {
						handleEmpty();
					}

				} else if ("2002".equals(code)) {
					handleEmpty();
				} else {
					// A non-empty error code shows the server message as a toast. An empty code
					// goes to the error layer.
					if (!TextUtils.isEmpty(code)) {
						JPUtils.getInstance().showShort(response.getMsg(), mContext);
					} else {
						handleError();
					}
				}
				PerformanceStatistic.getInstance().setDataFillingEndTime();
			}
			clickSort = false;

		}

		@Override
		public void handleEmpty() {
			super.handleEmpty();
			getTitleBar().showCenterText(R.string.app_name);
		}

		@Override
		public void handleError() {
			super.handleError();
			getTitleBar().showCenterText(R.string.app_name);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		mListView.onScrollStateChanged(absListView, scrollState);
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mListView.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
		
		// The sticky coupon bar is hidden while the header's coupon area is still below the title
		// bar's bottom edge and the header row is first; otherwise it shows. Example: title top at
		// y=50 and bottom at 96 gives a threshold of 146.
		if (brandInfo!=null&&!brandInfo.isCouponEmpty()&&brandZhekouArea!=null) {
			brandZhekouArea.getLocationOnScreen(manjian_flow_pos);
			View view=getTitleBar().getView();
			if (view!=null) {
				view.getLocationOnScreen(title_pos);
				if (manjian_flow_pos[1]>view.getBottom()+title_pos[1]&&firstVisibleItem<=0) {
					brandManjianFlow.setVisibility(View.GONE);
				}else{
					brandManjianFlow.setVisibility(View.VISIBLE);
				}
			}
		}
		
		if (brandInfo!=null&&brandInfo.getEnabled_filter()==1&&sortTabs!=null) {
			sortTabs.getLocationOnScreen(sort_view_pos);
			View view=getTitleBar().getView();
			if (view!=null) {
				view.getLocationOnScreen(title_pos);
				// Same test for the sort tabs, but the threshold also adds the sticky coupon bar's
				// height, so the tabs stick just below that bar.
				if (sort_view_pos[1]>view.getBottom()+title_pos[1]+brandManjianFlow.getHeight()&&firstVisibleItem<=0) {
					brandSortTabFlow.setVisibility(View.GONE);
				}else{
					brandSortTabFlow.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onLoad() {
		// Paging is ignored during a sort reload. Otherwise, a has_more_page value of 1 marks the
		// end, and any other value asks for the next page with no loading layer.
		if (!clickSort) {
			if (brandInfo != null&&brandInfo.getHas_more_page()==1) {
				mListView.isEnd();
			}else {
				page++;
				getData(false, false, false);
			}
		}
	}

	@Override
	public void onClickTab(View parentView, ArrowStateView v, int sort_by, int order_by, int show_stock) {
		// Copies the tapped tab's arrow state to the other tab bar (header or sticky), so that
		// both show the same sort.
		if (parentView == brandSortTabFlow) {
			sortTabs.sync(v, v.getState());
		} else {
			brandSortTabFlow.sync(v, v.getState());
		}
		boolean isNeedStatistic = true;
		if (order_by != -1) this.order_by = order_by;
		if (sort_by != 0) this.sort_by = sort_by;
		// A stock toggle logs its own event and skips the sort statistic.
		if (show_stock != -1) {
			this.show_stock = show_stock;
			JPStatistical.getInstance().actionStatist("click_branddetails_sort_stock", this.show_stock + "");
			isNeedStatistic = false;
		}
		if (isNeedStatistic) statisticSort(this.order_by, this.sort_by);
		clickSort = true;
		// A sort always restarts from page 1, without resetting the flow through getData's
		// isReset.
		page = 1;
		getData(false, true, false);

	}

	private boolean statisticSort(int order_by, int sort_by) {
		// order_by 1 is logged as the multiple sort, 2 as price, and anything else as sales. The
		// direction is logged as "0" when sort_by is 1 and as "1" otherwise.
		if (order_by == 1) {
			JPStatistical.getInstance().actionStatist("click_branddetails_sort_multiple", brandInfo.getBrand_id());
		} else if (order_by == 2) {
			JPStatistical.getInstance().actionStatist("click_branddetails_sort_price", sort_by == 1 ? "0" : "1");
		} else {
			JPStatistical.getInstance().actionStatist("click_branddetails_sort_sales", sort_by == 1 ? "0" : "1");
		}
		return true;
	}

	@Override
	public void onRefresh() {
		getData(false, false, true);
	}

	/**
	 * Event-bus handler tagged "EntryRedCount"; it refreshes the unpaid-order count on the entry
	 * view.
	 */
	@Subscriber(tag = "EntryRedCount")
	public void onRedCountChange(String what) {
		entry.refreshNoPayOrder();
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPStatistParams.getInstance().setPageInfo(true, page_name, bid);
		entry.setFavorDot();

		// Re-checks the favorite state, because it may have changed on another screen.
		if (brandInfo != null) {
			getTitleBar().showBrandCollectBt(FavorManager.isBrandFavorite(mContext, brandInfo.getBrand_id()+"_"+brandInfo.getShop_id()));
		}

		if(!JPAPP.isLogin)isCollarCoupon = false;

	}

	@Override
	protected void onPause() {
		super.onPause();
		JPStatistParams.getInstance().setPageInfo(true, page_name, bid);
		JPStatistical.getInstance().addKeyPageInfo(page_name, bid);
		JPStatistical.getInstance().pageStatic(starttime, endtime);
		JPStatistParams.getInstance().setPageInfo(false, page_name, bid);
		PerformanceStatistic.getInstance().pageEnd();
	}

	@Override
	public void onBackPressed() {
		// Back first closes the coupon list window if it is open. For push launches it then opens
		// the main activity and finishes.
		if (mCouponListWindow != null && mCouponListWindow.getVisibility() == View.VISIBLE) {
			mCouponListWindow.exitAnimation();
		} else {
			super.onBackPressed();
			if (isPush > 0) {
				JPMainActivity.startMainAct(this);
				finish();
			}
		}

	}

	public void initListViewHeader() {
		headerView = LayoutInflater.from(mContext).inflate(R.layout.jp_brand_header_view, null);
		
		mLinearLayout=(FrameLayout) headerView.findViewById(R.id.brand_multi_ly);
		
		bannerImg = (ImageView) headerView.findViewById(R.id.brand_banner_img);
		// The banner height follows a 304:126 ratio to the screen width. Example: a width of 1080
		// px gives 1080 × 126 / 304 = 447 px with integer division.
		bannerImg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getInstance().getWidth(mContext) * 126 / 304));
		logoView = (ImageView) headerView.findViewById(R.id.brand_zhekou_logo);
		zhekou = (JPCouponView) headerView.findViewById(R.id.brand_coupon);
		couponTv = (TextView) headerView.findViewById(R.id.brand_zhekou_tv);
		nightTime = headerView.findViewById(R.id.brand_evening_time_area);
		timeTv = (TextView) headerView.findViewById(R.id.brand_time_left_tv);
		preSaleTime = (TextView) headerView.findViewById(R.id.brand_pre_sale_tv);
		mTextView = (TimeTextView) headerView.findViewById(R.id.brand_count_down_time);
		eveningView = (ImageView) headerView.findViewById(R.id.brand_evening_img);
		brandZhekouArea = headerView.findViewById(R.id.brand_zhekou_area);
		pingpai_couponLine = headerView.findViewById(R.id.brand_zhekou_line);
		bannerFlagTv=(TextView) headerView.findViewById(R.id.brand_banner_flag);

		mCouponView = (JPGridView) headerView.findViewById(R.id.brand_coupon_grid);
		mCouponView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 3 is the summary tile only when the list was folded (more than four
				// coupons). Lower positions index coupons directly, because the folded list keeps
				// the first three in order.
				if (position == 3 && coupons.size() > 4) {
					JPStatistical.getInstance().actionStatist("click_branddetails_discount", brandInfo.getBrand_id());
					showCouponListWindow();
				} else {
					if (coupons != null && coupons.get(position) != null && coupons.get(position).getStatus() == 1) {
						coupon_id = coupons.get(position).getCoupon_id();
						// Only coupons with status 1 can be claimed. Logged-out users are sent to
						// login, and updateLoginUI claims the coupon afterwards.
						if (JPAPP.isLogin) {
							addCoupon();
						} else {
							isCollarCoupon = true;
							JPUserLoginActivity.startUserLoginActivity(mContext);
						}
					}
				}
			}
		});

		sortTabs = (BrandSortTabView) headerView.findViewById(R.id.brand_sort_titles);
		sortTabs.registerOnClickTabListener(this);

		mListView.addHeaderView(headerView);
	}

	private void showCouponListWindow() {
		// The window is created and added over the content once; each call only refreshes its
		// coupon data.
		if (mCouponListWindow == null) {
			mCouponListWindow = new CouponListWindow(mContext);
			addContentView(mCouponListWindow, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			mCouponListWindow.setGetClickListener(new CouponListWindow.OnGetClickListener() {
				@Override
				public void onGetClick(final CouponListWindow.GetCouponView v, int pos) {
					// pos indexes the full coupons list. A claim is sent only if no add request is
					// still running; on success the coupons are reloaded so that the statuses
					// update.
					BrandCoupon coupon = coupons.get(pos);
					if (coupon.getStatus() == 1) {
						if (addCouponTask == null || AsyncTask.Status.FINISHED.equals(addCouponTask.getStatus())) {
							v.showProgress();
							couponCallback = new BaseCallBack() {
								@Override
								public void handleResponse(String code, MapBean response) {
									showMsg();
									if (!handleHttpCode()) {
										v.getCouponSuccess();
										getCoupons();
									} else {
										v.getCouponFailure();
									}
								}
							};
							addCouponTask = BrandListManager.addCoupons(bid, coupon.getCoupon_id(), couponCallback);
						}
					}
				}
			});
		}
		mCouponListWindow.setData(coupons);
	}

	@Override
	public void onDownTime(String day, String hour, String minute, String second) {
		mTextView.setTime(day, hour, minute, second);
	}

	@Override
	public void onDownFinish() {
		// When the countdown ends, the timer is stopped and page 1 is reloaded, so that the header
		// reflects the new sale state.
		if (timer != null) timer.cancel();
		onRefresh();
	}

	@Override
	public void disposeTitleBarBtn(int resId) {
		switch (resId) {
			case R.id.jp_title_back:
				JPStatistical.getInstance().actionStatist("click_branddetails_back", this.bid);
				break;

			case R.id.jp_title_rightLy:
				final JPShareDialog shareDialog = new JPShareDialog(this);
				shareDialog.setShareRefreshListener(new JPShareDialog.onShareRefreshListener() {
					@Override
					public void onRefresh() {
						getData(true, false, true);
					}
				});
				// Without brand data the dialog falls back to sharing the app. A missing share
				// image is passed as an empty URL.
				if (brandInfo != null) {
					String picUrl = "";
					if (!TextUtils.isEmpty(brandInfo.getShare_image())) picUrl = brandInfo.getShare_image();
					shareDialog.shareBrand(brandInfo.getShare_text(), brandInfo.getShare_content(), brandInfo.getShare_url(), picUrl);
					shareDialog.showPopupWin(mainLy);
				} else { // 默认分享app
					shareDialog.shareApp();
					shareDialog.showPopupWin(mainLy);
				}
				break;
			// Collect uses the same brand-and-shop key as the favorite checks, along with the sale
			// start and end times.
			case R.id.jp_title_brand_collect:
				clickToCollect(brandInfo.getBrand_id()+"_"+brandInfo.getShop_id(), brandInfo.getGs_start_time(), brandInfo.getGs_end_time());
				break;
		}
	}

	@Override
	public void onExposed(String data, String server_jsonstr) {
		JPStatistical.getInstance().exposeStatic(data, server_jsonstr);
	}

	@Override
	protected void onDestroy() {
		// Tears down everything set up in onCreate and initViews: the registrations, the receiver,
		// both request tasks and the countdown timer. It also clears the cached sort data for this
		// brand.
		super.onDestroy();
		
		LoginRefreshManager.getInstance().unRegister(this);
		EntryViewRedCountManager.getInstance().unRegister(this);
		entry.unregisterReceiver();

		cancelCouponTask();
		cancelGoodsTask();
		if (timer != null) {
			timer.cancel();
			timer.setDownTimerListener(null);
			timer = null;
		}
		if (!TextUtils.isEmpty(bid)) BrandListManager.clearBrandSortDataCache(bid); // 清除品牌排序缓存
	}

	/**
	 * Event-bus handler for a login result; it runs a coupon claim deferred by the tap handler and
	 * clears the flag so that the claim happens only once.
	 */
	@Subscriber
	public void updateLoginUI(UserBean bean) {
		JPLog.i("", "登录成功，可否领券:" + isCollarCoupon + ", coupon_id:" + coupon_id);
		if (isCollarCoupon) {
			isCollarCoupon = false;
			addCoupon();
		}
	}

	private void addCoupon() {
		// Only one add-coupon request runs at a time. The loading layer covers the page until the
		// response arrives, and a successful claim reloads the coupons.
		if (addCouponTask == null || AsyncTask.Status.FINISHED.equals(addCouponTask.getStatus())) {
			mContentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
			couponCallback = new BaseCallBack() {
				@Override
				public void handleResponse(String code, MapBean response) {
					mContentLayout.hideViewLayer(IContentLayout.LAYER_LOADING);
					showMsg();
					if (!handleHttpCode()) getCoupons();
				}
			};
			addCouponTask = BrandListManager.addCoupons(bid, coupon_id, couponCallback);
		}
	}

	/**
	 * 点击收藏按钮
	 */
	private void clickToCollect(String id, String gsStartTime, String gsEndTime) {
		// When logged in, the collect button shows loading, then sends an add or a cancel
		// depending on the current favorite state; the callback's onLoaded ends the loading. When
		// logged out, it logs the click and opens login.
		if (UserPrefs.getInstance(mContext).isLogin()) {
			getTitleBar().getCollectView().showLoading(true);
			boolean isCollect = FavorManager.isBrandFavorite(mContext, id);
			if (!isCollect) { // 收藏
				JPStatistical.getInstance().actionStatist("click_branddetails_collection", "");
				requestAddFavorBrand(id, gsStartTime, gsEndTime);
			} else { // 取消收藏
				JPStatistical.getInstance().actionStatist("click_branddetails_collection_cancel", "");
				requestCancelFavorBrand(id);
			}
		} else {
			JPStatistical.getInstance().actionStatist("click_branddetails_collection", "");
			Controller.startActivity("com.pelvolin.ui.login.gui.JPUserLoginActivity");
		}
	}

	/**
	 * 取消收藏
	 */
	private void requestCancelFavorBrand(String id) {
		cancelCallback = new FavorCallBack(mContext) {
			@Override
			public void onLoaded() {
				getTitleBar().getCollectView().showLoading(false);
			}

			@Override
			public void onSucceed(String info) {
				FavorUtil.showFavorBrandToast(mContext, false, info);
				showFavorStyle(false);
			}
		};
		FavorManager.requestCancelFavorBrand(id, cancelCallback);
	}

	/**
	 * 添加收藏
	 */
	private void requestAddFavorBrand(String id, String gsStartTime, String gsEndTime) {
		addCallback = new FavorCallBack(mContext) {
			@Override
			public void onLoaded() {
				getTitleBar().getCollectView().showLoading(false);
			}

			@Override
			public void onSucceed(String info) {
				FavorUtil.showFavorBrandToast(mContext, true, info);
				showFavorStyle(true);
			}
		};
		FavorManager.requestAddFavorBrand(id, gsStartTime, gsEndTime, addCallback);
	}

	/**
	 * Does nothing if the title bar has no collect view.
	 */
	public void showFavorStyle(boolean isCollect) {
		if (getTitleBar().getCollectView() != null) {
			if (isCollect) {
				getTitleBar().getCollectView().showCollection();
			} else {
				getTitleBar().getCollectView().showUncollection();
			}
		}
	}
}
