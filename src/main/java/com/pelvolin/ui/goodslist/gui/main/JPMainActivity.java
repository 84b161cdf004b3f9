/*
 * Runs the home screen: a side drawer menu, a title bar, and a ViewPager of category fragments
 * under a tab indicator, plus red-dot badges, a sign-in popup hint and startup work (statistics
 * cleanup, the self-update SDK, a device-info ping, auto login). onCreate wires views and managers
 * and calls init(); the tab list and pager are built later, from onResume through getTabData while
 * isInit is set, and rebuilt when the refresh_main broadcast sets it again. Event-bus subscribers,
 * broadcast receivers and the message handler feed the check*RedDot methods, which pass show flags
 * to MainRedDotManager. onDestroy undoes the registrations and sets isDestory so late handler
 * messages are dropped.
 */
package com.pelvolin.ui.goodslist.gui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.wisemedia.mob.WMMobSDK;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.pelvolin.manager.core.CacheManager;
import com.pelvolin.util.JPLog;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.R;
import com.pelvolin.ui.JPSignActivity;
import com.pelvolin.ui.common.callback.BaseCallback;
import com.pelvolin.ui.common.callback.ContentCallback;
import com.pelvolin.ui.manager.BaseFragment;
import com.pelvolin.ui.fragment.TitleBar;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.bean.MenuBean;
import com.pelvolin.ui.JPSortListActivity;
import com.pelvolin.ui.goodslist.manager.CommandManager;
import com.pelvolin.ui.goodslist.manager.EntryManager;
import com.pelvolin.ui.goodslist.manager.EntryViewRedCountManager;
import com.pelvolin.ui.goodslist.manager.FloatActivityPersenter;
import com.pelvolin.ui.goodslist.manager.MainRedDotManager;
import com.pelvolin.ui.goodslist.manager.MainTab;
import com.pelvolin.view.FloatBannerView;
import com.pelvolin.ui.goodslist.view.OnBackToTopBtnLinstener;
import com.pelvolin.ui.fragment.LeftMenuFragment;
import com.pelvolin.ui.leftmenu.view.drawer.DrawerLayout;
import com.pelvolin.manager.LoginManager;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.bean.UserBean;
import com.pelvolin.manager.ReadCountMessageManager;
import com.pelvolin.push.NotificationManage;
import com.pelvolin.bean.PicLogo;
import com.pelvolin.bean.SiteConfig;
import com.pelvolin.manager.ConfigureManager;
import com.pelvolin.ui.statist.StatistHanlder;
import com.pelvolin.statist.StatistPrefs;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.JPUmeng;
import com.pelvolin.statist.manager.PerformanceStatistic;
import com.pelvolin.ui.statist.manager.StatistDBManager;
import com.pelvolin.ui.version.JPVersionManager;
import com.pelvolin.ui.webview.gui.JPWebViewActivity;
import com.pelvolin.ui.fragment.JPWebViewFragment;
import com.pelvolin.util.BuildCons;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPApiPrefs;
import com.pelvolin.util.DeviceInfoUtil;
import com.pelvolin.util.JPDialogUtils;
import com.pelvolin.util.JPUrl;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.JpEventBus;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.EntryView;
import com.pelvolin.view.NewNestedScrollLayout;
import com.pelvolin.view.ViewPagerIndicator;
import com.pelvolin.view.customMagicView.MagicView;
import com.tencent.tmassistantsdk.selfUpdateSDK.ITMSelfUpdateSDKListener;
import com.tencent.tmassistantsdk.selfUpdateSDK.TMSelfUpdateSDK;
import com.tencent.tmassistantsdk.selfUpdateSDK.TMSelfUpdateSDKUpdateInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 首页
 */
public class JPMainActivity extends SwipeBackActivity implements TitleBar.TitleItemClickLinstener,
        ViewPagerIndicator.OnVPICommonListener, ViewPagerIndicator.OnRedHotListener {

    /**
     * Root view inflated from R.layout.jp_main in onCreate and handed to setContentView; public so
     * other code can reach the whole layout.
     */
    public View contentView;// 整个布局view
    private Context mContext;
    //主页面tab与viewpage
    private ViewPagerIndicator mViewPagerIndicator;
    private ViewPager mViewPager;
    /**
     * Created in init() and also handed to EntryManager, so the entry row and the check*RedDot
     * methods share one badge manager.
     */
    private MainRedDotManager mRedHotManager;
    private DrawerLayout drawerLayout;

    /**
     * Sign-in hint popup; null until showSignTips has shown it once, which dismissSignTips checks
     * before dismissing.
     */
    private PopupWindow mPopupWindow;
    //entry布局
    private EntryManager entry;

    /**
     * Message codes handled by mHandler; the handler drops each one once isDestory is true.
     */
    private static final int EVENT_SHOW_SIGN_TIPS = 100;
    private static final int EVENT_HIDE_SIGN_TIPS = 101;
    private static final int EVENT_REQUEST_NOTICE_LIST = 102;

    // 应用宝自更新SDK配置（占位值）
    private static final long YYB_APP_ID = 0L;
    /**
     * Channel id given to the self-update SDK; onCreate picks A or B from BuildCons.JKY_OR_JP.
     */
    private static final String YYB_CHANNEL_ID_A = "YOUR_YYB_CHANNEL_ID_A";
    private static final String YYB_CHANNEL_ID_B = "YOUR_YYB_CHANNEL_ID_B";

    /**
     * Top-right picture config from SiteConfig, falling back to the "homepic" cache entry; onClick
     * and jump read it.
     */
    private PicLogo homepic;
    private ImageView jp_main_home_pic;//热点图标

    private String classify;//当前页面分类
    private PagerAdapter fragmentAdapter;//viewpage适配器

    private ConfigPrefs mConfigPrefs;
    private JPApiPrefs prefs;

    /**
     * While true, the next getTabData call rebuilds tabs and pager; onCreate and the refresh_main
     * broadcast set it, getTabData clears it.
     */
    private boolean isInit;//是否需要初始化tab
    private List<MenuBean> tabList;//首页tab列表

    private LeftMenuFragment mFrag;

    /**
     * Created lazily by the add*Listener methods and fired by the drawer listener from
     * setSlidingListener, so both stay null until something registers.
     */
    private List<SlidingMenu.OnCloseListener> closeListeners;
    private List<SlidingMenu.OnOpenListener> openListeners;

    /**
     * Set from the "refreshMain" intent extra in onNewIntent and cleared there before
     * refreshMain() runs.
     */
    private boolean refreshMain;

    private ContentCallback callBack;
    /**
     * Last settings request; refreshMain starts a new one only once MyAsyncTask.isFinish reports
     * this one done.
     */
    private MyAsyncTask<Void, Void, MapBean> task;

    private BaseCallback autoLoginCallback;
    private MyAsyncTask autoLoginTask;


    /**
     * Opens the home screen from an Activity with a right-in/left-out transition; the Context
     * variants below add FLAG_ACTIVITY_NEW_TASK instead, which a non-Activity context needs to
     * start an activity.
     */
    public static void startMainAct(Activity activity) {
        Intent mainIntent = new Intent(activity, JPMainActivity.class);
        activity.startActivity(mainIntent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    public static void startMainAct(Context mContext) {
        Intent mainIntent = new Intent(mContext, JPMainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(mainIntent);
    }

    /**
     * Pager index of the preview tab, taken from MainTab in setTabAndPager; the preview red dot
     * and freshYuGaoFragmnet both use it.
     */
    private int YUGAO_POSITION = 0;

    /**
     * The fromWhere extra is read in onCreate and onNewIntent: 1 closes an open menu, 2 plays the
     * fade transition.
     */
    public static void startMainAct(Activity activity, int fromWhere) {
        Intent mainIntent = new Intent(activity, JPMainActivity.class);
        mainIntent.putExtra("fromWhere", fromWhere);
        activity.startActivity(mainIntent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    public static void startMainAct(Context mContext, int fromWhere) {
        Intent mainIntent = new Intent(mContext, JPMainActivity.class);
        mainIntent.putExtra("fromWhere", fromWhere);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(mainIntent);
    }

    /**
     * Same as the two-argument Context variant; isFirstTab is not put into the intent.
     */
    public static void startMainAct(Context mContext, int fromWhere, boolean isFirstTab) {
        Intent mainIntent = new Intent(mContext, JPMainActivity.class);
        mainIntent.putExtra("fromWhere", fromWhere);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(mainIntent);
    }

    /**
     * Collects ANDROID_ID, IMEI and MAC address and passes them with two fixed strings to
     * WMMobSDK, which then sends its point; called last in onCreate.
     */
    private void initWisemedia() {
        String aid = Settings.Secure.getString(getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        String imei = DeviceInfoUtil.getInstance().getIMEI(JPMainActivity.this);
        String mac = DeviceInfoUtil.getInstance().getMacAddress(JPMainActivity.this);

        WMMobSDK sdk = new WMMobSDK(this, "7p", "BD", mac, imei, aid);
        sdk.sendPoint();

    }

    /**
     * The menu counts as showing when the drawer's START-edge panel is open.
     */
    private boolean isMenuShowing() {
        return drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    public void toggleMenu() {
        if (isMenuShowing()) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Order matters here: the layout must be set before any findViewById, init() must run before
     * mViewPager, entry and the auto-login branch are used, and mhandler must exist before the
     * self-update SDK is given its listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PerformanceStatistic.getInstance().pageStart("page_home");

        // Start of the home load timing; loadPageComplete subtracts this value.
        loadStartTime = Utils.getInstance().getSystemCurrTimeTypeLong(JPMainActivity.this);


        contentView = View.inflate(this, R.layout.jp_main, null);
        setContentView(contentView);

        // Registrations made here are undone in onDestroy.
        LoginRefreshManager.getInstance().register(this);
        EntryViewRedCountManager.getInstance().register(this);
        EventBus.getDefault().register(this);

        mJpEventBus = new JpEventBus();
        mContext = this;

        mConfigPrefs = ConfigPrefs.getInstance(mContext);
        prefs = JPApiPrefs.getInstance(mContext);

        JPUmeng.getInstance().onEvent(mContext, "Start_Mainactivity_Touch");

        //侧滑 begin
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        mFrag = (LeftMenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        // Sets the menu fragment width to 84.4% of screen width, e.g. 1080 px gives (int)911.52 =
        // 911 px.
        if (mFrag.getView() != null) {

            ViewGroup.LayoutParams lp = mFrag.getView().getLayoutParams();
            lp.width = (int) (Utils.getInstance().getWidth(this) * 0.844);
            mFrag.getView().setLayoutParams(lp);
        }

        //左侧图标
        getTitleBar().setTitleLeftImg(false, R.drawable.top_menubtn);
        // The right sign-in icon appears only when the sign-in config flag is 1; setGiftTipAnim
        // later sets the right icon again.
        if (mConfigPrefs.getSignin() == 1) {
            getTitleBar().setRightIcon(R.drawable.top_actbtn);
        }
        getTitleBar().showCenterLogo();

        // Self-update callbacks arrive through selfupdateListener, which posts each one onto this
        // handler so logging runs on the looper of the thread that ran onCreate.
        mhandler = new Handler(Looper.myLooper());
        TMSelfUpdateSDK tmSelfUpdateSDK = TMSelfUpdateSDK.getInstance();
        // Init errors are printed and ignored, so the screen still opens if the SDK fails.
        try {
            tmSelfUpdateSDK.initTMSelfUpdateSDK(this.getApplicationContext(), YYB_APP_ID,
                    BuildCons.JKY_OR_JP ? YYB_CHANNEL_ID_A : YYB_CHANNEL_ID_B,
                    selfupdateListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 初始化数据统计
        // 删除超过曝光策略配置时间的统计数据

        long deleteStatistLogByTime = Utils.getInstance().getSystemCurrTimeTypeLong(mContext)
                - StatistPrefs.getInstance(JPMainActivity.this).getPolicy_exposure_gctime() * 60L * 1000L;
        // Cutoff for old statistics rows: gctime is in minutes, so with a gctime of 60 the cutoff
        // is now minus 3,600,000 ms and older rows are deleted.
        JPLog.i("statlog", "deleteStatistLogByTime=" + deleteStatistLogByTime);
        StatistDBManager.getInstance().deleteStatistLogByTime(deleteStatistLogByTime);

        // A policy type of "0" leaves the statistics handler unstarted; any other value starts it,
        // and onDestroy removes it.
        if (!"0".equals(StatistPrefs.getInstance(mContext).getPolicy_type()))
            StatistHanlder.getInstance(getApplicationContext()).postHandler();
        isInit = true;
        Intent intent = getIntent();
        // Read before init(), because the pager adapter built later passes push_noti to each
        // fragment.
        push_noti = intent.getIntExtra("push_noti", 0);
        fromWhere = intent.getIntExtra("fromWhere", 0);
        if (2 == fromWhere) {
            startFullAnimation();
        }

        init();

        // Logged-in users get auto login, whose callback then does the version check and message
        // request; the notice list request waits (int)(random*15+5) seconds, that is 5 to 19 s.
        // Guests get the version check and message request at once.
        if (JPAPP.isLogin) {
            autoLogin();
            mHandler.sendEmptyMessageDelayed(EVENT_REQUEST_NOTICE_LIST, (int) (Math.random() * 15 + 5) * 1000);
        } else {
            JPVersionManager.getInstance().check(true, JPMainActivity.this);
            entry.requestMessage();
        }

        // Arriving with fromWhere 1 closes an open menu, and the flag is reset so it is not
        // applied again.
        if (1 == fromWhere && isMenuShowing()) {
            toggleMenu();
            fromWhere = 0;
        }

        FloatBannerView mBottomFloatBannerView = (FloatBannerView) findViewById(R.id.bottomFloatBannerView);
        FloatBannerView mMiddleFloatBannerView = (FloatBannerView) findViewById(R.id.middleFloatBannerView);

        // Shared by both float banners: any show change closes the menu, and only kind "0"
        // switches the drawer lock mode, 1 while shown and 0 when hidden.
        FloatBannerView.IsShowListner mIsShowListner = new FloatBannerView.IsShowListner() {
            @Override
            public void showChange(boolean isShow, String kind) {
                if (isMenuShowing()) {
                    toggleMenu();
                }

                if ("0".equals(kind)) {
                    drawerLayout.setDrawerLockMode(isShow ? 1 : 0);
                }
            }
        };
        mBottomFloatBannerView.setOnShowChangeListener(mIsShowListner);
        mMiddleFloatBannerView.setOnShowChangeListener(mIsShowListner);

        // 检查浮层
        FloatActivityPersenter.getInstance().checkAndShowBanner(this);


        // Drawer open and close events are sent to the listeners added through
        // addSlidingMenuOpenListener and addSlidingMenuCloseListener.
        setSlidingListener();
        // 获取Viewpager参数
        ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
        // ViewPager参数重新赋值
        params.height = getResources().getDisplayMetrics().heightPixels
                - getResources().getDimensionPixelSize(R.dimen.top_bar_height);
        // 重新设置ViewPager参数
        mViewPager.setLayoutParams(params);

        // Only page selection matters; the new tab's title is stored in nowTitle and posted on
        // mJpEventBus as a String event.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // tabList is set by setTabAndPager, which runs from onResume before any page can
                // be selected.
                nowTitle = tabList.get(arg0).getTitle();

                mJpEventBus.post(String.class, nowTitle);
            }
        });

        NewNestedScrollLayout newNestedScrollLayout = (NewNestedScrollLayout) findViewById(R.id
                .mNewNestedScrollLayout);
        // The nested scroll layout gets an 88 dp top margin and the appbar view it collapses.
        newNestedScrollLayout.setTopMargin(Utils.getInstance().dip2px(getApplicationContext(), 88));
        newNestedScrollLayout.initAppBar((LinearLayout) findViewById(R.id.appbar));

        initWisemedia();
    }

    /**
     * The callback must be created before the request, because the request is handed that
     * callback.
     */
    private void autoLogin() {
        initAutoLoginCallback();
        autoLoginTask = LoginManager.getInstance().requestAutoLoginData(autoLoginCallback);
    }

    private void initAutoLoginCallback() {
        autoLoginCallback = new BaseCallback() {

            // Runs after the auto-login reply whatever the code is, so the version check and
            // message request happen for logged-in users here rather than in onCreate.
            @Override
            public void handleResponse(String code, MapBean response) {
                JPVersionManager.getInstance().check(true, JPMainActivity.this);
                entry.requestMessage();

                // When handle() returns true, push is initialised. Otherwise code "1000" opens the
                // user's location URL if it is non-empty, and any other code logs the user out.
                if (handle()) {
                    NotificationManage.initPush(JPMainActivity.this, true);
                } else {
                    if ("1000".equals(code)) {
                        UserBean bean = (UserBean) response.get("userBean");
                        if (!TextUtils.isEmpty(bean.getLocationUrl())) {
                            Controller.startActivityForUri(bean.getLocationUrl());
                        }
                    } else {
                        LoginManager.getInstance().exitLogin(JPMainActivity.this);
                    }
                }
            }
        };
    }

    /**
     * 初始化
     */
    private void init() {

        // Built first, because EntryManager below is given this badge manager.
        mRedHotManager = new MainRedDotManager(this);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPagerIndicator = (ViewPagerIndicator) findViewById(R.id.jp_horizontal_scrollview);

        jp_main_home_pic = (ImageView) findViewById(R.id.jp_main_home_pic);


        MagicView magicView = (MagicView) findViewById(R.id.magicView);
        // While the magic view is touched the drawer lock mode is 1, and it goes back to 0 on
        // release.
        MagicView.OnTouchChangeListener listener = new MagicView.OnTouchChangeListener() {

            @Override
            public void onTouchChange(boolean touched) {
                drawerLayout.setDrawerLockMode(touched ? 1 : 0);
            }
        };
        magicView.setTouchChangeListener(listener);

        // The callback must exist before refreshMain can use it.
        initCallBack();
        setGiftTipAnim();
        // 初始化右上角图标
        homepic = SiteConfig.getInstance().getHomePic();

        // Site config comes first; the cached "homepic" entry is used only when site config has
        // none. Without a logo the icon stays hidden and gets no click handler.
        if (homepic == null) {
            homepic = (PicLogo) CacheManager.get("homepic");
        }

        if (homepic == null || TextUtils.isEmpty(homepic.getLogo())) {
            jp_main_home_pic.setVisibility(View.GONE);
        } else {
            jp_main_home_pic.setOnClickListener(this);
            jp_main_home_pic.setVisibility(View.VISIBLE);
            sethomePic(homepic.getLogo());
        }

        EntryView entryLy = (EntryView) findViewById(R.id.user_favor_entry);
        entry = new EntryManager(this, entryLy, true, mRedHotManager);
        entry.registerReceiver();
        // One receiver is registered for two actions; onDestroy's single unregisterReceiver
        // removes both.
        registerReceiver(refreshReciever, new IntentFilter("android.intent.action.shopping.refresh_action"));
        registerReceiver(refreshReciever, new IntentFilter("android.intent.action.refresh_main"));
    }

    public void setLeftTopDotShow(boolean isShow) {
        getTitleBar().setLeftDotShow(isShow);
    }

    /**
     * 设置首页签到相关view
     */
    private void setGiftTipAnim() {
        if (hasHomeCorner()) {
            if (TextUtils.isEmpty(mConfigPrefs.getHomeCornerLogo())) {
                getTitleBar().setRightIcon(R.drawable.icon_default_topright_corner);
            } else {
                getTitleBar().setRightIcon(mConfigPrefs.getHomeCornerLogo(), R.drawable.icon_default_topright_corner);
            }
        } else {
            if (mConfigPrefs.getSignin() == 1) {
                getTitleBar().setRightIcon(R.drawable.top_actbtn);
                if (prefs.getSignTips()) {
                    // 签到提示
                    mHandler.sendEmptyMessageDelayed(EVENT_SHOW_SIGN_TIPS, 500);
                    prefs.setSignTips(false);
                }
            }
        }
    }

    /**
     * True only when the corner flag matches FLAG_HAS_HOME_CORNER and at least one of the corner
     * logo and jump URL is non-empty; the right title button and its red dot follow this.
     */
    private boolean hasHomeCorner() {
        return mConfigPrefs.getHasHomeCornerIcon() == ConfigPrefs.FLAG_HAS_HOME_CORNER &&
                (!TextUtils.isEmpty(mConfigPrefs.getHomeCornerLogo()) ||
                        !TextUtils.isEmpty(mConfigPrefs.getHomeCornerJumpUrl()));
    }

    /**
     * Swipe-back is turned off for the home screen, and getTabData builds the pager on the first
     * resume after onCreate or after a refresh_main broadcast.
     */
    @Override
    public void onResume() {
        super.onResume();

        JPLog.i(TAG, TAG + "onResume");
        try {
            // Any Throwable from the SDK is printed and ignored, so resume goes on.
            TMSelfUpdateSDK.getInstance().onResume(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        setSwipeBackEnable(false);
        getTabData();
        checkTitleRightRedDot();
        entry.setFavorDot();

        CommandManager.getInstance().onResume();
    }

    /**
     * The entry view reloads its unpaid-order count when the "EntryRedCount" event arrives.
     */
    @Subscriber(tag = "EntryRedCount")
    public void onRedCountChange(String what) {
        entry.refreshNoPayOrder();
    }

    /**
     * Adjusts the stored unpaid-order count: "orderConfirm" adds one, "paySucess" or "cancelOrder"
     * takes one away, e.g. "3" becomes "4" or "2"; other tags store and repost the count
     * unchanged. The new count is posted as "EntryRedCount", which reaches onRedCountChange.
     */
    @Subscriber(tag = "RefreshRedCount")
    public void onRedOrderConfirmPaySucess(String what) {
        //更新待付款数字角标
        String nopaynumber = ReadCountMessageManager.getInstance().getNopaynumber();
        try {
            if (!TextUtils.isEmpty(what) && "orderConfirm".equals(what)) {
                nopaynumber = String.valueOf(Integer.parseInt(nopaynumber) + 1);
            } else if (!TextUtils.isEmpty(what) && ("paySucess".equals(what) || "cancelOrder".equals(what))) {
                nopaynumber = String.valueOf(Integer.parseInt(nopaynumber) - 1);
            }
            ReadCountMessageManager.getInstance().setNopaynumber(nopaynumber);

            EntryViewRedCountManager.getInstance().post(nopaynumber, "EntryRedCount");
        } catch (Exception e) {

        }
    }

    private int push_noti = 0;//从推送获得内容的值
    private int fromWhere = 0;//来源于哪里的Intent

    /**
     * Updates the launch extras, closes the menu, runs the settings refresh if "refreshMain" was
     * set, moves the pager to the tab the intent asks for, and scrolls the default tab's fragment
     * back to the top.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            push_noti = intent.getIntExtra("push_noti", 0);
            fromWhere = intent.getIntExtra("fromWhere", 0);
            // With no intent, refreshMain keeps its last value, and it is cleared below before
            // use.
            refreshMain = intent.getBooleanExtra("refreshMain", false);
        }

        if (isMenuShowing()) {
            toggleMenu();
            fromWhere = 0;
        }

        if (refreshMain) {
            refreshMain = false;
            refreshMain();
        }

        if (mViewPager != null) {
            mViewPager.setCurrentItem(getTabPosition(intent));
        }

        if (!Utils.getInstance().isEmpty(mFragments)) {
            // Uses the default tab position, not the current pager item, to choose which fragment
            // scrolls to the top.
            Fragment curFrag = mFragments.get(getTabPositonBySeldefault());
            if (curFrag != null && curFrag instanceof OnBackToTopBtnLinstener)
                ((OnBackToTopBtnLinstener) curFrag).backToTopBtn();
        }
    }


    /**
     * Runs when a UserBean is posted on the event bus: the sign-in dot is rechecked and the
     * default tab's fragment requests its data again.
     */
    @Subscriber
    public void updateLoginUI(UserBean bean) {
        checkTitleRightRedDot();

        if (!Utils.getInstance().isEmpty(mFragments)) {
            BaseFragment mainFragment = mFragments.get(getTabPositonBySeldefault());
            mainFragment.doRequest();
        }
    }

    /**
     * With sign-in off the dot is hidden. With the red-point switch at 1: fred_type 1 with the
     * "isRed" preference shows it; fred_type 2 shows it per fred_state on the first gift-icon
     * click of the day, or for a logged-in, unsigned user with the switch-account flag; other
     * types hide it. With the switch off, setRedShow decides.
     */
    private boolean canGiftDotShow() {
        boolean isGiftDotShow = true;
        if (mConfigPrefs.getSignin() == 1) {
            if (1 == ConfigPrefs.getInstance(this).getRedpointSwitch()) {
                if (ConfigPrefs.getInstance(this).getFred_type() == 1 && PreferencesManager.getBoolean("isRed")) {
                    isGiftDotShow = true;
                } else {
                    if (ConfigPrefs.getInstance(this).getFred_type() == 2) {
                        if (JPUtils.getInstance().isFirstToday(prefs.getClickTimeWithGiftIcon())) {
                            isGiftDotShow = ConfigPrefs.getInstance(this).getFred_state() == 1 ? true : false;
                        } else if (JPAPP.isLogin && JPAPP.hasSign == 0 && prefs
                                .getSwitchAccountSign()) {
                            isGiftDotShow = true;
                        } else {
                            isGiftDotShow = false;
                        }
                    } else {
                        isGiftDotShow = false;
                    }
                }
            } else {
                isGiftDotShow = setRedShow();
            }
        } else {
            isGiftDotShow = false;
        }

        return isGiftDotShow;
    }

    /**
     * If the gift icon has not yet been clicked today, the dot shows for guests and for logged-in
     * users who have not signed. After a click today, it shows only for a logged-in, unsigned user
     * whose switch-account flag is set.
     */
    public boolean setRedShow() {
        boolean showRed = false;
        if (JPUtils.getInstance().isFirstToday(prefs.getClickTimeWithGiftIcon())) {
            if (!JPAPP.isLogin) {
                showRed = true;
            } else {
                if (JPAPP.isLogin && JPAPP.hasSign == 0) {
                    showRed = true;
                }
            }
        } else {
            if (!JPAPP.isLogin) {
                showRed = false;
            } else {
                if (JPAPP.hasSign == 0 && prefs.getSwitchAccountSign()) {
                    showRed = true;
                } else {
                    showRed = false;
                }
            }
        }
        return showRed;
    }

    /**
     * 预告tab获取刷新时间
     */
    private boolean isShowYuGaoRedHot() {
        // Shows the preview dot when the current local day is later than the day of the last
        // preview-tab click and the local hour is from 16 up to but not including 22; e.g. last
        // click yesterday and now 17:30 gives hour 17, so it shows, while 22:00 does not.
        boolean showNotice = false;
        long preDay = (prefs.getClickTomorrowTime() + TimeZone.getDefault().getRawOffset()) / 1000 / 3600 / 24;
        // Unlike preDay, this stays in hours; nowDay / 24 gives the day and nowDay % 24 the hour
        // of day.
        long nowDay = (System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / 1000 / 3600;
        if ((nowDay / 24 > preDay) && ((nowDay % 24) >= 16) && ((nowDay % 24) < 22)) {
            showNotice = true;
        }
        return showNotice;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginRefreshManager.getInstance().unRegister(this);
        EntryViewRedCountManager.getInstance().unRegister(this);

        // Set before the handler cleanup, so queued messages and the delayed popup runnable do
        // nothing from here on.
        isDestory = true;

        StatistHanlder.getInstance(getApplicationContext()).removeHandler();
        unregisterReceiver(refreshReciever);
        entry.unregisterReceiver();

        EventBus.getDefault().unregister(this);

        TMSelfUpdateSDK.getInstance().destroySelfUpdateSDK(selfupdateListener);
    }

    @Override
    public void finish() {
        // Removes every view from the window decor before the activity finishes.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jp_main_home_pic:
                // The config is checked again before jumping, and each tap is recorded with the
                // picture id.
                if (homepic != null && !TextUtils.isEmpty(homepic.getLogo())) {
                    jump(homepic);
                    StatisticAgent.onEvent("click_ad_rightcorner",
                            String.valueOf(homepic.getId()));
                }
                break;
            default:
                break;
        }
    }

    /**
     * The left title button toggles the menu. The right button opens the corner jump URL when a
     * home corner exists; otherwise it opens sign-in, and if the red dot was visible it stores the
     * click time so the recheck sees today's click.
     */
    @Override
    public void disposeTitleBarBtn(int resId) {
        switch (resId) {
            case R.id.jp_title_back:
                JPUmeng.getInstance().onEvent(mContext, "Mainactivity_Sanhenggan_Touch");
                StatisticAgent.onEvent("click_home_navigation", "");
                toggleMenu();
                break;
            case R.id.jp_title_rightLy:
                if (hasHomeCorner()) {
                    Controller.startActivityForUri(mConfigPrefs.getHomeCornerJumpUrl());
                } else {
                    JPSignActivity.startSignAct(this);
                    if (getTitleBar().isRightRedDotShow()) {
                        prefs.setClickTimeWithGiftIcon(System.currentTimeMillis());
                        checkTitleRightRedDot();
                    }
                    JPUmeng.getInstance().onEvent(mContext, "Signactivity_Touch");
                    StatisticAgent.onEvent("click_home_check", "");
                }
                break;
        }
    }

    /**
     * Time of the last back press that showed the exit toast; used for the 2-second double-press
     * exit.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = false;
        // Back handling goes in order: close an open menu, else go back to the default tab, else
        // exit on a second press within 2000 ms of the toast. Every back key-down is consumed,
        // even the one that only shows the toast.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (isMenuShowing()) {
                toggleMenu();
            } else {
                if (mViewPager != null && mViewPager.getCurrentItem() != getTabPositonBySeldefault()) {
                    mViewPager.setCurrentItem(getTabPositonBySeldefault());
                } else {
                    if (System.currentTimeMillis() - exitTime > 2000) {
                        JPUtils.getInstance().showShort(R.string.exit_toast, mContext);
                        exitTime = System.currentTimeMillis();
                    } else {
                        dismissSignTips();
                        finish();
                        JPAPP.getInstance().exit();
                    }
                }
            }

            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private boolean isDestory = false;
    /**
     * Created on the main thread as a field, so onCreate's delayed posts and showSignTips'
     * runnable run on the UI thread; isDestory turns every message into a no-op after onDestroy.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (!isDestory) {
                switch (msg.what) {
                    case EVENT_SHOW_SIGN_TIPS:
                        showSignTips();
                        break;
                    case EVENT_HIDE_SIGN_TIPS:
                        dismissSignTips();
                        break;
                    case EVENT_REQUEST_NOTICE_LIST:
                        // 延时请求通知列表
                        ConfigureManager.requestLocalNotiMgr(JPUrl.Member_Notice);
                        break;
                }
            }
        }
    };

    /**
     * 刷新图标
     */
    private BroadcastReceiver refreshReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("android.intent.action.shopping.refresh_action".equals(intent.getAction())) {
                    JPLog.i("entry_s", "广播更新7控件");
                    entry.resetEntryShow();
                    setGiftTipAnim();
                    checkTitleRightRedDot();
                } else if ("android.intent.action.refresh_main".equals(intent.getAction())) {
                    JPLog.i("", "menu_version refresh");
                    // Resetting seldefault makes getTabPositonBySeldefault scan the new tab list
                    // again instead of reusing the old index.
                    seldefault = -1;
                    isInit = true;
                    getTabData();
                }
            }
        }
    };

    /**
     * Read and reset by isInitDefaultTab().
     */
    private boolean isInitDefaultTab = true;

    /**
     * Builds tabs and pager only while isInit is true, and clears the flag first so later resumes
     * keep the existing pager.
     */
    private void getTabData() {

        if (isInit) {
            isInit = false;

            setTabAndPager();

        }
    }

    /**
     * Returns the flag as it was and then sets it back to true, so every later read gets true.
     */
    public boolean isInitDefaultTab() {
        boolean isInitTab = isInitDefaultTab;
        isInitDefaultTab = true;
        return isInitTab;
    }

    /**
     * 获取tabitem位置(用于Intent和坐标无法对应的获取)
     */
    private int getTabPosition(Intent in) {
        int tabPosi = getTabPositonBySeldefault();
        if (in != null) {
            String type = in.getStringExtra("type");
            if (!TextUtils.isEmpty(type)) {
                if ("26".equals(type)) {
                    tabPosi = getTabPositonBySeldefault();
                } else if ("33".equals(type)) {
                    // 按content中携带的item值定位tab
                    tabPosi = getTabPositonByItem(in.getStringExtra("content"), true);
                }
            }
        }
        return tabPosi;
    }

    /**
     * 填充ViewPager和PagerAdapter，左侧列表
     */

    private void setTabAndPager() {
        // Tab list, preview position and left menu list are refreshed together so the pager,
        // indicator and menu use the same tabs.
        tabList = MainTab.getInstance().getTabList(mContext);
        YUGAO_POSITION = MainTab.getInstance().getYgTabPosition();
        mFrag.initMenuLeftList();

        // Uses the launch intent, so an intent with type "33" can open on a given tab on the first
        // build.
        int initTabPositon = getTabPosition(getIntent());

        nowTitle = tabList.get(initTabPositon).getTitle();

        // A new adapter builds a new fragment list each time, and the pager is moved to the start
        // tab before the indicator is given the same position.
        fragmentAdapter = new JPMainFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(fragmentAdapter);
        mViewPager.setCurrentItem(initTabPositon);
        // The offscreen limit equals the tab count, so all tab fragments stay alive once created.
        mViewPager.setOffscreenPageLimit(tabList.size());
        // The start title is posted after a 500 ms delay, since setting the current item here need
        // not fire onPageSelected.
        mViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                mJpEventBus.post(String.class, nowTitle);
            }
        }, 500);

        // The indicator gets a 20 dp tab spacing and an 8 dp left padding, converted to pixels.
        int tabspace = Utils.getInstance().dip2px(mContext, 20);
        int paddingleft = Utils.getInstance().dip2px(mContext, 8);

        mViewPagerIndicator.setParams(tabspace, paddingleft, initTabPositon, MainTab.getInstance().getTitleArr(),
                MainTab.getInstance().getIconArr(), MainTab.getInstance().getPicArr(), mViewPager, true, true, true,
                JPMainActivity.this, JPMainActivity.this);

        // Badges are checked only after the indicator has its tabs, because the tab dots are drawn
        // on it.
        initRedHotManager();

        setTopLogo();

    }

    /**
     * 设置顶部中间logo
     */
    private void setTopLogo() {

        // The centre logo URL is read from the "setting_top_logo" preference.
        String top_logo = PreferencesManager.getString("setting_top_logo");

        getTitleBar().setCenterLogo(top_logo);
    }

    /**
     * FragmentPagerAdapter
     */
    class JPMainFragmentAdapter extends FragmentStatePagerAdapter {

        public JPMainFragmentAdapter(FragmentManager fm) {
            super(fm);
            mFragments = new ArrayList<BaseFragment>();
            for (int i = 0; i < tabList.size(); i++) {
                String type = tabList.get(i).getType();
                String item = tabList.get(i).getItem();
                String link = tabList.get(i).getLink();
                if ("1".equals(type)) {
                    mFragments.add(JPListFragment.newInstance(push_noti, item, link, tabList.get(i).getTitle()));
                } else if ("2".equals(type)) {
                    mFragments.add(JPBrandZkListFragment.newInstance(push_noti, item, link));
                } else if ("3".equals(type)) {
                    mFragments.add(JPYuGaoListFragment.newInstance(push_noti, item, link, tabList.get(i).getTitle()));
                } else if ("4".equals(type)) {
                    mFragments.add(JPWebViewFragment.newInstance(link, 0, true));
                }
                // Each fragment is set to use the refresh-header icon from the network.
                mFragments.get(i).isShowRefreshHeaderIconFromNet = true;
            }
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
     * Filled by the adapter's constructor; empty or null before the first setTabAndPager.
     */
    private ArrayList<BaseFragment> mFragments;

    /**
     * Carries the current tab title as a String event from onPageSelected and setTabAndPager.
     */
    public JpEventBus mJpEventBus;
    public String nowTitle;//当前顶部title
    /**
     * Cached index of the default tab, or -1 when unknown.
     */
    private int seldefault = -1;//开始加载或者switch所选择的tab
    /**
     * Returns the first tab whose seldefault is 1 and caches it. When none is marked or the list
     * is empty, it returns 0 without caching, so the list is scanned again on the next call.
     */
    public int getTabPositonBySeldefault() {
        if (-1 == seldefault) {
            if (!Utils.getInstance().isEmpty(tabList)) {
                for (int i = 0; i < tabList.size(); i++) {
                    int isdefault = tabList.get(i).getSeldefault();
                    if (1 == isdefault) {
                        seldefault = i;
                        return seldefault;
                    }
                }
            }
            return 0;
        } else {
            return seldefault;
        }
    }

    /**
     * Returns the index of the first tab whose item equals the given one. With no match, a null
     * pager, an empty item or no tabs it returns 0 when init is true and -1 otherwise.
     */
    public int getTabPositonByItem(String item, boolean init) {
        // 如果item存在，则遍历，找到对应的Tab位置
        if (mViewPager != null && !TextUtils.isEmpty(item) && !Utils.getInstance().isEmpty(tabList)) {
            for (int i = 0; i < tabList.size(); i++) {
                if (item.equals(tabList.get(i).getItem())) {
                    return i;
                }
            }
        }
        return init ? 0 : -1;
    }

    /**
     * 让主页ViewPage切换到对应的主页Tab
     *
     * @param item
     */
    public void openPageByItem(String item) {
        // The false flag gives -1 for an unknown item, so the pager stays where it is.
        int position = getTabPositonByItem(item, false);
        if (position != -1) {
            mViewPager.setCurrentItem(position);
        }
    }

    /**
     * Moves one page forward and stops at the last tab without wrapping.
     */
    public void switchNextTab() {
        if (mViewPager != null && !Utils.getInstance().isEmpty(tabList)) {
            int nextTab = mViewPager.getCurrentItem() + 1;
            if (nextTab < tabList.size()) {
                mViewPager.setCurrentItem(nextTab);
            }
        }
    }

    /**
     * 显示签到提示
     */
    private void showSignTips() {

        // The popup opens 800 ms after this call and closes itself 3000 ms after opening through
        // EVENT_HIDE_SIGN_TIPS; with the 500 ms delay from setGiftTipAnim it appears about 1.3 s
        // after the hint is scheduled.
        final View v = LayoutInflater.from(this).inflate(R.layout.popup_view, null);
        final View anchor = findViewById(R.id.jp_main_ly);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may have been destroyed during the 800 ms delay, and the check
                // prevents a popup on a dead window.
                if (!isDestory) {
                    mPopupWindow = JPDialogUtils.getInstance().showPopupWindow(JPMainActivity.this, v, anchor);
                    mHandler.sendEmptyMessageDelayed(EVENT_HIDE_SIGN_TIPS, 3000);
                }
            }
        }, 800);

        // Tapping the hint acts like tapping the right title button and then closes the hint.
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                disposeTitleBarBtn(R.id.jp_title_rightLy);
                dismissSignTips();
            }
        });
    }

    private void dismissSignTips() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 顶部图标
     * @param url
     */
    public void sethomePic(String url) {
        // An empty URL leaves the current image; otherwise the image loads with top_logo_icon as
        // placeholder and error image.
        if (!TextUtils.isEmpty(url)) {
            GlideImageManager.getInstance().displayImage(this, url, R.drawable.top_logo_icon, R.drawable
                    .top_logo_icon, jp_main_home_pic);
        }
    }

    /**
     * 结构跳转URL
     *
     * @param homepic 跳转配置
     */
    public void jump(PicLogo homepic) {
        // Requires a non-empty link: type 1 opens a sort list titled from the config, type 2 opens
        // a web view, and other types do nothing.
        if (homepic != null && !TextUtils.isEmpty(homepic.getLink())) {
            if (1 == homepic.getType()) {
                JPSortListActivity.startSortListAct(this, homepic.getTitle(), homepic.getLink(), "");
            } else if (2 == homepic.getType()) {
                JPWebViewActivity.startWebViewAct(mContext, homepic.getLink(), 0, false, 3);
            }
        }
    }

    //统计首页加载时间
    private long loadStartTime = 0;
    private boolean isLoadCompleted = false;

    /**
     * Only the first call is recorded, whether or not it succeeds; e.g. start 1000 and end 3500
     * logs a time of 2500 with result "1", or "0" on failure.
     */
    public void loadPageComplete(boolean success) {
        if (!isLoadCompleted) {
            isLoadCompleted = true;

            long loadEnded = Utils.getInstance().getSystemCurrTimeTypeLong(JPMainActivity.this);
            String result = "1";
            if (!success)
                result = "0";

            long sTime = loadEnded - loadStartTime;
            JPLog.i("statlog", "load complete result=" + result + ", time=" + sTime);
            StatisticAgent.onEvent("collect_mainpage_loadtime",
                    String.valueOf(loadStartTime),
                    String.valueOf(loadEnded), String.valueOf(sTime),
                    result, "", "");

            PerformanceStatistic.getInstance().setDataFillingEndTime();
            PerformanceStatistic.getInstance().pageEnd();
        }
    }

    protected void startFullAnimation() {
        this.overridePendingTransition(R.anim.alpha_anim_out, R.anim.alpha_anim_in);
    }

    /**
     * An "RedMainFresh" event only rechecks the sign-in dot.
     */
    @Subscriber(tag = "RedMainFresh")
    public void onRefreshCount(String what) {
        checkTitleRightRedDot();
    }

    @Override
    public void refreshTabPosition(int position) {
        // Records the item of the tab the indicator reports as current.
        classify = tabList.get(position).getItem();
        JPLog.i("vpi", "main refreshTabPosition:" + classify);
    }

    @Override
    public void doStatisticalWhenClickTab(int position) {

    }

    @Override
    public void clickTab(int position, boolean isCurrTab) {
        // Tapping the tab already shown scrolls its fragment back to the top, when the fragment
        // supports it.
        if (isCurrTab) {
            Fragment curFrag = mFragments.get(position);
            if (curFrag != null && curFrag instanceof OnBackToTopBtnLinstener)
                ((OnBackToTopBtnLinstener) curFrag).backToTopBtn();
        }
    }

    @Override
    public void initRedHot(int position) {
        JPLog.i("vpi", "main initYuGaoRedHot: OK!!");
    }


    @Override
    public void handleRedHotTab(int position) {
        JPLog.i("vpi", "main clickYuGaoRedHotTab:");
        // A tap on the preview tab inside the dot window stores the click time, so the recheck
        // hides the dot until the next day's 16:00 to 22:00 window.
        if (position == YUGAO_POSITION && isShowYuGaoRedHot()) {
            prefs.setClickTomorrowTime(System.currentTimeMillis());
            checkTabYgRedDot();
            JPLog.i("vpi", "main clickYuGaoRedHotTab: OK!!");
        }
    }

    /**
     * Reloads only the preview tab's fragment, and only if it is a JPYuGaoListFragment.
     */
    public void freshYuGaoFragmnet() {
        for (int i = 0; i < tabList.size(); i++) {
            if (YUGAO_POSITION == i) {
                Fragment fragment = mFragments.get(i);
                if (fragment instanceof JPYuGaoListFragment) {
                    ((JPYuGaoListFragment) fragment).getData(true, true);
                }
            }
        }
    }

    private ContentLayout contentLayout;

    private void initCallBack() {
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        // Settings responses are ignored here; the callback is only bound to the content layout.
        callBack = new ContentCallback(contentLayout) {
            @Override
            public void handleResponse(String code, MapBean response) {

            }
        };
    }

    private void refreshMain() {
        // Skips the request while an earlier settings task is still running, so requests do not
        // overlap.
        if (MyAsyncTask.isFinish(task)) {
            task = ConfigureManager.getSettingLeaf(callBack);
        }
    }

    public MainRedDotManager getRedDotManager() {
        return mRedHotManager;
    }

    /**
     * Runs after each tab build and refreshes every badge: the two entry dots, the new-tab dot,
     * both title dots and the preview tab dot.
     */
    private void initRedHotManager() {
        JPLog.i("redDot", "------------------initRedHotManager-------------------");
        entry.checkEntryPersonRedDot();
        entry.checkEntryShoppingBagRedDot();
        checkTabNewRedDot();
        mFrag.checkTitleLeftRedDot();
        checkTitleRightRedDot();
        checkTabYgRedDot();
    }

    public void checkTabNewRedDot() {
        // The new-tab dot follows whether the indicator has an icon.
        boolean canShow = mViewPagerIndicator.hasIcon();
        mRedHotManager.setRedDotShow("tab_new", canShow);
    }

    public void checkTitleRightRedDot() {
        boolean canShow = canGiftDotShow();
        mRedHotManager.setRedDotShow("title_right", canShow);
    }

    public void checkTabYgRedDot() {
        boolean canShow = isShowYuGaoRedHot();
        mRedHotManager.setRedDotShow("tab_yg", canShow);
    }

    public void setTitleLeftDotShow(boolean isShow) {
        mFrag.setItemNewShow(isShow);
    }

    public void setTitleRightDotShow(boolean isShow) {
        // With a home corner configured, the right button shows the corner logo and its red dot is
        // not changed.
        if (!hasHomeCorner()) {
            getTitleBar().setRightRedDotShow(isShow);
        }
    }

    public void setTabYGShow(boolean isShow) {
        if (isShow) {
            // Draws or clears the indicator's dot at the preview position set in setTabAndPager.
            mViewPagerIndicator.showRedDot(YUGAO_POSITION);
        } else {
            mViewPagerIndicator.hideRedDot(YUGAO_POSITION);
        }
    }


    /**
     * 升级
     */
    private Handler mhandler;

    /**
     * Every download callback is posted onto mhandler, which onCreate creates before the SDK is
     * initialised; the state-change branch has no cases and does nothing.
     */
    private ITMSelfUpdateSDKListener selfupdateListener = new ITMSelfUpdateSDKListener() {

        @Override
        public void OnDownloadYYBStateChanged(final String arg0, final int arg1, final int arg2, final String arg3) {
            mhandler.post(new Runnable() {

                @Override
                public void run() {
                    switch (arg1) {
                        default:
                            break;
                    }
                }
            });
        }

        @Override
        public void OnDownloadYYBProgressChanged(String arg0, long arg1, long arg2) {
            // 处理下载进度回调，arg1和arg2分别代表当前下载字节数及总共需要下载的字节数

            mhandler.post(new Runnable() {

                @Override
                public void run() {
                    JPLog.i(TAG, "sdk : url =" + arg0 + "; receiveDataLen=" + arg1 + "; totalDataLen=" + arg2);
                }
            });
        }

        @Override
        public void OnDownloadAppStateChanged(int arg0, int arg1, String arg2) {
            // 处理普通app下载状态变化

            mhandler.post(new Runnable() {

                @Override
                public void run() {
                    JPLog.i(TAG, "yyb or app state: state =" + arg0 + "; errorCode=" + arg1 + "; errorMsg=" + arg2);
                }
            });

        }

        @Override
        public void OnDownloadAppProgressChanged(final long arg0, final long arg1) {
            // 处理普通app下载进度变化

            mhandler.post(new Runnable() {

                @Override
                public void run() {
                    JPLog.i(TAG, "yyb or app OnDownloadAppProgressChanged: rec =" + arg0 + "; total=" + arg1);
                }
            });

        }

        // When the SDK reports update info, the download starts at once; errors are printed and
        // ignored.
        @Override
        public void OnCheckNeedUpdateInfo(TMSelfUpdateSDKUpdateInfo arg0) {
            try {
                TMSelfUpdateSDK.getInstance().downloadGenApk(arg0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Listeners are kept in the order added and are never removed; each drawer close calls every
     * one of them.
     */
    public void addSlidingMenuCloseListener(SlidingMenu.OnCloseListener l) {
        if (closeListeners == null) {
            closeListeners = new ArrayList<SlidingMenu.OnCloseListener>();
        }
        closeListeners.add(l);
    }

    public void addSlidingMenuOpenListener(SlidingMenu.OnOpenListener l) {
        if (openListeners == null) {
            openListeners = new ArrayList<SlidingMenu.OnOpenListener>();
        }
        openListeners.add(l);
    }

    /**
     * Turns the drawer's open and close events into SlidingMenu open and close callbacks, looping
     * over the lists in registration order.
     */
    private void setSlidingListener() {
        drawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                if (openListeners != null && !openListeners.isEmpty()) {
                    for (int i = 0; i < openListeners.size(); i++) {
                        openListeners.get(i).onOpen();
                    }
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (closeListeners != null && !closeListeners.isEmpty()) {
                    for (int i = 0; i < closeListeners.size(); i++) {
                        closeListeners.get(i).onClose();
                    }
                }
            }
        });

    }

}
