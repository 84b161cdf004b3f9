/*
 * Runs the app's home screen: a left drawer menu, a title bar, and a ViewPager of tab fragments
 * whose tab list comes from MainTab. onCreate inflates the layout, registers with the event buses,
 * and calls init() to wire the views, the entry area and the broadcast receiver. The pager itself
 * is built in setTabAndPager(), reached from getTabData() on the first onResume and again whenever
 * the isInit flag is set back to true. Red dots on the title, the tabs and the entry area are
 * recomputed through MainRedDotManager from preferences and login state. Back presses, new intents
 * and event-bus messages then move between tabs, refresh fragments or update those dots.
 */
package com.pelvolin.ui;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.webview.gui.JPWebViewActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.pelvolin.bean.MapBean;
import com.pelvolin.bean.MenuBean;
import com.pelvolin.bean.PicLogo;
import com.pelvolin.bean.SiteConfig;
import com.pelvolin.bean.UserBean;
import com.pelvolin.db.JPDBUtils;
import com.pelvolin.ui.goodslist.view.OnBackToTopBtnLinstener;
import com.pelvolin.ui.goodslist.manager.CommandManager;
import com.pelvolin.manager.ConfigureManager;
import com.pelvolin.ui.goodslist.manager.EntryViewRedCountManager;
import com.pelvolin.manager.LoginManager;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.manager.ReadCountMessageManager;
import com.pelvolin.manager.core.CacheManager;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.ui.goodslist.manager.FloatActivityPersenter;
import com.pelvolin.push.NotificationManage;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.statist.StatistHanlder;
import com.pelvolin.statist.StatistPrefs;
import com.pelvolin.statist.manager.PerformanceStatistic;
import com.pelvolin.ui.goodslist.gui.main.JPBrandZkListFragment;
import com.pelvolin.ui.goodslist.gui.main.JPListFragment;
import com.pelvolin.ui.fragment.JPWebViewFragment;
import com.pelvolin.ui.fragment.JPYuGaoListFragment;
import com.pelvolin.ui.fragment.LeftMenuFragment;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.ui.manager.BaseFragment;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.ui.manager.EntryManager;
import com.pelvolin.ui.goodslist.manager.MainRedDotManager;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPDialogUtils;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUmeng;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.JPVersionCheckUtil;
import com.pelvolin.util.JpEventBus;
import com.pelvolin.ui.goodslist.manager.MainTab;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.EntryView;
import com.pelvolin.view.FloatBannerView;
import com.pelvolin.view.NewNestedScrollLayout;
import com.pelvolin.view.ViewPagerIndicator;
import com.pelvolin.view.customMagicView.MagicView;
import com.pelvolin.ui.leftmenu.view.drawer.DrawerLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class JPMainActivity extends BaseActivity implements TitleBar.TitleItemClickLinstener, ViewPagerIndicator.OnVPICommonListener, ViewPagerIndicator.OnRedHotListener {

	/**
	 * Index of the tab that gets the time-window red dot; setTabAndPager() overwrites it with
	 * MainTab's value every time the tabs are rebuilt.
	 */
	private int YUGAO_POSITION=0;

	/**
	 * One fragment per entry of tabList, built by JPMainFragmentAdapter, so index i here and in
	 * tabList refer to the same tab.
	 */
	private ArrayList<BaseFragment> mFragments;

    private DrawerLayout drawerLayout;
	private PopupWindow mPopupWindow;
  private EntryManager entry;
  private LeftMenuFragment mFrag;

    private ViewPager mViewPager;
    private PagerAdapter fragmentAdapter;
    public String nowTitle;
    public JpEventBus mJpEventBus;

    private ViewPagerIndicator mViewPagerIndicator;
	private MainRedDotManager mRedHotManager;
    private ConfigPrefs mConfigPrefs;
    private Context mContext;
    private ImageView jp_main_home_pic;

	private List<SlidingMenu.OnCloseListener> closeListeners;
	private List<SlidingMenu.OnOpenListener>            openListeners;

    private List<MenuBean> tabList;
    private String classify;

    private long exitTime = 0;
    private int push_noti = 0;
    private int fromWhere = 0;

	private boolean isDestory = false;
	private boolean isInit;
	private boolean refreshMain;

	private PicLogo homepic,hometitle;

    /**
     * Cached index of the default tab; -1 means not yet looked up, and the refresh_main broadcast
     * resets it to -1 so the next lookup scans the new tab list.
     */
    private int seldefault=-1;
	private long loadStartTime=0;//加载开始时间
	private boolean isLoadCompleted =false;


  private BaseCallBack autoLoginCallback;
  private ContentCallBack callBack;
  private ContentLayout contentLayout;
  private AsyncTask<Void, Void, MapBean> task;

  private AsyncTask autoLoginTask;


  public View contentView;

    /**
     * Receives the two actions registered in init(): refresh_action redraws the entry area, the
     * menu's bottom buttons and the sign-in hint, and refresh_main sets isInit and rebuilds the
     * tabs at once.
     */
    private BroadcastReceiver refreshReciever = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null){
				if ("android.intent.action.shopping.refresh_action".equals(intent.getAction())) {
					JPLog.i("entry_s", "广播更新7控件");
					entry.resetEntryShow();
					mFrag.resetBottom3BtnsShow();
					setGiftTipAnim();
					checkTitleRightRedDot();
				}else if ("android.intent.action.refresh_main".equals(intent.getAction())) {
					JPLog.i("", "menu_version refresh");
					// Clearing the cache and setting isInit is needed here because getTabData()
					// does nothing unless isInit is true.
					seldefault=-1;
					isInit=true;
					getTabData();
				}
			}
		}
	};

    /**
     * Starts the home screen from an activity with the slide-in transition; the Context overloads
     * add FLAG_ACTIVITY_NEW_TASK instead, which Android requires when starting from a non-activity
     * context.
     */
    public static void startMainAct(Activity context) {
        Intent intent = new Intent(context, JPMainActivity.class);
        context.startActivity(intent);

		context.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    public static void startMainAct(Context mContext) {
        Intent intent = new Intent(mContext, JPMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public static void startMainAct(Activity context, int fromWhere) {
        Intent intent = new Intent(context, JPMainActivity.class);
        intent.putExtra("fromWhere", fromWhere);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    public static void startMainAct(Context mContext, int fromWhere) {
        Intent intent = new Intent(mContext, JPMainActivity.class);
        intent.putExtra("fromWhere", fromWhere);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Builds the same intent as the two-argument Context overload; isFirstTab is not put into the
     * intent.
     */
    public static void startMainAct(Context mContext, int fromWhere, boolean isFirstTab) {
        Intent intent = new Intent(mContext, JPMainActivity.class);
        intent.putExtra("fromWhere", fromWhere);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * @param mContext
     * @param push_noti  0 :非通知进入，其他的：通知直接进去的
     * @param item
     * @param source
     * @return
     */
    public static Intent getMainActIntent(Context mContext, int push_noti, String item, String source) {
        // The content extra is always set; NEW_TASK, push_noti and source are added only for a
        // non-zero push_noti, so onCreate reads push_noti as 0 for normal starts.
        Intent intent = new Intent(mContext, JPMainActivity.class);
        intent.putExtra("content", item);
        if (push_noti != 0) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("push_noti", push_noti);
            intent.putExtra("source", source);
        }
        return intent;
    }

	/**
	 * The left menu is the drawer attached at the START edge; toggleMenu() flips it between open
	 * and closed.
	 */
	private boolean isMenuShowing(){
		return drawerLayout.isDrawerOpen(Gravity.START);
	}

	public void toggleMenu(){
		if(isMenuShowing()){
			drawerLayout.closeDrawer(Gravity.START);
		}else{
			drawerLayout.openDrawer(Gravity.START);
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// The page timer starts before anything is inflated, and loadStartTime is later subtracted
		// from the end time in loadPageComplete().
		PerformanceStatistic.getInstance().pageStart("page_home");
		loadStartTime= Utils.getInstance().getSystemCurrTimeTypeLong(this);

     contentView=View.inflate(this,R.layout.jp_main,null);
		setContentView(contentView);

      // Registering with the three buses here is matched by the unregister calls in onDestroy().
      LoginRefreshManager.getInstance().register(this);
      EntryViewRedCountManager.getInstance().register(this);
      EventBus.getDefault().register(this);
		mJpEventBus = new JpEventBus();

		mContext = this;
        mConfigPrefs = ConfigPrefs.getInstance(mContext);

        JPUmeng.getInstance().onEvent(mContext, "Start_Mainactivity_Touch");
        drawerLayout = (DrawerLayout)findViewById(R.id.drawerlayout);
		  mFrag = (LeftMenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		if(mFrag.getView()!=null){
			ViewGroup.LayoutParams lp = mFrag.getView().getLayoutParams();
			// The menu panel is set to 84.4% of the screen width, e.g. 1080 px wide gives (int)
			// 911.52 = 911 px.
			lp.width = (int) (Utils.getInstance().getWidth(this)*0.844);
			mFrag.getView().setLayoutParams(lp);
		}
        getTitleBar().setTitleLeftImg(false, R.drawable.top_menubtn);
        if(mConfigPrefs.getSignin() == 1){
            getTitleBar().setRightIcon(R.drawable.top_actbtn);
        }
		getTitleBar().showCenterLogo();

		// Cutoff for old statistics rows: policy_exposure_gctime is in minutes and is scaled to
		// milliseconds, e.g. 30 gives now minus 1,800,000 ms.
		long time = Utils.getInstance().getSystemCurrTimeTypeLong(this) - StatistPrefs.getInstance(this).getPolicy_exposure_gctime() * 60000L;
		JPLog.i("daxiong","deleteStatistLogByTime="+time);
		JPDBUtils.getInstance().deleteStatistLogByTime(time);

        // The statistics handler is started only when the policy type is not "0"; onDestroy
        // removes it again.
        if(!"0".equals(StatistPrefs.getInstance(mContext).getPolicy_type())) {
            StatistHanlder.getInstance(getApplicationContext()).postHandler();
        }

		isInit = true;
        Intent intent = getIntent();
        push_noti = intent.getIntExtra("push_noti",0);
        fromWhere = intent.getIntExtra("fromWhere", 0);
        if(2 == fromWhere) {
            startFullAnimation();
        }

		// init() must run before the login branch, because both paths below use the entry manager
		// that init() creates.
		init();
		if (JPAPP.isLogin) {
			autoLogin();
		} else {
			new JPVersionCheckUtil(this).checkVerData(false);
			entry.requestMessage();
		}

		// When started with fromWhere 1 and the drawer is open, the drawer is closed and fromWhere
		// is cleared so the check does not fire again.
		if(FROM_MENU==fromWhere&&isMenuShowing()){
			toggleMenu();
			fromWhere=0;
		}

		FloatBannerView mBottomFloatBannerView= (FloatBannerView) findViewById(R.id.bottomFloatBannerView);
		FloatBannerView mMiddleFloatBannerView= (FloatBannerView) findViewById(R.id.middleFloatBannerView);

		// Any banner show or hide closes an open drawer, and for kind "0" the drawer is locked
		// while that banner is shown.
		FloatBannerView.IsShowListner mIsShowListner=new FloatBannerView.IsShowListner(){
			@Override
			public void showChange(boolean isShow, String kind) {
				if(isMenuShowing()){
					toggleMenu();

				}
				if("0".equals(kind)){
					// 1 锁定抽屉，0 解锁
					drawerLayout.setDrawerLockMode(isShow?1:0);
				}
			}
		};
		mBottomFloatBannerView.setOnShowChangeListener(mIsShowListner);
		mMiddleFloatBannerView.setOnShowChangeListener(mIsShowListner);
		FloatActivityPersenter.getInstance().checkAndShowBanner(this);

		setSlidingListener();

		// The pager height is the screen height minus the top bar height, e.g. 1920 px screen and
		// a 144 px bar give 1776 px.
		final ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
		params.height = getResources().getDisplayMetrics().heightPixels - getResources().getDimensionPixelSize(R.dimen.top_bar_height);
		mViewPager.setLayoutParams(params);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // tabList is filled only by setTabAndPager(), so this listener depends on the tabs
                // having been built before the first page change.
                nowTitle = tabList.get(position).getTitle();
				mJpEventBus.post(String.class,nowTitle);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });


		NewNestedScrollLayout newNestedScrollLayout = (NewNestedScrollLayout) findViewById(R.id.mNewNestedScrollLayout);

		// 88 dp is converted to pixels for the current density before it is used as the scroll
		// layout's top margin.
		newNestedScrollLayout.setTopMargin(Utils.getInstance().dip2px(getApplicationContext(), 88.0F));

		LinearLayout appBar = (LinearLayout) findViewById(R.id.appbar);

		newNestedScrollLayout.initAppBar(appBar);

    }


	/**
	 * Keeps the returned task and the callback in fields; the callback decides what happens after
	 * the auto-login reply.
	 */
	private  void autoLogin(){
		initAutoLoginCallback();
		autoLoginTask = LoginManager.getInstance().requestAutoLoginData(autoLoginCallback);
	}

	private void initAutoLoginCallback(){
		autoLoginCallback = new BaseCallBack() {
			@Override
			public void handleResponse(String code, MapBean response) {
				// On success the version check runs and push is initialised; on failure the
				// version check and message request still run, and the code decides the next step.
				if(handle(code,response)){
					new JPVersionCheckUtil(JPMainActivity.this).checkVerData(false);
					NotificationManage.initPush(JPMainActivity.this,true);
				}else{
					new JPVersionCheckUtil(JPMainActivity.this).checkVerData(false);
					entry.requestMessage();
					// For code "1000" the reply's UserBean may carry a location URL, which is
					// opened through Controller; any other failure code logs the user out.
					if("1000".equals(code)) {
						UserBean bean = (UserBean) response.get("userBean");
						if (!TextUtils.isEmpty(bean.getLocationUrl())) {
							Intent intent = Controller.createIntentForUri(bean.getLocationUrl());
							startActivity(intent);
						}
					}else{
						LoginManager.getInstance().exitLogin(JPMainActivity.this);
					}
				}
			}
		};
	}



	/**
	 * Finds the pager, indicator and header image, creates the red-dot manager and entry manager,
	 * and registers the broadcast receiver; it runs once from onCreate.
	 */
	private void init() {
		mRedHotManager= new MainRedDotManager(this);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPagerIndicator = (ViewPagerIndicator)findViewById(R.id.jp_horizontal_scrollview);

        jp_main_home_pic = (ImageView) findViewById(R.id.jp_main_home_pic);

		MagicView magicView = (MagicView) findViewById(R.id.magicView);
		// While the magic view is touched the drawer is locked so the drawer swipe does not take
		// the gesture.
		MagicView.OnTouchChangeListener listener = new MagicView.OnTouchChangeListener() {
			@Override
			public void onTouchChange(boolean touched) {
				// 1 锁定抽屉，0 解锁
				drawerLayout.setDrawerLockMode(touched ? 1 : 0);
			}
		};
	magicView.setTouchChangeListener(listener);

		initCallBack();
		setGiftTipAnim();

        // Both header images use the SiteConfig value first and fall back to the cached copy under
        // "hometitle" or "homepic".
        hometitle = SiteConfig.getInstance().getHomeTitle();
        if(hometitle == null) {
            hometitle = (PicLogo) CacheManager.get("hometitle");
        }
        if(hometitle != null) {
            getTitleBar().setCenterLogo(hometitle.getLogo());
        }

        homepic = SiteConfig.getInstance().getHomePic();
        if(homepic == null) {
            homepic = (PicLogo) CacheManager.get("homepic");
        }
        // The corner picture is shown and clickable only when a non-empty logo URL exists;
        // otherwise it is hidden with GONE.
        if(homepic != null && !TextUtils.isEmpty(homepic.getLogo())) {
            jp_main_home_pic.setOnClickListener(this);
            jp_main_home_pic.setVisibility(View.VISIBLE);
            sethomePic(homepic.getLogo());
        }else {
            jp_main_home_pic.setVisibility(View.GONE);
        }

		EntryView entryLy = (EntryView)findViewById(R.id.user_favor_entry);
		entry = new EntryManager(this,entryLy,true,mRedHotManager);
		entry.registerReceiver();
		// Both actions are delivered to the same receiver, which tells them apart by action
		// string; onDestroy unregisters it.
		registerReceiver(refreshReciever, new IntentFilter("android.intent.action.shopping.refresh_action"));
		registerReceiver(refreshReciever, new IntentFilter("android.intent.action.refresh_main"));
	}

	public void setLeftTopDotShow(boolean isShow) {
		getTitleBar().setLeftDotShow(isShow);
	}

	private static final int EVENT_SHOW_SIGN_TIPS = 100;
	private static final int EVENT_HIDE_SIGN_TIPS = 101;
	private static final int FROM_MENU = 1;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(isDestory)
				return;
			switch (msg.what) {
				case EVENT_SHOW_SIGN_TIPS:
					showSignTips();
					break;
				case EVENT_HIDE_SIGN_TIPS:
					dismissSignTips();;
					break;
			}
		};
	};

    /**
     * Runs only with sign-in enabled; the tip is scheduled 500 ms later and the preference flag is
     * cleared at once, so the tip appears only once until the flag is set again.
     */
    private void setGiftTipAnim() {
		if(mConfigPrefs.getSignin() == 1){
			getTitleBar().setRightIcon(R.drawable.top_actbtn);
            if(prefs.getSignTips()) {
                mHandler.sendEmptyMessageDelayed(EVENT_SHOW_SIGN_TIPS, 500);
                prefs.setSignTips(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setSwipeBackEnable(false);
        // getTabData() builds the tabs only while isInit is true, so the first resume creates the
        // pager and later resumes only refresh the dots.
        getTabData();
        checkTitleRightRedDot();
        entry.setFavorDot();
		CommandManager.getInstance().onResume();
    }

  @Subscriber(tag = "EntryRedCount")
  public void onRedCountChange(String what) {
    entry.refreshNoPayOrder();
  }

    /**
     * Adjusts the cached unpaid-order count by one, e.g. "3" with "orderConfirm" becomes "4", and
     * "paySucess" or "cancelOrder" make it "2"; any other value stores and posts the count
     * unchanged.
     */
    @Subscriber(tag = "RefreshRedCount")
    public void onRedOrderConfirmPaySucess(String what) {
        String nopaynumber = ReadCountMessageManager.getInstance().getNopaynumber();
        try {
            if (!TextUtils.isEmpty(what) && "orderConfirm".equals(what)) {
                nopaynumber = String.valueOf(Integer.parseInt(nopaynumber) + 1);
            } else if (!TextUtils.isEmpty(what) && ("paySucess".equals(what) || "cancelOrder".equals(what))) {
                nopaynumber = String.valueOf(Integer.parseInt(nopaynumber) - 1);
            }
            ReadCountMessageManager.getInstance().setNopaynumber(nopaynumber);
            EntryViewRedCountManager.getInstance().post(nopaynumber, "EntryRedCount");
        }catch(Exception e){

        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	if(intent != null) {
    		// Extras from the new intent replace the stored values; refreshMain defaults to false
    		// when the extra is absent.
    		push_noti = intent.getIntExtra("push_noti",0);
    		fromWhere = intent.getIntExtra("fromWhere",0);
			refreshMain = intent.getBooleanExtra("refreshMain",false);
    	}

		if(isMenuShowing()){
			toggleMenu();
			fromWhere=0;
		}

		// The flag is cleared before refreshMain() so a later intent without the extra does not
		// repeat the settings request.
		if(refreshMain){
			refreshMain = false;
			refreshMain();
		}

    	if(mViewPager != null)
    		mViewPager.setCurrentItem(getTabPosition(intent));
		if(!Utils.getInstance().isEmpty(mFragments)){
			((OnBackToTopBtnLinstener)mFragments.get(getTabPositonBySeldefault())).backToTopBtn();
		}
    }

	/**
	 * Called with the login user bean; it recomputes the title dot and makes the default tab's
	 * fragment request its data again.
	 */
	@Subscriber
	public void updateLoginUI(UserBean bean){
		checkTitleRightRedDot();
		if(!Utils.getInstance().isEmpty(mFragments)){
			BaseFragment mainFragment = mFragments.get(getTabPositonBySeldefault());
			mainFragment.doRequest();
		}
	}

	/**
	 * Returns false unless sign-in is enabled; with the global switch on, fred_type 1 shows the
	 * dot from the stored "isRed" flag and fred_type 2 uses the day check below, and with the
	 * switch off setRedShow() decides.
	 */
	private boolean canGiftDotShow(){
		boolean isGiftDotShow = false;
		if(mConfigPrefs.getSignin() == 1){
		    if(1 == ConfigPrefs.getInstance(JPMainActivity.this).getRedpointSwitch()){//全局开关
		        if((ConfigPrefs.getInstance(JPMainActivity.this).getFred_type()) == 1 && PreferencesManager.getBoolean("isRed")){//手动管理开关
					isGiftDotShow = true;
				}else if((ConfigPrefs.getInstance(JPMainActivity.this).getFred_type()) == 2){

					// On the first day since the last gift-icon click the server state decides,
					// e.g. fred_state 1 shows the dot; later the same day it shows only for a
					// logged-in, unsigned user with the switch-account flag set.
					if(JPUtils.getInstance().isFirstToday(prefs.getClickTimeWithGiftIcon())){
						if(ConfigPrefs.getInstance(JPMainActivity.this).getFred_state() == 1){//后台控制开关
		                    isGiftDotShow = true;
		                }else{
		                    isGiftDotShow = false;
		                }
					}else{
						if(JPAPP.isLogin && JPAPP.hasSign == 0 && prefs.getSwitchAccountSign()){
							isGiftDotShow = true;
						}else{
							isGiftDotShow = false;
						}

					}
				}
		    }else{
		         isGiftDotShow =setRedShow();
		    }
		}
		return isGiftDotShow;
	}
	/**
	 * On the first day since the last click the dot shows for a guest or an unsigned user; later
	 * the same day it needs login, no sign and the switch-account flag.
	 */
	public boolean setRedShow(){
		boolean isFirstToday;
		boolean isGiftDotShow = false;
		isFirstToday= JPUtils.getInstance().isFirstToday(prefs.getClickTimeWithGiftIcon());
		if(isFirstToday) {
			if (!JPAPP.isLogin || (JPAPP.isLogin && JPAPP.hasSign == 0)) {
				isGiftDotShow = true;
			}else {
				isGiftDotShow = false;
			}
		}else{
			if(JPAPP.isLogin && JPAPP.hasSign == 0 && prefs.getSwitchAccountSign()){
				isGiftDotShow = true;
			}else{
				isGiftDotShow = false;
			}
		}
		return isGiftDotShow;
	}

    @Override
    protected void onDestroy() {
		super.onDestroy();
      LoginRefreshManager.getInstance().unRegister(this);
      EntryViewRedCountManager.getInstance().unRegister(this);
      EventBus.getDefault().unregister(this);
		// Set after unregistering so the handler and the delayed popup runnable stop acting on
		// this activity.
		isDestory = true;
        StatistHanlder.getInstance(getApplicationContext()).removeHandler();
		unregisterReceiver(refreshReciever);
        entry.unregisterReceiver();
    }


    @Override
    public void finish() {
		// All views are removed from the window's root before the activity finishes.
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		view.removeAllViews();
    	super.finish();
	}

    protected void startFullAnimation() {
        overridePendingTransition(R.anim.alpha_anim_out, R.anim.alpha_anim_in);
    }

	@Subscriber(tag = "RedMainFresh")
	public void onRefreshCount(String what) {
		checkTitleRightRedDot();
	}


	/**
	 * Builds the tabs at most once per setting of isInit; the flag is cleared first so the build
	 * is not repeated.
	 */
	private void getTabData() {
		if(!isInit){
			return;
		}
		isInit = false;
		setTabAndPager();
	}
	private boolean isInitDefaultTab = true;
	/**
	 * Returns the flag and resets it to true, so a false value is reported to only one caller.
	 */
	public boolean isInitDefaultTab(){
		boolean isInitTab = isInitDefaultTab;
		isInitDefaultTab = true;
		return isInitTab;
	}

	/**
	 * Starts from the default tab; only when the intent type is "33" is the tab looked up by the
	 * content item, with init true so an unknown item gives 0.
	 */
	private int getTabPosition(Intent intent){
		int tabPosi = getTabPositonBySeldefault();
		if(intent != null){
			String type = intent.getStringExtra("type");
			if(!TextUtils.isEmpty(type)
					&& !"26".equals(type)
					&& "33".equals(type)){
				tabPosi = getTabPositonByItem(intent.getStringExtra("content"),true);
			}
		}
		return tabPosi;
	}

    private void setTabAndPager() {
    	// The tab list and the special tab index are read again from MainTab on each rebuild, and
    	// the menu list is rebuilt with them.
    	tabList = MainTab.getInstance().getTabList(mContext);
    	YUGAO_POSITION = MainTab.getInstance().getYgTabPosition();

    	mFrag.initMenuLeftList();

    	// 查询默认tab的位置
    	int initTabPositon = getTabPosition(getIntent());
    	nowTitle=tabList.get(initTabPositon).getTitle();

        // A new adapter is created on each rebuild, and its constructor replaces mFragments.
        fragmentAdapter = new JPMainFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(fragmentAdapter);
        mViewPager.setCurrentItem(initTabPositon);
        // The offscreen limit equals the tab count, so every tab fragment stays attached while the
        // user swipes.
        mViewPager.setOffscreenPageLimit(tabList.size());

		// The selected tab's title is posted to mJpEventBus 500 ms after the adapter is set, in
		// addition to the post in onPageSelected.
		mViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
				mJpEventBus.post(String.class,nowTitle);
            }
        }, 500);
        // Tab spacing of 20 dp and cursor padding of 8 dp are converted to pixels before being
        // passed to the indicator.
        int tabSpacing = Utils.getInstance().dip2px(mContext, 20);
        int cursorPadding = Utils.getInstance().dip2px(mContext, 8);
        mViewPagerIndicator.setParams(tabSpacing, cursorPadding, initTabPositon, MainTab.getInstance().getTitleArr(),MainTab.getInstance().getIconArr(),MainTab.getInstance().getPicArr(), mViewPager, true, true, true, this, this);
		// The red dots are checked only after the indicator has its params, since
		// checkTabNewRedDot() asks the indicator whether it has icons.
		initRedHotManager();
    }

	/**
	 * Linear search of tabList by item; with no pager, an empty item or no tabs it falls through
	 * to the fallback, 0 when init is true and -1 otherwise.
	 */
	public int getTabPositonByItem(String item,boolean init){
		if(mViewPager != null
				&& !TextUtils.isEmpty(item)
				&& !Utils.getInstance().isEmpty(tabList)){
			for(int i = 0; i < tabList.size(); i++) {
				if(item.equals(tabList.get(i).getItem())){
					return i;
				}
			}
		}
		return init?0:-1;
	}

	/**
	 * Uses the -1 fallback so an unknown item leaves the current page unchanged.
	 */
	public void openPageByItem(String item){
		int position = getTabPositonByItem(item,false);
		if(position != -1){
			mViewPager.setCurrentItem(position);
		}

	}

	/**
	 * Finds the first tab whose seldefault is 1 and caches its index; when none matches it returns
	 * 0 without caching, so the scan runs again on the next call.
	 */
	public int getTabPositonBySeldefault(){
		if(-1 == seldefault){
			if(!Utils.getInstance().isEmpty(tabList)){
				for(int index =0;index < tabList.size();index ++){
					if(1 == tabList.get(index).getSeldefault()){
						seldefault = index;
						return seldefault;
					}
				}
			}
			return 0;
		}else{
			return seldefault;
		}
	}

/**
 * Moves one tab to the right and stops at the last tab, e.g. with 5 tabs the current item 4 stays
 * at 4.
 */
public void switchNextTab(){
	if(mViewPager != null && !Utils.getInstance().isEmpty(tabList)){
		int nextTab = mViewPager.getCurrentItem()+1;
		if(nextTab<tabList.size()){
			mViewPager.setCurrentItem(nextTab);
		}
	}
}


  private boolean isShowYuGaoRedHot() {
    boolean showNotice = false;
    // Both values are shifted by the zone's raw offset, which excludes daylight saving; preDay is
    // the local day of the last tab click and nowDay counts local hours.
    long preDay = (prefs.getClickTomorrowTime() + TimeZone.getDefault().getRawOffset()) / 1000 / 3600 / 24;
    long nowDay = (System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / 1000 / 3600;
    // The dot shows when today is later than the click day and the hour is 16 to 21, e.g. last
    // click on day 19000 and nowDay 456041 gives day 19001, hour 17, so true.
    if (nowDay / 24 > preDay && nowDay % 24 >= 16 && nowDay % 24 < 22) {//今天16-22点
      showNotice = true;
    }
    return showNotice;
  }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jp_main_home_pic:
				// The logo is checked again at click time before jumping to it and logging its id.
				if(homepic != null && !TextUtils.isEmpty(homepic.getLogo())){
                    jump(homepic);
                    JPStatistical.getInstance().actionStatist("click_ad_rightcorner", String.valueOf(homepic.getId()));
				}
               break;
            default:
                break;
        }
    }

    @Override
    public void disposeTitleBarBtn(int resId) {
        switch (resId) {
            case R.id.jp_title_back:
                JPUmeng.getInstance().onEvent(mContext, "Mainactivity_Sanhenggan_Touch");
                JPStatistical.getInstance().actionStatist("click_home_navigation", "");
				toggleMenu();
                break;
            case R.id.jp_title_rightLy:
                // Opening sign-in while the gift dot is visible records the click time, so the day
                // check in the dot rules hides it for the rest of the day.
                JPSignActivity.startSignAct(this);
				if(getTitleBar().isRightRedDotShow()){
					prefs.setClickTimeWithGiftIcon(System.currentTimeMillis());
					checkTitleRightRedDot();
				}
                JPUmeng.getInstance().onEvent(mContext, "Signactivity_Touch");
                JPStatistical.getInstance().actionStatist("click_home_check", "");
                break;
            case R.id.jp_title_logo:
                if(hometitle != null) {
                    jump(hometitle);
                    JPStatistical.getInstance().actionStatist("click_ad_top", String.valueOf(hometitle.getId()));
                }
                break;
        }
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press closes an open drawer first, then returns to the default tab, then asks for
		// a second press; only a second press within 2000 ms closes the popup and exits the app.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if(isMenuShowing()){
				toggleMenu();
			}else if(mViewPager != null && mViewPager.getCurrentItem() != getTabPositonBySeldefault()){
				mViewPager.setCurrentItem(getTabPositonBySeldefault());
			}else if ((System.currentTimeMillis() - exitTime) > 2000) {
				JPUtils.getInstance().showShort(R.string.exit_toast, mContext);
				exitTime = System.currentTimeMillis();
			}else {
				dismissSignTips();
				finish();
				JPAPP.getInstance().exit();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * The popup is shown 800 ms after this call and hidden 3000 ms after it appears; tapping it
	 * acts like tapping the title's right button and then closes it.
	 */
	private void showSignTips() {
		final View v = LayoutInflater.from(this).inflate(R.layout.popup_view, null);
		final View anchor = findViewById(R.id.jp_main_ly);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if(isDestory)
					return;
				mPopupWindow = JPDialogUtils.getInstance().showPopupWindow(JPMainActivity.this, v, anchor);
				mHandler.sendEmptyMessageDelayed(EVENT_HIDE_SIGN_TIPS, 3000);
			}
		}, 800);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				disposeTitleBarBtn(R.id.jp_title_rightLy);
				dismissSignTips();
			};
		});
    }

	private void dismissSignTips() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
    }

    public void sethomePic(String url) {
        if (!TextUtils.isEmpty(url)) {
            GlideImageManager.getInstance().displayImage(this,url, R.drawable.top_logo_icon, R.drawable.top_logo_icon, jp_main_home_pic);
        }
    }

    /**
     * Type 1 opens a list page and type 2 a web page; a logo without a link or with another type
     * does nothing.
     */
    public void jump(PicLogo logo){
        if(logo != null && !TextUtils.isEmpty(logo.getLink())) {
            // 1 列表页，2 网页
            if(1 == logo.getType()){
                JPSortListActivity.startSortListAct(this, logo.getTitle(), logo.getLink(), "");
            } else if(2 == logo.getType()){
                JPWebViewActivity.startWebViewAct(mContext, logo.getLink(), 0,false, 3);

            }
        }
    }


	/**
	 * 首页加载完成回调
	 *
	 * @param success
     *            是否加载成功，true成功，false失败
	 */
	public void loadPageComplete(boolean success) {
		// Only the first call is recorded; result is "1" for success and "0" for failure, e.g.
		// start 1000 and end 3500 report a time of "2500".
		if (isLoadCompleted)
			return;
		isLoadCompleted = true;
		long loadEnded = Utils.getInstance().getSystemCurrTimeTypeLong(this);
		String result = "1";
		if (!success)
			result = "0";
		long sTime = loadEnded - loadStartTime;
		JPLog.i("daxiong","load complete result="+result+", time="+sTime);
			JPStatistical.getInstance().actionStatist("collect_mainpage_loadtime", String.valueOf(loadStartTime), String.valueOf(loadEnded), String.valueOf(sTime), result, "", "");

		PerformanceStatistic.getInstance().setDataFillingEndTime();
        PerformanceStatistic.getInstance().pageEnd();

	}

	public void setCanSliding(int position) {}

	@Override
	public void refreshTabPosition(int position) {
		classify = tabList.get(position).getItem();
		setCanSliding(position);

		JPLog.i("vpi", "main refreshTabPosition:"+classify);
	}

	@Override
	public void doStatisticalWhenClickTab(int position) {


	}

	@Override
	public void clickTab(int position, boolean isCurrTab) {

		// 点击已经选中的tab
		if (isCurrTab) {
			Fragment curFrag = mFragments.get(position);

			if (curFrag != null && curFrag instanceof OnBackToTopBtnLinstener) {
				((OnBackToTopBtnLinstener) curFrag).backToTopBtn();
			}
		}

	};
	@Override
	public void initRedHot(int position) {
		JPLog.i("vpi", "main initYuGaoRedHot: OK!!");
	}

	/**
	 * Tapping the special tab while its time window is open records the click time, which makes
	 * isShowYuGaoRedHot() false for the rest of the day, and then hides the dot.
	 */
	@Override
	public void handleRedHotTab(int position) {
		JPLog.i("vpi", "main clickYuGaoRedHotTab:");
		if (position == YUGAO_POSITION && isShowYuGaoRedHot()) {
			prefs.setClickTomorrowTime(System.currentTimeMillis());
			checkTabYgRedDot();
			JPLog.i("vpi", "main clickYuGaoRedHotTab: OK!!");
		}
	}

	/**
	 * Reloads only the fragment at YUGAO_POSITION, and only when it is a JPYuGaoListFragment.
	 */
	public void freshYuGaoFragmnet() {
		for(int i=0;i<tabList.size();i++){
			if(YUGAO_POSITION == i){
				Fragment fragment = mFragments.get(i);
				if(fragment instanceof JPYuGaoListFragment){
					((JPYuGaoListFragment)fragment).getData(true,true);
				}
			}
		}
	}


	/**
	 * Builds all tab fragments up front in the constructor, and getItem hands out those same
	 * instances by position.
	 */
	class JPMainFragmentAdapter extends FragmentStatePagerAdapter {

		public JPMainFragmentAdapter(FragmentManager fm) {
			super(fm);

			mFragments = new ArrayList<BaseFragment>();
			for (int i = 0; i < tabList.size(); i++) {
				String type = tabList.get(i).getType();
				String item = tabList.get(i).getItem();
				String link = tabList.get(i).getLink();
				// Tab type "1" to "4" selects the fragment class; each tab needs one of these four
				// types so that index i holds this tab's fragment.
				if ("1".equals(type)) {
		            mFragments.add(JPListFragment.newInstance(push_noti, item, link,tabList.get(i).getTitle()));
				} else if ("2".equals(type)) {
		            mFragments.add(JPBrandZkListFragment.newInstance(push_noti, item, link));
				}else if ("3".equals(type)) {
					mFragments.add(JPYuGaoListFragment.newInstance(push_noti, item, link,tabList.get(i).getTitle()));
				} else if ("4".equals(type)) {
					mFragments.add(JPWebViewFragment.newInstance(link, 0, true));
				}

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

	private void initCallBack() {
		contentLayout = (ContentLayout) findViewById(R.id.content_layout);
		// Whatever the response code, the loading layer is hidden when the settings reply arrives.
		callBack = new ContentCallBack(contentLayout) {
			@Override
			public void handleResponse(String code, MapBean response) {
				contentLayout.hideViewLayer(IContentLayout.LAYER_LOADING);
			}
		};
	}

	private void refreshMain(){
		// Starts a new settings request only when MyAsyncTask reports the previous task finished,
		// showing the loading layer until callBack hides it.
		if(MyAsyncTask.isFinish(task)){
			contentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
			task = ConfigureManager.requestSettingStartMgr("setting/init", callBack);
		}
	}



	public MainRedDotManager getRedDotManager() {
		return mRedHotManager;
	}
	/**
	 * Recomputes every red dot in one pass: the two entry dots, the new-tab dot, the menu dot, the
	 * title gift dot and the special tab's dot.
	 */
	private void initRedHotManager() {
		JPLog.i("redDot", "------------------initRedHotManager-------------------");
		// 初始化各处红点
		entry.checkEntryPersonRedDot();
		entry.checkEntryShoppingBagRedDot();
		checkTabNewRedDot();
		mFrag.checkTitleLeftRedDot();
		checkTitleRightRedDot();
		checkTabYgRedDot();

	}


	public void checkTabNewRedDot() {
		boolean canShow = mViewPagerIndicator.hasIcon();
		// Each check sends a named key and a boolean to the red-dot manager, here "tab_new" for
		// whether the indicator has icons.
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

	public void setTitleLeftDotShow(boolean isShow){
		mFrag.setItemNewShow(isShow);
	}

	public void setTitleRightDotShow(boolean isShow){
		getTitleBar().setRightRedDotShow(isShow);

	}

	/**
	 * Shows or hides the indicator's dot at the special tab's index.
	 */
	public void setTabYGShow(boolean isShow){
		if(isShow)
			mViewPagerIndicator.showRedDot(YUGAO_POSITION);
		else
			mViewPagerIndicator.hideRedDot(YUGAO_POSITION);
	}

	/**
	 * The listener lists are created on first use; the drawer listener below calls them in the
	 * order they were added.
	 */
	public void addSlidingMenuCloseListener(SlidingMenu.OnCloseListener onCloseListener){
		if (null == closeListeners){
			closeListeners = new ArrayList<>();
		}
		closeListeners.add(onCloseListener);
	}

	public void addSlidingMenuOpenListener(SlidingMenu.OnOpenListener listener){
		if(null == openListeners){
			openListeners = new ArrayList<>();
		}
		openListeners.add(listener);
	}

	private void setSlidingListener(){
		// Forwards drawer open and close events to the registered listeners; with none registered
		// nothing is called.
		drawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener(){

			@Override
			public void onDrawerOpened(View drawerView) {
				if(openListeners != null && !openListeners.isEmpty()){
					for (int i = 0; i < openListeners.size(); i++) {
						openListeners.get(i).onOpen();
					}
				}
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				if(closeListeners != null && !closeListeners.isEmpty()){
					for (int i = 0; i < closeListeners.size(); i++) {
						closeListeners.get(i).onClose();
					}
				}
			}
		});
	}



}
