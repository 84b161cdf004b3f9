/*
 * Shows the personal center screen. The item list is drawn first from a cached response or, if
 * there is none, from a bundled asset file; fresh personal-center data is then requested and the
 * list is redrawn when it arrives. initView builds one row per bean and only afterwards looks up
 * the badge TextViews by tag, so the badge setters act only once a list has been drawn. The
 * personal-data callback and the login and red-count event handlers start the unread-count
 * request, whose callback feeds the five badge setters. JPAPP.isLogin chooses between the
 * login/register row and the avatar row, and decides whether the set-password state is queried.
 */
package com.pelvolin.ui;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;
import com.pelvolin.ui.login.gui.JPSetLoginPwdActivity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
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

import com.pelvolin.ui.personalcenter.bean.JPPersonalCenterBean;
import com.pelvolin.bean.MapBean;
import com.pelvolin.bean.UserBean;
import com.pelvolin.db.JPDBUtils;
import com.pelvolin.manager.LoginManager;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.manager.ReadCountMessageManager;
import com.pelvolin.ui.personalcenter.manager.UserManager;
import com.pelvolin.ui.personalcenter.manager.UserRefreshRedCountManager;
import com.pelvolin.manager.core.CacheManager;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.net.UserNet;
import com.pelvolin.sell.manager.EntryShopingBagManager;
import com.pelvolin.view.NoticeView;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUmeng;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;
import com.pelvolin.view.DynamicPresoaalItemHView;
import com.pelvolin.view.DynamicPresoaalView;
import com.pelvolin.view.EntryView;
import com.pelvolin.view.OverScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * 个人中心Activity
 */
public class JPUserActivity extends BaseActivity {

    /**
     * Kept so the anonymous callbacks and helpers can use the activity as a Context.
     */
    private Context mContext;
    private ImageView titleBack, titleSetting;
    private LinearLayout unLoginView;// 未登录
    private RelativeLayout mainLayout;
    private LinearLayout jp_user_login_regres;
    private TextView jp_user_login, jp_user_register;
    private RelativeLayout jp_user_loginsuccess; //已登录头像
    private TextView jp_user_username; //昵称
    private DynamicPresoaalItemHView jp_user_horizontal_root; //订单东西
    private TextView jp_user_orders;
    private TextView jp_user_orders_title;
    private RelativeLayout orders_layout; //订单布局

    private TextView setPwd; //设置密码

    /**
     * Badge views that initView finds by tag; each stays null until a list containing its tag has
     * been drawn, and the badge setters skip a null view.
     */
    private TextView tvCustomService;
    private TextView tvLogisticNumber;
    private TextView tvOrderNumber;
    private TextView tvCouponNumber;
    private TextView tvdeliveryNumber;

    private LinearLayout jp_user_ll_list;
    /**
     * Unread-count request, kept so getNoReadCount starts a new one only when none exists or the
     * last one has finished, and so onDestroy can cancel it.
     */
    private MyAsyncTask<Void, Void, MapBean> task;
    /**
     * Local database used only by setFavorCount.
     */
    private JPDBUtils db;

    /**
     * Shopping-bag entry manager created in addShopingBagView; its receiver is unregistered in
     * onDestroy.
     */
    private EntryShopingBagManager entry;
    /**
     * Lets showData read the cache only until a cached or network list has been shown; the asset
     * fallback path does not clear it.
     */
    private boolean isInit;
    /**
     * List parsed from the bundled asset by initPersonalList; it stays the empty list if the asset
     * JSON fails to parse.
     */
    private List<JPPersonalCenterBean> personalCenteList;
    /**
     * Personal-center request, guarded and cancelled the same way as task.
     */
    private MyAsyncTask<Void, Void, MapBean> personalDatatask;

    private NoticeView user_noticeview;

    /**
     * Page name passed to the statistics page info in onResume and onPause.
     */
    private String page_name = "page_center";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_user);
        // Login events reach updateLoginUI, and red-count events reach updateRedCount; both
        // registrations are undone in onDestroy.
        LoginRefreshManager.getInstance().register(this);
        UserRefreshRedCountManager.getInstance().register(this);
        mContext = this;
        db = JPDBUtils.getInstance();

        isInit = true;//判断第一次进入个人中心显示缓存

        UserRefreshRedCountManager.getInstance().register(this);
        // init must run before showData and getPersonalData, because both write into views that
        // init looks up.
        init();

        //第一次进入个人中心显示缓存数据
        showData();

        //请求个人中心网络数据
        getPersonalData();

        //获取手机信息
        callMobileInfo();

        // The entry view is layered over the content with addContentView, so it has to come after
        // setContentView.
        addShopingBagView();
    }

    /**
     * Inflates the entry layout and adds it over the whole screen with full-size params. The
     * manager's receiver is registered here, so entry is non-null by the time onDestroy
     * unregisters it.
     */
    private void addShopingBagView(){
        View entryView = LayoutInflater.from(this).inflate(R.layout.jp_entry_layout, null);
        EntryView entryLy = (EntryView) entryView.findViewById(R.id.user_favor_entry);
        entry = new EntryShopingBagManager(this,entryLy);

        entry.registerReceiver();

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        addContentView(entryView,lp);
    }

    /**
     * Starts this screen from any context and passes canShowMenu as an extra.
     */
    public static void startUserAct(Context context, boolean canShowMenu)
    {
        Intent intent = new Intent(context, JPUserActivity.class);
        intent.putExtra("canShowMenu", canShowMenu);
        context.startActivity(intent);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every return, so a login or logout made on another screen shows up here.
        setLoginText();
        // Makes unLoginView focusable in touch mode so that requestFocus can move focus onto it.
        this.unLoginView.setFocusable(true);
        this.unLoginView.setFocusableInTouchMode(true);
        this.unLoginView.requestFocus();
        JPStatistParams.getInstance().setPageInfo(true,page_name,"");
    }

    //获取未读消息数量
    private void getNoReadCount(){
        //优雅的执行一次异步任务
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            JPLog.i("yige1999","》》--getData requestData");
            // The returned task is stored so the guard above can tell whether a request is still
            // running; the response goes to callBack.
            task = ReadCountMessageManager.getInstance().requestMessageDotsData("Message/getNoReadCount", callBack);
        }
    }

    /**
     * Nonzero only when the push_noti extra is set; it is read in init and checked in
     * onBackPressed.
     */
    private int push_noti = 0;
    /**
     * Builds the intent without starting it. Only a nonzero push_noti adds FLAG_ACTIVITY_NEW_TASK
     * (required when the context is not an activity) along with the push_noti and source extras.
     * For example, push_noti 3 gives the flag and both extras, while 0 gives only canShowMenu.
     */
    public static Intent getUserActIntent(Context context, int push_noti,
                                          boolean canshow, String source)
    {
        Intent intent = new Intent(context, JPUserActivity.class);
        intent.putExtra("canShowMenu", canshow);
        if(push_noti != 0){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("push_noti",push_noti);
            intent.putExtra("source", source);
        }
        return intent;
    }

    //获取网络回调
    CallBack<MapBean> callBack = new CallBack<MapBean>() {
        // With code "1000" the five badges are filled from the response fields. Any other code
        // passes empty strings, which hides each badge or removes its background. A reply that
        // arrives before initView has found the badge views changes nothing.
        public void callBack(MapBean response) {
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
     * Null, empty or "0" hides the coupon label; any other value is shown with a suffix appended,
     * so "3" becomes 3 followed by the suffix text.
     */
    public void initCouponNumber(String couponnum){
        if(tvCouponNumber != null){
            if (TextUtils.isEmpty(couponnum)||"0".equals(couponnum)) {
                tvCouponNumber.setVisibility(View.GONE);
            }else{
                tvCouponNumber.setVisibility(View.VISIBLE);
                tvCouponNumber.setText(couponnum+"张可用");
            }
        }
    }

    /**
     * Unlike the other badges this one never hides; it only turns the circle background on, or off
     * with resource 0.
     */
    public void initCustomService(String feedbackUnread){
        if(tvCustomService != null) {
            if (TextUtils.isEmpty(feedbackUnread) || "0".equals(feedbackUnread)) {
                tvCustomService.setBackgroundResource(0);
            }else{
                tvCustomService.setBackgroundResource(R.drawable.jp_custom_circle_bg);
            }
        }
    }

    /**
     * Null, empty or "0" hides the unpaid-order badge; any other value is shown exactly as given
     * in a circle, so "12" shows 12.
     */
    public void initNoPayOrder(String tvOrderNumbe){
        if(tvOrderNumber != null) {
            //处理没读的消息
            if (TextUtils.isEmpty(tvOrderNumbe) || "0".equals(tvOrderNumbe)) {
                tvOrderNumber.setVisibility(View.GONE);
            } else {
                tvOrderNumber.setVisibility(View.VISIBLE);
                tvOrderNumber.setBackgroundResource(R.drawable.jp_user_nopay_circle);
                tvOrderNumber.setText(tvOrderNumbe);
            }
        }
    }

    /**
     * Same rule as initNoPayOrder, applied to the logistics badge.
     */
    public void initLogistic(String tvlogisticNumbe){
        if(tvLogisticNumber != null) {
            //处理没读的消息
            if (TextUtils.isEmpty(tvlogisticNumbe) || "0".equals(tvlogisticNumbe)) {
                tvLogisticNumber.setVisibility(View.GONE);
            } else {
                tvLogisticNumber.setVisibility(View.VISIBLE);
                tvLogisticNumber.setBackgroundResource(R.drawable.jp_user_nopay_circle);
                tvLogisticNumber.setText(tvlogisticNumbe);
            }
        }
    }

    /**
     * Same rule as initNoPayOrder, applied to the delivery badge.
     */
    public void initDelivery(String tvdeliveryNumbe){
        if(tvdeliveryNumber != null) {
            //处理没读的消息
            if (TextUtils.isEmpty(tvdeliveryNumbe) || "0".equals(tvdeliveryNumbe)) {
                tvdeliveryNumber.setVisibility(View.GONE);
            } else {
                tvdeliveryNumber.setVisibility(View.VISIBLE);
                tvdeliveryNumber.setBackgroundResource(R.drawable.jp_user_nopay_circle);
                tvdeliveryNumber.setText(tvdeliveryNumbe);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets the page as shown, records timing with the inherited starttime and endtime, then
        // sets it as not shown; these three calls run in this order.
        JPStatistParams.getInstance().setPageInfo(true,page_name,"");
        JPStatistical.getInstance().pageStatic(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false,page_name,"");
    }

    /**
     * 登录更新UI
     * @param bean
     */
    @Subscriber
    public void updateLoginUI(UserBean bean){
        // On a login event, rechecks whether the set-password link applies and refreshes the
        // unread counts.
        callMobileInfo();
        // 请求小红点网络
        getNoReadCount();
    }

    /**
     * Handles events tagged "UserRedCountChange"; while logged out the request is skipped, because
     * setLoginText clears the badges in that state.
     */
    @Subscriber(tag = "UserRedCountChange")
    public void updateRedCount(String tag){
        if (JPAPP.isLogin) {
            // 请求小红点网络
            getNoReadCount();
        }
    }

    /**
     * When logged in with a stored mobile number, the server reply decides whether the
     * set-password link appears. In every other case the link is hidden at once.
     */
    private void callMobileInfo(){
        if(JPAPP.isLogin){
            // 已登陆设置用户名和昵称
            setLoginText();

            String mobile = UserPrefs.getInstance(this).getMobile();
            if (!TextUtils.isEmpty(mobile)) {
                getMobileInfo(mobile);
            } else {
                hideSetPwd();
            }
        }else{
            hideSetPwd();
        }
    }

    private void showSetPwd(){
        setPwd.setVisibility(View.VISIBLE);
    }
    private void hideSetPwd(){
        setPwd.setVisibility(View.GONE);
    }

    /**
     * Each getMobileInfo call replaces this with a new callback.
     */
    private BaseCallBack mobileInfoCallback;
    private void getMobileInfo(String mobile){
        mobileInfoCallback = new BaseCallBack() {
            @Override
            public void handleResponse(String code, MapBean response) {
                // The reply is offered to handle() first and is examined here only when that
                // returns false.
                if (!handle(code, response)) {
                    String msg = response.getMsg();
                    // Under code "1000" the link is shown only when is_reg is "1" and
                    // is_passwd_set is present and not "1". For example, is_reg "1" with
                    // is_passwd_set "0" shows it. A missing is_reg leaves the link as it was.
                    if ("1000".equals(code)) {
                        String is_reg = response.getString("is_reg");
                        String is_passwd_set = response.getString("is_passwd_set");
                        if (!TextUtils.isEmpty(is_reg)) {
                            // is_reg: 状态码，1为注册账号 0为未注册账号
                            if ("1".equals(is_reg)) {
                                // 是否设置登录密码
                                if (!TextUtils.isEmpty(is_passwd_set)) {
                                    // is_passwd_set: 状态码，1为已设置密码
                                    // 0为未设置密码
                                    if("1".equals(is_passwd_set)){
                                        hideSetPwd();
                                    }else{
                                        showSetPwd();
                                    }
                                }else{
                                    hideSetPwd();
                                }
                            }else{
                                hideSetPwd();
                            }
                        }
                    } else {
                        // For any other code, the server message is shown as a short toast.
                        JPUtils.getInstance().showShort(msg,mContext);
                    }
                }
            }
        };
        // The second argument is passed as an empty string.
        UserManager.getInstance().requestRegistInfoByMobile(mobile,"",mobileInfoCallback);
    }

    /**
     * 初始化组件
     */
    private void init() {
        // Read here so onBackPressed can tell whether the screen came from a push.
        push_noti = getIntent().getIntExtra("push_noti",0);
        mainLayout = (RelativeLayout) findViewById(R.id.jp_user_main_layout);
        // On API 19 and later with a tint manager present, the top layout is padded by the
        // status-bar height and tinting is turned off.
        if (Build.VERSION.SDK_INT >= 19 && mTintManager != null) {
            findViewById(R.id.user_login_layout).setPadding(0, mTintManager.getConfig().getStatusBarHeight(), 0, 0);
            mTintManager.setStatusBarTintEnabled(false);
        }

        titleBack = (ImageView) findViewById(R.id.jp_user_title_back);
        titleSetting = (ImageView) findViewById(R.id.jp_user_title_setting);
        // Every click listener set in init is this activity, so all clicks are routed through
        // onClick.
        titleBack.setOnClickListener(this);
        titleSetting.setOnClickListener(this);

        unLoginView = (LinearLayout) findViewById(R.id.jp_user_unLoginView);
        jp_user_login_regres = (LinearLayout) findViewById(R.id.jp_user_login_regres);

        jp_user_login = (TextView) findViewById(R.id.jp_user_login);
        jp_user_login.setOnClickListener(this);
        jp_user_register = (TextView) findViewById(R.id.jp_user_register);
        jp_user_register.setOnClickListener(this);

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
    }

    /**
     * 登录用户名显示，没有登录则显示 登录注册
     */
    public void setLoginText() {
        // When logged out, all five badges are also reset and the set-password link is hidden, so
        // nothing from an earlier session stays visible.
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

        // Called in both states, but it only changes anything while logged out.
        setFavorCount();
    }

    public void setFavorCount() {
        // While logged out, if the local database has a "fac_favor" entry, its value is set to 1.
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
                JPSettingActivity.startSettingAct(this);
                break;
            case R.id.jp_user_login:
                JPUserLoginActivity.startUserLoginActivity(this);
                break;
            case R.id.jp_user_register:
                JPUserRegisterActivity.startUserRegisterAct(this, true);
                JPStatistical.getInstance().actionStatist("click_center_reg","");
                break;
            case R.id.jp_user_loginsuccess:
                JPUmeng.getInstance().onEvent(mContext,"Avatar_Touch");//通过点头像进入详情频次
                JPUserInfoActivity.startUserInfoAct(this);
                break;
            case R.id.jp_user_set_pwd:
                // 设密码
                String mobile = UserPrefs.getInstance(this)
                        .getMobile();
                JPSetLoginPwdActivity.startSetLoginPwdActivity(this, "",
                        mobile, JPAPP.uid);
                break;
            case R.id.orders_layout:
                // Opens the order list by class name through Controller, passing key-value pairs:
                // content "0", pay_Result "0", and user_flag set to
                // UserRefreshRedCountManager.REFRESH_USER_REDCOUNT.
                Controller.startActivity(
                        "com.pelvolin.sell.order.gui.OrderListActivity",
                        "content", "0", "pay_Result", "0", "user_flag", UserRefreshRedCountManager.REFRESH_USER_REDCOUNT);

                break;
            default:
                break;
        }

    }

    public void onBackPressed() {
        super.onBackPressed();
        // After the normal back handling, a screen opened with a positive push_noti also starts
        // the main activity.
        if(push_noti > 0) {
            JPMainActivity.startMainAct(this);
        }
    }

    private void showData() {
        // Runs only while isInit is set. A cached response under "member/personal/center" clears
        // isInit even when its data list is empty, and is drawn only when the list is non-empty.
        // With no cache, the bundled asset list is parsed and drawn instead.
        if(isInit){
            //提取缓存数据
            MapBean responseMap = (MapBean) CacheManager.get("member/personal/center");
            if (responseMap!=null) {
                List<JPPersonalCenterBean> list = (List<JPPersonalCenterBean>) responseMap.getOfType("data");
                isInit = false;
                if (!Utils.getInstance().isEmpty(list)) {
                    initView(list);
                }
            } else {
                //读本地数据
                initPersonalList();
                initView(personalCenteList);
            }
        }
    }

    private void getPersonalData(){
        // Starts a request only when none is running, so repeated calls do not stack requests.
        if (personalDatatask == null || AsyncTask.Status.FINISHED.equals(personalDatatask.getStatus())) {
            personalDatatask = UserManager.getInstance().requestPersonalData(personalDatacallBack);
        }
    }

    //个人中心网络请求回调
    CallBack<MapBean> personalDatacallBack = new CallBack<MapBean>() {
        @Override
        public void callBack(MapBean resultMap) {

            String code = resultMap.getCode();
            // Code "1000" clears isInit, shows the notice bar and its divider only when the notice
            // map has a non-empty txt, and redraws the list only when data is non-empty.
            if ("1000".equals(code)) {
                isInit = false;
                Map<String,String> map = (Map<String, String>) resultMap.getOfType("notice");
                if(map!=null&&!TextUtils.isEmpty(map.get("txt"))){
                    user_noticeview.setVisibility(View.VISIBLE);
                    findViewById(R.id.noticeview_line).setVisibility(View.VISIBLE);
                    user_noticeview.setData(map);
                }else{
                    user_noticeview.setVisibility(View.GONE);
                    findViewById(R.id.noticeview_line).setVisibility(View.GONE);
                }

                List<JPPersonalCenterBean> list = (List<JPPersonalCenterBean>) resultMap.getOfType("data");
                if (!Utils.getInstance().isEmpty(list)) {
                    initView(list);
                }
            } else if ("3004".equals(code)) {
                LoginManager.getInstance().clearNativeData(JPUserActivity.this);
                setLoginText();
            }
            // Runs after every code, so the unread-count request follows each personal-data reply
            // while logged in.
            if (JPAPP.isLogin) {
                // 请求小红点网络
                getNoReadCount();
            }
        }
    };

    private void initPersonalList(){
        personalCenteList = new ArrayList<JPPersonalCenterBean>();
        // Reads userPersonCenter.txt from assets as UTF-8 and parses its data object.
        String date = JPUtils.getInstance().ReadAssetsDate(mContext, "userPersonCenter.txt", "UTF-8");
        try{
            personalCenteList = UserNet.parseListPersonalCenter(new JSONObject(date).optJSONObject("data"));
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * 初始化Views
     * @param list
     */
    public void initView(List<JPPersonalCenterBean> list) {
        // An empty list leaves the current rows and the badge fields untouched.
        if(!list.isEmpty()){
            // Both containers are cleared first, so drawing cached data and then network data does
            // not duplicate rows.
            jp_user_ll_list.removeAllViews();
            jp_user_horizontal_root.removeAllViews();

            for(int i=0;i<list.size();i++){
                DynamicPresoaalView itemView = new DynamicPresoaalView(mContext);
                itemView.setBackgroundResource(R.drawable.common_white_btn);
                itemView.initView(list.get(i));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A 10 dp bottom gap is converted to pixels by dip2px.
                params.bottomMargin = Utils.getInstance().dip2px(mContext, 10);
                jp_user_ll_list.addView(itemView, params);

                // An item whose order bean has type "4" fills the order row; if several items
                // match, the last one wins.
                if(itemView.getOrderBean() != null && "4".equals(itemView.getOrderBean().getType())){
                    orders_layout.setVisibility(View.VISIBLE);
                    jp_user_orders.setText(itemView.getOrderBean().getExplain());
                    jp_user_orders_title.setText(itemView.getOrderBean().getTitle());
                }

                // Any item with sub entries rebuilds the horizontal row; as above, the last such
                // item wins.
                if(itemView.getBean() != null && !Utils.getInstance().isEmpty(itemView.getBean().getSub())){
                    jp_user_horizontal_root.setACActivity(this);
                    jp_user_horizontal_root.initView(itemView.getBean().getSub());
                }
            }

            // A 40 dp spacer in the common background colour is appended after the last row.
            View bottom = new View(this);
            ViewGroup.LayoutParams bottomparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,Utils.getInstance().dip2px(this,40));
            bottom.setBackgroundResource(R.color.common_bgcolor);
            jp_user_ll_list.addView(bottom,bottomparams);

            // Badges are looked up only now that the rows exist. A tag missing from the new rows
            // sets its field to null, and the matching setter then does nothing.
            tvCustomService=(TextView)jp_user_ll_list.findViewWithTag("tvCustomService");
            tvOrderNumber= (TextView) jp_user_horizontal_root.findViewWithTag("tvOrderNumber");
            tvCouponNumber= (TextView)jp_user_ll_list.findViewWithTag("tvCouponNumber");
            tvLogisticNumber=(TextView)jp_user_horizontal_root.findViewWithTag("tvOrderlogistic");
            tvdeliveryNumber=(TextView)jp_user_horizontal_root.findViewWithTag("tvOrderdelivery");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the receiver and the two registrations made in onCreate.
        entry.unregisterReceiver();
        LoginRefreshManager.getInstance().unRegister(this);
        UserRefreshRedCountManager.getInstance().unRegister(this);

        // Both pending requests are cancelled with cancelTask(true) and the fields nulled, so a
        // later guard check would start a fresh request.
        if (personalDatatask != null) {
            personalDatatask.cancelTask(true);
            personalDatatask = null;
        }

        if(task != null){
            task.cancelTask(true);
            task = null;
        }
    }

}
