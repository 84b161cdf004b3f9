/*
 * Shows a paged list of the user's favourite goods or brands, picked by the "type" argument, and
 * lets the user select and delete entries in bulk. getData starts a request, and its response goes
 * to the ContentCallBack built in initCallBack. That callback fills or extends the
 * CustomPaintAdapter, advances page, and switches between the content, empty and error layers.
 * Pull-to-refresh, load-more, becoming visible, resuming, reloading and successful deletion all go
 * through getData, which does nothing while an earlier request is still running. When the host
 * intent carries flag 1, loading is skipped and the empty layer offers a login button instead.
 */
package com.pelvolin.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.bean.MapBean;
import com.pelvolin.ui.goodslist.manager.EntryViewRedCountManager;
import com.pelvolin.ui.favor.manager.FavorManager;
import com.pelvolin.ui.goodslist.manager.ZheKouManager;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.JPFavorListActivity;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;
import com.pelvolin.ui.login.gui.JPUserLoginActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.ui.manager.BaseFragment;
import com.pelvolin.ui.manager.CallBackHelper;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.ui.goodslist.manager.EntryManager;
import com.pelvolin.ui.manager.FavorCallBack;
import com.pelvolin.ui.favor.manager.FavorUtil;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUrl;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.EntryView;
import com.pelvolin.ui.goodslist.gui.CustomPaintAdapter;
import com.pelvolin.view.listview.LoadListView;
import com.pelvolin.view.listview.PullToRefreshLayout;

import java.util.List;

import org.simple.eventbus.Subscriber;

@SuppressWarnings("ResourceType")
public class JPFavorListFragment extends BaseFragment implements
		PullToRefreshLayout.OnRefreshListener, LoadListView.OnLoadListener,
		View.OnClickListener {

	/**
	 * Statistics page name; onCreateView sets it to the brand or goods variant.
	 */
	private String page_name = "page_collection";
	/**
	 * Read from the host activity's intent extra "flag" (default 0); 1 shows the login prompt and
	 * stops the visibility and resume paths from loading.
	 */
	private int flag = 0;

	public static final int TYPE_GOODS = 0;
	public static final int TYPE_BRAND = 1;

	/**
	 * Selects the request endpoint, the empty-view texts, the footer tips, the count field and the
	 * delete request.
	 */
	private int mType; // 1品牌 0商品

    /**
     * Becomes true when a page returns items and false on empty or error; hasData() also checks
     * the adapter's row count.
     */
    private boolean hasData = false;

    /**
     * True once the views exist. getData clears it, so the visibility and resume hooks trigger at
     * most one load from it.
     */
    private boolean isInit;

	private CustomPaintAdapter mFavorAdapter;

    /**
     * Current list request; while it is not FINISHED, getData ignores new calls.
     */
    private MyAsyncTask<Void, Void, MapBean> task;

    MyAsyncTask mCancelTask;

	private LoadListView mListView;

	private PullToRefreshLayout mPullToRefreshLayout;

	/**
	 * Next page to request, starting at 1. It is reset on reload and incremented after each
	 * non-empty response.
	 */
	private int page;

	/**
	 * Once set, onLoad only marks the footer as ended instead of requesting more.
	 */
	private boolean endlist;

	private ContentCallBack callBack;

	private ContentLayout contentLayout;

	private BaseCallBack favorIdCallback;

	private FavorCallBack mFavorCallback;

	private MyAsyncTask favorIdTask;

	private EntryManager entry;

	private TextView bottomDel;

	private ViewGroup bottomDelLy;

    /**
     * Last favourite-id string read from UserPrefs; null until the first onResume, so that first
     * comparison never reloads.
     */
    private String originFavorIds;

    /**
     * The type is stored in the arguments under "type" and read back in onCreateView.
     */
    public static JPFavorListFragment newInstance(int type) {
        JPFavorListFragment instance = new JPFavorListFragment();
        Bundle b = new Bundle();
        b.putInt("type", type);
        instance.setArguments(b);
        return instance;
    }

    @Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Balanced by unRegister in onDestroyView.
		EntryViewRedCountManager.getInstance().register(this);
		mType = this.getArguments().getInt("type");
		if (mType == TYPE_BRAND) {
			page_name = "page_collection_brand";
		} else {
			page_name = "page_collection";
		}
		flag = getActivity().getIntent().getIntExtra("flag", 0);
		View v = inflater.inflate(R.layout.jp_favor_list, container, false);
		initViews(v);
		initCallBack();
		// Set only after the views and callback exist, because setUserVisibleHint may arrive
		// before them.
		isInit = true;
		return v;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initViews(View v) {
		mListView = (LoadListView) v.findViewById(R.id.jp_list);
		mListView.setOnLoadListener(this);
		mListView.setFooterTip(R.string.refresh_bottom_text1);
		if (mType == TYPE_BRAND) {
			mListView.setFooterMoreTipsVisible(true, R.string.refresh_bottom_tips3);
		} else {
			mListView.setFooterMoreTipsVisible(true, R.string.refresh_bottom_tips1);
		}
		// Tips stay hidden until a first page reports at least 4 favourites.
		mListView.showTipsAndMoreTips(false);
		mPullToRefreshLayout = (PullToRefreshLayout) v
				.findViewById(R.id.mPullToRefreshLayout);
		mPullToRefreshLayout.setOnRefreshListener(this);
		EntryView entryLy = (EntryView) v.findViewById(R.id.user_favor_entry);
		entry = new EntryManager(getActivity(), entryLy);
		entry.setFavorGone();
		// Unregistered in onDestroyView.
		entry.registerReceiver();
		bottomDelLy = (ViewGroup) v.findViewById(R.id.favor_bottom_del_ly);
		bottomDel = (TextView) v.findViewById(R.id.favor_bottom_del);
		bottomDel.setOnClickListener(this);

		contentLayout = (ContentLayout) v.findViewById(R.id.content_layout);
		ViewGroup favor_empty = getEmptyView(mType);
		TextView new_go = (TextView) favor_empty.findViewById(R.id.new_go);
		new_go.setOnClickListener(this);
		contentLayout.setEmptyView(favor_empty);

		contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
			@Override
			public void onReload() {
				// Retrying from the error layer shows the spinner and restarts at page 1.
				getData(true, true);
				
			}
		});
		// Login mode: the empty layer shows at once with go_login text, and the title bar's right
		// text is cleared.
		if(flag == 1){
			new_go.setText(getActivity().getResources().getString(
					R.string.go_login));
			contentLayout.setViewLayer(IContentLayout.LAYER_EMPTY);
			((BaseActivity) getActivity()).getTitleBar().setRightText(null, null, R.color.black_des);
		}
	}

	/**
	 * type==1品牌空视图
	 */
	private ViewGroup getEmptyView(int type) {
		ViewGroup favor_empty = (ViewGroup) View.inflate(getActivity(), R.layout.base_favor_empty, null);
		// Goods keep the texts defined in the layout.
		if (type == TYPE_BRAND) {
			((TextView) favor_empty.findViewById(R.id.tv_main)).setText(R.string.nofavorbrand);
			((TextView) favor_empty.findViewById(R.id.tv_tip)).setText(R.string.nofavorbrandtip);
		}
		return favor_empty;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The first time the view is ready and visible, it loads. Otherwise, becoming visible
		// marks the page start, and becoming hidden reports the time span if a start was recorded.
		if (isInit && isVisibleToUser && flag != 1) {
			getData(true, true);
		//统计页面
		} else {
			if (isVisibleToUser) {
				JPStatistParams.getInstance().setPageInfo(true, page_name,"");
			} else {
				if(!TextUtils.isEmpty(starttime)){
					JPStatistParams.getInstance().setPageInfo(true, page_name,"");
					JPStatistical.getInstance().pageStatic(starttime, endtime);
					JPStatistParams.getInstance().setPageInfo(false, page_name,"");
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(flag != 1){
			// This only loads if nothing has called getData yet, because getData clears isInit.
			if (getUserVisibleHint() && isInit) {
				getData(true, true);
			}
			if (getUserVisibleHint()) {
				JPStatistParams.getInstance().setPageInfo(true, page_name,"");
			}
			// Reloads page 1 silently if another screen changed this type's favourite ids since
			// the last resume.
			if (mType == TYPE_GOODS) {
				refreshWhenFavorChanged(UserPrefs.getInstance(getActivity()).getFavorGoodsId());
			} else {
				refreshWhenFavorChanged(UserPrefs.getInstance(getActivity()).getFavorBrandIds());
			}
		}
	}

	public void refreshWhenFavorChanged(String nowFavorIds) {
		if (originFavorIds != null && !originFavorIds.equals(nowFavorIds)) {
			getData(false, true);
		}
		originFavorIds = nowFavorIds;
	}

	public void editDelete(boolean isEdit) {
		// Does nothing until a first page has built the adapter. Entering edit mode locks
		// pull-to-refresh, hides the entry view and shows the delete bar. Leaving it drops pending
		// selections.
		if (mFavorAdapter != null) {
            mPullToRefreshLayout.setRefreshable(!isEdit);
			entry.setEntryShow(!isEdit);
			bottomDelLy.setVisibility(!isEdit ? View.GONE : View.VISIBLE);
			if (!isEdit) {
				mFavorAdapter.clearDelList();
			}
			mFavorAdapter.setDel(isEdit);
			mFavorAdapter.notifyDataSetChanged();
		}
	}

	@Subscriber(tag = "EntryRedCount")
	public void onRedCountChange(String what) {
		entry.refreshNoPayOrder();
	}

	@Override
	public void onPause() {
		super.onPause();
		// When paused while visible, the page's time span is reported the same way as when it is
		// hidden.
		if (getUserVisibleHint()) {
			JPStatistParams.getInstance().setPageInfo(true, page_name,"");
			JPStatistical.getInstance().pageStatic(starttime,endtime);
			JPStatistParams.getInstance().setPageInfo(false, page_name,"");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_go:
			// Both branches finish the host activity: login mode goes to login, otherwise to the
			// main screen with arguments 1 and true.
			if(flag == 1){
				JPUserLoginActivity.startUserLoginActivity(getActivity());
				getActivity().finish();
			}else{
				JPMainActivity.startMainAct(getActivity(), 1, true);
				getActivity().finish();
			}
			break;
		case R.id.favor_bottom_del:
			// The button is disabled after each first-page load and after a successful deletion,
			// so taps then do nothing.
			if (bottomDel.isEnabled()) {
                // Captured before the request so the success path acts on exactly the items that
                // were sent.
                final List<JPGoodsBean3> delList = mFavorAdapter.getDelList();
				mFavorCallback = new FavorCallBack(getActivity()) {
					@Override
					public void onSucceed(String info) {
						if (mType == TYPE_GOODS) {
							// Only goods favourites have notifications to cancel.
							FavorUtil.cancelMoreNotification(delList);
						}
						setBottomDelStyle(false);
						Utils.getInstance().showShort("删除成功",getActivity());
						// Leaves edit mode through the host activity, then reloads from page 1.
						if (mFavorAdapter != null
								&& mFavorAdapter.isDel()) {
							mFavorAdapter.clearDelList();
                            ((JPFavorListActivity)getActivity()).enterEditDelete(false);
						}
						getData(true, true);
					}
				};
				// 请求清除收藏网络
                if (mType == TYPE_GOODS){
                    mCancelTask = FavorManager.requestCancelMore(delList, mFavorCallback);
                }else{
                    mCancelTask = FavorManager.requestCancelBrandMore(delList, mFavorCallback);
                }
			}
			break;
		}
	}

	private void addMoreList(List<AdapterGoodsBean> list) {
		// A later page arriving before any adapter exists is dropped.
		if (list != null && mFavorAdapter != null) {
			mFavorAdapter.addMore(list);
		}
	}

    boolean isShowTips = false;

	private void initListView(List<AdapterGoodsBean> list) {
        if (list != null && list.size() >= 4){
            mListView.showTipsAndMoreTips(true);
        }
		// The first load creates the adapter with no dividers; later first-page loads replace its
		// list.
		if (mFavorAdapter == null) {
            mFavorAdapter = new CustomPaintAdapter(getActivity(), list,true);
			mListView.setDividerHeight(0);
			mListView.setAdapter(mFavorAdapter);
		} else {
			mFavorAdapter.setList(list);
		}
	}

	private void initCallBack() {
		callBack = new ContentCallBack(contentLayout,CallBackHelper.getSignHandler()) {
			@Override
			public void handleResponse(String code, MapBean response) {
				// The list is told the page just answered, before page is advanced below.
				mPullToRefreshLayout.onRefreshComplete();
				mListView.onPage(page);
				// "1000" is success, "2002" is handled as empty, and any other code is an error.
				if ("1000".equals(code)) {
					List<AdapterGoodsBean> goods = (List<AdapterGoodsBean>) response
							.getOfType("goods");
					if (goods != null && !goods.isEmpty()) {
						hasData = true;
						contentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
						if (page == 1) {
                            try {
                                if (mType == TYPE_GOODS) {
                                    // Tips show when the server total is at least 4. If the field
                                    // is missing or not numeric, parseInt throws and the page size
                                    // decides instead, e.g. 5 goods gives true.
                                    isShowTips = Integer.parseInt(response.getString("count"))>=4;
                                }else{
                                    isShowTips = Integer.parseInt(response.getString("brands_count"))>=4;
                                }
                            }catch(NumberFormatException e){
                                isShowTips = (goods.size()>=4);
                            }
                            mListView.unEnd();
							setSwitchLayer(false);
							initListView(goods);
                            mFavorAdapter.clearDelList();
                            setBottomDelStyle(false);
                            // A first page of fewer than 10 items ends the list, e.g. 7 goods sets
                            // endlist and later onLoad calls only show the end footer.
                            if (goods.size()<10){
                                endlist = true;
                            }
                            ((BaseActivity)getActivity()).getTitleBar().setRightTextVisi(true);
						} else if (page > 1) {
							addMoreList(goods);
						}
                        // Advances only after a non-empty page, so after page 1 the next onLoad
                        // asks for page 2.
                        page++;
					} else {
						// An empty first page shows the empty layer; an empty later page only ends
						// the list.
						if(page == 1){
							this.handleEmpty();
						}else{
							endlist = true;
						}
					}
				} else if("2002".equals(code)){
					handleEmpty();
				}else {
					handleError();
				}
				// Hides the title's right action whenever nothing is displayed, including after
				// errors.
				if(!hasData() && getActivity() != null){
					((BaseActivity)getActivity()).getTitleBar().setRightTextVisi(false);
				}
				if (endlist){
					mListView.isEnd();
				}
                // isShowTips is recomputed only on page 1; later pages keep its value.
                mListView.showTipsAndMoreTips(isShowTips);
			}

			@Override
			public void handleEmpty() {
				((JPFavorListActivity)getActivity()).getTitleBar().setRightTextVisi(false);
				hasData = false;
				endlist = true;
				// An emptied list cannot stay in delete mode, so the bar is hidden.
				bottomDelLy.setVisibility(View.GONE);
				setSwitchLayer(true);
				super.handleEmpty();
			}
			@Override
			public void handleError() {
				hasData = false;
				super.handleError();
			}
		};
	}


	private void getData(boolean isShowProgress, boolean reset) {
        // Only one list request runs at a time. A second call while one is running is dropped, not
        // queued, including its reset.
        if ( task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            if (isShowProgress) {
                contentLayout.setViewLayer(IContentLayout.LAYER_LOADING);
                // Loads that show the spinner also refresh the stored favourite ids.
                refreshFavorIds();
            }
            if (reset) {
                page = 1;
                endlist = false;
            }
            isInit = false;

            switch (mType) {
                case TYPE_GOODS:
                    task = ZheKouManager.requestGoodsFavorData(
                            JPUrl.URL_HEADER_PAD + "favorite/fav_list",
                            page, callBack);
                    break;
                case TYPE_BRAND:
                    task = ZheKouManager.requestBrandFavorData(
                            JPUrl.URL_HEADER_PAD + "favorite/getBrandsList",
                            page, callBack);
                    break;
            }
        }
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
        // Cancels any outstanding request and undoes the registrations made in onCreateView and
        // initViews.
        if(mCancelTask != null){
            mCancelTask.cancelTask(true);
        }
        if (task != null ){
            task.cancelTask(true);
        }
        if ( favorIdTask != null ){
            favorIdTask.cancelTask(true);
        }
        entry.unregisterReceiver();
		EntryViewRedCountManager.getInstance().unRegister(this);
	}

	public void setBottomDelStyle(boolean enabled) {
		bottomDel.setEnabled(enabled);
	}

	public boolean hasData() {
		// Needs the flag, an adapter and at least one row; an adapter emptied by deletion returns
		// false.
		return hasData && mFavorAdapter != null && mFavorAdapter.getCount() > 0;
	}

	public void refreshFavorIds() {
        // Goods only, and skipped while a previous id refresh is running. The response is only
        // logged.
        if ( mType == TYPE_GOODS && (favorIdTask == null || favorIdTask.getStatus().equals(AsyncTask.Status.FINISHED))) {
            favorIdCallback = new BaseCallBack() {
                @Override
                public void handleResponse(String code, MapBean response) {
                    if (!handle(code, response)) {
                        if ("1000".equals(code)) {
                            JPLog.d(TAG, "成功刷新");
                        }
                    }
                }
            };
            favorIdTask = FavorManager.refreshAllFavorIds(favorIdCallback);
        }
	}

    @Override
    public void onLoad() {
        // Paging stops once endlist is set; the footer just shows the end again.
        if (!endlist) {
            getData(false, false);
        }else{
            mListView.isEnd();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 1 without switching to the loading layer.
        getData(false, true);
    }
}
