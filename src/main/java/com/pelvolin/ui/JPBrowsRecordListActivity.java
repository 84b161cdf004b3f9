/*
 * Shows the browse history cached on the device as a list and lets the user clear it. onCreate
 * wires the views and loads the list stored under the "browseRecord" cache key into a
 * CustomPaintAdapter. It also overlays a shopping-bag entry view, whose receiver is registered
 * here and unregistered in onDestroy. The title bar's right text clears everything after a
 * confirmation dialog. That saves an empty list back to the cache and reruns initData, so the
 * empty-state view replaces the list.
 */
package com.pelvolin.ui;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.manager.core.CacheManager;
import com.pelvolin.sell.manager.EntryShopingBagManager;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.Utils;
import com.pelvolin.view.CustomDialog;
import com.pelvolin.view.EntryView;
import com.pelvolin.view.RefreshListView;
import com.pelvolin.ui.goodslist.gui.CustomPaintAdapter;

import java.util.Collections;
import java.util.List;

public class JPBrowsRecordListActivity extends BaseActivity implements TitleBar.TitleItemClickLinstener {

    private final String page_name = "page_scan";
    private Context mContext;
    private RefreshListView mListView;
    private CustomPaintAdapter adapter;
    private LinearLayout noBrowsRecoredView;
    private Button goHome;

    private List<AdapterGoodsBean> browsList;// 从本地取出来的浏览记录
    private EntryShopingBagManager entry;

    /**
     * 浏览记录列表
     *
     * @param paramAct
     */
    public static void startBrowsRecordAct(final Activity paramAct) {
        Controller.startActivity(JPBrowsRecordListActivity.class.getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_brows_list);
        getTitleBar().showCenterText(R.string.brows_record_title);

        mContext = JPBrowsRecordListActivity.this;

        init();
        initData();
        addShopingBagView();
    }

    /**
     * 添加购物车入口
     */
    private void addShopingBagView() {
        View entryView = LayoutInflater.from(JPBrowsRecordListActivity.this).inflate(R.layout.jp_entry_layout, null);
        EntryView entryLy = (EntryView) entryView.findViewById(R.id.user_favor_entry);
        entry = new EntryShopingBagManager(JPBrowsRecordListActivity.this, entryLy);
        entry.registerReceiver();
        // The overlay is added with full-screen layout params on top of the existing content view
        // rather than inside it.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(entryView, lp);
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
        // The order matters: page info is marked true, pageStatic records starttime and endtime,
        // and only then is page info reset to false.
        JPStatistical.getInstance().pageStatic(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, "");
    }

    private void init() {
        // This right-hand "clear all" text is the trigger that disposeTitleBarBtn handles.
        getTitleBar().setRightText(mContext.getResources().getString(R.string.cleal_all), null, getResources().getColor(R.color.black_des));
        mListView = (RefreshListView) findViewById(R.id.jp_list);
        noBrowsRecoredView = (LinearLayout) findViewById(R.id.jp_brows_ll_nobrows);
        goHome = (Button) findViewById(R.id.jp_brows_go_home);
        goHome.setOnClickListener(this);
    }

    private void initData() {
        browsList = (List<AdapterGoodsBean>) CacheManager.get("browseRecord");
        if (!Utils.getInstance().isEmpty(browsList)) {
            // Collections.reverse reorders the list object in place, so browsList, and anything
            // else holding the same instance, now runs in reverse stored order; for example,
            // stored [A, B, C] displays as C, B, A.
            Collections.reverse(browsList);
            // The adapter is created only once; later calls, such as the one after clearing, only
            // swap its list.
            if (adapter == null) {
                adapter = new CustomPaintAdapter((Activity) mContext, browsList);
                adapter.setBrowserRecordList(true);
                mListView.setDividerHeight(0);
                mListView.setAdapter(adapter);
            } else {
                adapter.setList(browsList);
            }
            mListView.isEnd();
        } else {
            // Empty state: hide the list, show the go-home panel and hide the clear-all text,
            // since there is nothing to delete.
            mListView.setVisibility(View.GONE);
            noBrowsRecoredView.setVisibility(View.VISIBLE);
            getTitleBar().setRightTextVisi(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.jp_brows_go_home:// 回到首页
                // Starts the main screen and closes this one so the history page is not left on
                // the back stack.
                JPMainActivity.startMainAct(mContext, 1, true);
                finish();
                break;
        }
    }

    @Override
    public void disposeTitleBarBtn(int resId) {
        if (R.id.jp_title_right_text == resId) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            builder.setTitleVisible(false).setMessage(R.string.sure_clear_brows).setPositiveButton(R.string.cleal_all, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Clearing empties the in-memory list and saves it, empty, under the same key.
                    // It then reruns initData, which finds the list empty and switches to the
                    // empty-state view.
                    if (browsList != null) {
                        browsList.clear();
                        CacheManager.save("browseRecord", browsList);
                        initData();
                        JPUtils.getInstance().showShort("删除成功", mContext);
                    }
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            CustomDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(true);
            alert.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in addShopingBagView.
        entry.unregisterReceiver();
    }

    @Override
    public void onBackPressed() {
        // When opened from a push (push_noti > 0), the main screen is started before the default
        // back handling runs.
        if (push_noti > 0)
            ControllerUtil.startMainActivity();
        super.onBackPressed();
    }
}
