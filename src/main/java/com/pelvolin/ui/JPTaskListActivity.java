/*
 * Shows the new-user task list as a fixed set of three tasks and fetches each task's completion
 * state when the screen resumes or is pulled to refresh. setTaskData builds the rows locally with
 * state "0", and getTaskStates, for a logged-in user, starts a request whose callback copies the
 * returned tid-to-state map onto those rows. Taps act only after a state request has succeeded,
 * and a task still in state "0" opens the screen that completes it. Page statistics are recorded
 * in onResume and onPause.
 */
package com.pelvolin.ui;
import com.pelvolin.ui.register.gui.JPUserRegisterPhoneActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelvolin.adapter.JPTaskAdapter;
import com.pelvolin.bean.JPTaskBean;
import com.pelvolin.bean.MapBean;
import com.pelvolin.manager.SignManager;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.JPVersionCheckUtil;
import com.pelvolin.util.Utils;
import com.pelvolin.view.JPListView;
import com.pelvolin.view.listview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新手任务页面的主类
 */
public class JPTaskListActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
    private Context mContext;
    /**
     * Page name passed to the statistics calls in onResume and onPause.
     */
    private final String page_name = "page_task";
    private PullToRefreshLayout mPullToRefreshLayout;
    /**
     * 新手任务列表
     **/
    private JPListView newerTaskList;
    /**
     * 适配器
     **/
    private JPTaskAdapter adapterNewer;
    private TextView task_footer;
    /**
     * 新手注册 所有的任务标识
     **/
    private ArrayList<JPTaskBean> newerlist;
    /**
     * 加载数据
     **/
    private View loadingView;
    /**
     * 异步请求
     **/
    private AsyncTask<Void, Void, MapBean> taskState;
    /**
     * 回调函数
     **/
    private BaseCallBack mCallback;
    /**
     * 请求操作成功后的标志
     **/
    private boolean isRequest = false;
    /**
     * 是否是第一次加载页面
     **/
    private boolean isFirst = true;

    public static void startTaskListAct(Activity paramAct) {
        Intent in = new Intent(paramAct, JPTaskListActivity.class);
        paramAct.startActivity(in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_tasklist);
        mContext = this;
        getTitleBar().showCenterText("新手任务");
        init();
        setTaskData();
    }

    private void init() {
        newerTaskList = (JPListView) findViewById(R.id.jp_list);
        loadingView = findViewById(R.id.loading);
        newerTaskList.setDivider(null);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);
        task_footer = (TextView) findViewById(R.id.jp_task_footer);
        setTaskTip(task_footer);
    }

    @Override
    public void onResume() {
        super.onResume();
        // States are fetched again on every resume, so a task finished on another screen shows as
        // done on return.
        getTaskStates();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "");
        JPStatistical.getInstance().pageStatic(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, "");
    }

    /**
     * 设置新手注册任务的展示信息
     */
    public void setTaskData() {
        // Capacity is 6 but only three tasks are added, one per entry of nIcon.
        newerlist = new ArrayList<>(6);
        // The icon, alternate icon, tid, label and bean arrays are matched by index, so both
        // resource arrays must hold at least three entries; the tids 206, 203 and 204 are the keys
        // looked up in the server data and the cases of the click switch.
        int[] nIcon = {R.drawable.task_checkphone, R.drawable.task_qqz, R.drawable.task_weixin};
        int[] nIcons = {R.drawable.task_checkphones, R.drawable.task_qqzs, R.drawable.task_weixins};
        String[] nTid = {"206", "203", "204"};
        String[] nLabels = mContext.getResources().getStringArray(R.array.newer_tasklist);
        String nDous[] = mContext.getResources().getStringArray(R.array.newer_taskdou);
        for (int i = 0; i < nIcon.length; i++) {
            // Each task starts with state "0", shown as not done until server states arrive.
            JPTaskBean bean = new JPTaskBean(nTid[i], nLabels[i], nDous[i], nIcon[i], nIcons[i], "0");
            newerlist.add(bean);
        }
        // Reuses the adapter when it exists, so a repeated call only swaps the list.
        if (adapterNewer == null) {
            adapterNewer = new JPTaskAdapter(mContext, newerlist, true);
            newerTaskList.setAdapter(adapterNewer);
        } else {
            adapterNewer.setTaskList(newerlist);
            adapterNewer.notifyDataSetChanged();
        }

        newerTaskList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // Ignored until the user is logged in and a state request has succeeded; the
                // position check skips rows past the end of the task list.
                if (isLogin() && isRequest && position < newerlist.size()) {
                    // The tid string is parsed as an int; "206" gives 206 and selects the phone
                    // registration case.
                    int Tid = Integer.valueOf(newerlist.get(position).getTid());//获取位置，判断是哪一个新手任务
                    String states = newerlist.get(position).getStates();//获取该新手任务是否完成的状态
                    switch (Tid) {
                        case 202:
                            if (!JPUtils.getInstance().apkIsInstall(mContext, "com.pelvolin.ui")) {
                                new JPVersionCheckUtil(JPTaskListActivity.this)
                                        .showDownloadProgressDialog("http://m.appstore.example/download/app/android", "ShopApp");
                            }
                            break;
                        case 203:
                            // Only state "0" acts; a row in any other state does nothing on tap.
                            if ("0".equals(states)) {
                                JPFollowUsActivity.startFollowUsAct(mContext, 1);
                            }
                            break;
                        case 204:
                            if ("0".equals(states)) {
                                JPFollowUsActivity.startFollowUsAct(mContext, 2);
                            }
                            break;
                        case 206:
                            if ("0".equals(states)) {
                                JPUserRegisterPhoneActivity.startUserRegisterPhoneAct(JPTaskListActivity.this, 2);
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * 获取新手任务的状态，然后展示在页面上
     */
    private void changeTaskStates(HashMap<String, String> codemap) {
        // Copies each task's state from codemap by tid; a tid missing from the map gets null,
        // which is not "0", so that row no longer reacts to taps.
        for (int i = 0; i < newerlist.size(); i++) {
            JPTaskBean bean = newerlist.get(i);
            JPLog.i(TAG, "codemap tid = " + bean.getTid() + " states = " + codemap.get(bean.getTid()));
            bean.setStates(codemap.get(bean.getTid()));
        }
        adapterNewer.notifyDataSetChanged();
    }

    /**
     * 获取新手任务的是否完成状态
     */
    private void getTaskStates() {
        // Logged-out users get no request; the refresh indicator is just stopped.
        if (JPAPP.isLogin) {
            // Skips when a request is still running.
            if (taskState == null || AsyncTask.Status.FINISHED.equals(taskState.getStatus())) {
                // The full-screen loading view shows only before the first response; later
                // refreshes rely on the pull indicator.
                if (isFirst)
                    loadingView.setVisibility(View.VISIBLE);
                // Cleared until this request succeeds, so taps are ignored while it runs.
                isRequest = false;
                initCallback();
                taskState = SignManager.requestTaskState(mCallback);
            }
        } else {
            mPullToRefreshLayout.onRefreshComplete();
        }
    }


    private void initCallback() {
        mCallback = new BaseCallBack() {
            @Override
            public void handleResponse(String code, MapBean response) {
                // Every response, success or failure, hides the loading view and ends the refresh.
                loadingView.setVisibility(View.GONE);
                isFirst = false;
                mPullToRefreshLayout.onRefreshComplete();
                // When handle returns true the request counts as failed, and the toast depends on
                // whether the network is available.
                if (handle(code, response)) {
                    if (Utils.getInstance().isNetWorkAvailable(mContext)) {
                        JPUtils.getInstance().showShort("加载失败，请稍后重试", mContext);
                    } else {
                        JPUtils.getInstance().showShort(R.string.network_error, mContext);
                    }
                } else {
                    String msg = response.getMsg();
                    // Only "1000" marks states as loaded and enables taps; any other code shows
                    // the server message.
                    if ("1000".equals(code)) {
                        isRequest = true;
                        HashMap<String, String> codemap = (HashMap<String, String>) response.getOfType("data");
                        changeTaskStates(codemap);
                    } else {
                        JPUtils.getInstance().showShort(msg, mContext);
                    }
                }

            }
        };
    }

    @Override
    public void onRefresh() {
        getTaskStates();
    }

    /**
     * 设置新手注册任务的tip提示
     */
    public void setTaskTip(TextView tv) {
        // Offsets 14 to 19 (end exclusive) cover the characters "100积分" at the end of this
        // 19-character text, so changing the text needs new offsets.
        SpannableStringBuilder builder = new SpannableStringBuilder("完成所有新手任务,可额外获得100积分");
        builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_app)),
                14, 19, 0);
        tv.setText(builder);
    }
}
