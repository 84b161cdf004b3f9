/*
 * Shows the user's points: a header with the total, expiring points, a sign-in shortcut, a notice
 * and an advert block, above a record list loaded page by page. onCreate builds the views in init,
 * which also creates the shared ScoreListCallBack, and then requests page 1. After that, the
 * scroll listener requests later pages whenever the view reaches its bottom. The page, endlist and
 * isFreshing fields are shared by the scroll listener, the reload and retry handlers and the
 * callback, and together they decide whether another request may go out. The title bar's right
 * text opens a web page whose address comes from the page-1 response.
 */
package com.pelvolin.ui.activitycenter.gui;
import com.pelvolin.ui.JPSignActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.Controller;
import com.base.ib.Logger;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.base.ib.callback.ContentResponseCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.fragment.TitleBar;
import com.base.ib.statist.PageStatistics;
import com.base.ib.utils.PageStatManager;
import com.base.ib.utils.ToastUtils;
import com.base.ib.utils.CommonUtils;
import com.pelvolin.lib.view.listener.SingleClickListener;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.JPListView;
import com.pelvolin.view.MyScrollView;
import com.pelvolin.ui.R;
import com.pelvolin.bean.JPScoreInfo;
import com.pelvolin.ui.activitycenter.bean.JPScoreListBean;
import com.pelvolin.adapter.JPScoreItemAdapter;
import com.pelvolin.ui.goodslist.menu.FavorEntryController;
import com.pelvolin.ui.goodslist.menu.PushNotiJumper;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.goodslist.view.newblock.MultiBlockItemView;
import com.pelvolin.ui.personalcenter.manager.UserManager;
import com.pelvolin.view.EntryView;
import com.pelvolin.view.NoticeView;
import com.pelvolin.ui.webview.gui.JPWebViewActivity;

import java.util.ArrayList;

public class JPUserScoreActivity extends SwipeBackActivity implements TitleBar.OnTitleBtnClickListener {
    /**
     * One-based page number read by each request. The scroll listener increments it before a load,
     * and the callback decrements it again when a later page fails, so the same page is retried.
     */
    private int page ;
    private boolean isShowTips;
    /**
     * True once no more pages should be requested. It is set when a page returns fewer than ten
     * rows, no rows, code 2002 or an empty response; reload and retry reset it.
     */
    private boolean endlist;
    /**
     * Address taken from the page-1 header data and opened by the title bar's right text; it stays
     * null until that data has arrived.
     */
    private String explain_point;
    private JPListView scoreList;
    private TextView jp_score_pass;
    private TextView listFailed;
    private TextView total;
    private JPScoreItemAdapter adapter;
    private Context mContext;
    private MyScrollView scroll;
    private PopupWindow explainPopupWin;
    RelativeLayout shareContent;
    Animation openAnim;
    Animation closeAnim;
    View bgView;
    private FavorEntryController entry;
    private LinearLayout jpScoreJumpsignintegral;
    /**
     * Set when a load is requested and cleared only when a response arrives, so the scroll
     * listener sends no second request while one is pending.
     */
    private boolean isFreshing;
    private String page_name = "page_score";
    private View headerview;
    private FrameLayout multiBlock;
    private NoticeView notice_view;
    private ContentLayout contentLayout;
    private int push_noti = 0;//0: 页面正常。 大于0 ：从push通知打开
    private String source;
    private boolean isNewData = true;

    /**
     * Opens the page from another activity; CLEAR_TOP clears whatever sits above an existing
     * instance in the back stack. No push_noti extra is set, so swipe-back stays enabled.
     */
    public static void startScoreAct(Activity activity, String source) {
        Intent intent = new Intent(activity, JPUserScoreActivity.class);
        intent.putExtra("source", source);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Variant for callers that hold any Context; NEW_TASK is needed when that context is not an
     * activity. A positive pushNoti later disables swipe-back and routes the back press through
     * PushNotiJumper.
     */
    public static void startScoreAct(Context context, int pushNoti) {
        Intent intent = new Intent(context, JPUserScoreActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("push_noti", pushNoti);
        context.startActivity(intent);
    }

    /**
     * Builds the intent without starting it. With pushNoti 0 the intent carries no extras and no
     * flags, so even source is dropped; any other value adds NEW_TASK, push_noti and source.
     */
    public static Intent getScoreActIntent(Context context, int pushNoti, String source) {
        Intent intent = new Intent(context, JPUserScoreActivity.class);
        if (pushNoti != 0) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("push_noti", pushNoti);
            intent.putExtra("source", source);
        }
        return intent;
    }

    /**
     * Reads the launch extras before init so push_noti is known. Paging state is reset before the
     * first request, so its callback treats the response as the header-bearing page 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_user_score);
        mContext = this;
        getTitleBar().setTitle(R.string.user_score);
        getTitleBar().setRightText(getString(R.string.explain), null, getResources().getColor(R.color.black_des));
        Intent intent = getIntent();
        push_noti = intent.getIntExtra("push_noti", 0);
        source = intent.getStringExtra("source");
        if (push_noti > 0) {
            setSwipeBackEnable(false);
        }
        init();
        page = 1;
        endlist = false;
        isFreshing = false;
        // The loading layer is replaced by the content layer at once; progress for the first load
        // comes from the loading view that getScoreList makes visible.
        contentLayout.setViewLayer(IContentLayout.LAYER_LOADING);
        contentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
        getScoreList(10, true);
        addShopingBagView();

    }

    /**
     * Inflates the favourites entry view, refreshes its controller and overlays it on the
     * activity. The controller is kept in entry so onDestroy can release it.
     */
    private void addShopingBagView() {
        View view = LayoutInflater.from(this).inflate(R.layout.jp_entry_layout, null);
        EntryView entryView = (EntryView) view.findViewById(R.id.user_favor_entry);
        entry = new FavorEntryController(this, entryView);
        entry.setShowEntry(true);
        entry.refresh();
        // The entry layer spans the whole screen on top
        // of the content.
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Looks up the views and then creates the popup and the callback before addListener. The
     * callback must exist before any getScoreList call, because the request is handed
     * ScoreListCallBack.
     */
    private void init() {
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        scroll = (MyScrollView) findViewById(R.id.jp_score_scroll);
        CommonUtils.initScrollView(scroll);
        total = (TextView) findViewById(R.id.jp_score_total);
        jp_score_pass = (TextView) findViewById(R.id.jp_score_pass);
        scoreList = (JPListView) findViewById(R.id.jp_score_list);
        scoreList.setDivider(null);
        listFailed = (TextView) findViewById(R.id.jp_score_listFailed);
        listFailed.setVisibility(View.GONE);
        headerview = findViewById(R.id.jp_score_header);
        multiBlock = (FrameLayout) findViewById(R.id.multiBlock);
        notice_view = (NoticeView) findViewById(R.id.notice_view);
        TextView title = (TextView) headerview.findViewById(R.id.jp_blocks_header_title);
        title.setTextColor(getResources().getColor(R.color.sell_text_color));
        title.setTextSize(12);
        title.setTextColor(getResources().getColor(R.color.common_grey));
        title.setText("近一个月的积分明细");
        scroll.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // scrollY,是ScrollView滚动的位置
                int height = scroll.getHeight();
                int scrollViewMeasuredHeight = scroll.getChildAt(0).getMeasuredHeight();

                Logger.log(TAG, "scrollY = " + scrollY + " height= " + height + " scrollViewMeasuredHeight = " + scrollViewMeasuredHeight + " MeasuredHeight = " + scroll
                        .getMeasuredHeight());
                // Requests the next page when the scroll reaches the bottom, or when the content
                // is shorter than the viewport. For example, a height of 800 with a child
                // measuring 2000 triggers at scrollY 1200, since 1200 + 800 equals 2000; a child
                // measuring 600 triggers at scrollY 0. Because the check is an exact equality, it
                // fires only when the scroll lands on the last pixel.
                if (((scrollY + height == scrollViewMeasuredHeight) || (scrollY == 0 && height > scrollViewMeasuredHeight))) {
                    // Skipped while a request is pending or after the last page. page is advanced
                    // before the call because the request reads that field.
                    if (!isFreshing) {
                        if (!endlist) {
                            page++;
                            getScoreList(10, false);
                        }
                    }
                }
            }
        });
        initPopupWindow();
        initScoreCallBack();
        addListener();
    }

    /**
     * Each page-1 load creates a new adapter, which replaces any rows from an earlier load such as
     * a reload. Any NullPointerException from the focus request is swallowed, so the list is still
     * shown.
     */
    private void initScoreListView(ArrayList<JPScoreInfo> scoreList1) {
        isNewData = true;
        adapter = new JPScoreItemAdapter(mContext, scoreList1, isNewData);
        scoreList.setAdapter(adapter);
        try {
            scroll.requestChildFocus(total, null);
        } catch (NullPointerException e) {
        }
    }

    /**
     * Appends rows one by one to the adapter. It does nothing when no page-1 list has created an
     * adapter yet. The caller triggers the redraw.
     */
    private void addMoreScoreList(ArrayList<JPScoreInfo> scoreList1) {
        if (scoreList1 == null || adapter == null) {
            return;
        }
        for (int i = 0; i < scoreList1.size(); i++) {
            adapter.addMore(scoreList1.get(i));
        }
    }

    /**
     * A reload from the content layout restarts paging at page 1 without showing the loading view.
     */
    private void addListener() {
        contentLayout.setOnReloadListener(new ContentLayout.ReloadListener() {
            @Override
            public void onReload() {
                page = 1;
                endlist = false;
                getScoreList(10, false);
            }
        });
    }

    /**
     * Shared handler for every page request; its branches depend on the value of the page field
     * when the response arrives.
     */
    ContentResponseCallback ScoreListCallBack;
    private MyAsyncTask<Void, Void, MapBean> scoreTask;

    /**
     * Creates the response handler. A non-empty response with code 1000 fills the header only for
     * page 1, then either replaces the list (page 1) or extends it (later pages). Code 2002 ends
     * paging and shows the message in the failure text, while any other code only shows a toast.
     * An empty response is treated as a load failure.
     */
    public void initScoreCallBack() {
        ScoreListCallBack = new ContentResponseCallback(contentLayout) {
            @Override
            public void handleResponse(String response, MapBean maps) {
                // The loading view is hidden for every response, whatever its outcome.
                contentLayout.getLoadingView().setVisibility(View.GONE);
                if (!TextUtils.isEmpty(response)) {
                    isFreshing = false;
                    if ("1000".equals(maps.getCode())) {
                        JPScoreListBean jpScoreListBean = (JPScoreListBean) maps.getOfType("bean");
                        if (jpScoreListBean != null) {
                            // Header, notice and advert are handled only for page 1; later pages
                            // keep what is already shown. The notice is hidden when absent, but an
                            // absent advert leaves any earlier block in place.
                            if (page == 1) {
                                //头部
                                JPScoreListBean.PointBean pointlist = jpScoreListBean.getPoint();
                                if (pointlist != null) {
                                    contentLayout.getContentView().setVisibility(View.VISIBLE);
                                    setScoreInfo(pointlist);
                                }
                                if (jpScoreListBean.notice != null) {
                                    notice_view.setVisibility(View.VISIBLE);
                                    notice_view.setData(jpScoreListBean.notice);
                                } else {
                                    notice_view.setVisibility(View.GONE);
                                }
                                if (jpScoreListBean.advert != null) {
                                    showMulti(jpScoreListBean.advert);
                                }
                            }
                            JPScoreListBean.ScoreListBean scoreListBean = jpScoreListBean.getScorelist();
                            if (scoreListBean != null) {
                                ArrayList<JPScoreInfo> scoreListInfoList = scoreListBean.getScore();
                                if (!CommonUtils.isEmpty(scoreListInfoList)) {
                                    listFailed.setVisibility(View.GONE);
                                    //页面刷新
                                    if (page == 1) {
                                        initScoreListView(scoreListInfoList);
                                        //加载更多
                                    } else if (page > 1) {
                                        addMoreScoreList(scoreListInfoList);
                                        if (adapter != null) {
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                    // 判断是否加载到底部了
                                    if (scoreListInfoList.size() < 10) {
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
                                    // An empty row list ends paging. On page 1 the server message
                                    // replaces the list; on a later page only the footer text
                                    // changes.
                                    endlist = true;
                                    if (page == 1) {
                                        setScoreListFailedText(maps.getMsg());
                                    } else {
                                        if (adapter != null) {
                                            adapter.setMoreScoreText(getResources().getString(R
                                                    .string.score_more));
                                        }
                                    }
                                }
                            }
                        }
                    } else if ("2002".equals(maps.getCode())) {
                        endlist = true;
                        setScoreListFailedText(maps.getMsg());
                    } else {
                        ToastUtils.showToast(maps.getMsg());
                    }
                } else {
                    // An empty response counts as a failure. Setting endlist stops scroll paging
                    // until a reload or the retry click resets it; a later page clears it below.
                    isFreshing = false;
                    endlist = true;
                    // On page 1 the failure text becomes a retry button that restarts at page 1
                    // with the loading view shown.
                    if (page == 1) {
                        listFailed.setVisibility(View.VISIBLE);
                        listFailed.setText(R.string.network_error2);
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
                            adapter.setMoreScoreText(getResources().getString(R
                                    .string.score_more));
                        }
                        // On a later page, the increment made by the scroll listener is undone and
                        // paging stays open, so the next bottom-of-scroll retries the same page.
                        // The toast wording depends on whether the network is reachable.
                        page--;
                        endlist = false;
                        if (CommonUtils.isNetworkAvailable()) {
                            ToastUtils.showToast("积分列表加载失败，请稍后重试");
                        } else {
                            ToastUtils.showToastRes(R.string.network_error);
                        }
                    }
                }
            }
        };
    }

    /**
     * Fills the header from page-1 data. Expiring points are rendered as HTML, and a click handler
     * is attached only when an address comes with them; it routes that address through Controller.
     * The sign-in row, divider and list header become visible here, so they stay hidden until a
     * page-1 response carries point data.
     */
    private void setScoreInfo(JPScoreListBean.PointBean pointlist) {
        explain_point = pointlist.getExplain_point();
        findViewById(R.id.jp_score_bg).setVisibility(View.VISIBLE);
        total.setText(pointlist.getTotal_points());
        final String overdueintegral = pointlist.getOverdueintegral();
        final String passUrl = pointlist.getOverdueurl();
        if (!TextUtils.isEmpty(overdueintegral)) {
            jp_score_pass.setVisibility(View.VISIBLE);
            jp_score_pass.setText(Html.fromHtml(overdueintegral));
            if (!TextUtils.isEmpty(passUrl)) {
                jp_score_pass.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(passUrl))
                            Controller.start(Controller.parseUrl(passUrl));
                    }
                });
            }
        } else {
            jp_score_pass.setVisibility(View.GONE);
        }
        findViewById(R.id.middle_line).setVisibility(View.VISIBLE);
        jpScoreJumpsignintegral = (LinearLayout) findViewById(R.id.jp_score_jumpsignintegral);
        jpScoreJumpsignintegral.setVisibility(View.VISIBLE);
        jpScoreJumpsignintegral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageStatistics.onEvent("click_score_check");
                JPSignActivity.startSignAct(JPUserScoreActivity.this);
            }
        });
        headerview.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the advert only when it has at least one block. Old views are removed first so a
     * reload does not stack blocks; the item view receives the advert both through a JPGoodsBean
     * wrapper and directly.
     */
    private void showMulti(MultiBlockBean advert) {
        if (advert != null) {
            if (!advert.blocks.isEmpty()) {
                multiBlock.removeAllViews();
                MultiBlockItemView multiBlockItemView = new MultiBlockItemView(new FrameLayout(this));
                JPGoodsBean jpGoodsBean = new JPGoodsBean();
                jpGoodsBean.setMultiBean(advert);
                multiBlockItemView.setData(jpGoodsBean);
                multiBlock.addView(multiBlockItemView.itemView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                multiBlockItemView.bindMultiBean(advert);
            }
        }
    }

    /**
     * Marks a load as pending and starts a request only if no earlier task is still running; the
     * request carries the current page field. If a task is still running nothing is sent, yet
     * isFreshing stays true until that task's response arrives.
     */
    private void getScoreList(int size, boolean showLoading) {
        isFreshing = true;
        if (scoreTask == null || MyAsyncTask.Status.FINISHED.equals(scoreTask.getStatus())) {
            if (showLoading)
                contentLayout.getLoadingView().setVisibility(View.VISIBLE);
            scoreTask = UserManager.getInstance().requestScoreList(ScoreListCallBack, page);
        }
    }


    //失败结果
    private void setScoreListFailedText(String msg) {
        // Shows the message in place of the list; used for an empty page-1 result and for code
        // 2002.
        listFailed.setVisibility(View.VISIBLE);
        listFailed.setText(msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Reports this page as entered to PageStatManager under page_score.
     */
    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageStatManager.getInstance().updatePage(true, page_name, "");
    }

    /**
     * Marks the page active once more, records its time from the inherited starttime and endtime,
     * then reports it as left.
     */
    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageStatManager.getInstance().updatePage(true, page_name, "");
        PageStatistics.recordPageTime(starttime, endtime);
        PageStatManager.getInstance().updatePage(false, page_name, "");
    }

    /**
     * For a push-opened instance, super finishes the back press first, then PushNotiJumper uses
     * the push_noti value to decide where to go next.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (push_noti > 0) {
            PushNotiJumper.handleBack(this, push_noti);
        }

    }

    /**
     * Builds the full-screen explain popup and its animations once. Both the background tap and
     * the cancel button run the close animation instead of dismissing directly.
     */
    private void initPopupWindow() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.jp_explain_popup, null);
        explainPopupWin = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        explainPopupWin.setTouchable(true);
        explainPopupWin.setFocusable(true);
        // A background drawable is set so that, together with outside-touchable, touches outside
        // the content can dismiss the window.
        explainPopupWin.setBackgroundDrawable(new BitmapDrawable());
        explainPopupWin.setOutsideTouchable(true);
        bgView = view.findViewById(R.id.jp_share_bg);
        shareContent = (RelativeLayout) view.findViewById(R.id.jp_share_content);
        openAnim = AnimationUtils.loadAnimation(mContext, R.anim.shareboard_animation_in);// 加载动画资源文件
        // Fill-after keeps the panel in its final animated position instead of snapping back.
        openAnim.setFillAfter(true);
        closeAnim = AnimationUtils.loadAnimation(mContext, R.anim.shareboard_animation_out);
        closeAnim.setFillAfter(true);
        // Hiding the dim background as the close animation starts lets only the panel slide out.
        // Dismissal is posted to a Handler so it runs after the animation callback returns rather
        // than inside it.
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
                (new Handler()).post(new Runnable() {
                    @Override
                    public void run() {
                        explainPopupWin.dismiss();
                    }
                });
            }
        });
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareContent.clearAnimation();
                shareContent.startAnimation(closeAnim);
            }
        });
        ImageView cancel = (ImageView) view.findViewById(R.id.jp_share_cancel);
        cancel.setOnClickListener(new SingleClickListener() {
            @Override
            public void singleClick(View v) {
                shareContent.clearAnimation();
                shareContent.startAnimation(closeAnim);
            }
        });
    }

    /**
     * Shows the popup at the bottom of the anchor's window, restarts the open animation and brings
     * back the background that the close animation hid. Does nothing if the popup was never built.
     */
    public void showPopupWin(View anchor) {
        if (explainPopupWin != null) {
            explainPopupWin.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
            shareContent.clearAnimation();
            shareContent.startAnimation(openAnim);
            bgView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The right title text opens explain_point in a web view; before page-1 data arrives that
     * value is still null.
     */
    @Override
    public void disposeTitleBarBtn(int id) {
        switch (id) {
            case R.id.jp_title_right_text:
                JPWebViewActivity.startWebViewAct(mContext, explain_point);
                break;
            default:
                break;
        }
    }

    /**
     * Dismisses the popup so it does not outlive the activity's window, and releases the entry
     * controller created in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (explainPopupWin != null) {
            explainPopupWin.dismiss();
        }
        entry.release();
    }
}
