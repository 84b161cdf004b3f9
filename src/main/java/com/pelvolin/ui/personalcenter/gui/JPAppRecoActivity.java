/*
 * Shows a paged list of recommended apps and awards points for ones the user has installed.
 * getAppRecData asks UserManager for the current page, and callBack reads the reply. Page 1 builds
 * a new adapter and later pages append to it, in both cases dropping apps that are already
 * installed. The fields page, endlist and isFreshing are shared by the scroll listener, the reload
 * and retry handlers, onResume and the callback, and together they decide whether another page may
 * load. A second path runs addScore, then SignManager.requestAddScore, then scoreCallback, which
 * shows a toast for each result and adds the points to the stored user score.
 */
package com.pelvolin.ui.personalcenter.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.lib.Callback;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.base.ib.callback.ContentResponseCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.utils.CommonUtils;
import com.base.ib.utils.ToastUtils;
import com.base.ib.utils.UserInfoUtils;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.JPListView;
import com.pelvolin.view.MyScrollView;
import com.pelvolin.ui.R;
import com.pelvolin.manager.SignManager;
import com.pelvolin.bean.JPRecommendApp;
import com.pelvolin.adapter.JPAppRecoAdapter;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.personalcenter.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

public class JPAppRecoActivity extends SwipeBackActivity {
	private ContentLayout contentLayout;
	private MyScrollView scroll;
	private JPListView appRecoList;
	private TextView appFailed;
	/**
	 * The page number starts at 1. Page 1 replaces the list and any higher page is appended to it.
	 */
	private int page = 1;
	/**
	 * Set once a reply holds fewer than 10 apps, holds none, or carries a code other than "1000".
	 * While it is set, scrolling no longer loads pages.
	 */
	private boolean endlist;
	/**
	 * Set when a request starts and cleared only by a "1000" reply. While it is set,
	 * scroll-triggered loads are blocked.
	 */
	private boolean isFreshing;
	private MyAsyncTask<Void, Void, MapBean> task;
	private MyAsyncTask<Void, Void, MapBean> scoreTask;
	private ContentResponseCallback callBack;
	private Callback<MapBean> scoreCallback;
	private JPAppRecoAdapter adapterApp;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jp_app_reco_list);
		getTitleBar().setTitle(R.string.app_recommend);
		
		initView();
	}

	private void initView() {
		scroll=(MyScrollView)findViewById(R.id.jp_apprec_scroll);
		contentLayout=(ContentLayout)findViewById(R.id.jp_apprecommedView);
		appRecoList=(JPListView)findViewById(R.id.jp_app_list);
		appFailed=(TextView)findViewById(R.id.jp_appFailed);
		appRecoList.setDivider(null);
		appFailed.setVisibility(View.GONE);
		appFailed.setOnClickListener(this);
		
		page=1;
		endlist=false;
		isFreshing=false;
		
        ViewGroup emptyLayout = (ViewGroup) View.inflate(mContext, R.layout.base_apprec_empty, null);
        contentLayout.setEmptyView(emptyLayout);
        
        scroll.setOnScrollListener(new MyScrollView.OnScrollListener() {
			@Override
			public void onScroll(int srcollY) {
				final int height=scroll.getHeight();
				// The full measured height of the scroll view's single child, compared with the
				// viewport height below.
				final int all = scroll.getChildAt(0).getMeasuredHeight();
				// load the next page when scrolled to the bottom (or the content is shorter than the view)
				if (((srcollY + height == all) || ((srcollY == 0) && height > all)) && !isFreshing && !endlist) {
					page++;
					getAppRecData(false);
				}
			}
		});
        
        contentLayout.setOnReloadListener(new ContentLayout.ReloadListener() {
            @Override
            public void onReload() {
                // Retries the current page without showing the loading layer.
                getAppRecData(false);
            }
        });
        
        initScoreCallBack();
        initCallBack();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paging is reset only when no list request is in flight, so a resume during a pending
		// load keeps the page number that the callback will read.
		if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
			page=1;
			endlist=false;
		}
		getAppRecData(true);
		initData();
	}
	
	public void initData() {
		List<JPRecommendApp> nullAppList = null;
		List<JPRecommendApp> cleanappList = new ArrayList<JPRecommendApp>();
		if (UserInfoUtils.getInstance(AppEngine.getApplication()).isLogin()) {
			if (!CommonUtils.isEmpty(nullAppList)) {
				for (int j = 0; j < nullAppList.size(); j++) {
					JPRecommendApp app = nullAppList.get(j);
					if (app != null) {
						if (!TextUtils.isEmpty(app.getPkgname()) && CommonUtils.isAppInstalled(app.getPkgname())) {
							cleanappList.add(app);
						}
					}
				}
				addScore(cleanappList);
			}
		}
	}

	private void initCallBack() {
		callBack = new ContentResponseCallback(contentLayout) {
			@Override
			public void handleResponse(String code, MapBean jsonBean) {
				// Goes on only when handleCode() returns false.
				if (!handleCode()) {
					if ("1000".equals(code)) {
						contentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
						
						isFreshing=false;
						endlist=false;
						// The cast list is changed in place later, because initAppRecomView
						// removes installed apps from it.
						ArrayList<JPRecommendApp> appList = (ArrayList<JPRecommendApp>) jsonBean.getOfType("applist");
						if (!CommonUtils.isEmpty(appList)) {
							appFailed.setVisibility(View.GONE);
							// With page size 10, a reply of 7 apps ends paging and a reply of 10
							// allows another load.
							if(appList.size()<10){
								endlist=true;
							}
							if(page==1){
								initAppRecomView(appList);
							}else if(page>1){
								addMoreAppList(appList);
								if(adapterApp!=null){
									adapterApp.notifyDataSetChanged();
								}
							}
						} else {
							endlist=true;
							if(page==1){
								handleEmpty();
							}
						}
					} else if("2002".equals(code)){
						endlist=true;
						if(page==1){
							handleEmpty();
						}
					} else if("2001".equals(jsonBean.getCode())){
						endlist=true;
						if(page==1){
							handleEmpty();
						}else{
							setAppFailedText(jsonBean.getMsg()); 
						}
					} else {
						endlist=true;
						if(page==1){
							handleEmpty();
						}else{
							// On a later page, a tap on this text calls onClick, which asks for
							// the same page number again.
							setAppFailedText("数据请求失败\n点击刷新"); 
						}
					}
				}
			}

			@Override
			public void handleEmpty() {
				super.handleEmpty();
			}
		};
	}

	/**
	 * Calls to handleEmpty inside callBack resolve to the callback's own override, so this
	 * activity method runs only from initAppRecomView when every returned app is already
	 * installed.
	 */
	public void handleEmpty() {
		endlist = true;
		contentLayout.setViewLayer(IContentLayout.LAYER_EMPTY);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jp_appFailed:
			getAppRecData(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (adapterApp != null) {
			// Stops the adapter's downloads before the list task is cancelled and the screen
			// closes.
			adapterApp.cancleDownTask();
		}
		if (task != null) {
            task.cancel(true);
            task = null;
        }
		super.onBackPressed();
	}

	public void initScoreCallBack() {
		scoreCallback = new Callback<MapBean>() {
			@Override
			public void call(MapBean jsonBean) {
				// Each entry carries its own code, a message and an "app" object whose points are
				// added on success.
				List<MapBean> appList = (List<MapBean>) jsonBean.getOfType("list");
				if (!CommonUtils.isEmpty(appList)) {
					int scoreCount = 0;
					for (int i = 0; i < appList.size(); i++) {
						MapBean appBean = appList.get(i);
						JPRecommendApp jpApp = (JPRecommendApp) appBean.getOfType("app");
						if (!TextUtils.isEmpty(appBean.getCode())) {
							// Only "1000" adds the app's points. Any other code shows the server
							// message, or a fallback text when the message is empty.
							if ("1000".equals(appBean.getCode())) {
								ToastUtils.showLongToast(jpApp.getDisplayname() + "安装成功！\n积分+" + jpApp.getPoint() + "请查收");
								scoreCount += jpApp.getPoint();
							} else {
								if (!TextUtils.isEmpty(appBean.getMsg())) {
									ToastUtils.showShortToast(appBean.getMsg());
								} else {
									ToastUtils.showShortToast("加分失败，请稍后重试");
								}
							}
						} else {
							ToastUtils.showShortToast("加分失败，请稍后重试");
						}
					}
					// The stored score is a string. Example: "120" plus 30 awarded points is
					// written back as "150". A stored value that is not a number leaves the score
					// unchanged.
					try {
						int oldscore = Integer.parseInt(UserInfoUtils.getInstance(getApplicationContext()).getScore());
						String newscore = String.valueOf(oldscore + scoreCount);
						UserInfoUtils.getInstance(getApplicationContext()).setScore(newscore);
					} catch (NumberFormatException ex) {
					}
				}
			}
		};
	}
	
	private void addScore(List<JPRecommendApp> nullAppList) {
		if (!CommonUtils.isEmpty(nullAppList)) {
			// Only one score request runs at a time, and calls made while it runs are dropped, not
			// queued.
			if (scoreTask == null || MyAsyncTask.Status.FINISHED.equals(scoreTask.getStatus())) {
				scoreTask = SignManager.requestAddScore(scoreCallback, nullAppList);
			}
		}
	}

	private void getAppRecData(boolean isNeedLoading) {
        // Only one list request runs at a time. A call made while the task is running is ignored.
        if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
        	isFreshing=true;
        	if(isNeedLoading){
        		contentLayout.setViewLayer(IContentLayout.LAYER_LOADING);
        	}
            task = UserManager.getInstance().requestAppListData(page, callBack);
        }
    }
	
	private void setAppFailedText(String content) {
		appFailed.setVisibility(View.VISIBLE);
		appFailed.setText(content);
	}
	
	private void initAppRecomView(ArrayList<JPRecommendApp> appList) {
		JPRecommendApp appInfo = null;
		// Walks backwards so that removing index i does not shift any item not yet visited.
		for (int i = appList.size() - 1; i >= 0; i--) {
			appInfo = appList.get(i);
			if (CommonUtils.isAppInstalled(appInfo.getPkgname())) {
				appList.remove(i);
			}
		}
		// appInfo is non-null whenever the list was non-empty on entry. The size check sends the
		// case where every app is already installed to the empty layer.
		if (null != appInfo && appList.size() != 0) {
			adapterApp = new JPAppRecoAdapter(this, appList);
			appRecoList.setAdapter(adapterApp);
		} else {
			handleEmpty();
		}
	}
	
	private void addMoreAppList(ArrayList<JPRecommendApp> appList) {
		// Appends only the apps that are not installed. The caller then calls
		// notifyDataSetChanged.
		if (null != appList && adapterApp != null) {
			for (int i = 0; i < appList.size(); i++) {
				JPRecommendApp reconApp = appList.get(i);
				if (!CommonUtils.isAppInstalled(reconApp.getPkgname())) {
					adapterApp.addMore(reconApp);
				}
			}
		}
	}

	public static void startAppRecAct(Activity activity) {
		Intent intent = new Intent(activity, JPAppRecoActivity.class);
		activity.startActivity(intent);
	}
}
