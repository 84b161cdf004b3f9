/*
 * Shows the user's points total and a paged list of recent point records inside a scroll view, and
 * links to the points mall and the sign-in screen. onCreate binds the views, resets the paging
 * state and requests page 1. The scroll listener raises page and requests the next page when the
 * bottom is reached. A single shared ContentCallBack reads page to decide whether to build a new
 * adapter or append rows, and it updates endlist and isFreshing, which gate further requests. The
 * title bar's right text opens the explanation URL taken from the last successful response. A
 * shopping-bag entry overlay registers a receiver in onCreate and unregisters it in onDestroy.
 */
package com.pelvolin.ui;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;
import com.pelvolin.ui.webview.gui.JPWebViewActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.adapter.JPScoreItemAdapter;
import com.pelvolin.bean.JPScoreInfo;
import com.pelvolin.bean.MapBean;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.common.util.click.SingleClickEvent;
import com.pelvolin.ui.personalcenter.manager.UserManager;
import com.pelvolin.score.ui.JPIntegralMallActivity;
import com.pelvolin.sell.manager.EntryShopingBagManager;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.Utils;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.EntryView;
import com.pelvolin.view.JPListView;
import com.pelvolin.view.MyScrollView;

import java.util.ArrayList;

/**
 * 用户积分列表页
 */
public class JPUserScoreActivity extends BaseActivity implements TitleBar.TitleItemClickLinstener {

    private String page_name = "page_score";
    private Context mContext;
    private ContentLayout contentLayout;
    private MyScrollView scroll;
    private TextView total;
    private TextView jp_score_integralmall;
    private TextView jp_score_sign;
    private JPListView scoreList;
    private TextView listFailed;
    private View headerview;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses an instance already in the back stack and finishes the
     * activities above it, instead of stacking a second copy.
     */
    public static void startScoreAct(Activity context) {
        Intent intent = new Intent(context, JPUserScoreActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this screen. A push_noti above zero
     * disables swipe-back and sends Back to the main screen.
     */
    public static void startScoreAct(Context mContext, int push_noti) {
        Intent intent = new Intent(mContext, JPUserScoreActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("push_noti", push_noti);
        mContext.startActivity(intent);
    }

    /**
     * Builds the intent without starting it. With push_noti 0 it carries no flags or extras, so
     * onCreate reads the default push_noti of 0.
     */
    public static Intent getScoreActIntent(Context mContext, int push_noti, String source) {
        Intent intent = new Intent(mContext, JPUserScoreActivity.class);
        if (push_noti != 0) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("push_noti", push_noti);
            intent.putExtra("source", source);
        }

        return intent;
    }

    /**
     * Read from the launch intent in onCreate. Values above zero change swipe-back and Back
     * handling.
     */
    private int push_noti = 0;
    private boolean isNewData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_user_score);
        mContext = this;
        getTitleBar().showCenterText(R.string.user_score);
        getTitleBar().setRightText(getString(R.string.explain), null, getResources().getColor(R.color.black_des));
        // A missing extra gives 0, which means an ordinary launch.
        push_noti = getIntent().getIntExtra("push_noti", 0);

        if (push_noti > 0) {
            setSwipeBackEnable(false);
        }
        // init must run first: it binds the views and creates ScoreListCallBack, which
        // getScoreList hands to the request.
        init();
        // With page set to 1, the callback builds a fresh adapter instead of appending rows.
        page = 1;
        endlist = false;
        isFreshing = false;
        contentLayout.setViewLayer(IContentLayout.LAYER_LOADING);
        contentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
        // Passing true shows the loading view until handleResponse hides it.
        getScoreList(10, true);
        addShopingBagView();
    }

    private EntryShopingBagManager entry;

    /**
     * Places the inflated entry view as a full-size overlay above the layout. Its receiver is
     * registered here and released only in onDestroy, so the two calls must stay paired.
     */
    private void addShopingBagView() {
        View entryView = LayoutInflater.from(this).inflate(R.layout.jp_entry_layout, null);
        EntryView entryLy = (EntryView) entryView.findViewById(R.id.user_favor_entry);
        entry = new EntryShopingBagManager(this, entryLy);
        entry.registerReceiver();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(entryView, lp);
    }


    private void init() {
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        scroll = (MyScrollView) findViewById(R.id.jp_score_scroll);
        JPUtils.getInstance().setOverScrollMode(scroll);
        total = (TextView) findViewById(R.id.jp_score_total);
        jp_score_integralmall = (TextView) findViewById(R.id.jp_score_integralmall);
        jp_score_sign = (TextView) findViewById(R.id.jp_score_sign);
        jp_score_integralmall.setOnClickListener(this);
        jp_score_sign.setOnClickListener(this);
        scoreList = (JPListView) findViewById(R.id.jp_score_list);
        scoreList.setDivider(null);
        listFailed = (TextView) findViewById(R.id.jp_score_listFailed);
        listFailed.setVisibility(View.GONE);
        headerview = findViewById(R.id.jp_score_header);
        TextView tv = (TextView) headerview.findViewById(R.id.jp_blocks_header_title);


        tv.setTextColor(getResources().getColor(R.color.sell_text_color));
        tv.setTextSize(12);
        tv.setTextColor(getResources().getColor(R.color.common_grey_9b));
        tv.setText("近一个月的积分明细");

        // Loads more only at the exact bottom. For example, with height 800, content 2000 and
        // scrollY 1200, 1200 + 800 == 2000 fires; at scrollY 1199 nothing happens. The second
        // clause covers content shorter than the viewport. isFreshing and endlist keep it from
        // firing while a request is pending or after the last page.
        scroll.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                int height = scroll.getHeight();
                int scrollViewMeasuredHeight = scroll.getChildAt(0).getMeasuredHeight();
                JPLog.i(TAG, "scrollY = " + scrollY + " height= " + height + " scrollViewMeasuredHeight = " + scrollViewMeasuredHeight + " MeasuredHeight = " + scroll.getMeasuredHeight());
                if ((scrollY + height == scrollViewMeasuredHeight ||
                        (scrollY == 0 && height > scrollViewMeasuredHeight)) &&
                        !isFreshing && !endlist) {
                    // page is raised before the request because requestScoreList receives the
                    // field's value. A failed later page lowers it again in the callback.
                    page++;
                    // 加载更多积分
                    getScoreList(10, false);
                }
            }
        });

        initPopupWindow();
        initScoreCallBack();
        addListener();
    }

    ContentCallBack ScoreListCallBack;
    private AsyncTask<Void, Void, MapBean> scoreTask;
    /**
     * One-based page number. The callback compares it with 1 to choose between replacing and
     * appending the list.
     */
    private int page;
    /**
     * Once true, scroll-triggered loading stops. It is set by a short page, an empty list, or a
     * failure. Reload, retry and later-page failures reset it to false.
     */
    private boolean endlist;
    /**
     * Set by every getScoreList call and cleared only in handleResponse, so scroll events cannot
     * start another load in between.
     */
    private boolean isFreshing;
    private String explain_point;
    private boolean isShowTips;
    private JPScoreItemAdapter adapter;

    /**
     * Used only for page 1. It replaces any earlier adapter, so a reload drops all rows added
     * before.
     */
    private void initScoreListView(ArrayList<JPScoreInfo> scores_listInfos, String overtimescore) {
        isNewData = true;
        adapter = new JPScoreItemAdapter(mContext, scores_listInfos, isNewData);
        adapter.setLoseScoreText(overtimescore);
        scoreList.setAdapter(adapter);
        try {
            // Requesting focus for the total view scrolls the scroll view back up to it after the
            // list is rebuilt. A NullPointerException here is caught and ignored.
            scroll.requestChildFocus(total, null);
        } catch (NullPointerException ne) {
        }
    }

    /**
     * Appends each row to the existing adapter. The caller then calls notifyDataSetChanged.
     * Nothing happens if either the list or the adapter is null.
     */
    private void addMoreScoreList(ArrayList<JPScoreInfo> scores_listInfos) {
        if (scores_listInfos != null && adapter != null) {
            for (int i = 0; i < scores_listInfos.size(); i++) {
                adapter.addMore(scores_listInfos.get(i));
            }
        }
    }

    /**
     * Reload from the content layout starts again at page 1 without showing the loading view.
     */
    private void addListener() {
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                page = 1;
                endlist = false;
                getScoreList(10, false);
            }
        });
    }

    public void initScoreCallBack() {
        ScoreListCallBack = new ContentCallBack(contentLayout) {

            @Override
            public void handleResponse(String tag, MapBean result) {
                // The loading view is hidden on every outcome, success or failure.
                contentLayout.getLoadingView().setVisibility(View.GONE);
                // A non-empty tag is handled as a response. An empty tag goes to the failure
                // branch below.
                if (!TextUtils.isEmpty(tag)) {//有数据
                    isFreshing = false;
                    // Only result code "1000" fills the header, the total and the list. Other
                    // codes show a message.
                    if ("1000".equals(result.getCode())) {
                        contentLayout.getContentView().setVisibility(View.VISIBLE);
                        String total_point = (String) result.get("total_points");
                        explain_point = (String) result.get("explain_point");
                        total.setText(total_point);
                        findViewById(R.id.jp_score_bg).setVisibility(View.VISIBLE);
                        findViewById(R.id.middle_line).setVisibility(View.VISIBLE);
                        findViewById(R.id.jp_score_jumpsignintegral).setVisibility(View.VISIBLE);
                        findViewById(R.id.under_line).setVisibility(View.VISIBLE);
                        headerview.setVisibility(View.VISIBLE);
                        String overtimescore = (String) result.getOfType("overtimescore");
                        ArrayList<JPScoreInfo> scores_listInfos = (ArrayList<JPScoreInfo>) result.getOfType("list");
                        if (!Utils.getInstance().isEmpty(scores_listInfos)) {
                            listFailed.setVisibility(View.GONE);

                            if (page == 1) {
                                initScoreListView(scores_listInfos, overtimescore);
                            } else if (page > 1) {
                                addMoreScoreList(scores_listInfos);
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }

                            // A page with fewer than 10 rows is treated as the last. For example,
                            // 7 rows set endlist and the footer shows score_more, while exactly 10
                            // rows leave loading enabled with the footer showing "加载中...".
                            if (scores_listInfos.size() < 10) {
                                endlist = true;
                                if (adapter != null) {
                                    adapter.setMoreScoreText(getResources().getString(R.string.score_more));
                                }

                            } else {
                                if (adapter != null) {
                                    adapter.setMoreScoreText("加载中...");
                                }
                            }
                        } else {
                            // An empty list also ends paging. On page 1 the server message
                            // replaces the list; on later pages only the footer text changes.
                            endlist = true;
                            if (page == 1) {
                                // 积分数据空显示
                                setScoreListFailedText(result.getMsg());
                            } else {
                                if (adapter != null) {
                                    adapter.setMoreScoreText(getResources().getString(R.string.score_more));
                                }
                            }
                        }
                    } else if ("2002".equals(tag)) {
                        endlist = true;
                        setScoreListFailedText(result.getMsg());
                    } else {
                        JPUtils.getInstance().showShort(result.getMsg(), mContext);
                    }
                } else {//异常情况
                    // Failure path: isFreshing is cleared so that retry and reload can request
                    // again.
                    isFreshing = false;
                    endlist = true;
                    // For page 1, the failure text doubles as a retry button that restarts from
                    // page 1 with the loading view shown.
                    if (page == 1) {
                        // 显示重新加载
                        listFailed.setVisibility(View.VISIBLE);
                        listFailed.setText(R.string.server_failure_notice);
                        listFailed.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                page = 1;
                                endlist = false;
                                getScoreList(10, true);
                            }
                        });

                    } else if (page > 1) {
                        if (adapter != null) {
                            adapter.setMoreScoreText(getResources().getString(R.string.score_more));
                        }
                        // Undoes the increment made by the scroll listener, and endlist is reset
                        // so the next bottom scroll asks for the same page again. For example, if
                        // page 3 fails, page drops to 2 and the next scroll raises it back to 3.
                        page--;
                        endlist = false;
                        if (Utils.getInstance().isNetWorkAvailable(mContext)) {
                            JPUtils.getInstance().showShort("积分列表加载失败，请稍后重试", mContext);
                        } else {
                            JPUtils.getInstance().showShort(R.string.network_error, mContext);
                        }
                    }
                }
            }
        };
    }

    private void getScoreList(int limit, boolean isshow_loding) {
        isFreshing = true;

        // A new request starts only when no task exists or the previous one has finished. If a
        // task is still running, the call only sets isFreshing, and that task's callback clears
        // it.
        if (scoreTask == null || AsyncTask.Status.FINISHED.equals(scoreTask.getStatus())) {
            // 加载
            if (isshow_loding) {
                contentLayout.getLoadingView().setVisibility(View.VISIBLE);
            }
            scoreTask = UserManager.getInstance().requestScoreList(ScoreListCallBack, page);
        }
    }

    /**
     * Shows the text in listFailed. It is used for an empty first page and for tag "2002".
     */
    private void setScoreListFailedText(String msg) {
        listFailed.setVisibility(View.VISIBLE);
        listFailed.setText(msg);
    }

    /**
     * Marks the page as shown for page statistics.
     */
    @Override
    protected void onResume() {
        super.onResume();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "");
    }

    /**
     * Reports the page visit and then marks the page as left.
     */
    @Override
    protected void onPause() {
        super.onPause();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "");
        JPStatistical.getInstance().pageStatic(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, "");
    }

    /**
     * After the default finish, a push-launched screen opens the main screen, so Back does not
     * simply leave this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (push_noti > 0) {
            JPMainActivity.startMainAct(this);
        }
    }

    /**
     * Explanation popup and its animations, created once in initPopupWindow and reused for each
     * show.
     */
    private PopupWindow explainPopupWin;
    View bgView;
    RelativeLayout shareContent;
    Animation openAnim;
    Animation closeAnim;

    /**
     * 初始化说明弹窗
     */
    private void initPopupWindow() {
        // The popup fills the screen. A background drawable is set so that, on the platform,
        // outside touches and Back can dismiss a PopupWindow.
        View popView = LayoutInflater.from(mContext).inflate(R.layout.jp_explain_popup, null);
        explainPopupWin = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        explainPopupWin.setTouchable(true);
        explainPopupWin.setFocusable(true);
        explainPopupWin.setBackgroundDrawable(new BitmapDrawable());
        explainPopupWin.setOutsideTouchable(true);
        bgView = popView.findViewById(R.id.jp_share_bg);
        shareContent = (RelativeLayout) popView.findViewById(R.id.jp_share_content);
        openAnim = AnimationUtils.loadAnimation(mContext, R.anim.umeng_socialize_shareboard_animation_in);
        // fillAfter keeps the content panel at the animation's end position instead of jumping
        // back.
        openAnim.setFillAfter(true);
        closeAnim = AnimationUtils.loadAnimation(mContext, R.anim.umeng_socialize_shareboard_animation_out);
        closeAnim.setFillAfter(true);
        // The dim background is hidden as soon as closing starts. Dismiss is posted to a Handler
        // so it runs after the animation callback returns rather than inside it.
        closeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bgView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        explainPopupWin.dismiss();
                    }
                });
            }
        });

        // Tapping the dim background or the cancel icon plays the close animation. The popup is
        // dismissed only when that animation ends.
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                shareContent.clearAnimation();
                shareContent.startAnimation(closeAnim);
            }
        });
        ImageView cancel = (ImageView) popView.findViewById(R.id.jp_share_cancel);

        cancel.setOnClickListener(new SingleClickEvent() {
            @Override
            public void singleClick(View v) {
                shareContent.clearAnimation();
                shareContent.startAnimation(closeAnim);

            }
        });
    }

    /**
     * Does nothing until initPopupWindow has created the window. bgView is made visible again
     * because the close animation hid it.
     */
    public void showPopupWin(View contentView) {
        if (explainPopupWin != null) {
            explainPopupWin.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
            shareContent.clearAnimation();
            shareContent.startAnimation(openAnim);
            bgView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void disposeTitleBarBtn(int id) {
        switch (id) {
            case R.id.jp_title_right_text://说明
                JPWebViewActivity.startWebViewAct(mContext, explain_point, 0, false, -1);

                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jp_score_integralmall:
                JPIntegralMallActivity.startIntegralMallAct(this,JPIntegralMallActivity.TYPE_EXCHANGE,true);
                break;
            case R.id.jp_score_sign:
                JPSignActivity.startSignAct(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the popup so its window is not left attached after the activity is gone, then
        // releases the receiver registered in addShopingBagView.
        super.onDestroy();
        if (explainPopupWin != null) {
            explainPopupWin.dismiss();
        }
        entry.unregisterReceiver();
    }
}
