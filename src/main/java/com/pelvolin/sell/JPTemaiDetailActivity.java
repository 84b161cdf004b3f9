/*
 * Shows one goods detail page, loading two things together: the main goods detail (the pop
 * request) and the sku data. SyncBean records when each request finishes and whether it succeeded,
 * and decides whether to render the whole page, only the goods part, or only the sku part. A
 * successful goods response then starts the xianshi and pickup-coupon requests. Scrolling fades
 * the top bar, shows a title favourite icon, and turns swipe-back on or off near the tabbed second
 * page at the bottom. Adding to cart checks login or guest mode, subscribes to an Rx request,
 * refreshes sku stock and slides in a bag tip. Timers, requests, the receiver and the EventBus
 * registration are all released in onDestroy.
 */
package com.pelvolin.sell;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.bean.MapBean;
import com.pelvolin.bean.OfficialBean;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.favor.manager.FavorManager;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.sell.bean.JPCouponDetailBean;
import com.pelvolin.sell.bean.JPGoodsSkuIncrease;
import com.pelvolin.sell.bean.JPTemaiCouponBean;
import com.pelvolin.sell.bean.JPTemaiGoodsBean;
import com.pelvolin.ui.sku.bean.JPTemaiGoodsSku;
import com.pelvolin.ui.sku.bean.JPTemaiSkuInfoBean;
import com.pelvolin.sell.bean.JPXianshiBean;
import com.pelvolin.sell.bean.TabInfoBean;
import com.pelvolin.sell.fragment.TemaiBottomBar;
import com.pelvolin.sell.manager.PickupCouponsPersent;
import com.pelvolin.sell.manager.TemaiDetailManager;
import com.pelvolin.sell.shoppingbag.manager.JPShoppingBagActivityPresent;
import com.pelvolin.ui.shoppingcart.manager.ShoppingBagManager;
import com.pelvolin.sell.util.DateUtils;
import com.pelvolin.sell.view.CouponDetailInfoView;
import com.pelvolin.sell.view.CouponSummaryView;
import com.pelvolin.sell.view.DetailMainlayout;
import com.pelvolin.sell.view.PickupCouponsView;
import com.pelvolin.ui.sku.view.SkuContentLayout;
import com.pelvolin.ui.sku.view.SkuLayout;
import com.pelvolin.sell.view.XianshiView;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.statist.manager.PerformanceStatistic;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.fragment.JPTemaiWebViewFragment;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.ui.manager.BaseFragment;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.ui.manager.FavorCallBack;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.Cons;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.CustomDialogUtils;
import com.pelvolin.ui.favor.manager.FavorUtil;
import com.pelvolin.util.JPCountDownTimer;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUmeng;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.pelvolin.view.CollectView;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.CustomDialog;
import com.pelvolin.view.CustomViewPager;
import com.pelvolin.view.JPBrandViewPager;
import com.pelvolin.view.JPShareDialog;
import com.pelvolin.view.MyScrollView;
import com.pelvolin.view.SimplePagerIndicator;
import com.pelvolin.view.TemaiScrollView;
import com.pelvolin.view.TitleCollectionView;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Acts as the bottom bar's click target, the pickup-coupon presenter's callback and the sku
 * popup's position listener. Clicks from views registered with setOnClickListener(this) are
 * dispatched by id in onClick.
 */
public class JPTemaiDetailActivity extends SwipeBackActivity implements BaseFragment.BottomItemClickLinstener, PickupCouponsPersent.PickupCallback, SkuLayout.OnPopupWindowShowListener {

    /**
     * Request code handed to the login activity when an add-to-cart needs login. updateCart
     * compares the code from the "login_suc" event with it to resume the add after login.
     */
    private final static String REQUEST_CODE_SHOPPING_CAR = "1";

    private ContentLayout contentLayout;
    private SkuContentLayout skuContentLayout;
    private CollectView mCollectView;
    private TitleCollectionView titleCollectionView;
    private View title_bottom_div;
    private RelativeLayout mainLy;
    private TemaiBottomBar temaiBottomBar;
    private JPBrandViewPager jp_temaidetail_pager;
    private ImageView backBtn, shareBtn;
    private TextView page_indicator, goodsCprice, goodsOprice;
    private TextView goodsTitle, goodsJifen, goodsBaoyou;
    private TextView goodsLimitTime;
    private PopupWindow sharePopupWin;
    private Context mContext;
    private View topbar, mTopbarBottomDivider, coupon_array, coupon_layout;
    private View temai_sku_div, rl_bag_tips, temai_footertext_group;
    private CouponDetailInfoView couponDetailInfoView;
    private CouponSummaryView summaryView;

    private SimplePagerIndicator mViewPagerIndicator;
    private CustomViewPager mViewPager;
    private ArrayList<BaseFragment> mFragments;
    private View bottom_favor_main, back_top;
    private String page_name = "page_temai_goods";

    private View temai_sellclient_group;
    private ContentCallBack callBack;
    private ContentCallBack remindCallback;
    private FavorCallBack addCallback;
    private FavorCallBack cancelCallback;

    private ImageView img_sale;
    private SkuLayout skuLayout;
    private View pinxuan;
    private LinearLayout temai_pinxuan_container;
    private View endTimeView;
    private XianshiView xianshi_group;
    private PickupCouponsView pickupCouponsView;
    private PickupCouponsPersent pickupCoupons;

    /**
     * Performance flags for the first image, sku and detail responses. They are never reset on
     * refresh, so each measurement is taken once per activity.
     */
    private boolean hasCompletedForImage;
    private boolean hasCompletedForSku;
    private boolean hasCompletedForDetail;

    /**
     * Image count written by MypagerAdapter.getCount and used as the modulus in instantiateItem.
     * It relies on the pager asking for the count before it instantiates any page.
     */
    private int count;
    /**
     * Computed when the goods response arrives. The sku, xianshi and pickup-coupon steps all read
     * it, so it must be set before those requests start.
     */
    private boolean isEndTimeGoods;

    private JPCountDownTimer timer;
    private JPCountDownTimer xianshiTimer;
    /**
     * One receiver is registered for two actions. A detail refresh reloads the data without
     * showing the loading layer. A shopping refresh only updates the bottom bar's bag.
     */
    private BroadcastReceiver refreshReciever = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("android.intent.aciton.detail.refresh_action".equals(intent.getAction())) {
                    refresh(false);
                } else if ("android.intent.action.shopping.refresh_action".equals(intent.getAction())) {
                    if (temaiBottomBar != null) {
                        temaiBottomBar.refreshShoppingBag();
                    }
                }
            }
        }
    };

    private TemaiScrollView scroll;
    private String goods_id;
    private String sku_id;
    private MyAsyncTask pop_requestTask, sku_requestTask;
    private MyAsyncTask remind_requestTask, pickupcoupon_requestTask;
    private ArrayList<JPTemaiCouponBean> couponList;
    private ArrayList<JPXianshiBean> fsList;
    private JPTemaiGoodsBean goodsBean;
    private int pageIndex;
    private boolean isScrollBottom;
    private JPTemaiSkuInfoBean skuInfoBean;
    private ArrayList<JPTemaiGoodsSku> goodsSkuList;
    private SyncBean syncBean;
    private MyAsyncTask xianshi_requestTask;
    private ArrayList<JPCouponDetailBean> couponDetailList;

    private Subscription mSubscription;

    /**
     * Filled from the xianshi response and attached to the join-bag statistic. It stays empty
     * until a xianshi response with fsinfo arrives.
     */
    private String server_jsonstr = "";
    /**
     * Target opened when xianshi_group is tapped. It is set only by the xianshi response, so taps
     * do nothing while it is null or empty.
     */
    private String jump_url;

    /**
     * Starts true, which matches the initial not-at-bottom state, so the first check in onScroll
     * fires only when the bottom is first reached.
     */
    private boolean scrollChangeIndex = true;

    /**
     * Makes sure the no-goods dialog from showRemindNOGoods appears at most once per activity.
     */
    private boolean no_goods_show;

    /**
     * Set in setSku when there is a single sku with no attribute values and the selector is
     * hidden. Once set, getSelGoodsSku returns it instead of asking skuLayout.
     */
    private JPTemaiGoodsSku onlySku = null;

    /**
     * Scratch arrays filled by getLocationInWindow on each popup callback. Index 1 holds the y
     * coordinate in window pixels.
     */
    private int[] popLoc = new int[2];
    private int[] divLoc = new int[2];

    /**
     * Total image count shown after the slash in the page indicator. It is written only when there
     * is more than one image.
     */
    private int pageLength = 0;

    /**
     * The id goes in the "content" extra. It may have the form "goods_sku", which handleIntent
     * splits.
     */
    public static void startTemaiDetailAct(Activity paramAct, String goods_id) {
        Intent intent = new Intent(paramAct, JPTemaiDetailActivity.class);
        intent.putExtra("content", goods_id);
        paramAct.startActivity(intent);
    }

    /**
     * Keeps room above the sku view for a popup of the given height. The gap is the distance from
     * the top bar divider down to the view. For example, a gap of 100 with height 300 calls
     * smoothScrollBy(0, -200), which moves the content down so the gap becomes 300. Nothing
     * happens when the gap is already large enough.
     */
    @Override
    public void onPopupWindowShow(View view, int height) {
        view.getLocationInWindow(popLoc);
        mTopbarBottomDivider.getLocationInWindow(divLoc);
        int span = popLoc[1] - divLoc[1];
        if (span < height) {
            scroll.smoothScrollBy(0, span - height);
        }
    }

    /**
     * Same as the Activity overload, but it accepts any Context. newTask adds
     * FLAG_ACTIVITY_NEW_TASK, which a non-activity context needs for startActivity.
     */
    public static void startTemaiDetailAct(Context paramAct, String goods_id, boolean newTask) {
        Intent intent = new Intent(paramAct, JPTemaiDetailActivity.class);
        intent.putExtra("content", goods_id);
        if (newTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        paramAct.startActivity(intent);
    }

    /**
     * Builds the intent without starting it. A nonzero isPush adds the new-task flag, push_noti
     * and source; push_noti later disables swipe-back and makes back open the main activity.
     */
    public static Intent getTemaiDetailAct(Context context, int isPush, String goods_id, String source) {
        Intent intent = new Intent(context, JPTemaiDetailActivity.class);
        if (isPush != 0) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("push_noti", isPush);
            intent.putExtra("source", source);
        }
        intent.putExtra("content", goods_id);
        return intent;
    }

    /**
     * The order matters. initViews creates the views and syncBean that initCallback, addListener
     * and refresh use. handleIntent must set goods_id before refresh sends the first requests.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PerformanceStatistic.getInstance().pageStart(page_name);
        setContentView(R.layout.sell_temai_detail);
        mContext = this;
        // Turns on window hardware acceleration only above API 16.
        if (Build.VERSION.SDK_INT > 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        initViews();
        initCallback();
        addListener();
        handleIntent();
        refresh(true);
        // Registering the same receiver twice adds one filter per action. The single
        // unregisterReceiver call in onDestroy removes both.
        registerReceiver(refreshReciever, new IntentFilter("android.intent.aciton.detail.refresh_action"));
        registerReceiver(refreshReciever, new IntentFilter("android.intent.action.shopping.refresh_action"));

        // With status-bar tinting on API 19+, the bar is made transparent with dark icons and
        // titlebgView is shown to fill the area behind it. Otherwise that view is removed.
        if (Build.VERSION.SDK_INT >= 19 && mTintManager != null) {

            mTintManager.setStatusBarTintColor(Color.TRANSPARENT);
            mTintManager.setStatusBarDarkMode(true, this);
            findViewById(R.id.titlebgView).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.titlebgView).setVisibility(View.GONE);
        }
    }

    /**
     * Splits the "content" extra on the underscore. "123_456" gives goods_id "123" and sku_id
     * "456". "123_" gives sku_id "" because split drops the trailing empty string. Without an
     * underscore sku_id stays null, and requestSkuData then adds no suffix.
     */
    private void handleIntent() {
        goods_id = getIntent().getStringExtra("content");
        if (goods_id != null && goods_id.contains("_")) {
            String[] ids = goods_id.split("_");
            sku_id = ids.length > 1 ? ids[1] : "";
            goods_id = ids[0];
        }
    }

    /**
     * Finds and sets up every view, sizes the image pager and attaches the scroll listener. It
     * also registers with EventBus and puts the sku area into its loading state.
     */
    private void initViews() {
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        skuContentLayout = (SkuContentLayout) findViewById(R.id.vs_sku_content);
        mainLy = (RelativeLayout) findViewById(com.pelvolin.im.R.id.my_content_view);

        scroll = (TemaiScrollView) findViewById(R.id.temai_detail_content);
        Utils.getInstance().setOverScrollMode(scroll);

        backBtn = (ImageView) findViewById(R.id.temai_detail_backbtn);
        backBtn.setOnClickListener(this);
        shareBtn = (ImageView) findViewById(R.id.temai_detail_sharebtn);
        shareBtn.setOnClickListener(this);
        goodsTitle = (TextView) findViewById(R.id.temai_detail_title);
        goodsCprice = (TextView) findViewById(R.id.temai_detial_cprice);
        goodsOprice = (TextView) findViewById(R.id.temai_detail_oprice);

        goodsJifen = (TextView) findViewById(R.id.temai_detail_jifen);
        goodsBaoyou = (TextView) findViewById(R.id.temai_detail_baoyou);
        goodsLimitTime = (TextView) findViewById(R.id.temai_detail_limit_time);

        mCollectView = (CollectView) findViewById(R.id.temai_collect);
        mCollectView.setVisibility(View.GONE);

        titleCollectionView = (TitleCollectionView) findViewById(R.id.temail_title_collect);
        title_bottom_div = findViewById(R.id.temail_titleview);

        temaiBottomBar = (TemaiBottomBar) getSupportFragmentManager().findFragmentById(com.pelvolin.im.R.id.bottom);
        jp_temaidetail_pager = (JPBrandViewPager) findViewById(R.id.jp_temaidetail_pager);
        page_indicator = (TextView) findViewById(R.id.jp_temaidetail_page_indicator);
        coupon_layout = findViewById(R.id.tv_coupon);
        summaryView = (CouponSummaryView) findViewById(R.id.coupon_summary);
        summaryView.setOnClickListener(this);
        coupon_array = findViewById(R.id.array);
        couponDetailInfoView = (CouponDetailInfoView) findViewById(R.id.coupon_detail_info);
        skuLayout = (SkuLayout) findViewById(R.id.vs_sku);
        temai_sku_div = findViewById(R.id.temai_sku_div);
        rl_bag_tips = findViewById(R.id.rl_bag_tips);
        temai_footertext_group = findViewById(R.id.temai_footertext_group);
        img_sale = (ImageView) findViewById(R.id.img_sale);
        // Makes the image pager a square whose side equals the screen width. Layout params are
        // created if the view has none yet.
        RelativeLayout.LayoutParams imgParam = (RelativeLayout.LayoutParams) jp_temaidetail_pager.getLayoutParams();
        if (imgParam == null) {
            imgParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        imgParam.width = Utils.getInstance().getWidth(mContext);
        imgParam.height = imgParam.width;
        jp_temaidetail_pager.setLayoutParams(imgParam);

        topbar = findViewById(R.id.temai_detail_topbar);
        mTopbarBottomDivider = findViewById(R.id.temai_detail_topbar_bottomline);
        // Matches the starting button-background alpha to the scroll listener's cap: (int) 216.75
        // is 216.
        backBtn.getBackground().setAlpha(216);
        shareBtn.getBackground().setAlpha(216);

        scroll.setOnScrollListener(new MyScrollView.OnScrollListener() {

            private int pre_positon;
            private int black_alpha;
            private int current_image_id;

            // Fades the top bar in and the round button backgrounds out as the image scrolls away.
            // scale = scrollY × 1.25 / pager height, clamped to 1. With a pager height of 1000 and
            // scrollY 400, scale is 0.5, the bar alpha is 127 and the button alpha is min(216.75,
            // 127.5) = 127. At scrollY 800 or more, scale is 1, the bar is opaque and alpha2 is 0.
            @Override
            public void onScroll(int scrollY) {
                float scale = scrollY * 1.25f / jp_temaidetail_pager.getHeight();
                if (scale > 1) {
                    scale = 1f;
                }
                int alpha = (int) Math.min(255f, 255 * scale);
                topbar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                mTopbarBottomDivider.setBackgroundColor(Color.argb(alpha, 229, 229, 229));

                int alpha2 = (int) Math.min(216.75f, 255 * (1f - scale));
                backBtn.getBackground().setAlpha(alpha2);
                shareBtn.getBackground().setAlpha(alpha2);

                // current_image_id records which icon set is showing, so image resources change
                // only on a transition and not on every scroll event.
                if (alpha2 > 0 && current_image_id != R.drawable.top_share_whitebtn) {
                    backBtn.setImageResource(R.drawable.top_back_whitebtn);
                    shareBtn.setImageResource(R.drawable.top_share_whitebtn);
                    current_image_id = R.drawable.top_share_whitebtn;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        shareBtn.setImageAlpha(255);
                        backBtn.setImageAlpha(255);
                    }
                } else if (alpha2 == 0 && current_image_id != R.drawable.top_back_blackbtn) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        shareBtn.setImageAlpha(0);
                        backBtn.setImageAlpha(0);
                    }

                    shareBtn.setImageResource(R.drawable.top_share_blackbtn);
                    backBtn.setImageResource(R.drawable.top_back_blackbtn);
                    current_image_id = R.drawable.top_back_blackbtn;

                    pre_positon = scrollY;
                } else if (alpha2 == 0 && current_image_id == R.drawable.top_back_blackbtn) {

                    black_alpha = scrollY - pre_positon;
                    black_alpha = black_alpha < 0 ? 0 : black_alpha;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        shareBtn.setImageAlpha(black_alpha > 255 ? 255 : black_alpha);
                        backBtn.setImageAlpha(black_alpha > 255 ? 255 : black_alpha);
                    }
                }

                // The bottom counts as reached within half the second page's height of the maximum
                // scroll, which is the child height minus the viewport height.
                isScrollBottom = scrollY >= (scroll.getChildAt(0).getHeight() - scroll.getHeight() - bottom_favor_main.getHeight() / 2);

                // scrollChangeIndex holds the opposite of the last bottom state, so this fires on change only
                if (isScrollBottom == scrollChangeIndex) {
                    scrollChangeIndex = !isScrollBottom;
                    updateSwipeBack();
                }

                // The title favourite icon is updated on every scroll, independent of the
                // bottom-state change above.
                displayCollectionInTitle(scrollY);

            }
        });

        // Reads skuInfoBean directly. img_sale is made visible by loadSaleImage, which runs only
        // when skuInfoBean is not null.
        img_sale.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ControllerUtil.startWebViewActivity(skuInfoBean.getSale_url(), 0, false, 3);
            }
        });

        pinxuan = findViewById(R.id.temai_pinxuan);
        temai_pinxuan_container = (LinearLayout) findViewById(R.id.temai_pinxuan_container);
        initSecondPage();

        endTimeView = findViewById(R.id.jp_temai_endtime);
        xianshi_group = (XianshiView) findViewById(R.id.temai_xianshi_group);
        // The tag is set to 2 only by showPinTuan, so the join statistic is sent only in that
        // mode. The jump still happens in both modes when jump_url is present.
        xianshi_group.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(jump_url)) {
                    Controller.startActivityForUri(jump_url);
                }
                if (v.getTag() != null) {
                    setStatistInfo("click_temai_pintuan_join", goods_id);
                }
            }
        });

        pickupCouponsView = (PickupCouponsView) findViewById(R.id.temai_pickup_coupons);
        pickupCouponsView.setOnClickListener(this);
        // Must exist before refresh, because getGoodsInfo resets it and both response callbacks
        // write to it.
        syncBean = new SyncBean();

        DetailMainlayout mDetailMainlayout = (DetailMainlayout) findViewById(R.id.mDetailMainlayout);
        mDetailMainlayout.setAnimationView(jp_temaidetail_pager);

        // Registration lets updateCart receive the "login_suc" event. It is undone in onDestroy.
        EventBus.getDefault().register(this);

        // The sku area shows loading until the sku response arrives. refreshSkuRef then shows its
        // body or its error view.
        skuContentLayout.showLoadingView();
        temai_sellclient_group = findViewById(R.id.temai_sellclient_group);

    }

    /**
     * The page-level reload repeats both requests. The sku-level reload clears only the sku flags
     * and asks for sku data again, so updateView waits for that response alone.
     */
    private void addListener() {
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {

            @Override
            public void onReload() {
                refresh(true);
            }
        });

        skuContentLayout.setOnReloadListener(new SkuContentLayout.OnReloadListener() {

            @Override
            public void onReload() {
                skuContentLayout.showLoadingView();
                syncBean.resetSku();
                requestSkuData(goods_id);
            }
        });
    }

    /**
     * Handles the goods response. An http-level problem marks the pop side finished but not
     * successful and returns without updateView, so nothing is rendered from it. Code "1000"
     * stores the goods, coupons and fslist. "2002" shows the empty view, and any other code shows
     * the error view.
     */
    private void initCallback() {
        callBack = new ContentCallBack(contentLayout) {

            @Override
            public void handleResponse(String code, MapBean response) {
                PerformanceStatistic.getInstance().setDataFillingStartTime();
                if (!hasCompletedForDetail) {
                    hasCompletedForDetail = true;
                    PerformanceStatistic.getInstance().pageRequest(response);
                }
                if (handleHttpCode()) {
                    syncBean.setPopFinish(true);
                    PerformanceStatistic.getInstance().setDataFillingEndTime();
                    return;
                }
                if ("1000".equals(code)) {
                    goodsBean = response.getOfType("goods");

                    // Computed before the two follow-up requests, because both skip ended goods.
                    isEndTimeGoods = isEndTimeGoods();
                    couponList = response.getOfType("coupon");

                    // fsList must be assigned before requestXianshiData, because getAsStock reads
                    // it.
                    fsList = response.getOfType("fslist");

                    if (goodsBean != null) {
                        syncBean.setPopSuccess(true);
                    }
                    // Starts the follow-up requests even when goodsBean is null. Each request
                    // checks goodsBean itself and then returns.
                    requestXianshiData();
                    requestPickupCouponData();
                } else if ("2002".equals(code)) {
                    handleEmpty();
                } else {
                    handleError();
                }
                // Passing true tells updateView that the goods side has just arrived. If the sku
                // side finished earlier, the whole page renders now.
                syncBean.setPopFinish(true);
                syncBean.updateView(true);
                PerformanceStatistic.getInstance().setDataFillingEndTime();
            }
        };
    }


    /**
     * Reloads both requests for the current goods_id. With an empty id it only shows a toast. The
     * loading layer appears only when showprogress is true, so broadcast refreshes update quietly.
     */
    public void refresh(boolean showprogress) {
        if (!TextUtils.isEmpty(goods_id)) {
            getGoodsInfo(goods_id);
            if (showprogress) {
                contentLayout.setViewLayer(IContentLayout.LAYER_LOADING);
            }
        } else {
            Utils.getInstance().showShort("参数错误，请稍后重试", this);
        }
    }

    /**
     * Shows the title-bar favourite icon once the top bar's lower edge, measured as bar height
     * plus scrollY, passes the bottom of title_bottom_div. It hides the icon again above that
     * point. The icon is skipped while mCollectView is hidden, when there are no goods, or when
     * the goods status is 1. The visibility checks keep the animation from restarting on every
     * scroll event.
     */
    private void displayCollectionInTitle(int scrollY) {
        if (mCollectView.getVisibility() == View.GONE || goodsBean == null || goodsBean.getStatus() == 1) {
            return;

        }
        if (topbar.getHeight() + scrollY > title_bottom_div.getBottom()) {
            if (titleCollectionView.getVisibility() != View.VISIBLE) {
                titleCollectionView.startAnimation(View.VISIBLE);
            }
        } else {
            if (titleCollectionView.getVisibility() != View.INVISIBLE) {
                titleCollectionView.startAnimation(View.INVISIBLE);
            }
        }
    }

    /**
     * Sets up the bottom section. The tab pager cannot be swiped, so tabs change only through the
     * indicator. back_top resets both the inner web view and the outer scroll to the top.
     */
    private void initSecondPage() {
        bottom_favor_main = findViewById(R.id.bottom_favor_main);
        scroll.setCheckScrollView(bottom_favor_main);
        mViewPagerIndicator = (SimplePagerIndicator) findViewById(R.id.jp_horizontal_scrollview);
        mViewPager = (CustomViewPager) findViewById(R.id.jp_imgtext_detail_viewpager);
        mViewPager.setScroll(false);
        back_top = findViewById(R.id.back_top);
        back_top.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WebView web = (WebView) scroll.getBottomScrollView();
                if (web != null) {
                    web.scrollTo(0, 0);
                }
                scroll.smoothScrollTo(0, 0);
            }
        });
    }

    /**
     * Connects the tab indicator to the pager, sends an analytics event for tab 0 and tab 1, and
     * tracks the selected tab.
     */
    private void setTabInfoView() {
        SimplePagerIndicator.OnVPICommonListener lis = new SimplePagerIndicator.OnVPICommonListener() {

            @Override
            public void refreshTabPosition(int position) {

                if (position == 0) {
                    JPUmeng.getInstance().onEvent(mContext, "TeMai_ImgText_Detail_Detail");
                } else if (position == 1) {
                    JPUmeng.getInstance().onEvent(mContext, "TeMai_ImgText_Detail_Params");
                }
            }

            @Override
            public void doStatisticalWhenClickTab(int position) {

            }

            @Override
            public void clickTab(int position, boolean isCurrTab) {

            }
        };
        mViewPagerIndicator.setTitles(goodsBean.getTabNames());
        mViewPagerIndicator.setViewPager(mViewPager);
        mViewPagerIndicator.setOnVPICommonListener(lis);
        ViewPager.SimpleOnPageChangeListener vLis = new ViewPager.SimpleOnPageChangeListener() {
            // On each tab change, records pageIndex for swipe-back and hands that tab's
            // jp_tbinfo_body view to the scroll view as its inner scroller. back_top is shown only
            // on the first tab.
            @Override
            public void onPageSelected(int index) {
                pageIndex = index;
                updateSwipeBack();
                Fragment child = null;
                if (mFragments != null) {
                    child = mFragments.get(index);
                }
                if (child != null && child.getView() != null) {
                    View webView = child.getView().findViewById(R.id.jp_tbinfo_body);
                    scroll.setBottomScrollView(webView);
                }
                if (index == 0) {
                    back_top.setVisibility(View.VISIBLE);
                } else {
                    back_top.setVisibility(View.INVISIBLE);
                }
            }
        };
        // Applies the first tab's state directly, because the listener is attached afterwards and
        // gets no callback for the initial page. If the fragment has no view yet, no inner
        // scroller is set here.
        vLis.onPageSelected(0);
        mViewPagerIndicator.setOnPageChangeListener(vLis);
        mViewPagerIndicator.setItemSelect(0);
    }

    private void setSecondPage() {
        // Builds the tab fragments only once per activity, because later refreshes find mFragments
        // already set. Nothing is built when the goods have no tab table.
        if (mFragments == null && hasTabInfo()) {
            bottom_favor_main.setVisibility(View.VISIBLE);
            mFragments = new ArrayList<BaseFragment>();
            for (int i = 0; i < goodsBean.getTab_tableSize(); i++) {
                TabInfoBean item = goodsBean.getTabItem(i);
                // Null tab items are skipped, so the list can hold fewer fragments than the table
                // size.
                if (item != null) {
                    mFragments.add(JPTemaiWebViewFragment.newInstance(item.getTab_url(), item.getItem(), goods_id, false, false, false));
                }
            }
            mViewPager.setAdapter(new JPMainFragmentAdapter(getSupportFragmentManager()));
            // With a limit of 2, up to two pages on each side of the current tab are kept, so the
            // tab pages stay alive.
            mViewPager.setOffscreenPageLimit(2);
            ViewGroup.LayoutParams params = bottom_favor_main.getLayoutParams();
            // The second page fills the content height below the top bar. getPaddingTop gives the
            // top bar height plus the tint adjustment.
            params.height = contentLayout.getMeasuredHeight() - getPaddingTop();
            bottom_favor_main.setLayoutParams(params);
            setTabInfoView();
        }
    }

    /**
     * Runs only when the footer text bar is visible. The footer is measured with UNSPECIFIED specs
     * so its height is known before layout. The content's bottom margin becomes the bottom bar
     * height plus the footer height. The second page shrinks by the footer height so both fit.
     */
    private void updateSecondPageHeight() {
        if (temai_footertext_group.getVisibility() == View.VISIBLE) {
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            temai_footertext_group.measure(spec, spec);

            mp.bottomMargin = mContext.getResources().getDimensionPixelOffset(com.pelvolin.im.R.dimen.bottom_bar_height);
            mp.bottomMargin += temai_footertext_group.getMeasuredHeight();
            contentLayout.setLayoutParams(mp);

            ViewGroup.LayoutParams params = bottom_favor_main.getLayoutParams();
            params.height = contentLayout.getMeasuredHeight() - getPaddingTop();
            params.height -= temai_footertext_group.getMeasuredHeight();
            bottom_favor_main.setLayoutParams(params);
        }
    }

    /**
     * With status-bar tinting on API 19+, 25 dp is added. In both paths
     * 0.67 dp is subtracted.
     */
    private int getPaddingTop() {
        int paddingTop = mContext.getResources().getDimensionPixelSize(com.pelvolin.im.R.dimen.top_bar_height);
        if (Build.VERSION.SDK_INT >= 19 && mTintManager != null) {
            paddingTop = paddingTop + Utils.getInstance().dip2px(this, 25);
        }
        paddingTop = paddingTop - Utils.getInstance().dip2px(this, 0.67f);
        return paddingTop;
    }

    /**
     * Expects goodsBean to be non-null. Callers reach it only after a successful goods response.
     */
    private boolean hasTabInfo() {
        return goodsBean.getTab_table() != null && goodsBean.getTab_table().size() > 0;
    }

    /**
     * Swipe-back stays on except at the bottom with a tab other than the first selected. For
     * example, at the bottom on tab 1 it is off, and at the bottom on tab 0 it is on. Pages opened
     * from a push always have it off.
     */
    private void updateSwipeBack() {
        boolean enable = (!isScrollBottom || pageIndex == 0);
        if (push_noti > 0) {
            setSwipeBackEnable(false);
        } else {
            setSwipeBackEnable(enable);
        }
    }

    /**
     * Fills the title, the current price, the struck-through original price with a "¥" prefix, and
     * the points and shipping labels.
     */
    private void showPrice(JPTemaiGoodsBean goods) {
        goodsTitle.setText(goods.getTitle());
        goodsCprice.setText(goods.getCprice());
        goodsOprice.setText("¥" + goods.getOprice());
        goodsOprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        goodsJifen.setText("+" + goods.getPoint() + "积分");
        goodsBaoyou.setText("包邮");
    }

    /**
     * Called once a xianshi countdown takes over. It hides the normal limit-time text and stops
     * its timer.
     */
    private void cancleNoramlTime() {
        goodsLimitTime.setVisibility(View.GONE);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Shows the goods-level time line. Status 1 shows start-time text with a notify icon, or hides
     * the line when that text is empty. Goods whose dateline is still ahead get a countdown that
     * ticks every 1000 ms. Goods already past the dateline hide the line. Nothing happens while a
     * visible xianshi_group owns the countdown, unless fs_type is 2.
     */
    private void showLimitTime(JPTemaiGoodsBean goods) {
        if (goods == null) {
            return;
        }
        if (xianshi_group.getVisibility() == View.VISIBLE && goods.getFs_type() != 2) {
            return;
        }
        long dateline = DateUtils.changeTimeFromServer(goods.getDateline());
        long start = DateUtils.changeTimeFromServer(goods.getStarttime());
        long current = Utils.getInstance().getSystemCurrTimeTypeLong(AppEngine.getApplication());
        if (goods.getStatus() == 1) {
            goodsLimitTime.setVisibility(View.VISIBLE);
            String time = DateUtils.changeStartShoppingTime(start, current);
            if (!TextUtils.isEmpty(time)) {
                goodsLimitTime.setText(time);
                goodsLimitTime.setTextColor(getResources().getColor(R.color.common_app));
                goodsLimitTime.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.sell_start_shopping_notify), null, null, null);
            } else {
                goodsLimitTime.setVisibility(View.GONE);
            }
        } else if (dateline - current > 0) { // 没结束
            goodsLimitTime.setVisibility(View.VISIBLE);
            // Cancels the earlier timer first, so only one countdown writes into goodsLimitTime.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            timer = new JPCountDownTimer(mContext, dateline - current, 1000, goodsLimitTime);
            timer.setDownTimerListener(new JPCountDownTimer.OnDownTimerListener() {

                @Override
                public void onDownTime(String day, String hour, String minute, String second) {
                    String remainTime = "剩" + day + "天" + hour + "时" + minute + "分" + second + "秒";
                    goodsLimitTime.setText(remainTime);
                    goodsLimitTime.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.sell_goup_item_clock), null, null, null);
                }

                @Override
                public void onDownFinish() {
                    // Ends as INVISIBLE, not GONE, so the line keeps its space once the countdown
                    // finishes.
                    goodsLimitTime.setVisibility(View.INVISIBLE);
                }
            });
            timer.start();
        } else {
            goodsLimitTime.setVisibility(View.GONE);
        }
    }

    /**
     * With no coupons the whole block is hidden. With exactly one coupon the detail view is shown
     * directly and the toggle arrow is hidden. With more, the summary is filled and the arrow and
     * summary toggle between summary and detail (see onClick). Both child views are cleared first
     * so refreshes do not add duplicates.
     */
    protected void showCouponInfo() {
        if (couponList == null || couponList.isEmpty()) {
            coupon_layout.setVisibility(View.GONE);
            return;
        }
        coupon_layout.setVisibility(View.VISIBLE);
        couponDetailInfoView.removeAllViews();
        summaryView.removeAllViews();
        couponDetailInfoView.setGoods_id(goods_id);

        if (couponList.size() == 1) {
            coupon_array.setVisibility(View.GONE);
            couponDetailInfoView.setVisibility(View.VISIBLE);
            summaryView.setVisibility(View.GONE);
            couponDetailInfoView.setData(couponList);
        } else {
            summaryView.setData(couponList);
            coupon_array.setOnClickListener(this);
            couponDetailInfoView.setData(couponList);
        }
    }

    /**
     * Shows the sku body, then decides whether a selector is needed. An empty list hides it. A
     * single sku with empty av_zvalue and av_fvalue also hides it and is stored in onlySku for
     * add-to-cart. Otherwise the selector is filled. Its selection changes swap the shown prices,
     * and a null selection reverts to the goods-level prices.
     */
    private void setSku() {
        skuContentLayout.showBody();
        if (goodsSkuList == null || goodsSkuList.isEmpty()) {
            skuLayout.setVisibility(View.GONE);
            temai_sku_div.setVisibility(View.GONE);
            return;
        }
        JPTemaiGoodsSku sku = goodsSkuList.get(0);
        if (goodsSkuList.size() <= 1 && TextUtils.isEmpty(sku.getAv_zvalue()) && TextUtils.isEmpty(sku.getAv_fvalue())) {
            skuLayout.setVisibility(View.GONE);
            temai_sku_div.setVisibility(View.GONE);
            onlySku = sku;
        } else {
            skuLayout.setVisibility(View.VISIBLE);
            skuLayout.setSkuList(goodsSkuList);
            skuLayout.setOnSkuSelectChangeListener(new SkuLayout.OnSkuSelectChangeListener() {

                @Override
                public void onSelectChange(JPTemaiGoodsSku sku) {
                    if (sku != null) {
                        JPLog.i("skudebug", "onSelectChange sku.getCprice()=" + sku.getCprice());
                        goodsCprice.setText(sku.getCprice());
                        goodsOprice.setText("¥" + sku.getPrice());
                    } else {
                        JPLog.i("skudebug", "onSelectChange goodsBean.getCprice()=" + goodsBean.getCprice());
                        goodsCprice.setText(goodsBean.getCprice());
                        goodsOprice.setText("¥" + goodsBean.getOprice());
                    }
                }
            });

            skuLayout.setOnSizeClickListener(new SkuLayout.SkuSizeClickListener() {

                @Override
                public void onClick(View v, JPTemaiGoodsSku sku) {
                    // Size taps may open the arrival-reminder dialog, which happens only for skus
                    // whose remind code is 1.
                    showRemindDialogIfNeeded(v, sku, goods_id);
                }
            });
            skuLayout.setOnPopupWindowShowListener(this);
        }

    }

    /**
     * Opens the reminder dialog only for a sku with remind code 1. Cancel and confirm each send a
     * statistic. Confirm sends the request when the user is logged in and otherwise opens the
     * login activity.
     */
    private void showRemindDialogIfNeeded(final View v, final JPTemaiGoodsSku sku, final String goods_id) {

        if (sku == null || sku.getRemind_code() != 1) {
            return;
        }
        setStatistInfo("click_temai_remind", sku.getSku_id());
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(R.string.temai_add_remind_dialog_title);
        builder.setMessage(R.string.temai_add_remind_dialog_content);
        builder.setNegativeButton(R.string.sell_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setStatistInfo("click_temai_remind_cancel", sku.getSku_id());
            }
        });
        builder.setPositiveButton(R.string.temai_add_remind_dialog_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setStatistInfo("click_temai_remind_set", sku.getSku_id());
                if (UserPrefs.getInstance(AppEngine.getApplication()).isLogin()) {
                    sendAddRemindRequest(v, goods_id, sku);
                } else {
                    Controller.startActivity("com.pelvolin.ui.login.gui.JPUserLoginActivity");
                }
            }
        });
        builder.create().show();
    }

    private void setStatistInfo(String activity_name, String params) {
        JPStatistical.getInstance().actionStatist(activity_name, params);
    }

    private void setStatistInfo(String activity_name, String params, String server_jsonstr) {
        JPStatistical.getInstance().actionStatist(activity_name, params, server_jsonstr);
    }

    /**
     * Shows the loading layer while the reminder request runs. On "1000", the sku with the
     * matching id takes the response's remind_text and remind_code, and the tapped button v is
     * updated. Any other code shows a failure toast.
     */
    private void sendAddRemindRequest(final View v, final String goods_id, final JPTemaiGoodsSku sku) {
        contentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
        remindCallback = new ContentCallBack(contentLayout) {

            @Override
            public void handleResponse(String code, MapBean response) {
                contentLayout.hideViewLayer(IContentLayout.LAYER_LOADING);
                if ("1000".equals(code)) {
                    if (goodsSkuList != null && goodsSkuList.size() > 0) {
                        for (JPTemaiGoodsSku tmp : goodsSkuList) {
                            if (tmp != null && sku.getSku_id().equals(tmp.getSku_id())) {
                                tmp.setRemind_text(response.getString("remind_text"));
                                tmp.setRemind_code(response.getInt("remind_code"));
                                skuLayout.updateRemindButtonStatus(v, tmp.getRemind_code(), tmp.getRemind_text());
                                break;
                            }
                        }
                    }
                } else {
                    Toast.makeText(mContext, R.string.temai_add_remind_fail, Toast.LENGTH_SHORT).show();
                }

            }
        };
        remind_requestTask = TemaiDetailManager.requestAddRemind(goods_id, sku.getSku_id(), remindCallback);
    }

    /**
     * Cancels all five tracked request tasks and clears both sides of syncBean before starting the
     * goods and sku requests. The sku request uses the goods_id field, not the id argument.
     */
    public void getGoodsInfo(String id) {
        cancelTask();
        syncBean.reset();
        pop_requestTask = TemaiDetailManager.requestPopDetailData(id, callBack);
        requestSkuData(goods_id);
    }

    private void requestSkuData(String id) {
        // Adds the sku suffix when sku_id is not null. "123" with sku_id "456" sends "123_456",
        // and an empty sku_id sends "123_".
        sku_requestTask = TemaiDetailManager.requestSkuData(id + (sku_id != null ? "_" + sku_id : ""), skuCallback);
    }

    /**
     * Runs only for goods with has_coupon set that have not ended. The response fills
     * couponDetailList through pickupCouponCallback.
     */
    private void requestPickupCouponData() {

        if (goodsBean == null || goodsBean.getHas_coupon() == 0 || isEndTimeGoods) {
            return;
        }

        pickupcoupon_requestTask = TemaiDetailManager.requestPickupCouponData(goodsBean.getBrand_id(), goodsBean.getShop_id(), pickupCouponCallback);
    }

    /**
     * Skipped when there are no goods, when the goods have ended, or when getAsStock reports that
     * fsList has no entry active now.
     */
    private void requestXianshiData() {
        if (goodsBean == null || getAsStock() || isEndTimeGoods) {
            return;
        }
        xianshi_requestTask = TemaiDetailManager.requestXianshinData(goods_id, goodsBean.getFs_type(), xianshiCallback);
    }

    /**
     * Returns true only when fs_type is not 2 (or there are no goods), fsList has entries, the
     * goods have not ended, and no entry is active now. For example, a single entry whose window
     * has already closed gives true, and the xianshi request is skipped. fs_type 2 always gives
     * false.
     */
    private boolean getAsStock() {
        if (goodsBean == null || goodsBean.getFs_type() != 2) {
            if ((fsList == null) || (fsList.size() == 0) || isEndTimeGoods || getCurrentXianshiBean() != null) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns the first entry whose start and end times, in seconds, strictly surround the current
     * time in seconds. Null entries are skipped. It expects fsList to be non-null; getAsStock
     * checks that first.
     */
    private JPXianshiBean getCurrentXianshiBean() {
        long current = Utils.getInstance().getSystemCurrTimeTypeLong(AppEngine.getApplication()) / 1000;
        for (int i = 0; i < fsList.size(); i++) {
            JPXianshiBean bean = fsList.get(i);
            if (bean == null) {
                continue;
            } else {
                if (bean.getStart_time() < current && bean.getEnd_time() > current) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * dateline is in seconds and the current time is in milliseconds, so the dateline is
     * multiplied by 1000. For example, a dateline of "100" becomes 100000 ms. When goodsBean is
     * null the result is false.
     */
    private boolean isEndTimeGoods() {
        if (goodsBean != null) {
            long endTime = Utils.getInstance().string2Long(goodsBean.getDateline()) * 1000;
            long current = Utils.getInstance().getSystemCurrTimeTypeLong(AppEngine.getApplication());
            if (endTime < current) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty list leaves the view as it is. refreshPopView has already hidden it.
     */
    private void showPickupCoupons() {
        if (couponDetailList == null || couponDetailList.size() == 0) {
            return;
        }

        pickupCouponsView.setVisibility(View.VISIBLE);
        pickupCouponsView.setViewData(couponDetailList);
    }

    /**
     * Returns whether the xianshi block is shown. It is hidden for a null bean, empty stock, ended
     * goods, or an end time already past. The end time is in seconds, so it is multiplied by
     * 1000L. The countdown shows hours, minutes and seconds only. The day value passed to
     * onDownTime is not used.
     */
    private boolean showXianshi(JPXianshiBean bean) {
        if (bean == null || bean.isStockEmpty() || isEndTimeGoods) {
            xianshi_group.setVisibility(View.GONE);
            return false;
        } else {
            xianshi_group.setVisibility(View.VISIBLE);
            xianshi_group.setIconTxt(bean.getText());
            xianshi_group.setIconStyle(bean);
            xianshi_group.setPriceTxt(bean.getCprice());

            long current = Utils.getInstance().getSystemCurrTimeTypeLong(AppEngine.getApplication());
            if (current > (bean.getEnd_time() * 1000L)) {
                xianshi_group.setVisibility(View.GONE);
                return false;
            } else {
                xianshi_group.setTimeTxt("");
                if (xianshiTimer != null) {
                    xianshiTimer.cancel();
                }
                xianshiTimer = new JPCountDownTimer(mContext, bean.getEnd_time() * 1000L - current, 1000, xianshi_group.getXianshi_time());
                xianshiTimer.setDownTimerListener(new JPCountDownTimer.OnDownTimerListener() {
                    // One builder is cleared and reused on every one-second tick.
                    private StringBuilder builder = new StringBuilder();

                    @Override
                    public void onDownTime(String day, String hour, String minute, String second) {
                        builder.delete(0, builder.length()).append("还剩").append(hour).append("时").append(minute).append("分").append(second).append("秒");
                        xianshi_group.setTimeTxt(builder.toString());
                    }

                    @Override
                    public void onDownFinish() {
                        xianshi_group.setTimeTxt(mContext.getString(R.string.xianshi_end));
                    }
                });
                xianshiTimer.start();
            }
            return true;
        }
    }

    /**
     * Fills the same xianshi_group in its other mode: the describe text takes the time slot and no
     * timer runs. Tag 2 marks this mode for the click statistic. The group-buy button appears only
     * when icon_text is present.
     */
    private void showPinTuan(JPXianshiBean bean) {
        if (bean == null || isEndTimeGoods) {
            xianshi_group.setVisibility(View.GONE);
        } else {
            xianshi_group.setVisibility(View.VISIBLE);
            xianshi_group.setIconTxt(bean.getText());
            xianshi_group.setIconStyle(bean);
            xianshi_group.setPriceTxt(bean.getCprice());
            xianshi_group.setTag(2);

            xianshi_group.setTimeTxt(bean.getDescribe());
            if (!TextUtils.isEmpty(bean.getIcon_text())) {
                xianshi_group.setGroupBuyVisable(View.VISIBLE);
                xianshi_group.setGroupBuyBtn(bean.getIcon_text());
            } else {
                xianshi_group.setGroupBuyVisable(View.GONE);
            }
        }
    }

    private View.OnClickListener pinxuanItemClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each row's tag holds its ShowContentItemBean. The statistic is sent even when the
            // row has no jump URL.
            JPTemaiGoodsBean.ShowContentItemBean item = (JPTemaiGoodsBean.ShowContentItemBean) v.getTag();
            if (item != null && !TextUtils.isEmpty(item.getJump_url())) {
                ControllerUtil.startWebViewActivity(item.getJump_url(), 0, false, -1);
            }
            if (item != null) {
                JPStatistical.getInstance().actionStatist("click_temai_service", goods_id, item.getBi_server_json());
            }
        }
    };

    /**
     * Rebuilds the service rows from scratch on each call. Each row's optional icon loads
     * asynchronously into the left drawable of its text. A failed load leaves the text without an
     * icon. The section is hidden when the list is empty.
     */
    private void showPinxuanInfo() {
        List<JPTemaiGoodsBean.ShowContentItemBean> list = goodsBean.getShowContentList();
        temai_pinxuan_container.removeAllViews();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                final JPTemaiGoodsBean.ShowContentItemBean item = list.get(i);
                View tvParent = LayoutInflater.from(this).inflate(R.layout.temail_pinxuanitem, null);
                tvParent.setTag(item);
                tvParent.setOnClickListener(pinxuanItemClick);
                final TextView tv = (TextView) tvParent.findViewById(R.id.temai_pinxuan_txt);
                tv.setText(item.getContent());

                temai_pinxuan_container.addView(tvParent);

                if (!TextUtils.isEmpty(item.getIcon_url())) {
                    GlideImageManager.getInstance().loadImageAsBitmap(getApplicationContext(), item.getIcon_url(), new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            tv.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), resource), null, null, null);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        }
                    });
                }
            }
            pinxuan.setVisibility(View.VISIBLE);
        } else {
            pinxuan.setVisibility(View.GONE);
        }
    }

    /**
     * Renders everything once both responses are in. The goods part goes first because the sku
     * part reads views and fields it has set up.
     */
    private void refreshAllView(boolean sku_suc) {
        refreshPopView();
        refreshSkuRef(sku_suc);
    }

    /**
     * Renders everything that needs only the goods response. mCollectView, xianshi_group and
     * pickupCouponsView are hidden here. Later steps (setFavorStatue, the xianshi callback,
     * showPickupCoupons) show them again. Ended goods hide the sku area and show the end-time
     * view.
     */
    private void refreshPopView() {
        setImgPager(goodsBean);
        mCollectView.setVisibility(View.GONE);
        showCouponInfo();
        showPrice(goodsBean);
        showPinxuanInfo();

        // Runs before setFooterText, because updateSecondPageHeight changes the second page's
        // height that setSecondPage sets first.
        setSecondPage(); // 图文详情

        temaiBottomBar.setDefaulfGoodsStatus();
        if (isEndTimeGoods) {
            skuContentLayout.setVisibility(View.GONE);
            skuLayout.setVisibility(View.GONE);
            temai_sku_div.setVisibility(View.GONE);
            endTimeView.setVisibility(View.VISIBLE);
        } else {
            skuContentLayout.setVisibility(View.VISIBLE);
        }

        xianshi_group.setVisibility(View.GONE);
        pickupCouponsView.setVisibility(View.GONE);

        setFooterText();
    }


    /**
     * When the sku data succeeded, fills the selector (unless the goods have ended), enables the
     * bottom bar, starts the time line and loads the sale image. With both beans present, it also
     * builds a JPGoodsBean3 of type "4", with the sku status, for the bottom bar and favourites.
     * When the sku data failed, it shows the sku error view, whose reload repeats only the sku
     * request.
     */
    public void refreshSkuRef(boolean skuSuccess) {
        if(skuSuccess) {
            if (!isEndTimeGoods) {
                setSku();
            }
            enableBottomBar();
            showLimitTime(goodsBean);

            if (skuInfoBean != null) {
                loadSaleImage(skuInfoBean.getSale_img());
            }
            if (goodsBean == null || skuInfoBean == null) {
                return;
            }


            JPGoodsBean3 goods = getGoods(goodsBean.getGoods_id(), goodsBean.getStarttime(), String.valueOf(skuInfoBean.getStatus()), "4");
            updateBottomBar(goods);
            setFavorStatue(goods);
        }else{
            skuContentLayout.showErrorView();
        }
    }


    /**
     * The sell-client strip appears only when the sku info carries terminal tips. Its jump target
     * is the groupon URL.
     */
    private void updateBottomBar(JPGoodsBean3 goods) {
        if (temaiBottomBar != null) {
            temaiBottomBar.initGoodsStatus(goodsBean, goods);
        }
        if (skuInfoBean != null && !TextUtils.isEmpty(skuInfoBean.getTerminal_tips())) {
            setSellClientView(skuInfoBean.getTerminal_tips(), skuInfoBean.getGroupon_url());
        }
    }

    /**
     * Hides the footer bar when there is no footer or it is empty. Otherwise it sizes the bar,
     * makes it clickable when there is a jump URL, fills it, and resizes the content and second
     * page around it.
     */
    private void setFooterText() {
        if (goodsBean == null || goodsBean.getFooter_text() == null) {
            temai_footertext_group.setVisibility(View.GONE);
            return;
        }
        JPTemaiGoodsBean.FooterTextBean fb = goodsBean.getFooter_text();
        if (fb.isEmpty()) {
            temai_footertext_group.setVisibility(View.GONE);
        } else {
            temai_footertext_group.setVisibility(View.VISIBLE);
            setFooterTextHeight();
            if (!TextUtils.isEmpty(fb.getJump_url())) {
                temai_footertext_group.setTag(fb.getJump_url());
                temai_footertext_group.setOnClickListener(this);
            }
            setFooterContent(fb.getContent(), fb.getImg(), fb.getJump_url());
            updateSecondPageHeight();
        }
    }

    /**
     * The bar is one tenth of the screen width tall. For example, 1080 px wide gives 108 px.
     */
    private void setFooterTextHeight() {
        int w = Utils.getInstance().getWidth(mContext);
        temai_footertext_group.getLayoutParams().height = w / 10;
        temai_footertext_group.setLayoutParams(temai_footertext_group.getLayoutParams());
    }

    /**
     * Text and arrow follow their own values. A footer image hides the arrow even when there is a
     * jump URL.
     */
    private void setFooterContent(String txt, String imgUrl, String jump_url) {
        TextView content = (TextView) temai_footertext_group.findViewById(R.id.temai_footer_txt);
        if (!TextUtils.isEmpty(txt)) {
            content.setVisibility(View.VISIBLE);
            content.setText(txt);
        } else {
            content.setVisibility(View.GONE);
        }

        ImageView img_arr = (ImageView) temai_footertext_group.findViewById(R.id.temai_footer_arrow);
        if (!TextUtils.isEmpty(jump_url)) {
            img_arr.setVisibility(View.VISIBLE);
        } else {
            img_arr.setVisibility(View.GONE);
        }

        ImageView img = (ImageView) temai_footertext_group.findViewById(R.id.temai_footer_img);
        if (!TextUtils.isEmpty(imgUrl)) {
            img.setVisibility(View.VISIBLE);
            img_arr.setVisibility(View.GONE);
            GlideImageManager.getInstance().displayImage(mContext, imgUrl, 0, 0, img);
        } else {
            img.setVisibility(View.GONE);
        }
    }

    /**
     * When the footer bar is visible, the strip is moved from the parent's bottom edge to just
     * above the footer. An addRule value of 0 removes the ALIGN_PARENT_BOTTOM rule. The arrow and
     * click handling appear only when there is a jump URL.
     */
    private void setSellClientView(String content, String jump_url) {
        temai_sellclient_group.setVisibility(View.VISIBLE);

        if (temai_footertext_group.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) temai_sellclient_group.getLayoutParams();
            rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            rl.addRule(RelativeLayout.ABOVE, R.id.temai_footertext_group);
            rl.setMargins(0, 0, 0, 0);
        }

        if (!TextUtils.isEmpty(jump_url)) {
            temai_sellclient_group.setTag(jump_url);
            temai_sellclient_group.setOnClickListener(this);
            temai_sellclient_group.findViewById(R.id.temai_sellclient_arrow).setVisibility(View.VISIBLE);
        }

        TextView contentView = (TextView) temai_sellclient_group.findViewById(R.id.temai_sellclient_content);
        contentView.setText(content);
    }

    private void enableBottomBar() {
        if (temaiBottomBar != null) {
            temaiBottomBar.setStatusEnableBtn(true);
        }
    }

    /**
     * Dispatches clicks by view id for the back button, share, the coupon toggle, pickup coupons,
     * and the sell-client and footer bars.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.temai_detail_backbtn) {
            onBackPressed();
        } else if (v.getId() == R.id.temai_detail_sharebtn) {
            JPShareDialog shareDialog = new JPShareDialog(this);

            shareDialog.setShareRefreshListener(new JPShareDialog.onShareRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh(true);
                }
            });

            // With goods loaded, sharing uses the goods share text and content, filling in default
            // strings when they are empty. Without goods it falls back to sharing the app.
            if (goodsBean != null) {
                String share_text = goodsBean.getShare_text();
                String share_content = goodsBean.getShare_content();
                if (TextUtils.isEmpty(share_text)) {
                    share_text = mContext.getString(R.string.share_goods_title);
                }
                if (TextUtils.isEmpty(share_content)) {
                    share_content = mContext.getString(R.string.share_goods_content, goodsBean.getCprice(), goodsBean.getTitle(), goodsBean.getOprice(), Utils.getInstance().getAppName(AppEngine.getApplication()));
                }
                sharePopupWin = shareDialog.shareGoods(share_text, share_content, goodsBean.getShare_url(), goodsBean.getShare_image());
                shareDialog.showPopupWin(mainLy);
            } else {
                sharePopupWin = shareDialog.shareApp();
                shareDialog.showPopupWin(mainLy);
            }

            JPStatistical.getInstance().actionStatist("click_temai_inpage_share", goods_id);

        } else if (v.getId() == R.id.array || v.getId() == R.id.coupon_summary) {
            // The selected state of coupon_array remembers whether the detail view is expanded.
            // Each tap flips it and sends an open or close statistic.
            coupon_array.setSelected(!coupon_array.isSelected());
            if (coupon_array.isSelected()) {
                summaryView.setVisibility(View.GONE);
                couponDetailInfoView.setVisibility(View.VISIBLE);
                setStatistInfo("click_temai_discount_open", goods_id);
            } else {
                summaryView.setVisibility(View.VISIBLE);
                couponDetailInfoView.setVisibility(View.GONE);
                setStatistInfo("click_temai_discount_close", goods_id);
            }
        } else if (v.getId() == R.id.temai_pickup_coupons) {
            // The presenter is created on first tap and kept. It reports back through
            // updatePickupCoupons.
            if (pickupCoupons == null) {
                pickupCoupons = new PickupCouponsPersent(mContext);
                pickupCoupons.setPickupCallback(this);
            }
            pickupCoupons.clickToPickupCoupons(goods_id, goodsBean.getBrand_id(), goodsBean.getShop_id(), couponDetailList);
        } else if (v.getId() == R.id.temai_sellclient_group || v.getId() == R.id.temai_footertext_group) {
            // Both bars carry their jump URL as a tag, set only when the URL is non-empty. Without
            // it the tap only sends a statistic.
            if (v.getTag() != null) {
                String url = (String) v.getTag();
                Controller.startActivityForUri(url);
            }
            if (v.getId() == R.id.temai_footertext_group) {
                setStatistInfo("click_temai_notice", goods_id);
            } else {
                setStatistInfo("click_temai_pintuan_view", goods_id);
            }

        }
    }

    @Override
    public void updatePickupCoupons() {
        showPickupCoupons();
    }

    /**
     * Runs after a successful add. It plays the bottom bar's packing animation with the cart count
     * and remaining time, and shows the bag tip when the add-to-cart guide switch is on.
     */
    public void startAddShopppingbag(int goodNum, long time) {
        if (temaiBottomBar != null) {
            temaiBottomBar.startPackingAnim(goodNum, time);
        }
        boolean guide = ConfigPrefs.getInstance(this).getAddCartGuidSwitch();//获取添加购物车引导开关
        if (guide) {
            showBagTips();
        }
    }

    /**
     * 加入购物车引导显示
     */
    private void showBagTips() {
        // Places the tip above the sell-client strip when that is visible, otherwise above the
        // footer bar, by removing the ALIGN_PARENT_BOTTOM rule.
        rl_bag_tips.setVisibility(View.VISIBLE);
        if (temai_footertext_group.getVisibility() == View.VISIBLE || temai_sellclient_group.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) rl_bag_tips.getLayoutParams();
            rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            if (temai_sellclient_group.getVisibility() == View.VISIBLE) {
                rl.addRule(RelativeLayout.ABOVE, R.id.temai_sellclient_group);
            } else {
                rl.addRule(RelativeLayout.ABOVE, R.id.temai_footertext_group);
            }
            rl.setMargins(0, 0, 0, 0);
        }
        // Slides the tip up 40 dp over one second. After three seconds it slides back down and is
        // hidden when that animation ends.
        int y = Utils.getInstance().dip2px(this, 40);
        TranslateAnimation animation = new TranslateAnimation(0, 0, y, 0);
        animation.setDuration(1000);
        rl_bag_tips.startAnimation(animation);
        final Runnable runnable = new Runnable() {

            @Override
            public void run() {
                int y = Utils.getInstance().dip2px(getBaseContext(), 40);
                TranslateAnimation animation = new TranslateAnimation(0, 0, 0, y);
                animation.setDuration(1000);
                rl_bag_tips.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        rl_bag_tips.setVisibility(View.GONE);
                    }
                });

            }
        };
        rl_bag_tips.postDelayed(runnable, 3000);
        rl_bag_tips.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the tip cancels the pending slide-out, hides the tip and opens the
                // shopping bag.
                rl_bag_tips.removeCallbacks(runnable);
                JPShoppingBagActivityPresent.startShoppingBagAct(false);
                rl_bag_tips.setVisibility(View.GONE);
                setStatistInfo("click_temai_inpage_settle", goods_id);
            }
        });
    }

    @Override
    public void disposeBottomBarBtn(int resId) {
        // 普通商品，进购物车
        boolean guest_switch = "1".equals(ConfigPrefs.getInstance(this).getGuestSwitch());
        // The bag button opens the shopping bag for logged-in users or when the guest switch is
        // "1". Otherwise it opens the activity named below.
        if (resId == R.id.jp_shoppingbag_ly) {
            setStatistInfo("click_temai_inpage_shoppingbag", goods_id);
            if (UserPrefs.getInstance(this).isLogin() || guest_switch) {
                JPShoppingBagActivityPresent.startShoppingBagAct(false);
            } else {
                Controller.startActivity("com.pelvolin.sell.shoppingbag.gui.JPNewShoppingBagActivity");
            }
        } else if (resId == R.id.temai_detail_goodsStatus) {
            toShoppingCar();
        }

    }

    /**
     * Receives the login result through EventBus. Only the add-to-cart request code resumes the
     * add.
     */
    @Subscriber(tag = "login_suc")
    private void updateCart(String request_code) {
        if (REQUEST_CODE_SHOPPING_CAR.equals(request_code)) {
            toShoppingCar();
        }
    }

    /**
     * The add goes ahead only when is_able_add is 1 and the status is 2. When adding is not
     * allowed, buy_tips is shown. Addable goods with any other status do nothing.
     */
    private void toShoppingCar() {
        if (goodsBean == null) {
            return;
        }
        if (goodsBean.getIs_able_add() == 1) {
            if (goodsBean.getStatus() == 2) {
                clickAddToCart();
            }
        } else {
            Utils.getInstance().showShort(goodsBean.getBuy_tips(), mContext);
        }

    }


    /**
     * onlySku takes priority, so a single hidden sku is used without a selection.
     */
    private JPTemaiGoodsSku getSelGoodsSku() {
        return onlySku != null ? onlySku : skuLayout.getSelectedSku();
    }

    /**
     * 商品添加到购物车
     */
    private void clickAddToCart() {
        // A selected sku with stock is added, and one without stock shows its buy tips. The
        // join-bag statistic is sent either way. With no selection, the selector's hint is shown
        // and the page scrolls so the selector is in view.
        JPTemaiGoodsSku selectSku = getSelGoodsSku();
        if (selectSku != null) {
            if (selectSku.getStock() > 0) {
                startAddCart(goodsBean.getGoods_id(), selectSku.getSku_id());
            } else {
                Utils.getInstance().showShort(selectSku.getBuy_tips(), mContext);
            }
            setStatistInfo("click_temai_inpage_joinbag", selectSku.getSku_id(), server_jsonstr);
        } else {
            String tips = skuLayout.getSelectedStateString();
            if (tips != null) {
                Utils.getInstance().showShort(tips, mContext);
                // Target is the maximum scroll minus the second page height minus 16 dp, which
                // stops just above the tabbed section.
                int y = (scroll.getChildAt(0).getHeight() - scroll.getHeight()) - bottom_favor_main.getHeight() - Utils.getInstance().dip2px(this, 16);
                scroll.smoothScrollTo(0, y);
            }
        }
    }

    /**
     * 添加到购物车
     */
    private void startAddCart(String goods_id, String sku_id) {
        // Ignores the call while an earlier add subscription is still active, so only one add
        // request runs at a time. Users who are not logged in, with the guest switch off, go to
        // login with the add-to-cart request code.
        if (mSubscription == null || mSubscription.isUnsubscribed()) {
            boolean guest_switch = "1".equals(ConfigPrefs.getInstance(this).getGuestSwitch());
            if (UserPrefs.getInstance(this).isLogin() || guest_switch) {
                excuteAddToShoppingCart(goods_id, sku_id);
            } else {//登录跳转
                Controller.startActivity("com.pelvolin.ui.login.gui.JPUserLoginActivity", "request_code", REQUEST_CODE_SHOPPING_CAR);
            }
        }
    }

    /**
     * 执行添加到购物车操作
     */
    private void excuteAddToShoppingCart(final String goods_id, final String sku_id) {
        // Shows loading and subscribes to the add request. Only an onNext handler is given, and
        // the subscription is kept so startAddCart can check it and onDestroy can end it.
        contentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
        mSubscription = ShoppingBagManager.getInstance().addToShopingBag(goods_id, sku_id, 1).subscribe
                (
                        new Action1<MapBean>() {
                            @Override
                            public void call(MapBean mapBean) {
                                contentLayout.hideViewLayer(IContentLayout.LAYER_LOADING);
                                // A non-200 http code shows a network error or a generic failure,
                                // depending on connectivity.
                                if (200 != mapBean.getHttpCode()) {
                                    if (Utils.getInstance().isNetWorkAvailable(mContext)) {
                                        Utils.getInstance().showShort(mContext.getString(R.string.add_fail), mContext);
                                    } else {
                                        Utils.getInstance().showShort(R.string.network_error, mContext);
                                    }
                                } else if ("1000".equals(mapBean.getCode())) {
                                    // The remaining cart time is cart_time_out minus
                                    // server_current_time, floored at 0. For example, 900 − 300
                                    // gives 600. The sku data is requested again so the stock is
                                    // current.
                                    JPGoodsSkuIncrease bean = (JPGoodsSkuIncrease) mapBean.get("data");
                                    long mServerTime = bean.getServer_current_time();
                                    long mTimeOut = bean.getCart_time_out();
                                    long mTime = mTimeOut - mServerTime;

                                    requestSkuData(goods_id);
                                    startAddShopppingbag(bean.getCart_sku(), (mTime <= 0 ? 0 : mTime));
                                    Utils.getInstance().showShort(mapBean.getMsg(), mContext);
                                } else if ("2002".equals(mapBean.getCode())) {//未登录，跳转到登录页面
                                    Controller.startActivity("com.pelvolin.ui.login.gui.JPUserLoginActivity");
                                } else if ("3004".equals(mapBean.getCode())) {
                                    LoginRefreshManager.getInstance().post("sign_error", "sign_error");
                                } else {
                                    // Other business codes also reload the sku data and show the
                                    // server message.
                                    requestSkuData(goods_id);
                                    Utils.getInstance().showShort(mapBean.getMsg(), mContext);
                                }
                            }
                        }
                );


    }

    /**
     * An empty URL leaves img_sale unchanged. Otherwise it is shown when the image loads and
     * hidden if loading fails.
     */
    private void loadSaleImage(String sale_image) {
        if (!TextUtils.isEmpty(sale_image)) {
            GlideImageManager.getInstance().loadImageAsBitmap(getApplicationContext(), sale_image, new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    img_sale.setImageBitmap(resource);
                    img_sale.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    img_sale.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Shows "1/N" only for more than one image, and stores N for setCurrentDots.
     */
    private void initPageIndicator(int length) {
        if (length > 1) {
            page_indicator.setVisibility(View.VISIBLE);
            pageLength = length;
            page_indicator.setText("1/" + length);
        } else {
            page_indicator.setVisibility(View.GONE);
        }
    }

    /**
     * Converts the zero-based position to one-based text. Position 2 of 5 shows "3/5". Negative
     * positions are ignored.
     */
    private void setCurrentDots(int position) {
        if (position >= 0) {
            page_indicator.setText(position + 1 + "/" + pageLength);
        }
    }

    /**
     * A new adapter and listener are attached on each refresh. First-page interception starts on
     * because the pager opens at page 0.
     */
    public void setImgPager(JPTemaiGoodsBean goods) {
        jp_temaidetail_pager.setAdapter(new MypagerAdapter(goods));
        jp_temaidetail_pager.setOnPageChangeListener(new MyPageChangeListener(goods));
        jp_temaidetail_pager.setFirstPageIntercept(true);
        initPageIndicator(goods.getImages().size());
    }

    class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        private JPTemaiGoodsBean goods;

        public MyPageChangeListener(JPTemaiGoodsBean goods) {
            this.goods = goods;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The position is reduced modulo the image count before it is shown. Interception
            // stays on only while the first page is showing.
            setCurrentDots(position % goods.getImages().size());
            jp_temaidetail_pager.setFirstPageIntercept(position == 0);
        }
    }

    /**
     * Serves one page per goods image and opens the gallery activity on tap, passing the current
     * index and a JSON image list.
     */
    public class MypagerAdapter extends PagerAdapter {

        private JPTemaiGoodsBean goods;

        public MypagerAdapter(JPTemaiGoodsBean goods) {
            this.goods = goods;
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Controller.startActivity("com.pelvolin.ui.goodsdetail.gui.JPTemaiDetailGalleryActivity", "index", String.valueOf(jp_temaidetail_pager.getCurrentItem()), "show_mode", "1", "data", getPicList());
            }
        };

        /**
         * Builds a JSON array of {"pic_url": url} objects from goodsBean's images, skipping empty
         * URLs. For example, ["a", "", "b"] gives two objects. Any failure leaves the array as far
         * as it got.
         */
        public String getPicList() {
            JSONArray array = new JSONArray();
            try {
                ArrayList<String> list=goodsBean.getImages();
                for (String tmp : list) {
                    if (!TextUtils.isEmpty(tmp)) {
                        JSONObject jObject = new JSONObject();
                        try {
                            jObject.put("pic_url", tmp);
                            array.put(jObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }catch(Exception e1) {
                e1.printStackTrace();
            }
            return array.toString();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Stores the count in the outer field that instantiateItem uses as its modulus.
            count = goods.getImages().size();
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public  Object instantiateItem(ViewGroup container, final int position) {
            View imageLayout = getLayoutInflater().inflate(R.layout.sell_temai_detail_item_pager_image, container, false);
            final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.temaidetail_image);
            imageLayout.setOnClickListener(onClickListener);
            String pic_url = goods.getImages().get(position % count);
            GlideImageManager.getInstance().loadImageAsBitmap(getApplicationContext(), pic_url, new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    imageView.setImageBitmap(bitmap);
                    ViewHelper.setAlpha(imageView, 0f);
                    ViewPropertyAnimator.animate(imageView).alpha(1f).setDuration(200).start();
                    if (position == 0 && !hasCompletedForImage) {
                        hasCompletedForImage = true;
                        PerformanceStatistic.getInstance().setImageLoadingEndtime();
                    }
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    PerformanceStatistic.getInstance().setImageLoadingStartTime();
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    imageView.setImageResource(R.drawable.load_failed);
                    if (position == 0 && !hasCompletedForImage) {
                        hasCompletedForImage = true;
                        PerformanceStatistic.getInstance().setImageLoadingEndtime();
                    }
                }
            });
            container.addView(imageLayout);
            return imageLayout;
        }

    }

    /**
     * Sets both favourite views from the local favourite state and points both clicks at the same
     * goods bean. mCollectView is shown only here, so displayCollectionInTitle stays inactive
     * until the sku side has loaded.
     */
    public void setFavorStatue(final JPGoodsBean3 goods) {
        boolean isCollect = FavorManager.isFavorite(mContext, goods.getGoods_id(), goods.getGoods_type());
        if (isCollect) {
            titleCollectionView.showCollection();
        } else {
            titleCollectionView.showUncollection();
        }
        titleCollectionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickToCollect(goods);
            }
        });

        mCollectView.setVisibility(View.VISIBLE);
        mCollectView.init(isCollect, true);
        mCollectView.showDivider(View.GONE);
        mCollectView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                clickToCollect(goods);

            }
        });
    }

    /**
     * Not logged in opens login. Otherwise both views show loading and the favourite state decides
     * between add and cancel. An add for status "1" goods, when Cons.isPushMsg is false, first
     * goes through FavorUtil.pushNotice, which runs the add as a callback. A successful cancel
     * clears the notification and flips both views, and status "1" goods also update the bottom
     * bar.
     */
    private void clickToCollect(final JPGoodsBean3 goods) {
        if (UserPrefs.getInstance(mContext).isLogin()) {
            mCollectView.showLoading(true);
            titleCollectionView.showLoading(true);

            final String good_id = goods.getGoods_id();
            final String good_type = goods.getGoods_type();
            final String status = goods.getStatus();

            boolean isCollect = FavorManager.isFavorite(mContext, good_id, good_type);
            if (temaiBottomBar != null) {
                temaiBottomBar.doCollectionStatistic(goods);
            }
            FavorUtil.setFavorUmengEvent(mContext, isCollect, status);

            if (!isCollect) {
                if ("1".equals(status) && !Cons.isPushMsg) {
                    FavorUtil.pushNotice(this, goods, new Runnable() {

                        @Override
                        public void run() {
                            requestAddFavor(good_id, good_type, status, goods);
                        }
                    });
                } else {
                    requestAddFavor(good_id, good_type, status, goods);
                }
            } else {
                cancelCallback = new FavorCallBack(mContext) {

                    @Override
                    public void onLoaded() {
                        mCollectView.showLoading(false);
                        titleCollectionView.showLoading(false);
                    }

                    @Override
                    public void onSucceed(String info) {
                        FavorUtil.cancelNotification(goods);
                        FavorUtil.showFavorToast(mContext, false, goods, info);
                        showFavorStyle(false);
                        titleCollectionView.showUncollection();
                        if ("1".equals(status)) {
                            temaiBottomBar.showYgUnfavor();
                        }
                    }
                };
                FavorManager.requestCancelFavor(good_id, good_type, cancelCallback);
            }
        } else {
            Controller.startActivity("com.pelvolin.ui.login.gui.JPUserLoginActivity");
        }
    }

    /**
     * The callback is kept in a field so clearCallback can drop it. A successful add registers a
     * notification, flips both views, and updates the bottom bar for status "1" goods.
     */
    private void requestAddFavor(final String good_id, final String good_type, final String status, final JPGoodsBean3 goods) {
        addCallback = new FavorCallBack(mContext) {

            @Override
            public void onLoaded() {
                mCollectView.showLoading(false);
                titleCollectionView.showLoading(false);
            }

            @Override
            public void onSucceed(String info) {
                FavorUtil.addNotification(goods);
                FavorUtil.showFavorToast(mContext, true, goods, info);
                showFavorStyle(true);
                titleCollectionView.showCollection();
                if ("1".equals(status)) {
                    temaiBottomBar.showYgFavor(goods);
                }
            }
        };

        FavorManager.requestAddFavor(good_id, good_type, addCallback);
    }

    public void showFavorStyle(boolean isCollect) {
        if (mCollectView != null) {
            if (isCollect) {
                mCollectView.showFavor();
                mCollectView.startFavorAnimation();
            } else {
                mCollectView.showUnfavor();
                mCollectView.startUnFavorAnimation();
            }
        }
    }

    /**
     * Packs the four values into a new JPGoodsBean3 for the bottom bar and favourite calls.
     */
    public JPGoodsBean3 getGoods(String goodsID, String startTime, String statue, String goodsType) {
        JPGoodsBean3 goods = new JPGoodsBean3();
        goods.setGoods_id(goodsID);
        goods.setStatus(statue);
        goods.setStart_time(startTime);
        goods.setGoods_type(goodsType);
        return goods;
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPStatistParams.getInstance().setPageInfo(true, page_name, goods_id);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the page active, sends the page statistic for starttime and endtime, then marks it
        // inactive and ends the performance record.
        JPStatistParams.getInstance().setPageInfo(true, page_name, goods_id);
        JPStatistical.getInstance().pageStatic(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, goods_id);
        PerformanceStatistic.getInstance().pageEnd();
    }

    /**
     * Cancels and clears each tracked request task. The add-to-cart subscription is not among them
     * and is ended separately in onDestroy.
     */
    private void cancelTask() {
        if (pop_requestTask != null) {
            pop_requestTask.cancelTask(true);
            pop_requestTask = null;
        }
        if (sku_requestTask != null) {
            sku_requestTask.cancelTask(true);
            sku_requestTask = null;
        }
        if (remind_requestTask != null) {
            remind_requestTask.cancelTask(true);
            remind_requestTask = null;
        }
        if (pickupcoupon_requestTask != null) {
            pickupcoupon_requestTask.cancelTask(true);
            pickupcoupon_requestTask = null;
        }
        if (xianshi_requestTask != null) {
            xianshi_requestTask.cancelTask(true);
            xianshi_requestTask = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Pages opened from a push start the main activity before finishing, so back leads into
        // the app.
        if (push_noti > 0) {
            ControllerUtil.startMainActivity();
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        // Back closes an open share popup first, and otherwise goes through onBackPressed. The
        // method returns false for every key.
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
    protected void onDestroy() {
        // Stops requests, the receiver, both timers and the cart subscription, clears Glide's
        // memory cache, drops the callbacks and leaves EventBus before the base class tears down.
        cancelTask();
        unregisterReceiver(refreshReciever);
        if (timer != null) {
            timer.cancel();
        }
        if (xianshiTimer != null) {
            xianshiTimer.cancel();
        }
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        Glide.get(this).clearMemory();
        clearCallback();

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Drops the response callbacks so later responses find no handler held by this activity.
     */
    private void clearCallback() {
        callBack = null;
        skuCallback = null;
        remindCallback = null;
        pickupCouponCallback = null;
        addCallback = null;
        cancelCallback = null;
        xianshiCallback = null;
    }

    /**
     * Holds the finished and success flags of the goods (pop) and sku requests, so the page
     * renders in the right order whichever response arrives first.
     */
    class SyncBean {
        public final static boolean IS_POP = true;
        public final static boolean IS_SKU = false;
        private boolean isPopFinish;
        private boolean isPopSuccess;

        private boolean isSkuFinish;
        private boolean isSkuSuccess;

        public boolean isPopFinish() {
            return isPopFinish;
        }

        public void setPopFinish(boolean isPopFinish) {
            this.isPopFinish = isPopFinish;
        }

        public boolean isPopSuccess() {
            return isPopSuccess;
        }

        public synchronized void setPopSuccess(boolean isPopSuccess) {
            this.isPopSuccess = isPopSuccess;
        }

        public boolean isSkuFinish() {
            return isSkuFinish;
        }

        public synchronized void setSkuFinish(boolean isSkuFinish) {
            this.isSkuFinish = isSkuFinish;
        }

        public boolean isSkuSuccess() {
            return isSkuSuccess;
        }

        public void setSkuSuccess(boolean isSkuSuccess) {
            this.isSkuSuccess = isSkuSuccess;
        }

        public void resetSku() {
            setSkuFinish(false);
            setSkuSuccess(false);
        }

        public void resetPop() {
            setPopFinish(false);
            setPopSuccess(false);
        }

        public void reset() {
            resetPop();
            resetSku();
        }

        /**
         * flag is true from the goods callback and false from the sku callback. Nothing renders
         * until the goods side has finished and succeeded. Goods first, then sku: refreshPopView,
         * then refreshSkuRef. Sku first, then goods: nothing, then refreshAllView. The sku data is
         * merged into goodsBean before any sku rendering.
         */
        public synchronized void updateView(boolean flag) {
            if (isPopFinish() && isPopSuccess()) {
                contentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
                if (isSkuFinish() && flag) {
                    TemaiDetailManager.combinSkuInfo(goodsBean, skuInfoBean);
                    refreshAllView(isSkuSuccess());
                } else if (isSkuFinish()) {
                    TemaiDetailManager.combinSkuInfo(goodsBean, skuInfoBean);
                    refreshSkuRef(isSkuSuccess());
                } else {
                    refreshPopView();
                }
            }
        }
    }

    /**
     * Handles the sku response. An http-level problem marks the sku side finished without success,
     * so a rendered page shows the sku error view. On "1000" it shows the open-official dialog
     * when that key is present, stores the sku info and list, checks for the no-goods dialog, and
     * then reports success.
     */
    private BaseCallBack skuCallback = new BaseCallBack() {

        @Override
        public void handleResponse(String code, MapBean response) {
            PerformanceStatistic.getInstance().setDataFillingStartTime();
            if (!hasCompletedForSku) {
                hasCompletedForSku = true;
                PerformanceStatistic.getInstance().pageRequest(response);
            }
            if (handleHttpCode()) {
                syncBean.setSkuFinish(true);
                syncBean.updateView(false);
                PerformanceStatistic.getInstance().setDataFillingEndTime();
            } else {
                if ("1000".equals(code)) {

                    if (response.containsKey("open_tag_content")) {
                        OfficialBean bean = (OfficialBean) response.get("open_tag_content");
                        CustomDialogUtils.getInstance().showOpenOfficialVersionDialog(JPTemaiDetailActivity.this, bean);
                    }
                    skuInfoBean = (JPTemaiSkuInfoBean) response.getOfType("sku_info");
                    goodsSkuList = response.getOfType("sku");
                    showRemindNOGoods();

                    syncBean.setSkuSuccess(true);
                    syncBean.setSkuFinish(true);
                    syncBean.updateView(false);
                } else {
                    syncBean.setSkuFinish(true);
                    syncBean.updateView(false);
                }
                PerformanceStatistic.getInstance().setDataFillingEndTime();
            }
        }
    };

    /**
     * A "1000" response fills couponDetailList and shows the pickup block. Any other code hides
     * it.
     */
    private BaseCallBack pickupCouponCallback = new BaseCallBack() {

        @Override
        public void handleResponse(String code, MapBean response) {
            if (handleHttpCode()) {
                return;
            }
            if ("1000".equals(code)) {
                couponDetailList = response.getOfType("coupons");
                showPickupCoupons();
            } else {
                pickupCouponsView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * A "1000" response with fsinfo shows the pintuan mode for type 2. For other types it shows
     * the xianshi countdown and stops the normal time line. The statistic JSON and jump URL are
     * updated only when fsinfo is present.
     */
    private BaseCallBack xianshiCallback = new BaseCallBack() {

        @Override
        public void handleResponse(String code, MapBean response) {
            if (handleHttpCode()) {
                return;
            }
            if ("1000".equals(code)) {
                JPXianshiBean fsInfo = response.getOfType("fsinfo");
                if(fsInfo == null){
                    xianshi_group.setVisibility(View.GONE);
                }else{
                    if (fsInfo.getType() == 2) {
                        showPinTuan(fsInfo);
                    } else {
                        showXianshi(fsInfo);
                        cancleNoramlTime(); // 结束正常查看信息显示
                    }
                    server_jsonstr = response.getString("server_jsonstr");
                    jump_url = response.getString("jump_url");
                }

            }
        }
    };

    /**
     * Serves the prebuilt tab fragments. It expects mFragments to be filled before setAdapter.
     */
    class JPMainFragmentAdapter extends FragmentPagerAdapter {

        public JPMainFragmentAdapter(FragmentManager fm) {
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

    /**
     * 检查是否需要提示是否有货 (push_noti不为0和sku不为空和sku对应对应status都为不可购买状态)
     */
    private void showRemindNOGoods() {
        if (TextUtils.isEmpty(sku_id) || !(push_noti > 0) || goodsSkuList == null || goodsSkuList.size() == 0 || no_goods_show) {
            return;
        }
        // needRemind stays true only when every non-null sku has stock 0 and remind code 0. For
        // example, two skus where one has stock 3 gives no dialog.
        boolean needRemind = true;
        for (JPTemaiGoodsSku tmp : goodsSkuList) {
            if (tmp != null && !(tmp.getStock() == 0 && tmp.getRemind_code() == 0)) {
                needRemind = false;
                break;
            }
        }
        if (needRemind) {
            no_goods_show = true;
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            builder.setCancelable(true);
            builder.setTitleVisible(false);
            builder.setMessage(R.string.temai_remind_no_goods);
            builder.setNegativeButton(R.string.sell_i_see, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
            return;
        }
    }
}
