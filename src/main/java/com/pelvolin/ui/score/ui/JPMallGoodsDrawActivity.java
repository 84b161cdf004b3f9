/*
 * Shows one raffle goods item: reads the goods id from the launching intent, requests its details
 * through JPIntegralMallManager with callBack, and on code "1000" fills the header views, the draw
 * button and a three-tab pager of WebFragments. goodsBean is shared state read by the share
 * button, click handling, onResume and the timer path; it stays null until the first successful
 * response, so those paths check it. A CountDownHelper started in setGoodsInfo drives the
 * remaining-time text through onDownTime, refetches in onDownFinish, and is cancelled in
 * onDestroy. The tabs and pager are built once, on the first successful load, because mFragments
 * being non-null skips setTabAndPager afterwards.
 */
package com.pelvolin.ui.score.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

import com.base.ib.ActivityRegistry;
import com.pelvolin.lib.Callback;
import com.base.ib.Logger;
import com.pelvolin.bean.MapBean;
import com.base.ib.callback.ContentResponseCallback;
import com.pelvolin.bean.UserBean;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.manager.BaseFragment;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.statist.PageStatistics;
import com.base.ib.utils.ApiUrlBuilder;
import com.base.ib.utils.CommonUtils;
import com.base.ib.utils.PageStatManager;
import com.base.ib.utils.ToastUtils;
import com.pelvolin.ui.personalcenter.manager.UserManager;
import com.pelvolin.view.ContentLayout;
import com.base.ib.view.HackyViewPager;
import com.base.ib.webview.gui.WebFragment;
import com.pelvolin.ui.R;
import com.pelvolin.bean.JPDeliverInfo;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.view.TemaiScrollView;
import com.pelvolin.ui.goodslist.view.JPBrandTitle;
import com.pelvolin.manager.LoginManager;
import com.pelvolin.ui.pintuan.timer.CountDownHelper;
import com.pelvolin.score.bean.JPMallGoodsBean;
import com.pelvolin.ui.score.bean.TradeInfoBean;
import com.pelvolin.score.manager.JPIntegralMallManager;
import com.pelvolin.view.ViewPagerIndicator;
import com.pelvolin.ui.share.manager.JPShareManager;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 类描述：抽奖商品
 */
public class JPMallGoodsDrawActivity extends SwipeBackActivity implements JPBrandTitle.BrandTitleListener, CountDownHelper.CountDownListener {

    /**
     * Set to this activity in onCreate; used for resources, image loading and animation loading.
     */
    private Context mContext;

    private JPBaseTitle mJPBrandTitle;
    private HackyViewPager pagers;

    private ViewPagerIndicator jp_horizontal_scrollview;
    /**
     * Page key passed to PageStatManager on page start and end.
     */
    private String page_name = "page_raffle_details";
    private RelativeLayout mainLy;
    private TextView scoreNoticeText;
    private TemaiScrollView scroll;
    private ContentLayout content_layout;
    //底部详情，抽奖规则，抽奖记录
    private LinearLayout bottomLy, detailsLy;
    //商品图片
    private ImageView goodsImg;
    //商品名字，积分值，奖品价值，剩余时间，份数，抽奖按钮，我的积分
    private TextView goodsTitle, goodsJifen,
            goodsValue, goodsOvertime, goodsNum, goodsStatus, mScore;
    //抽奖弹框
    private View shadow;
    //分享弹框
    private PopupWindow sharePopupWin;

    /**
     * Tab labels handed to the indicator in setTabAndPager; index 2 is rewritten with the apply
     * count in setGoodsInfo, and because tabs are built only once, only the label from the first
     * successful load is shown.
     */
    private String[] strarry = new String[]{"商品详情", "抽奖规则", "抽奖记录"};
    /**
     * Stays 0 unless the first loaded goods has status 4, in which case the won icon is passed to
     * the indicator.
     */
    private int goods_draw_icon;
    /**
     * Null until the first successful load; it doubles as the "tabs already built" flag in
     * setGoodsInfo and is null-checked in vLis.
     */
    private ArrayList<BaseFragment> mFragments;
    /**
     * At most one live timer: setGoodsInfo cancels the old one before creating a new one.
     */
    private CountDownHelper timer;

    private String goods_id;
    private JPMallGoodsBean goodsBean;
    //是否显示提醒抽奖弹框，默认显示
    private boolean isShowTips = true;

    /**
     * The extra key "goods_id" must match the key read back in onCreate.
     */
    public static void startMallGoodsDrawAct(Activity activity, String goods_id) {
        Intent intent = new Intent(activity, JPMallGoodsDrawActivity.class);
        intent.putExtra("goods_id", goods_id);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_goodsinfo_draw);
        // Paired with unregister in onDestroy.
        ActivityRegistry.getInstance().register(this);
        mContext = this;
        // initViews must run before initCallBack and addListener, because the callback is
        // constructed with content_layout and the reload listener is attached to it.
        initViews();
        initCallBack();
        addListener();
        // 页面数据请求
        goods_id = getIntent().getStringExtra("goods_id");
        // With a null or empty id no request is sent and only a toast is shown.
        if (!TextUtils.isEmpty(goods_id)) {
            getGoodsInfo(goods_id);
        } else {
            ToastUtils.showText("参数错误，请稍后重试");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // 刷新用户积分
        setMScoreUi();
        // Re-evaluates the draw button on every return to the page, since builderGoods reads the
        // user's current total points, which may have changed while another page was on top.
        if (goodsBean != null) {
            builderGoods(goodsBean);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageStatManager.getInstance().recordPage(true, page_name, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // Records the page again, then its duration from the inherited starttime and endtime, then
        // the leave event.
        PageStatManager.getInstance().recordPage(true, page_name, "");
        PageStatistics.recordPageTime(starttime, endtime);
        PageStatManager.getInstance().recordPage(false, page_name, "");
    }

    private void initViews() {
        mJPBrandTitle = (JPBaseTitle) findViewById(R.id.title);
        mJPBrandTitle.showCenterText(R.string.score_goodsinfo);
        mJPBrandTitle.setRightIcon(R.drawable.top_share_blackbtn, new View.OnClickListener() {
            //分享
            @Override
            public void onClick(View v) {
                // Before any goods loads, the share button falls back to sharing the app;
                // afterwards it shares the goods text, content and picture with a fixed link.
                if (goodsBean != null) {
                    JPShareManager.startShareActivity("https://m.mall.example/apps", goodsBean.getShareText()
                            , goodsBean.getShareContent(), goodsBean.getGoods_picurl(), null, 4);
                } else {
                    JPShareManager.shareApp();
                }
            }
        });

        mainLy = (RelativeLayout) findViewById(R.id.my_content_view);
        scoreNoticeText = (TextView) findViewById(R.id.jp_draw_noticeText);
        scroll = (TemaiScrollView) findViewById(R.id.goods_exchange_content);
        CommonUtils.setupScrollView(scroll);
        bottomLy = (LinearLayout) findViewById(R.id.goods_exchange_bottom);
        goodsImg = (ImageView) findViewById(R.id.goods_exchange_img);
        goodsTitle = (TextView) findViewById(R.id.goods_exchange_title);
        goodsJifen = (TextView) findViewById(R.id.goods_exchange_jifen);
        goodsValue = (TextView) findViewById(R.id.goods_exchange_value);
        goodsOvertime = (TextView) findViewById(R.id.goods_exchange_overtime);
        goodsNum = (TextView) findViewById(R.id.goods_exchange_num);
        detailsLy = (LinearLayout) findViewById(R.id.goods_exchange_detailsLy);
        goodsStatus = (TextView) findViewById(R.id.goods_exchange_status);
        mScore = (TextView) findViewById(R.id.goods_exchange_score);
        jp_horizontal_scrollview = (ViewPagerIndicator) findViewById(R.id.jp_horizontal_scrollview);
        // The detail tab area pins once scrolled to an offset of 50dp plus the status bar height.
        scroll.setPinnedView(detailsLy, CommonUtils.dp2px(50f) + CommonUtils.getStatusBarHeight());
        pagers = (HackyViewPager) findViewById(R.id.pagers);
        content_layout = (ContentLayout) findViewById(R.id.content_layout);
        // Makes the goods image square by setting its height to the screen width.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) goodsImg.getLayoutParams();
        params.width = CommonUtils.getScreenWidth();
        params.height = params.width;
        goodsImg.setLayoutParams(params);

        // All three views route to onClick(View), which only branches on the status button and
        // score ids.
        goodsValue.setOnClickListener(this);
        goodsStatus.setOnClickListener(this);
        mScore.setOnClickListener(this);
        // Moves initial focus to the title inside the scroll view; a NullPointerException from
        // this call is swallowed so view setup still finishes.
        try {
            scroll.requestChildFocus(goodsTitle, null);
        } catch (NullPointerException e) {
        }
    }

    private void addListener() {
        // Reload reuses the goods_id field read from the intent.
        content_layout.setOnReloadListener(new ContentLayout.ReloadListener() {
            @Override
            public void onReload() {
                // 页面数据重加载
                getGoodsInfo(goods_id);
            }
        });
    }

    /**
     * 设置商品详情信息
     *
     * @param goodsBean
     */
    private void setGoodsInfo(final JPMallGoodsBean goodsBean) {
        // Only called from callBack after goodsBean was checked non-null, so the bean is never
        // null here.
        Logger.debug("","goods_picurl="+goodsBean.getGoods_picurl());
        // 商品图片
        ImageLoader.getInstance().displayImage(mContext, goodsBean.getGoods_picurl(), 0, goodsImg);

        // 商品名测
        if (!TextUtils.isEmpty(goodsBean.getTitle())) {
            goodsTitle.setText(goodsBean.getTitle());
        }

        // 积分
        if (!TextUtils.isEmpty(String.valueOf(goodsBean.getPoint()))) {
            goodsJifen.setText(goodsBean.getPoint() + "积分");
        } else {
            goodsJifen.setText("积分");
        }

        // 价值
        if (!TextUtils.isEmpty(goodsBean.getAmount())) {
            goodsValue.setText("价值：¥" + goodsBean.getAmount());
        } else {
            goodsValue.setText("价值：");
        }

        // 抽奖结束时间
        if (4 != goodsBean.getStatus()) {
            final long second = goodsBean.getLottery_time();
            if (second > 0) {
                goodsOvertime.setVisibility(View.VISIBLE);
                if (timer != null) {
                    timer.cancel();
                }
                timer = new CountDownHelper(second, 1000);
                timer.setCountDownListener(this);
                timer.start();
            } else {
                goodsOvertime.setVisibility(View.GONE);
            }
        } else {
            // 中奖后不展示进行中的倒计时
            goodsOvertime.setVisibility(View.GONE);
        }

        // 份数
        String inventory = goodsBean.getInventory();
        if (!TextUtils.isEmpty(inventory)) {
            SpannableStringBuilder builder = new SpannableStringBuilder("份数：" + inventory);
            // The span starts at 3, the length of the "份数：" prefix, and covers only the inventory
            // digits; for inventory "12" it spans characters 3 to 5.
            builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_app)), 3, 3 + inventory.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // Same range as the colour span, so only the inventory value is enlarged to 14dp.
            builder.setSpan(new AbsoluteSizeSpan(CommonUtils.dp2px(14f)), 3, 3 + inventory.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            goodsNum.setText(builder);
        } else {
            goodsNum.setText("份数：");
        }

        // 抽奖按钮的不同状态
        builderGoods(goodsBean);

        // Status 4 sets only the won icon and leaves strarry[2] as it was; otherwise an apply
        // value such as "25" gives "抽奖记录(25)", while empty or "0" gives the plain label.
        if (goodsBean.getStatus() == 4) {
            // 已中奖
            goods_draw_icon = R.drawable.ic_mall_lottery;
        } else if (!TextUtils.isEmpty(goodsBean.getApply()) && !"0".equals(goodsBean.getApply())) {
            strarry[2] = "抽奖记录" + "(" + goodsBean.getApply() + ")";
        } else {
            strarry[2] = "抽奖记录";
        }

        setMScoreUi();
        //初始化商品跳转webview的url
        if (mFragments == null) {
            // The detail area is sized to content_layout's measured height minus the title bar's
            // measured height, so once pinned the pager fills the rest of the screen; this relies
            // on both views already having been measured, as before a layout pass these read 0.
            ViewGroup.LayoutParams params = detailsLy.getLayoutParams();
            params.height = content_layout.getMeasuredHeight() - mJPBrandTitle.jp_goodsinfo_titleLy.getMeasuredHeight();
            detailsLy.setLayoutParams(params);
            setTabAndPager(goodsBean);
        }
    }

    /**
     * 抽奖按钮的不同状态
     *
     * @param goodsBean
     */
    private void builderGoods(JPMallGoodsBean goodsBean) {
        // Maps status to the button look: 1 and 3 green, 2 depends on points, 4 grey, any other
        // status keeps the previous background; the text is status_msg except in the early return
        // below. Example: goods cost 500 and a logged-in user with 300 points gives a grey,
        // disabled "积分不足" button.
        switch (goodsBean.getStatus()) {
            case 1:
            case 3:
                goodsStatus.setBackgroundResource(R.drawable.common_green_btn);
                break;
            case 2:
                int hasScore = CommonUtils.toInt(UserManager.getInstance(getApplicationContext()).getTotalPoints());
                // Logged-in users whose total points are below the goods cost get a disabled grey
                // "积分不足" button, and the early return skips status_msg. Otherwise the button is
                // enabled again.
                if (UserManager.getInstance(getApplicationContext()).isLogin() && goodsBean.getPoint() > hasScore) {
                    goodsStatus.setBackgroundResource(R.drawable.common_grey_btn);
                    goodsStatus.setEnabled(false);
                    goodsStatus.setText("积分不足");
                    return;
                }
                // Re-enabling matters because an earlier call, for example from onResume, may have
                // disabled the button.
                goodsStatus.setEnabled(true);
                goodsStatus.setBackgroundResource(R.drawable.common_app_2radius_btn);
                break;
            case 4:
                //status 4 已中奖
                goodsStatus.setBackgroundResource(R.drawable.common_grey_btn);
                break;
            default:
                break;
        }
        String status_msg = goodsBean.getStatus_msg();
        goodsStatus.setText(status_msg);
    }

    /**
     * 设置tab选项卡和viewPager
     *
     * @param goods
     */
    private void setTabAndPager(final JPMallGoodsBean goods) {
        // URL order detail, rule, record must match the label order in strarry and the position
        // mapping in doStatisticalWhenClickTab.
        mFragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        //各页面url
        titles.add(goods.getDetail_url());
        titles.add(goods.getRule_url());
        titles.add(goods.getRecord_url());
        // Indicator tab sizes: 35dp width and 8dp corner radius, converted to pixels.
        int width = CommonUtils.dp2px(35f);
        int radius = CommonUtils.dp2px(8f);
        jp_horizontal_scrollview.setParams(width, radius, strarry, goods_draw_icon, pagers, true, true,
                new ViewPagerIndicator.OnVPICommonListener() {

                    @Override
                    public void refreshTabPosition(int position) {

                    }

                    @Override
                    public void doStatisticalWhenClickTab(int position) {
                        // 统计抽奖详情页，商品详情、抽奖规则、抽奖记录的点击次数
                        // 参数1：统计值，参数2： 交互页面url
                        PageStatistics.recordClick("click_raffle_details", position == 0 ? goods.getDetail_url()
                                : position == 1 ? goods.getRule_url() : goods.getRecord_url());

                    }

                    @Override
                    public void clickTab(int position, boolean isShowDataUpdateLabel) {
                    }
                }, null);

        for (int i = 0; i < titles.size(); i++) {
            // One WebFragment per URL, in the same order as the tabs.
            mFragments.add(WebFragment.newInstance(titles.get(i), 100, false, false, false, ""));
        }

        pagers.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        // With three pages and a limit of three, every fragment stays alive, so switching tabs
        // does not recreate the web pages.
        pagers.setOffscreenPageLimit(strarry.length);
        pagers.setLocked(true);//防止滑动
        // Called directly because the listener is attached after the adapter, and
        // setCurrentItem(0) on the page already current does not report a selection; it only takes
        // effect if the fragment's view already exists.
        vLis.onPageSelected(0);
        jp_horizontal_scrollview.setOnPageChangeListener(vLis);
        pagers.setCurrentItem(0);
    }

    /**
     * Reads mFragments at call time, so it must only be set on the pager after mFragments is
     * filled.
     */
    class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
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

    /**
     * BrandTitleListener callback; nothing is done on title clicks with a URL.
     */
    @Override
    public void onClick(View contentView, String url) {

    }

    /**
     * Event-bus subscriber for login changes; its body is empty, so points and button refresh only
     * happen in onResume.
     */
    @Subscriber
    public void updateLoginUI(UserBean baseBean) {
    }


    /**
     * The span starts at 5, the length of "我的积分:", and covers only the points; for "1200" it spans
     * characters 5 to 9. mScore is null-checked because this can run from onResume.
     */
    private void setMScoreUi() {
        if (UserManager.getInstance(getApplicationContext()).isLogin() && mScore != null) {
            String total_points = UserManager.getInstance(getApplicationContext()).getTotalPoints();
            SpannableStringBuilder builder = new SpannableStringBuilder("我的积分:" + total_points);
            builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_app)), 5, 5 + total_points.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            mScore.setText(builder);
        } else {
            mScore.setText("登录查看积分");
        }
    }


    /**
     * The day part is everything before "天"; the text after the 7-character prefix "距离抽奖结束：" is
     * highlighted only when that part is exactly "00". For example, "00天05时30分10秒" is highlighted,
     * but "03天05时30分10秒" is not.
     */
    private void updateDrawOverTimeUI(String content) {
        String[] split = content.split("天");
        SpannableStringBuilder builder = new SpannableStringBuilder("距离抽奖结束：" + content);
        if ("00".equals(split[0])) {
            //不足一天时高亮显示剩余时间
            builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_app)), 7, builder.length(), 0);
        }
        goodsOvertime.setText(builder);
    }

    private ContentResponseCallback callBack;

    /**
     * If handleCode() returns true, the response is left to the base callback. Otherwise code
     * "1000" with goods shows content, "1000" without goods or "2001" shows the empty state, and
     * any other code shows the error state.
     */
    private void initCallBack() {
        callBack = new ContentResponseCallback(content_layout) {
            @Override
            public void handleResponse(String code, MapBean dataMap) {
                if (!handleCode()) {
                    if ("1000".equals(code)) {
                        // Assigned before the null check, so a response without goods clears an
                        // earlier bean and the share button falls back to sharing the app.
                        goodsBean = (JPMallGoodsBean) dataMap.getOfType("goods");
                        if (goodsBean != null) {
                            //正确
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

    private void getGoodsInfo(String goodsId) {
        // Shows the loading layer; callBack switches it to content, empty or error when the
        // response arrives.
        content_layout.setViewLayer(IContentLayout.LAYER_LOADING);
        JPIntegralMallManager.requestGoodsExchangeDetialData(ApiUrlBuilder.buildUrl("mall/lottery/detail"), goodsId, callBack);
    }

    @Override
    public void onClick(View v) {
        // Acts only for logged-in users with a loaded bean: status 2 opens the trade page, status
        // 1 shows a not-yet toast, and every other status does nothing.
        if (v.getId() == R.id.goods_exchange_status) {
            // 立即中奖
            if (LoginManager.getInstance().isLogin()) {
                if (goodsBean != null && goodsBean.getStatus() == 2) {
                    startMallTradeDetail();
                } else if (goodsBean != null && goodsBean.getStatus() == 1) {
                    ToastUtils.showText(getString(R.string.exchange_not_yet));
                }
            }

        } else if (v.getId() == R.id.goods_exchange_score) {
            LoginManager.getInstance().isLogin();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back dismisses the share popup when it is showing and otherwise leaves the page; every
        // path returns false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (sharePopupWin != null && sharePopupWin.isShowing()) {
                    sharePopupWin.dismiss();
                    return false;
                } else {
                    onBackPressed();
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Shows the loading view while points are fetched; userScoreCallback hides it again.
     */
    private void getUserScore() {
        // 用户积分查询api
        content_layout.getLoadingView().setVisibility(View.VISIBLE);
        JPIntegralMallManager.requestUserScoreData(ApiUrlBuilder.buildUrl("member/point"), userScoreCallback);
    }

    //用户积分查询回调
    Callback<MapBean> userScoreCallback = new Callback<MapBean>() {

        @Override
        public void call(final MapBean mapBean) {
            content_layout.getLoadingView().setVisibility(View.GONE);
            goodsStatus.setEnabled(true);
            String code = mapBean.getCode();
            if ("1000".equals(code)) {
                String total_points = (String) mapBean.getOfType("total_points");
                try {
                    int points = Integer.parseInt(total_points);
                    if (points >= goodsBean.getPoint()) {
                        startMallTradeDetail();
                    } else {
                        goodsStatus.setEnabled(false);
                        ToastUtils.showToast(R.string.draw_score_notice);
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

    /**
     * 兑换抽奖页
     */
    private void startMallTradeDetail() {
        // Builds the trade info from the current goodsBean and opens the trade page with an empty
        // JPDeliverInfo.
        TradeInfoBean tradeInfoBean = new TradeInfoBean(goodsBean);
        JPMallTradeDetailActivity.startMallTradeDetail(this, new JPDeliverInfo(), tradeInfoBean, 1);
    }

    /**
     * 提示积分不足
     */
    private void showunExchangeTips() {

        // Greys out and disables the draw button, then shows the notice text with the appear
        // animation; when that ends, the notice is hidden and the hide animation is started.
        goodsStatus.setEnabled(false);
        goodsStatus.setBackgroundResource(R.drawable.common_grey_btn);

        // 加载动画
        final Animation appearAnim = AnimationUtils.loadAnimation(mContext, R.anim.exchange_draw_appear);
        // 加载动画
        final Animation hideAnim = AnimationUtils.loadAnimation(mContext, R.anim.tab_footer_disappear);
        scoreNoticeText.setVisibility(View.VISIBLE);
        scoreNoticeText.startAnimation(appearAnim);
        appearAnim.setAnimationListener(new Animation.AnimationListener() {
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
        ActivityRegistry.getInstance().unregister(this);
        // Stops countdown callbacks so they no longer update views after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 倒计时回调
     */
    @Override
    public void onDownTime(String day, String hour, String minute, String second) {
        // 更新倒计时，时间格式为 39天12时34分56秒
        StringBuffer leftTime = new StringBuffer().append(day).append(
                "天").append(hour).append("时").append(minute).append("分").append(second).append("秒");
        // Joined text such as "00天05时30分10秒" is later split on "天" in updateDrawOverTimeUI to
        // decide highlighting.
        updateDrawOverTimeUI(leftTime.toString());
    }

    /**
     * 倒计时结束回调
     */
    @Override
    public void onDownFinish() {
        // Refetching runs setGoodsInfo again, which restarts the countdown if lottery_time is
        // still positive, or hides it if the status is now 4.
        if (timer != null) {
            timer.cancel();
        }
        // 拉接口，重新获取抽奖结果
        getGoodsInfo(goods_id);
    }

    /**
     * Points the scroll view's bottom scroll target at the selected tab's web body, so scrolling
     * continues into that page; it does nothing while mFragments is null or the fragment has no
     * view yet.
     */
    ViewPager.SimpleOnPageChangeListener vLis = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int arg0) {
            Fragment fragment = null;
            if (mFragments != null) {
                fragment = mFragments.get(arg0);
            }
            if (fragment != null) {
                if (fragment.getView() != null) {
                    View target = fragment.getView().findViewById(R.id.webview_body);
                    scroll.setBottomScrollView(target);
                }
            }
        }
    };

}
