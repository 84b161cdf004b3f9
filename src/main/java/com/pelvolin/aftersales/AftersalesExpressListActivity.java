/*
 * Lets the user pick an express company and returns the choice to the caller. startExpresListAct
 * launches the screen for a result and passes the current company code. onCreate then reads that
 * code, wires the views and the ContentCallBack, and requests the list through
 * AftersalesRefundManager.refundExpress. A successful response fills an expandable list whose
 * groups are all expanded and cannot be collapsed. Tapping a child entry returns it with RESULT_OK
 * under the "bean" extra and closes the screen.
 */
package com.pelvolin.aftersales;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.pelvolin.aftersales.adapter.JPExpressListAdapter;
import com.pelvolin.aftersales.bean.JPExpressList;
import com.pelvolin.bean.MapBean;
import com.pelvolin.aftersales.manager.AftersalesRefundManager;
import com.pelvolin.aftersales.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.aftersales.ui.manager.ContentCallBack;
import com.pelvolin.aftersales.util.Utils;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.RefreshExpandableListView;

import java.io.Serializable;
import java.util.List;

public class AftersalesExpressListActivity extends BaseSwipeBackActivity {
    private RefreshExpandableListView mListView;
    private JPExpressListAdapter mAdapter;
    ContentLayout contentLayout;
    private ContentCallBack callBack;
    private List<JPExpressList> mLists;
    private final String page_name = "page_customer_choose_company";
    /**
     * Starts as the code from the intent and is given to the adapter after each load; a child tap
     * clears it.
     */
    private String code = "";
    /**
     * Used by getData to refuse a new request while the last one is still running.
     */
    private AsyncTask<Void, Void, MapBean> task;

    /**
     * 开始activity界面
     */
    public static void startExpresListAct(Activity paramAct, String code, int requestCode) {
        Intent intent = new Intent(paramAct, AftersalesExpressListActivity.class);
        intent.putExtra("code", code);
        paramAct.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aftersales_express_list_activity);
        // initData runs first so code is set before any load. initViews then finds contentLayout,
        // which initCallback needs, and getData needs the callback.
        initData();
        initViews();
        initCallback();
        getData(true);
    }

    private void initCallback() {
        callBack = new ContentCallBack(contentLayout) {

            @Override
            public void handleResponse(String code, MapBean response) {
                // A true result from handleHttpCode means the base callback has already dealt with
                // the response.
                if (!handleHttpCode()) {
                    // "1000" with a non-empty list fills the list, while an empty list or "2002"
                    // shows the empty state; any other code shows the error state.
                    if ("1000".equals(code)) {
                        contentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
                        List<JPExpressList> lists = (List<JPExpressList>) response.get("data");
                        if (!Utils.getInstance().isEmpty(lists)) {
                            mLists = lists;
                            initListView(lists);
                            setSwitchLayer(false);
                        } else {
                            handleEmpty();
                        }
                    }  else if ("2002".equals(code)) {
                        handleEmpty();
                    }else {
                        handleError();
                    }
                }
            }
        };
    }

    private void initData() {
        code = getIntent().getStringExtra("code");
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "");
        JPStatistical.getInstance().pageStatic(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, "");
    }

    private void initViews() {
        getTitleBar().showCenterText("物流公司");

        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                getData(true);
            }
        });
        mListView = (RefreshExpandableListView) findViewById(R.id.jp_list);
        // Load-more is turned off because the company list arrives in one response.
        mListView.setOnLoadEnable(false);
        mListView.setGroupIndicator(null);
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group clicks, so groups cannot collapse and stay as
                // expandAllItem left them.
                return true;
            }
        });

        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition,
                                        long id) {
                if (mAdapter != null) {
                    // The incoming code is cleared and the tapped position is given to the
                    // adapter.
                    code = "";
                    mAdapter.setCode(code);
                    mAdapter.setSelectPosition(groupPosition, childPosition);
                    if (!Utils.getInstance().isEmpty(mLists)) {
                        Intent intent=new Intent(AftersalesExpressListActivity.this, AftersalesWriteExpressInfoActivity.class);
                        // The chosen entry is the childPosition item of its group's info list; it
                        // is cast to Serializable so it can go into the extra the caller reads.
                        intent.putExtra("bean",(Serializable) mLists.get(groupPosition).getInfo().get(childPosition));
                        setResult(RESULT_OK,intent);
                    }
                    // Runs even when mLists is empty and no result was set, in which case Android
                    // hands the caller RESULT_CANCELED.
                    finish();
                }
                return false;
            }
        });
    }

    private void getData(boolean isShowProgress) {
        // A request starts only when no task exists yet or the previous one has FINISHED; passing
        // false to isShowProgress starts nothing.
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            if (isShowProgress) {
                contentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
                task = AftersalesRefundManager.refundExpress(callBack);
            }
        }
    }

    private void initListView(List<JPExpressList> lists) {
        // The first load creates the adapter; a reload passes the new lists to the existing one.
        if (mAdapter == null) {
            mAdapter = new JPExpressListAdapter(this, lists);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.refreshAdapter(lists);
        }
        // The code is reapplied after every load, so the adapter always receives the current
        // value.
        mAdapter.setCode(code);
        expandAllItem();
    }

    private void expandAllItem() {
        if (mAdapter != null && mAdapter.getGroupCount() != 0) {
            // Every group is expanded by index; for three groups this calls expandGroup with 0, 1
            // and 2.
            for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                mListView.expandGroup(i);
            }
        }
    }
}
