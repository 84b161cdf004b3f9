/*
 * Shows the detail screen for a points-mall raffle item. It reads a goods id from the launching
 * intent and requests the item; on a "1000" response it fills the image, title, point cost, value,
 * share count, countdown and status button, then builds a three-tab pager of web fragments from
 * the item's detail, rule and record URLs. The countdown timer calls onDownTime each tick to
 * format and colour the remaining time, and when it finishes the item is requested again. Tapping
 * the status button while the status is 2 fetches the user's point total, then either opens the
 * trade detail screen or shows an animated shortage notice. The response path writes goodsBean,
 * timer, mFragments, strarry and goods_draw_icon, and the click, share and tab code read them.
 */
package com.pelvolin.score.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.bean.JPDeliverInfo;
import com.pelvolin.bean.MapBean;
import com.pelvolin.bean.UserBean;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.score.bean.JPMallGoodsBean;
import com.pelvolin.score.manager.JPIntegralMallManager;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.fragment.JPTemaiWebViewFragment;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.BaseFragment;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.JPCountDownTimer;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUrl;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.CustomViewPager;
import com.pelvolin.view.JPShareDialog;
import com.pelvolin.view.TemaiScrollView;
import com.pelvolin.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 积分抽奖商品详情
 */
public class JPMallGoodsDrawActivity extends BaseSwipeBackActivity implements TitleBar.TitleItemClickLinstener, JPCountDownTimer.OnDownTimerListener {

    /**
     * Page name sent to the statistics calls in onResume and onPause.
     */
    private String page_name = "page_raffle_details";

    private RelativeLayout mainLy;
    private TextView scoreNoticeText;
    private TemaiScrollView scroll;
    private View shadow;
    private LinearLayout bottomLy;// 底部去兑换按钮
    private ImageView goodsImg;// 商品图片
    private TextView goodsTitle;// 商品标题
    private TextView goodsJifen;// 商品积分
    private TextView goodsValue;// 商品价值
    private TextView goodsOvertime;// 距离抽奖结束时间
    private TextView goodsNum;// 商品份数
    private LinearLayout detailsLy;// 商品描述父布局
    private TextView goodsStatus;// 商品兑换状态
    private TextView mScore;// 我的积分
    private ViewPagerIndicator jp_horizontal_scrollview;
    /**
     * Item from the latest successful detail response; it stays null until then, so the click and
     * share handlers check it first.
     */
    private JPMallGoodsBean goodsBean;
    /**
     * Built in initCallBack from content_layout, so initViews must run first and getGoodsInfo must
     * not run before it.
     */
    private ContentCallBack callBack;

    private String goods_id;
    private ContentLayout content_layout;
    private Context mContext;
    private CustomViewPager pagers;
    /**
     * Stays null until the first setGoodsInfo; setGoodsInfo uses that null to build the tabs and
     * pager only once, so refreshes only update the header views.
     */
    private ArrayList<BaseFragment> mFragments;
    /**
     * Set when the share dialog opens; the back key dismisses it before leaving the screen.
     */
    private PopupWindow sharePopupWin;
    private boolean isShowTips = true;
    /**
     * The goods_id extra set here is the only input onCreate reads to load the item.
     */
    public static void startMallGoodsDrawAct(Activity paramAct, String goods_id) {
        Intent intent = new Intent(paramAct, JPMallGoodsDrawActivity.class);
        intent.putExtra("goods_id", goods_id);
        paramAct.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.pelvolin.ui.R.layout.jp_goodsinfo_draw);
        // Registration is paired with the unRegister call in onDestroy.
        LoginRefreshManager.getInstance().register(this);
        mContext = this;
        // Views first, then the callback that wraps content_layout, then the reload listener, and
        // only then the first request.
        initViews();
        initCallBack();
        addListener();
        goods_id = getIntent().getStringExtra("goods_id");
        // With no id no request is sent; only a toast is shown.
        if (!TextUtils.isEmpty(goods_id)) {
            getGoodsInfo(goods_id);
        } else {
            Utils.getInstance().showShort("参数错误，请稍后重试", this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the stored point total each time the screen returns to the foreground.
        setMScoreUi();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page info is marked active before the page-time report and inactive right after it.
        JPStatistParams.getInstance().setPageInfo(true, page_name, "");
        JPStatistical.getInstance().pageStatic(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, "");
    }

    private void initViews() {
        getTitleBar().setRightIcon(com.pelvolin.ui.R.drawable.top_share_blackbtn);
        getTitleBar().showCenterText(com.pelvolin.ui.R.string.score_goodsinfo);
        mainLy = (RelativeLayout) findViewById(com.pelvolin.im.R.id.my_content_view);
        scoreNoticeText = (TextView) findViewById(com.pelvolin.ui.R.id.jp_draw_noticeText);
        scroll = (TemaiScrollView) findViewById(com.pelvolin.ui.R.id.goods_exchange_content);
        Utils.getInstance().setOverScrollMode(scroll);
        shadow = findViewById(com.pelvolin.ui.R.id.goods_shadow);
        bottomLy = (LinearLayout) findViewById(com.pelvolin.ui.R.id.goods_exchange_bottom);
        goodsImg = (ImageView) findViewById(com.pelvolin.ui.R.id.goods_exchange_img);
        goodsTitle = (TextView) findViewById(com.pelvolin.ui.R.id.goods_exchange_title);
        goodsJifen = (TextView) findViewById(com.pelvolin.ui.R.id.goods_exchange_jifen);
        goodsValue = (TextView) findViewById(com.pelvolin.ui.R.id.goods_exchange_value);
        goodsOvertime = (TextView) findViewById(com.pelvolin.ui.R.id.goods_exchange_overtime);
        goodsNum = (TextView) findViewById(com.pelvolin.ui.R.id.goods_exchange_num);
        detailsLy = (LinearLayout) findViewById(com.pelvolin.ui.R.id.goods_exchange_detailsLy);
        goodsStatus = (TextView) findViewById(com.pelvolin.ui.R.id.goods_exchange_status);
        mScore = (TextView) findViewById(com.pelvolin.ui.R.id.goods_exchange_score);
        jp_horizontal_scrollview = (ViewPagerIndicator) findViewById(com.pelvolin.ui.R.id.jp_horizontal_scrollview);
        // The check offset is 50dp plus the status-bar height, both converted to pixels.
        scroll.setCheckScrollView(detailsLy, Utils.getInstance().dip2px(getApplicationContext(), 50)
                + Utils.getInstance().getStatusBarHeight(getApplicationContext()));
        pagers = (CustomViewPager) findViewById(com.pelvolin.ui.R.id.pagers);
        content_layout = (ContentLayout) findViewById(com.pelvolin.ui.R.id.content_layout);
        mScore.setVisibility(View.GONE);
        // Makes the image a square as wide as the screen, e.g. a 1080-pixel-wide screen gives a
        // 1080×1080 image.
        RelativeLayout.LayoutParams imgParam = (RelativeLayout.LayoutParams) goodsImg.getLayoutParams();
        imgParam.width = Utils.getInstance().getWidth(mContext);
        imgParam.height = imgParam.width;
        goodsImg.setLayoutParams(imgParam);
        goodsValue.setOnClickListener(this);
        goodsStatus.setOnClickListener(this);
        // Focuses the scroll view on the title so the detail page does not open scrolled to the
        // middle; a NullPointerException from the null focused view is ignored.
        try {//详情页显示时默认滑动到中部的解决方案
            scroll.requestChildFocus(goodsTitle, null);
        } catch (NullPointerException e) {
        }
    }

    private void addListener() {
        content_layout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // Reload reuses the id read in onCreate.
                getGoodsInfo(goods_id);
            }
        });
    }

    private void setGoodsInfo(JPMallGoodsBean goods) {
        JPLog.i("", "goods_picurl=" + goods.getGoods_picurl());
        String url = goods.getGoods_picurl();
        GlideImageManager.getInstance().displayImage(mContext,url,GlideImageManager.LOAD_DEFAULT,goodsImg);

        if (!TextUtils.isEmpty(goods.getTitle())) {
            goodsTitle.setText(goods.getTitle());
        }
        String point = String.valueOf(goods.getPoint());
        if (!TextUtils.isEmpty(point)) {
            // The colour and 24dp size spans cover only the first point.length() characters, the
            // number, so 500 gives "500积分" with characters 0 to 3 styled and "积分" left plain.
            SpannableStringBuilder builder = new SpannableStringBuilder(goods.getPoint() + "积分");
            builder.setSpan(new ForegroundColorSpan(mContext.getResources().
                            getColor(com.pelvolin.ui.R.color.common_app)),
                    0, point.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(Utils.getInstance().dip2px(mContext, 24)),
                    0, point.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            goodsJifen.setText(builder);
        } else {
            goodsJifen.setText("积分");
        }
        if (!TextUtils.isEmpty(goods.getAmount())) {
            goodsValue.setText("价值：" + goods.getAmount() + "元");
        } else {
            goodsValue.setText("价值：");
        }
        // Status 4 hides the countdown. For other statuses a timer starts only when lottery_time
        // is positive, and any earlier timer is cancelled first so two timers never write to
        // goodsOvertime at once; the 1000 ms interval means one tick per second.
        if (4 != goods.getStatus()) {
            long lottery_time = goods.getLottery_time();
            if (lottery_time > 0) {
                goodsOvertime.setVisibility(View.VISIBLE);
                if (timer != null) {
                    timer.cancel();
                }
                timer = new JPCountDownTimer(this, lottery_time, 1000, goodsOvertime);
                timer.setDownTimerListener(this);
                timer.start();
            } else {
                goodsOvertime.setVisibility(View.GONE);
            }
        } else {
            goodsOvertime.setVisibility(View.GONE);
        }
        String num = goods.getInventory();
        if (!TextUtils.isEmpty(num)) {
            // Offset 3 is the length of the "份数：" prefix, so a count of "12" gives a span from 3
            // to 5.
            SpannableStringBuilder builder = new SpannableStringBuilder("份数：" + num);
            builder.setSpan(new ForegroundColorSpan(mContext.getResources().
                            getColor(com.pelvolin.ui.R.color.common_app)),
                    3, num.length() + 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(Utils.getInstance().dip2px(mContext, 14)),
                    3, num.length() + 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            goodsNum.setText(builder);
        } else {
            goodsNum.setText("份数：");
        }
        int status = goods.getStatus();
        // Statuses 1 and 3 get green, 2 the app colour and 4 grey; any other value keeps the
        // current background.
        switch (status) {
            case 1:
                goodsStatus.setBackgroundResource(com.pelvolin.ui.R.drawable.common_green_btn);
                break;
            case 2:
                goodsStatus.setBackgroundResource(com.pelvolin.im.R.drawable.common_app_btn);
                break;
            case 3:
                goodsStatus.setBackgroundResource(com.pelvolin.ui.R.drawable.common_green_btn);
                break;
            case 4:
                goodsStatus.setBackgroundResource(com.pelvolin.ui.R.drawable.common_grey_btn);
                break;
        }
        // Status 4 only sets the tab icon. Otherwise the third tab title shows the apply count
        // when it is present and not "0", e.g. "抽奖记录(35)". These values reach the tabs only when
        // the pager is first built below.
        if (status == 4){
            goods_draw_icon = com.pelvolin.ui.R.drawable.ic_mall_lottery;
        }else if (!TextUtils.isEmpty(goods.getApply()) && !"0".equals(goods.getApply())){
            strarry[2] = "抽奖记录("+goods.getApply()+")";
        }else {
            strarry[2] = "抽奖记录";
        }
        String status_msg = goods.getStatus_msg();
        goodsStatus.setText(status_msg);
        setMScoreUi();
        if (mFragments == null) {
            // On the first fill, detailsLy is sized to the content layout's measured height minus
            // the title bar's measured height, then the tabs are created.
            ViewGroup.LayoutParams params = detailsLy.getLayoutParams();
            params.height = content_layout.getMeasuredHeight() - getTitleBar().mainLayout.getMeasuredHeight();
            detailsLy.setLayoutParams(params);
            setTabAndPager(goods);
        }
    }

    /**
     * Tab titles. Index 2 may be rewritten by setGoodsInfo before setTabAndPager passes the array
     * to the indicator.
     */
    private String[] strarry = new String[]{"商品详情", "抽奖规则", "抽奖记录"};
    private int goods_draw_icon = 0;
    private void setTabAndPager(JPMallGoodsBean goods) {
        mFragments = new ArrayList<>();
        List<String> list = new ArrayList<>();
        // URL order must match strarry: detail, rule, record.
        list.add(goods.getDetail_url());
        list.add(goods.getRule_url());
        list.add(goods.getRecord_url());
        int width = Utils.getInstance().dip2px(mContext, 35);
        int padding = Utils.getInstance().dip2px(mContext, 8);
        jp_horizontal_scrollview.setParams(width, padding, strarry, goods_draw_icon, pagers, true,true,null,null);
        for (int i = 0; i < list.size(); i++) {
            mFragments.add(JPTemaiWebViewFragment.newInstance(list.get(i), -1, false, false, false));
        }
        pagers.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        // The limit equals the tab count, 3, so all web fragments stay alive while switching tabs.
        pagers.setOffscreenPageLimit(strarry.length);
        pagers.setScroll(false);
        // Called by hand for page 0. Before the fragment's view exists, the null checks in vLis
        // make this do nothing.
        vLis.onPageSelected(0);
        jp_horizontal_scrollview.setOnPageChangeListener(vLis);
        pagers.setCurrentItem(0);
    }

    /**
     * On each page change, hands the selected fragment's jp_tbinfo_body view to the outer scroll
     * view as its bottom scroll view.
     */
    ViewPager.SimpleOnPageChangeListener vLis = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            Fragment child = null;
            if (null != mFragments) {
                child = mFragments.get(position);
            }
            if (null != child && null != child.getView()) {
                View webView = child.getView()
                        .findViewById(com.pelvolin.ui.R.id.jp_tbinfo_body);
                scroll.setBottomScrollView(webView);
            }
        }
    };

    @Subscriber
    public void updateLoginUI(UserBean bean) {

    }

    /**
     * Runs only when logged in. Offset 5 is the length of "我的积分:", so points "1200" colour
     * characters 5 to 9; when logged out mScore keeps the GONE state set in initViews.
     */
    private void setMScoreUi() {
        boolean isLogin = UserPrefs.getInstance(getApplicationContext()).isLogin();
        if (isLogin && null != mScore) {
            String points = UserPrefs.getInstance(getApplicationContext()).getJDcount();
            mScore.setVisibility(View.VISIBLE);
            SpannableStringBuilder builderScore = new SpannableStringBuilder("我的积分:" + points);
            builderScore.setSpan(new ForegroundColorSpan(mContext.getResources().
                            getColor(com.pelvolin.ui.R.color.common_app)),
                    5, points.length() + 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mScore.setText(builderScore);
        }
    }

    /**
     * Takes the "D天HH时MM分SS秒" text from onDownTime behind the 7-character prefix "距离抽奖结束：". len is
     * the day digit count, and the other spans assume two-character hour, minute and second
     * fields. For "3天05时20分09秒", len is 1: day 7–8, hour 9–11, minute 12–14, second 15–17, and the
     * unit characters stay plain.
     */
    private void updateDrawOverTimeUI(String overTime) {
        String[] dayStr = overTime.split("天");
        int len = dayStr[0].length();
        SpannableStringBuilder builderOvertime = new SpannableStringBuilder("距离抽奖结束：" + overTime);
        builderOvertime.setSpan(new ForegroundColorSpan(mContext.getResources().
                        getColor(com.pelvolin.ui.R.color.common_app)),
                7, len + 7, 0);
        builderOvertime.setSpan(new ForegroundColorSpan(mContext.getResources().
                        getColor(com.pelvolin.ui.R.color.common_app)),
                len + 8, len + 10, 0);
        builderOvertime.setSpan(new ForegroundColorSpan(mContext.getResources().
                        getColor(com.pelvolin.ui.R.color.common_app)),
                len + 11, len + 13, 0);
        builderOvertime.setSpan(new ForegroundColorSpan(mContext.getResources().
                        getColor(com.pelvolin.ui.R.color.common_app)),
                len + 14, len + 16, 0);
        goodsOvertime.setText(builderOvertime);
    }

    private void initCallBack() {
        callBack = new ContentCallBack(content_layout) {
            @Override
            public void handleResponse(String code, MapBean response) {
                // After handleHttpCode, "1000" with an item shows the content and fills it. "1000"
                // without an item or "2001" shows the empty state, and any other code shows the
                // error state.
                if (!handleHttpCode()) {
                    if ("1000".equals(code)) {
                        goodsBean = (JPMallGoodsBean) response.getOfType("goods");
                        if (goodsBean != null) {
                            content_layout.setViewLayer(IContentLayout.LAYER_CONTENT);
                            setGoodsInfo(goodsBean);
                        } else {
                            handleEmpty();
                        }
                    } else if ("2001".equals(code)) {
                        handleEmpty();
                    } else {
                        handleError();
                    }
                }
            }
        };
    }

    /**
     * 获取商品详情
     *
     * @param id
     */
    private void getGoodsInfo(String id) {
        // Shows the loading layer until the callback switches to content, empty or error.
        content_layout.setViewLayer(IContentLayout.LAYER_LOADING);// 加载布局
        JPIntegralMallManager.requestGoodsExchangeDetialData("mall/lottery/detail", id, callBack);
    }

    @Override
    public void onClick(View v) {
        // goodsValue also routes clicks here, but only the status button has a branch.
        if (v.getId() == com.pelvolin.ui.R.id.goods_exchange_status) {
            if (!isLogin()) {
                return;
            }
            if (goodsBean != null && goodsBean.getStatus() == 2) {
                // Disabled so repeated taps cannot send several point requests; userScoreCallback
                // enables it again.
                goodsStatus.setEnabled(false);//快速点击
                getUserScore();
            } else if (goodsBean != null && goodsBean.getStatus() == 1) {
                Utils.getInstance().showShort(getString(com.pelvolin.ui.R.string.exchange_not_yet), mContext);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        if (keyCoder == KeyEvent.KEYCODE_BACK) {
            if (sharePopupWin != null && sharePopupWin.isShowing()) {
                sharePopupWin.dismiss();
            } else {
                onBackPressed();
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void disposeTitleBarBtn(int resId) {
        // With a loaded item the share uses its text, content and picture; without one it falls
        // back to the app share. The dialog's refresh listener reloads the item when an id is
        // present.
        if (com.pelvolin.ui.R.id.jp_title_rightLy == resId) {
            JPShareDialog shareDialog = new JPShareDialog(this);
            shareDialog.setShareRefreshListener(new JPShareDialog.onShareRefreshListener() {
                @Override
                public void onRefresh() {
                    if (!TextUtils.isEmpty(goods_id)) {
                        getGoodsInfo(goods_id);
                    }
                }
            });
            if (null != goodsBean) {
                sharePopupWin = shareDialog.shareExchange(goodsBean.getShareText(),
                        goodsBean.getShareContent(), "http://m.mall.example/apps", goodsBean.getGoods_picurl());
                shareDialog.showPopupWin(mainLy);
            } else {
                sharePopupWin = shareDialog.shareApp();
                shareDialog.showPopupWin(mainLy);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data, true);
    }

    /**
     * 判断是否满足抽奖
     */
    CallBack<MapBean> userScoreCallback = new CallBack<MapBean>() {
        @Override
        public void callBack(MapBean response) {

            // Hides the loading view and enables the button again before reading the result.
            content_layout.getLoadingView().setVisibility(View.GONE);
            goodsStatus.setEnabled(true);
            // Only a "1000" reply with a numeric total can block the trade. A non-numeric total or
            // any other code opens the trade detail anyway.
            if ("1000".equals(response.getCode())) {
                String totalStr = (String) response.getOfType("total_points");
                try {
                    int totalPoints = Integer.parseInt(totalStr);// 如果积分为非数字
                    // goodsBean was non-null when the click sent this request. For example, a
                    // total of 300 against a 500-point item shows the shortage notice instead of
                    // the trade screen.
                    if (totalPoints >= goodsBean.getPoint()) {
                        startMallTradeDetail();
                    } else {// 不满足积分
                        // Left disabled so the user cannot retry the draw with too few points.
                        goodsStatus.setEnabled(false);//不满足时点击不可用
                        showunExchangeTips();
                    }
                } catch (Exception e) {
                    startMallTradeDetail();
                }
            } else {
                goodsStatus.setEnabled(true);
                startMallTradeDetail();
            }
        }
    };

    private void getUserScore() {
        // The loading view is the one userScoreCallback hides.
        content_layout.getLoadingView().setVisibility(View.VISIBLE);
        JPIntegralMallManager.requestUserScoreData(JPUrl.Member_Point, userScoreCallback);
    }

    private void startMallTradeDetail() {
        JPMallTradeDetailActivity.startMallTradeDetail(this, new JPDeliverInfo(), goodsBean, 1);
    }

    /**
     * 积分不足弹出提示框体
     */
    private void showunExchangeTips() {
        // Greys and disables the button, then plays the appear animation on the notice. When that
        // animation ends, the notice is hidden and the disappear animation runs.
        goodsStatus.setEnabled(false);
        goodsStatus.setBackgroundResource(com.pelvolin.ui.R.drawable.common_grey_btn);
        Animation animation = AnimationUtils.loadAnimation(mContext, com.pelvolin.ui.R.anim.exchange_draw_appear);
        final Animation hideAnim = AnimationUtils.loadAnimation(mContext, com.pelvolin.ui.R.anim.tab_footer_disappear);
        scoreNoticeText.setVisibility(View.VISIBLE);
        scoreNoticeText.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scoreNoticeText.setVisibility(View.GONE);
                scoreNoticeText.startAnimation(hideAnim);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from login refresh and cancels the timer so it stops ticking after the
        // screen is gone.
        LoginRefreshManager.getInstance().unRegister(this);
        if (timer != null) {
            timer.cancel();
        }
    }

    private JPCountDownTimer timer;

    @Override
    public void onDownTime(String day, String hour, String minute, String second) {
        // Builds "D天H时M分S秒" in this exact order, because updateDrawOverTimeUI's span offsets
        // depend on it.
        StringBuffer buffer = new StringBuffer();
        buffer.append(day);
        buffer.append("天");
        buffer.append(hour);
        buffer.append("时");
        buffer.append(minute);
        buffer.append("分");
        buffer.append(second);
        buffer.append("秒");
        updateDrawOverTimeUI(buffer.toString());
    }

    @Override
    public void onDownFinish() {
        // When the countdown ends, the timer is cancelled and the item is fetched again so the
        // status and button reflect the draw.
        if (timer != null) {
            timer.cancel();
        }
        getGoodsInfo(goods_id);
    }

    /**
     * Serves mFragments by position, so the page count equals the number of URLs added in
     * setTabAndPager, three.
     */
    class FragmentAdapter extends FragmentPagerAdapter {
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

}
