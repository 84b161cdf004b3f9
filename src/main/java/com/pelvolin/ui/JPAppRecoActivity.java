/*
 * Lists recommended apps page by page and reports installed ones for points. onResume asks for
 * page 1 through getAppRecData, which sends one list request at a time. The scroll listener, the
 * reload listener and the footer retry ask for further pages while isFreshing and endlist allow
 * it. Replies go to callBack, which builds the adapter for page 1 and appends rows for later
 * pages, leaving out apps already on the device. In parallel, initData reads stored recommended
 * apps and sends the installed ones to SignManager; scoreCallBack shows the awarded points,
 * deletes the stored records and adds the total to JPAPP.points.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvolin.adapter.JPAppRecoAdapter;
import com.pelvolin.bean.JPRecommendApp;
import com.pelvolin.bean.MapBean;
import com.pelvolin.db.JPDBManager;
import com.pelvolin.manager.SignManager;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.personalcenter.manager.UserManager;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.CustomToast;
import com.pelvolin.view.JPListView;
import com.pelvolin.view.MyScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用推荐
 */
public class JPAppRecoActivity extends BaseActivity {

    private JPListView appRecoList;// app 推荐 视图
    private JPAppRecoAdapter adapterApp;// app 推荐 适配器
    private TextView appFailed;
    private ContentLayout contentLayout;
    private ContentCallBack callBack;
    /**
     * Page number sent with the next list request; reset to 1 on resume and increased before each
     * scroll load.
     */
    private int page = 1;
    /**
     * Set when a page has fewer than 10 items or a non-success reply arrives; it stops further
     * scroll loads.
     */
    private boolean endlist;// app 推荐 是否到最后一页

    private MyScrollView scroll;// app推荐 scroll
    /**
     * Set when a request starts and cleared only in the 1000 branch of callBack. The other
     * branches set endlist instead, so scroll loading stops either way.
     */
    private boolean isFreshing = false;// 是否正在刷新数据
    private JPDBManager manager;
    private AsyncTask<Void, Void, MapBean> task;// 获取网络数据的task
    /**
     * Kept apart from task so a score report and a list request can run at the same time.
     */
    private AsyncTask<Void, Void, MapBean> scoreTask;// 上报安装成功任务
    private CallBack<MapBean> scoreCallBack;// 加分回调


    public static void startAppRecAct(Activity paramAct) {
        Intent intent = new Intent(paramAct, JPAppRecoActivity.class);
        paramAct.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_app_reco_list);
        getTitleBar().showCenterText(R.string.app_recommend);
        manager = JPDBManager.getInstance();
        initView();
    }

    /**
     * 初始化布局控件
     */
    private void initView() {
        scroll = (MyScrollView) findViewById(R.id.jp_apprec_scroll);
        contentLayout = (ContentLayout) findViewById(R.id.jp_apprecommedView);
        appRecoList = (JPListView) findViewById(R.id.jp_app_list);
        appFailed = (TextView) findViewById(R.id.jp_appFailed);

        appRecoList.setDivider(null);
        appFailed.setVisibility(View.GONE);
        // Routes footer taps to onClick below, which retries the current page.
        appFailed.setOnClickListener(this);
        page = 1;
        endlist = false;
        isFreshing = false;
        ViewGroup app_empty = (ViewGroup) View.inflate(mContext, R.layout.base_apprec_empty, null);
        contentLayout.setEmptyView(app_empty);
        // One inflated view serves as both the empty view and the server-error view.
        contentLayout.setServerErrorView(app_empty);

        scroll.setOnScrollListener(new MyScrollView.OnScrollListener() {
            public void onScroll(int scrollY) {
                int height = scroll.getHeight();
                int scrollViewMeasuredHeight = scroll.getChildAt(0).getMeasuredHeight();
                // Loads the next page when the scroll reaches the exact bottom, or when the
                // content is shorter than the viewport at the top. Example: height 800, child 2000
                // and scrollY 1200 give 800 + 1200 = 2000, so page goes up by one.
                if ((scrollY + height == scrollViewMeasuredHeight || (scrollY == 0 && height > scrollViewMeasuredHeight)) && !isFreshing && !endlist) {
                    page++;
                    getAppRecData(false);
                }
            }
        });

        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // Retries with the current page number and without the loading layer.
                getAppRecData(false);
            }
        });
        //初始化加分回调
        initScoreCallBack();
        initCallBack();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so an app installed from this screen is scored on return. The
        // first page is requested again with the loading layer shown.
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            page = 1;
            endlist = false;
        }
        getAppRecData(true);
        // Scoring runs on each resume independently of the list request.
        initData();
    }

    /**
     * 加分
     */
    public void initData() {
        // Stored recommended apps; only installed ones with a non-empty package name are passed
        // on, and nothing is reported while logged out.
        List<JPRecommendApp> list = manager.getRecommendApps();
        List<JPRecommendApp> installedAppList = new ArrayList<JPRecommendApp>();
        if (JPAPP.isLogin && !Utils.getInstance().isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                JPRecommendApp app = list.get(i);
                if (app != null && !TextUtils.isEmpty(app.getPkgname())) {
                    if (JPUtils.getInstance().apkIsInstall(mContext, app.getPkgname())) {
                        installedAppList.add(app);
                    }
                }
            }
            addScore(installedAppList);
        }
    }

    /**
     * 请求app推荐列表
     */
    private void initCallBack() {
        // Within this anonymous class, unqualified handleEmpty calls bind to the callback's own
        // override below, not the activity's handleEmpty.
        callBack = new ContentCallBack(contentLayout) {
            @SuppressWarnings("unchecked")
            @Override
            public void handleResponse(String code, MapBean response) {
                // 判断网络请求返回数据code
                if (!handleHttpCode()) {
                    if ("1000".equals(code)) {
                        contentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
                        isFreshing = false;
                        endlist = false;
                        ArrayList<JPRecommendApp> list = (ArrayList<JPRecommendApp>) response.getOfType("applist");
                        if (!Utils.getInstance().isEmpty(list)) {
                            appFailed.setVisibility(View.GONE);
                            // The size is checked before installed apps are filtered out. Example:
                            // a full page of 10 with 3 installed shows 7 rows but keeps endlist
                            // false.
                            if (list.size() < 10)
                                endlist = true;
                            // Page 1 replaces the adapter, and later pages append to it; page is
                            // never below 1 here.
                            if (page == 1) {
                                initAppRecomView(list);
                            } else if (page > 1) {
                                addMoreAppList(list);
                                if (adapterApp != null) {
                                    adapterApp.notifyDataSetChanged();
                                }
                            }
                        } else {
                            endlist = true;
                            //如果针对list，没有数据描述，并且是第一页，显示暂无数据；
                            if (page == 1) {
                                handleEmpty();
                            }
                        }
                    } else if ("2002".equals(code)) {
                        endlist = true;
                        if (page == 1) {
                            handleEmpty();
                        }
                    } else if ("2001".equals(response.getCode())) {
                        endlist = true;
                        if (page == 1) {
                            handleEmpty();
                        } else {
                            // Page 1 falls back to the empty layer, and later pages keep their
                            // rows and show the message in the footer instead.
                            setAppFailedText(response.getMsg());
                        }
                    } else {
                        endlist = true;
                        if (page == 1) {
                            handleEmpty();
                        } else {
                            setAppFailedText("数据请求失败\n点击刷新");
                        }
                    }
                }//end if (!handleHttpCode())
            }//end handleResponse

            /**
             * 处理无数据情况
             */
            @Override
            public void handleEmpty() {
                super.handleEmpty();
            }
        };
    }

    /**
     * 显示应用无推荐数据页面
     */
    public void handleEmpty() {
        // Used by initAppRecomView when every app on page 1 is already installed.
        endlist = true;
        contentLayout.setViewLayer(IContentLayout.LAYER_EMPTY);
    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jp_appFailed:// 应用推荐失败后点击，重新请求应用
                getAppRecData(false);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Stops the adapter's downloads and the list request before leaving.
        if (adapterApp != null)
            adapterApp.cancleDownTask();
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        super.onBackPressed();
    }

    /**
     * 请求加分回调
     */
    public void initScoreCallBack() {
        scoreCallBack = new CallBack<MapBean>() {
            public void callBack(MapBean response) {
                // Each entry pairs a result code with the app it was reported for.
                List<MapBean> beans = (List<MapBean>) response.getOfType("list");
                if (!Utils.getInstance().isEmpty(beans)) {
                    int point = 0;
                    for (int i = 0; i < beans.size(); i++) {
                        MapBean bean = beans.get(i);
                        JPRecommendApp app = (JPRecommendApp) bean.getOfType("app");
                        // 判断code
                        if (!TextUtils.isEmpty(bean.getCode())) {
                            if ("1000".equals(bean.getCode())) {
                                // Only code 1000 shows the award and adds the app's points to the
                                // running total.
                                CustomToast.getInstance(JPAppRecoActivity.this).showToast(app.getDisplayname() + "安装成功！", "积分+" + app.getPoint() + "请查收", 5000);
                                point += app.getPoint();
                            } else {
                                if (!TextUtils.isEmpty(bean.getMsg())) {
                                    JPUtils.getInstance().showShort(bean.getMsg(), mContext);
                                } else {
                                    JPUtils.getInstance().showShort("加分失败，请稍后重试", mContext);
                                }
                            }
                            // Any non-empty code, success or failure, deletes the stored record,
                            // so that app is not reported again. An empty code keeps the record,
                            // and the next resume retries it.
                            manager.deleteRecommendApp(app);
                        } else {
                            JPUtils.getInstance().showShort("加分失败，请稍后重试", mContext);
                        }
                    }// end for
                    try {
                        // Adds the total to the cached points and saves them. Example: "100" plus
                        // awards of 5 and 10 gives "115". A non-numeric cached value throws
                        // NumberFormatException, which is caught and leaves points unchanged.
                        JPAPP.points = String.valueOf(Integer.parseInt(JPAPP.points) + point);
                        UserPrefs.getInstance(getApplicationContext()).setJDcount(JPAPP.points);
                    } catch (NumberFormatException e) {
                    }
                }//end if (!Utils.getInstance().isEmpty(beans))
            }
        };
    }

    /**
     * 安装上报加分
     * @param installedAppList
     */
    private void addScore(List<JPRecommendApp> installedAppList) {
        // Skipped when nothing is installed or a report is still running.
        if (!Utils.getInstance().isEmpty(installedAppList) && (scoreTask == null || AsyncTask.Status.FINISHED.equals(scoreTask.getStatus()))) {
            scoreTask = SignManager.requestAddScore(scoreCallBack, installedAppList);
        }
    }

    /**
     * 请求app推荐列表数据
     *
     * @param isShowProgress 是否显示loading
     */
    private void getAppRecData(boolean isShowProgress) {
        // Only one list request runs at a time, and calls made while it is pending are dropped.
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            isFreshing = true;
            if (isShowProgress)
                contentLayout.setViewLayer(IContentLayout.LAYER_LOADING);
            task = UserManager.getInstance().requestAppListData(page, callBack);
        }
    }

    /**
     * 显示页尾错误提示
     *
     * @param text
     */
    private void setAppFailedText(String text) {
        appFailed.setVisibility(View.VISIBLE);
        appFailed.setText(text);
    }

    /**
     * 显示app推荐列表
     *
     * @param list
     */
    private void initAppRecomView(ArrayList<JPRecommendApp> list) {
        JPRecommendApp app = null;
        // Walks backwards so that removing index i does not shift the items still to be checked.
        for (int i = list.size() - 1; i >= 0; i--) {
            app = list.get(i);
            if (JPUtils.getInstance().apkIsInstall(mContext, app.getPkgname())) {
                list.remove(i);
            }
        }
        // app is null only for an empty list. If every app was removed as installed, the
        // activity's handleEmpty shows the empty layer.
        if (app != null && list.size() != 0) {
            adapterApp = new JPAppRecoAdapter(this, list);
            appRecoList.setAdapter(adapterApp);
        } else
            handleEmpty();
    }

    /**
     * app推荐view中加载更多，添加list
     *
     * @param list
     */
    private void addMoreAppList(ArrayList<JPRecommendApp> list) {
        // If page 1 produced no adapter, later pages add nothing; each new app is checked against
        // the device before it is appended.
        if (list != null && adapterApp != null) {
            for (int i = 0; i < list.size(); i++) {
                JPRecommendApp app = list.get(i);
                if (!JPUtils.getInstance().apkIsInstall(mContext, app.getPkgname())) {
                    adapterApp.addMore(app);
                }
            }
        }
    }
}
