package com.pelvolin.ui.personalcenter.gui;

import com.pelvolin.ui.JPUserInfoActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.manager.core.CacheManager;
import com.pelvolin.lib.Callback;
import com.pelvolin.util.JPLog;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.callback.BaseCallback;
import com.pelvolin.ui.common.db.JPDBManager;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;
import com.pelvolin.ui.login.gui.JPSetLoginPwdActivity;
import com.pelvolin.ui.login.gui.JPUserLoginActivity;
import com.pelvolin.manager.LoginManager;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.sell.manager.EntryShopingBagManager;
import com.pelvolin.ui.personalcenter.bean.JPPersonalCenterBean;
import com.pelvolin.bean.UserBean;
import com.pelvolin.manager.ReadCountMessageManager;
import com.pelvolin.ui.personalcenter.manager.UserManager;
import com.pelvolin.ui.personalcenter.manager.UserRefreshRedCountManager;
import com.pelvolin.net.UserNet;
import com.pelvolin.ui.personalcenter.view.DynamicPresoaalView;
import com.pelvolin.ui.register.gui.JPUserRegisterActivity;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.JPUmeng;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.util.JPUrl;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;
import com.pelvolin.view.DynamicPresoaalItemHView;
import com.pelvolin.view.EntryView;
import com.pelvolin.view.NoticeView;
import com.pelvolin.view.OverScrollView;
import com.pelvolin.view.listview.FlexiLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * Personal-center screen. It shows either the login/register header or the user name, a list of
 * center entries with badge counts, and a set-password button. It stretches the header image when
 * the flexi layout is pulled down.
 */
public class JPUserActivity extends SwipeBackActivity implements FlexiLayout.OnFlexiScrollListener {
    private LinearLayout jp_user_ll_list;
    private TextView jp_user_username;
    private TextView jp_user_orders;
    private TextView jp_user_orders_title;
    private TextView jp_user_tag;

    private RelativeLayout orders_layout;
    private RelativeLayout jp_user_loginsuccess;

    private LinearLayout jp_user_login_regres;
    private TextView jp_user_login;
    private TextView jp_user_register;
    private TextView setPwd;
    private LinearLayout unLoginView;

    private JPDBManager db;
    private Context mContext;

    private ImageView titleBack;
    private ImageView titleSetting;
    private TextView tvCustomService;
    private TextView tvOrderNumber;
    private TextView tvCouponNumber;
    private TextView tvLogisticNumber;
    private TextView tvdeliveryNumber;
    private EntryShopingBagManager entry;
    private String regcallbackurl;
    private List<JPPersonalCenterBean> personalCenteList;
    private boolean isInit;
    private String noregmsg;
    private RelativeLayout mainLayout;
    private NoticeView user_noticeview;
    private MyAsyncTask<Void, Void, MapBean> task;
    private MyAsyncTask<Void, Void, MapBean> personalDatatask;// 个人中心

    private BaseCallback mobileInfoCallback;

    private DynamicPresoaalItemHView jp_user_horizontal_root;
    private FlexiLayout jp_user_flexilayout;
    private ImageView jp_user_iv_bg;

    private String page_name = "page_center";

    /**
     * 是否推送唤醒
     */
    private int push_noti = 0;

    /**
     * Starts without push_noti, so going back does not reopen the main screen.
     */
    public static void startUserAct(Context mContext, boolean canShowMenu) {
        Intent intent = new Intent(mContext, JPUserActivity.class);
        intent.putExtra("canShowMenu", canShowMenu);
        mContext.startActivity(intent);
    }

    /**
     * Only a non-zero push_noti adds FLAG_ACTIVITY_NEW_TASK and the push_noti and source extras.
     * With 0 the intent matches startUserAct.
     */
    public static Intent getUserActIntent(Context mContext, int push_noti, boolean canShowMenu, String source) {
        Intent intent = new Intent(mContext, JPUserActivity.class);
        intent.putExtra("canShowMenu", canShowMenu);
        if (push_noti != 0) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("push_noti", push_noti);
            intent.putExtra("source", source);
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters. init() must find the views before showData() draws the cached or bundled
        // list. The network refresh comes next, and callMobileInfo() needs setPwd from init(). The
        // bag overlay is added last so it sits above the content.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_user);
        LoginRefreshManager.getInstance().register(this);
        UserRefreshRedCountManager.getInstance().register(this);
        mContext = this;
        db = JPDBManager.getInstance();
        // Lets showData() draw the cached or bundled list once, before the network result arrives.
        isInit = true;
        UserRefreshRedCountManager.getInstance().register(this);
        init();
        showData();
        getPersonalData();
        callMobileInfo();
        addShopingBagView();
    }

    /** 添加购物袋标签 */
    private void addShopingBagView() {
        // Inflated without a parent; its size comes from the full-screen params passed to
        // addContentView.
        View entryView = LayoutInflater.from(this).inflate(R.layout.jp_entry_layout, null);
        EntryView entryLy = (EntryView) entryView.findViewById(R.id.user_favor_entry);
        entry = new EntryShopingBagManager(JPUserActivity.this, entryLy);
        entry.registerReceiver();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // addContentView layers the shopping-bag entry on top of the layout set by setContentView.
        addContentView(entryView, lp);
    }

    @Override
    public void onResume() {
        super.onResume();
        setLoginText();
        unLoginView.setFocusable(true);
        unLoginView.setFocusableInTouchMode(true);
        unLoginView.requestFocus();
    }

    /**
     * Single-flight guard: a new badge request starts only when none exists or the last one has
     * finished. A request still running is left alone.
     */
    private void getNoReadCount() {
        if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
            JPLog.i("jp_user_count", "》》--getData requestData");
            task = ReadCountMessageManager.getInstance().requestMessageDotsData("Message/getNoReadCount", callback);
        }
    }

    /**
     * Badge response. Any code other than "1000" clears every badge by passing "".
     */
    Callback<MapBean> callback = new Callback<MapBean>() {

        @Override
        public void call(MapBean response) {
            if ("1000".equals(response.getCode())) {
                initCustomService(response.getString("feedbackUnread"));
                initNoPayOrder(response.getString("nopaynumber"));
                initCouponNumber(response.getString("couponnum"));
                initLogistic(response.getString("transportNumber"));
                initDelivery(response.getString("orderdelivery"));
            } else {
                initCustomService("");
                initNoPayOrder("");
                initCouponNumber("");
                initLogistic("");
                initDelivery("");
            }
        }

    };

    /**
     * Empty or "0" hides the badge; "3" shows "3张可用".
     */
    public void initCouponNumber(String couponnum) {
        if (tvCouponNumber != null) {
            if (!TextUtils.isEmpty(couponnum) && !"0".equals(couponnum)) {
                tvCouponNumber.setVisibility(View.VISIBLE);
                tvCouponNumber.setText(couponnum + "张可用");
            } else {
                tvCouponNumber.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This badge shows only a dot background, never a number; an empty or "0" count removes the
     * background.
     */
    public void initCustomService(String feedbackUnread) {
        if (tvCustomService != null) {
            if (!TextUtils.isEmpty(feedbackUnread) && !"0".equals(feedbackUnread)) {
                tvCustomService.setBackgroundResource(R.drawable.jp_custom_circle_bg);
            } else {
                tvCustomService.setBackgroundResource(0);
            }
        }
    }

    /**
     * Shows the raw count text; an empty or "0" count hides it. The null check covers calls made
     * before initView has found the view.
     */
    public void initNoPayOrder(String tvOrderNumbe) {
        if (tvOrderNumber != null) {
            if (!TextUtils.isEmpty(tvOrderNumbe) && !"0".equals(tvOrderNumbe)) {
                tvOrderNumber.setVisibility(View.VISIBLE);
                tvOrderNumber.setBackgroundResource(R.drawable.jp_user_nopay_circle);
                tvOrderNumber.setText(tvOrderNumbe);
            } else {
                tvOrderNumber.setVisibility(View.GONE);
            }
        }
    }

    public void initLogistic(String tvlogisticNumbe) {
        if (tvLogisticNumber != null) {
            if (!TextUtils.isEmpty(tvlogisticNumbe) && !"0".equals(tvlogisticNumbe)) {
                tvLogisticNumber.setVisibility(View.VISIBLE);
                tvLogisticNumber.setBackgroundResource(R.drawable.jp_user_nopay_circle);
                tvLogisticNumber.setText(tvlogisticNumbe);
            } else {
                tvLogisticNumber.setVisibility(View.GONE);
            }
        }
    }

    public void initDelivery(String tvdeliveryNumbe) {
        if (tvdeliveryNumber != null) {
            if (!TextUtils.isEmpty(tvdeliveryNumbe) && !"0".equals(tvdeliveryNumbe)) {
                tvdeliveryNumber.setVisibility(View.VISIBLE);
                tvdeliveryNumber.setBackgroundResource(R.drawable.jp_user_nopay_circle);
                tvdeliveryNumber.setText(tvdeliveryNumbe);
            } else {
                tvdeliveryNumber.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "");
        StatisticAgent.onPage(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, "");
    }

    @Subscriber
    public void updateLoginUI(UserBean bean) {
        callMobileInfo();
        getNoReadCount();
    }

    @Subscriber(tag = "UserRedCountChange")
    public void updateRedCount(String tag) {
        if (JPAPP.isLogin) {
            getNoReadCount();
        }
    }

    /**
     * The set-password button can appear only when logged in with a stored mobile number. Every
     * other path hides it.
     */
    private void callMobileInfo() {
        if (JPAPP.isLogin) {
            setLoginText();
            String mobile = UserPrefs.getInstance(this).getMobile();
            if (!TextUtils.isEmpty(mobile)) {
                getMobileInfo(mobile);
            } else {
                hideSetPwd();
            }
        } else {
            hideSetPwd();
        }
    }

    /**
     * 设置密码按钮
     */
    private void showSetPwd() {
        setPwd.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏密码按钮
     */
    private void hideSetPwd() {
        setPwd.setVisibility(View.GONE);
    }

    /**
     * 根据手机号查询个人密码现状
     */
    private void getMobileInfo(String mobile) {
        mobileInfoCallback = new BaseCallback() {

            @Override
            public void handleResponse(String code, MapBean response) {
                // When handle() returns true, the response is skipped and the button is left
                // unchanged.
                if (!handle()) {
                    String msg = response.getMsg();
                    if ("1000".equals(code)) {
                        String is_reg = response.getString("is_reg");
                        String is_passwd_set = response.getString("is_passwd_set");
                        // Shown only for is_reg "1" with a non-empty is_passwd_set other than "1".
                        // An empty is_reg leaves the button as it was.
                        if (!TextUtils.isEmpty(is_reg)) {
                            if ("1".equals(is_reg)) {
                                if (!TextUtils.isEmpty(is_passwd_set)) {
                                    if ("1".equals(is_passwd_set)) {
                                        hideSetPwd();
                                    } else {
                                        showSetPwd();
                                    }
                                } else {
                                    hideSetPwd();
                                }
                            } else {
                                hideSetPwd();
                            }
                        }
                    } else {
                        // A failure code only shows the server message; the button is not changed.
                        JPUtils.getInstance().showShort(msg, mContext);

                    }
                }
            }
        };
        UserManager.getInstance().requestRegistInfoByMobile(mobile, "", mobileInfoCallback);
    }

    private void init() {
        // A non-zero push_noti is set only through getUserActIntent; onBackPressed reads it.
        push_noti = getIntent().getIntExtra("push_noti", 0);
        mainLayout = (RelativeLayout) findViewById(R.id.jp_user_main_layout);
        // On KitKat and later, pads the header by the status bar height and turns off tinting, so
        // the header content starts below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mTintManager != null) {
            int statusBarHeight = mTintManager.getConfig().getStatusBarHeight();
            findViewById(R.id.user_login_layout).setPadding(0, statusBarHeight, 0, 0);
            mTintManager.setStatusBarTintEnabled(false);
        }
        titleBack = (ImageView) findViewById(R.id.jp_user_title_back);
        titleSetting = (ImageView) findViewById(R.id.jp_user_title_setting);
        titleBack.setOnClickListener(this);
        titleSetting.setOnClickListener(this);

        unLoginView = (LinearLayout) findViewById(R.id.jp_user_unLoginView);
        jp_user_login_regres = (LinearLayout) findViewById(R.id.jp_user_login_regres);

        jp_user_login = (TextView) findViewById(R.id.jp_user_login);
        jp_user_login.setOnClickListener(this);
        jp_user_register = (TextView) findViewById(R.id.jp_user_register);
        jp_user_register.setOnClickListener(this);
        jp_user_tag = (TextView) findViewById(R.id.jp_user_tag);
        jp_user_loginsuccess = (RelativeLayout) findViewById(R.id.jp_user_loginsuccess);
        jp_user_loginsuccess.setOnClickListener(this);
        jp_user_username = (TextView) findViewById(R.id.jp_user_username);
        jp_user_horizontal_root = (DynamicPresoaalItemHView) findViewById(R.id.jp_user_horizontal_root);
        jp_user_orders = (TextView) findViewById(R.id.jp_user_orders);
        jp_user_orders_title = (TextView) findViewById(R.id.jp_user_orders_title);
        orders_layout = (RelativeLayout) findViewById(R.id.orders_layout);
        orders_layout.setOnClickListener(this);
        setPwd = (TextView) findViewById(R.id.jp_user_set_pwd);
        setPwd.setOnClickListener(this);
        OverScrollView sv = (OverScrollView) findViewById(R.id.scroll_view);
        JPUtils.getInstance().setOverScrollMode(sv);
        jp_user_ll_list = (LinearLayout) findViewById(R.id.jp_user_ll_list);
        user_noticeview = (NoticeView) findViewById(R.id.user_noticeview);
        user_noticeview.setStatisticalMark("click_temai_center_notice");
        jp_user_flexilayout = (FlexiLayout) findViewById(R.id.jp_user_flexilayout);
        jp_user_flexilayout.setOnFlexiScrollListener(this);
        jp_user_iv_bg = (ImageView) findViewById(R.id.jp_user_iv_bg);
    }

    /**
     * Logging out resets every badge and hides the set-password button, so counts from the
     * previous account do not stay on screen.
     */
    public void setLoginText() {
        if (JPAPP.isLogin) {
            jp_user_login_regres.setVisibility(View.GONE);
            jp_user_loginsuccess.setVisibility(View.VISIBLE);
            jp_user_username.setText(JPAPP.username);
        } else {
            jp_user_login_regres.setVisibility(View.VISIBLE);
            jp_user_loginsuccess.setVisibility(View.GONE);
            initCustomService("");
            initNoPayOrder("");
            initCouponNumber("");
            initLogistic("");
            initDelivery("");
            hideSetPwd();
        }
        setFavorCount();
    }

    /**
     * 设置心愿商品数目
     */
    public void setFavorCount() {
        // Only when logged out and a fac_favor record exists, its value is set to 1.
        if (!JPAPP.isLogin && db.searchFac("fac_favor")) {
            db.updateNewFac("fac_favor", 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jp_user_title_back:
                finish();
                break;
            case R.id.jp_user_title_setting:
                JPSettingActivity.startSettingAct(JPUserActivity.this);
                break;
            case R.id.jp_user_login:
                JPUserLoginActivity.startUserLoginActivity(JPUserActivity.this, noregmsg);
                break;
            case R.id.jp_user_register:
                JPUserRegisterActivity.startUserRegisterAct(JPUserActivity.this, true, regcallbackurl);
                StatisticAgent.onEvent("click_center_reg", "");
                break;
            case R.id.jp_user_loginsuccess:
                JPUmeng.getInstance().onEvent(mContext, "Avatar_Touch");
                JPUserInfoActivity.startUserInfoAct(JPUserActivity.this);
                break;
            case R.id.jp_user_set_pwd:
                String mobile = UserPrefs.getInstance(this).getMobile();
                JPSetLoginPwdActivity.startSetLoginPwdActivity(JPUserActivity.this, "", mobile, JPAPP.uid);
                break;
            case R.id.orders_layout:
                // Opens the order list by class name through Controller, passing
                // REFRESH_USER_REDCOUNT as user_flag.
                Controller.startActivity("com.pelvolin.ui.order.gui.OrderListActivity", "content", "0", "pay_Result", "0",
                        "user_flag", UserRefreshRedCountManager.REFRESH_USER_REDCOUNT);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When opened from a push, going back also starts the main screen.
        if (push_noti > 0) {
            JPMainActivity.startMainAct(JPUserActivity.this);
        }
    }

    /**
     * Runs only while isInit is still set. A cached server response is preferred. A cached
     * response with an empty list draws nothing, and with no cache the bundled asset list is drawn
     * instead. Only the cache path clears isInit here.
     */
    private void showData() {
        if (isInit) {
            MapBean responseMap = (MapBean) CacheManager.get(JPUrl.Member_Personal);
            if (responseMap != null) {
                // Unchecked cast: the cached response must hold a List<JPPersonalCenterBean> under
                // "data".
                List<JPPersonalCenterBean> list = (List<JPPersonalCenterBean>) responseMap.getOfType("data");
                isInit = false;
                if (!Utils.getInstance().isEmpty(list)) {
                    initView(list);
                }
            } else {
                initPersonalList();
                initView(personalCenteList);
            }
        }
    }

    private void getPersonalData() {
        // Same single-flight guard as the badge request.
        if (personalDatatask == null || MyAsyncTask.Status.FINISHED.equals(personalDatatask.getStatus())) {
            personalDatatask = UserManager.getInstance().requestPersonalData(personalDatacallBack);
        }
    }

    Callback<MapBean> personalDatacallBack = new Callback<MapBean>() {

        @Override
        public void call(MapBean response) {
            // "1000" updates the notice bar, the register tips and the entry list. "3004" clears
            // local login data and redraws the header as logged out. Any other code changes no
            // views here.
            if ("1000".equals(response.getCode())) {
                isInit = false;
                Map<String, String> map = (Map<String, String>) response.getOfType("notice");
                if (map != null && !TextUtils.isEmpty(map.get("txt"))) {
                    user_noticeview.setVisibility(View.VISIBLE);
                    findViewById(R.id.noticeview_line).setVisibility(View.VISIBLE);
                    user_noticeview.setData(map);
                } else {
                    user_noticeview.setVisibility(View.GONE);
                    findViewById(R.id.noticeview_line).setVisibility(View.GONE);
                }
                Map<String, String> map1 = (Map<String, String>) response.getOfType("regmsg");
                if (map1 != null) {
                    if (!TextUtils.isEmpty(map1.get("regtips"))) {
                        jp_user_tag.setVisibility(View.VISIBLE);
                        jp_user_tag.setText(map1.get("regtips"));
                        // regcallbackurl is replaced only when regtips is non-empty, but noregmsg
                        // is overwritten whenever regmsg is present, even with null.
                        regcallbackurl = map1.get("regcallbackurl");
                    } else {
                        jp_user_tag.setVisibility(View.GONE);
                    }
                    noregmsg = map1.get("noregmsg");
                }
                List<JPPersonalCenterBean> list = (List<JPPersonalCenterBean>) response.getOfType("data");
                if (!Utils.getInstance().isEmpty(list)) {
                    initView(list);
                }
            } else if ("3004".equals(response.getCode())) {
                LoginManager.getInstance().clearNativeData(JPUserActivity.this);
                setLoginText();
            }
            // Runs after every response code, so badges are fetched whenever the login flag is
            // still set.
            if (JPAPP.isLogin) {
                getNoReadCount();
            }
        }

    };

    /**
     * Builds the fallback entry list from the bundled userPersonCenter.txt asset.
     */
    private void initPersonalList() {
        personalCenteList = new ArrayList<>();
        String date = JPUtils.getInstance().ReadAssetsDate(mContext, "userPersonCenter.txt", "UTF-8");
        try {
            // On a JSONException the list stays the empty one created above, so initView draws
            // nothing.
            personalCenteList = UserNet.parseListPersonalCenter(new JSONObject(date).optJSONObject("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty list keeps the current views. A non-empty list rebuilds both containers from
     * scratch, so the badge TextViews have to be looked up again afterwards.
     */
    public void initView(List<JPPersonalCenterBean> list) {
        if (!list.isEmpty()) {
            jp_user_ll_list.removeAllViews();
            jp_user_horizontal_root.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                DynamicPresoaalView itemView = new DynamicPresoaalView(mContext);
                itemView.setBackgroundResource(R.drawable.common_white_btn);
                itemView.initView(list.get(i));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // 10dp gap below each entry.
                params.bottomMargin = Utils.getInstance().dip2px(mContext, 10);
                jp_user_ll_list.addView(itemView, params);
                // Only an order bean of type "4" fills and shows the orders header row.
                if (itemView.getOrderBean() != null && "4".equals(itemView.getOrderBean().getType())) {
                    orders_layout.setVisibility(View.VISIBLE);
                    jp_user_orders.setText(itemView.getOrderBean().getExplain());
                    jp_user_orders_title.setText(itemView.getOrderBean().getTitle());
                }
                // Every item that has sub entries feeds the horizontal row, so with several such
                // items the later ones are applied last.
                if (itemView.getBean() != null && !Utils.getInstance().isEmpty(itemView.getBean().getSub())) {
                    jp_user_horizontal_root.setACActivity(this);
                    jp_user_horizontal_root.initView(itemView.getBean().getSub());
                }
            }
            View bottom = new View(this);
            // 40dp spacer in the page background color, added after the last entry.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getInstance().dip2px(this, 40));
            bottom.setBackgroundResource(R.color.common_bgcolor);
            jp_user_ll_list.addView(bottom, params);

            // The badge views exist only inside the rebuilt children and are found by tag. Until
            // this runs they are null, and the badge setters do nothing.
            tvCustomService = (TextView) jp_user_ll_list.findViewWithTag("tvCustomService");
            tvOrderNumber = (TextView) jp_user_horizontal_root.findViewWithTag("tvOrderNumber");
            tvCouponNumber = (TextView) jp_user_ll_list.findViewWithTag("tvCouponNumber");
            tvLogisticNumber = (TextView) jp_user_horizontal_root.findViewWithTag("tvOrderlogistic");
            tvdeliveryNumber = (TextView) jp_user_horizontal_root.findViewWithTag("tvOrderdelivery");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver() in addShopingBagView().
        entry.unregisterReceiver();
        LoginRefreshManager.getInstance().unRegister(this);
        UserRefreshRedCountManager.getInstance().unRegister(this);
        // Cancels requests still running so their callbacks are not kept by this screen, and drops
        // the references.
        if (personalDatatask != null) {
            personalDatatask.cancel(true);
            personalDatatask = null;
        }
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    @Override
    public void onScroll(int sY) {
        JPLog.d("jp_user_scroll","sY="+sY);
        if (sY > 0) {
            int mHeaderHeight = jp_user_iv_bg.getHeight();
            float scaleY = ((mHeaderHeight + sY) * 1.0f) / mHeaderHeight;
            jp_user_iv_bg.setPivotY(0f);
            jp_user_iv_bg.setScaleY(scaleY);
        }
    }
}
