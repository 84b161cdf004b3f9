/*
 * Runs the daily sign-in screen: it shows the sign button or the signed-in label, the point total,
 * a server-supplied activity menu, a remaining-task reward badge and two points-mall entries.
 * onCreate binds the views, builds the menu callback and starts the menu and task-state requests,
 * and each response callback then redraws its part of the screen. The sign button starts a
 * separate request whose callback sets the button state. Global login, sign, point and reward
 * values on JPAPP feed the views. Three task handles keep each request from running twice at once,
 * and login events rerun both loads.
 */
package com.pelvolin.ui;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;
import com.pelvolin.ui.webview.gui.JPWebViewActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolin.adapter.JPSignMenuAdapter;
import com.pelvolin.bean.JPSignColumnBean;
import com.pelvolin.bean.MapBean;
import com.pelvolin.bean.UserBean;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.manager.SignManager;
import com.pelvolin.manager.SignPushManager;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.score.ui.JPIntegralMallActivity;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUmeng;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.JPListView;
import com.pelvolin.view.MyScrollView;
import com.pelvolin.view.SignView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.simple.eventbus.Subscriber;

public class JPSignActivity extends BaseActivity implements TitleBar.TitleItemClickLinstener {
    /**
     * Page key passed to the statistics calls in onResume and onPause.
     */
    private String page_name = "page_check";
    private Context mContext;
    private SignView signView;
    private JPListView signListView;
    /**
     * Count of consecutive sign-in days as a string, reloaded from UserPrefs on every setJDView
     * call and parsed there to work out the day's reward.
     */
    private String signDays = "0";
    private ProgressDialog proDialog;
    private JPSignMenuAdapter signMenuAdapter;
    private MyScrollView scroll;
    private TextView score_all;
    private LinearLayout sign_btn_layout;
    private TextView sign_count;
    private RelativeLayout jp_sign_progressly;
    /**
     * True while a tap on the sign button should send a sign request; setJDView and notLogin set
     * it, and onClick checks it.
     */
    private boolean isSignClickReq = true;
    private TextView add_score_tv;
    private View task_view;
    private TextView task_view_lable;
    private LinearLayout jp_goods_lucky_layout;
    private LinearLayout jp_goods_change_layout;
    private LinearLayout activity_layout;
    private TextView jp_goods_lucky;
    private TextView jp_goods_change;
    /**
     * Nonzero when the screen was opened through getSignActIntent with a push value; a positive
     * value disables swipe-back and makes Back also open the main screen.
     */
    private int push_noti = 0;
    /**
     * Activity entries from the menu response: index 0 is searched for a content marker when
     * tapped, and index 1 is shown as the label; both are used only when the array has more than
     * two items.
     */
    private String[] lucky;
    private String[] point;
    private ContentCallBack callBack;
    private ContentLayout mContentLayout;
    /**
     * Chooses the loading style: true shows the full loading layer of the content layout, false
     * only toggles its loading view over the current content; the first menu response resets it to
     * false.
     */
    private boolean loadIsShow;
    /**
     * Handles of the running sign, menu and task-state requests; a new request starts only when
     * its handle is null or reports FINISHED, so repeated triggers never overlap.
     */
    private MyAsyncTask<Void, Void, MapBean> signTask;
    private AsyncTask<Void, Void, MapBean> task;
    private AsyncTask<Void, Void, MapBean> taskState;

    /**
     * Starts the screen from an activity; CLEAR_TOP reuses an existing instance on the back stack
     * and drops whatever sits above it.
     */
    public static void startSignAct(Activity paramAct) {
        Intent in = new Intent(paramAct, JPSignActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        paramAct.startActivity(in);
    }

    public JPSignActivity() {
    }

    /**
     * Context variant; NEW_TASK is set because a context that is not an activity cannot start an
     * activity without it.
     */
    public static void startSignAct(Context paramAct) {
        Intent in = new Intent(paramAct, JPSignActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        paramAct.startActivity(in);
    }

    /**
     * Builds the intent for a push launch: flags and extras are added only when push_noti is
     * nonzero, so a zero value gives a plain intent with no extras.
     */
    public static Intent getSignActIntent(Context mContext, int push_noti, String source) {
        Intent intent = new Intent(mContext, JPSignActivity.class);
        if (push_noti != 0) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("push_noti", push_noti);
            intent.putExtra("source", source);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_sign);
        LoginRefreshManager.getInstance().register(this);
        mContext = this;
        getTitleBar().showCenterText(R.string.active_center);
        getTitleBar().setRightTextVisi(false);
        // A missing extra reads as 0, which keeps normal swipe-back and back behaviour.
        push_noti = getIntent().getIntExtra("push_noti", 0);
        if (push_noti > 0) {
            setSwipeBackEnable(false);
        }
        // Views must be bound and the callback built before the two requests, because the
        // callbacks write to these views.
        init();
        initCallBack();
        loadIsShow = true;
        getSignMenuData();
        getTaskStates();
    }

    private void init() {
        mContentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        scroll = (MyScrollView) findViewById(R.id.jp_sign_scroll);
        JPUtils.getInstance().setOverScrollMode(scroll);
        score_all = (TextView) findViewById(R.id.score_all);
        score_all.setOnClickListener(this);
        activity_layout = (LinearLayout) findViewById(R.id.activity_layout);
        signListView = (JPListView) findViewById(R.id.jp_sign_menu_list);
        signListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        task_view = findViewById(R.id.jp_sign_task);
        task_view.setOnClickListener(this);
        task_view_lable = (TextView) task_view.findViewById(R.id.jp_sign_task_lable);
        jp_goods_lucky_layout = (LinearLayout) findViewById(R.id.jp_goods_lucky_layout);
        jp_goods_lucky_layout.setOnClickListener(this);
        jp_goods_change_layout = (LinearLayout) findViewById(R.id.jp_goods_change_layout);
        jp_goods_change_layout.setOnClickListener(this);
        jp_goods_lucky = (TextView) findViewById(R.id.jp_goods_lucky);
        jp_goods_change = (TextView) findViewById(R.id.jp_goods_change);
        jp_sign_progressly = (RelativeLayout) findViewById(R.id.jp_sign_progressly);
        jp_sign_progressly.setFocusable(true);
        jp_sign_progressly.setFocusableInTouchMode(true);
        sign_btn_layout = (LinearLayout) findViewById(R.id.sign_btn_layout);
        sign_btn_layout.setOnClickListener(this);
        add_score_tv = (TextView) findViewById(R.id.add_score_tv);
        sign_count = (TextView) findViewById(R.id.btn_sign_count);
        signView = (SignView) findViewById(R.id.signview);
        signView.init(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        setLoginText();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "");
        // Statistics order is fixed: mark the page as active, report the stay time, then mark it
        // as left.
        JPStatistical.getInstance().pageStatic(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so login events stop reaching a destroyed
        // screen.
        LoginRefreshManager.getInstance().unRegister(this);
        if (proDialog != null && proDialog.isShowing()) {
            proDialog.dismiss();
        }
    }

    /**
     * Event-bus handler for login changes: reloads the menu and task states with the light loading
     * style, then refreshes the progress view.
     */
    @Subscriber
    public void updateLoginUI(UserBean bean) {
        loadIsShow = false;
        getSignMenuData();
        getTaskStates();
        signView.updateSignProgressStatus();
    }

    /**
     * On login, clears the top margins of the signed-in label and the scroll view and resets the
     * account-switch sign flag; it also clears the stored isRed flag on every resume.
     */
    public void setLoginText() {
        if (JPAPP.isLogin) {
            LinearLayout.LayoutParams tvParams = (LinearLayout.LayoutParams) sign_count.getLayoutParams();
            FrameLayout.LayoutParams scrollParam = (FrameLayout.LayoutParams) scroll.getLayoutParams();
            tvParams.topMargin = 0;
            scrollParam.topMargin = 0;
            scroll.setLayoutParams(scrollParam);
            sign_count.setLayoutParams(tvParams);
            prefs.setSwitchAccountSign(false);
        }
        if (PreferencesManager.getBoolean("isRed")) {
            PreferencesManager.putBoolean("isRed", false);
        }
    }

    /**
     * Picks the button state from global login and sign values: signed today gives state 2, not
     * signed gives 0, logged out uses the fixed logged-out layout.
     */
    private void initJDView() {
        if (JPAPP.isLogin) {
            if (JPAPP.hasSign == 1) {
                setJDView(2);
            } else {
                setJDView(0);
            }
        } else {
            notLogin();
        }
    }

    /**
     * res 0 shows the sign button with the reward, and 1 or 2 show the signed-in label; both of
     * the latter look the same.
     */
    private void setJDView(int res) {
        signDays = UserPrefs.getInstance(mContext).getSigndays();
        score_all.setText("我的积分 " + JPAPP.points);
        // The day's reward is worked out only when no value is set yet: the stored day count plus
        // one, times 5, capped at 40. For example "3" gives 4 × 5 = 20 and any count of 8 or more
        // gives 40.
        if (JPAPP.todayJuandou == 0 && !TextUtils.isEmpty(signDays)) {
            try {
                int days = Integer.parseInt(signDays);
                if (days < 8) {
                    days += 1;
                    JPAPP.todayJuandou = days * 5;
                } else {
                    JPAPP.todayJuandou = 5 * 8;
                }
            } catch (NumberFormatException e) {
            }
        }
        // A reward still at 0 (empty or unparsable day count) forces the sign-button state,
        // whatever res asked for.
        if (JPAPP.todayJuandou == 0)
            res = 0;
        switch (res) {
            case 0:
                isSignClickReq = true;
                sign_btn_layout.setVisibility(View.VISIBLE);
                sign_count.setVisibility(View.GONE);
                add_score_tv.setText("+" + JPAPP.todayJuandou);
                break;
            case 1:
            case 2:
                isSignClickReq = false;
                sign_btn_layout.setVisibility(View.GONE);
                sign_count.setText("今日已签到 ");
                sign_count.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Fixed logged-out layout: the sign button with a flat +5, a login prompt in place of the
     * points, and a +300 task badge, which matches setTaskPro's value when no task is done.
     */
    private void notLogin() {
        isSignClickReq = true;
        sign_count.setVisibility(View.GONE);
        sign_btn_layout.setVisibility(View.VISIBLE);
        add_score_tv.setText("+5");
        score_all.setText("登录查看积分");
        task_view_lable.setText("+300积分");
        task_view_lable.setTextColor(getResources().getColor(R.color.white));
        task_view_lable.setBackgroundResource(R.drawable.jp_message_circle_bg);
    }

    /**
     * One callback serves every menu request, and the handler in getSignMenuData and updateLoginUI
     * both use it.
     */
    private void initCallBack() {
        callBack = new ContentCallBack(mContentLayout) {
            @Override
            public void handleResponse(String code, MapBean response) {
                // The first response swaps the full loading layer for content; later responses
                // only hide the loading view.
                if (loadIsShow) {
                    loadIsShow = false;
                    mContentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
                } else {
                    mContentLayout.getLoadingView().setVisibility(View.GONE);
                }
                // The button state and progress view refresh even when the response code is not
                // 1000, so a failed load still shows the current sign state.
                initJDView();
                signView.updateSignProgressStatus();
                if ("1000".equals(response.getCode())) {
                    List<JPSignColumnBean> listSignMenu = (List) response.getOfType("SignMenuList");
                    // An empty or missing menu list hides the whole activity section; otherwise
                    // the existing adapter gets the new list or a new one is created on the first
                    // load.
                    if (!Utils.getInstance().isEmpty(listSignMenu)) {
                        activity_layout.setVisibility(View.VISIBLE);
                        if (signMenuAdapter != null) {
                            signMenuAdapter.setList(listSignMenu);
                            signMenuAdapter.notifyDataSetChanged();
                        } else {
                            signMenuAdapter = new JPSignMenuAdapter(JPSignActivity.this, listSignMenu);
                            signListView.setAdapter(signMenuAdapter);
                        }
                    } else {
                        activity_layout.setVisibility(View.GONE);
                    }
                    lucky = (String[]) response.getOfType("lucky");
                    if (lucky != null && lucky.length > 2 && !TextUtils.isEmpty(lucky[1])) {
                        jp_goods_lucky.setText(lucky[1]);
                    }
                    point = (String[]) response.getOfType("point");
                    if (point != null && point.length > 2 && !TextUtils.isEmpty(point[1])) {
                        jp_goods_change.setText(point[1]);
                    }
                }
            }

        };
    }

    /**
     * Shows the loading state that matches loadIsShow, then starts the request unless one is still
     * running.
     */
    private void getSignMenuData() {
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            JPLog.i("dev_user", "》》--getData requestData");
            if (loadIsShow) {
                mContentLayout.setViewLayer(IContentLayout.LAYER_LOADING);
            } else {
                mContentLayout.getLoadingView().setVisibility(View.VISIBLE);
            }
            task = SignManager.requestSignMenuData(callBack);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.score_all:
                // Score and sign taps act only when isLogin() returns true.
                if (isLogin()) {
                    JPUmeng.getInstance().onEvent(mContext, "signactivity_Scoreall_Touch");
                    JPUserScoreActivity.startScoreAct(this);
                }
                break;
            case R.id.sign_btn_layout:
                if (isLogin()) {
                    // The tap is logged even when it sends no request, for example when the day's
                    // sign-in is already shown.
                    if (isSignClickReq) {
                        getJDdata();
                    }
                    JPUmeng.getInstance().onEvent(mContext, "Signactivity_Signbtn_Touch");
                    JPStatistical.getInstance().actionStatist("click_check_button", "");
                }

                break;
            case R.id.jp_sign_task:
                Controller.startActivity("com.pelvolin.ui.JPTaskListActivity");
                break;
            case R.id.jp_goods_lucky_layout:
                // The lucky entry opens the mall with "1" when its link contains content=2,
                // otherwise "0", and with "1" when the data is missing or too short; the points
                // entry below uses the opposite mapping with content=1.
                if (lucky != null && lucky.length > 2) {
                    if (lucky[0].contains("content=2")) {
                        JPIntegralMallActivity.startIntegralMallAct(this, "1", false);
                    } else {
                        JPIntegralMallActivity.startIntegralMallAct(this, "0", false);
                    }
                } else {
                    JPIntegralMallActivity.startIntegralMallAct(this, "1", false);
                }
                break;
            case R.id.jp_goods_change_layout:
                if (point != null && point.length > 2) {
                    if (point[0].contains("content=1")) {
                        JPIntegralMallActivity.startIntegralMallAct(this, "0", false);
                    } else {
                        JPIntegralMallActivity.startIntegralMallAct(this, "1", false);
                    }
                } else {
                    JPIntegralMallActivity.startIntegralMallAct(this, "0", false);
                }
                break;
        }
    }

    /**
     * A new progress dialog is shown on every call, but a sign request starts only when the
     * previous one has finished.
     */
    private void getJDdata() {
        proDialog = new ProgressDialog(mContext);
        proDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        proDialog.setMessage("正在签到...");
        proDialog.show();
        if (signTask == null || AsyncTask.Status.FINISHED.equals(signTask.getStatus())) {
            signTask = SignManager.requestJDdata(jdCallBack);
        }
    }

    CallBack<MapBean> jdCallBack = new CallBack<MapBean>() {
        @Override
        public void callBack(MapBean response) {
            // The dialog is cancelled only while the activity is not finishing.
            if (!JPSignActivity.this.isFinishing())
                proDialog.cancel();
            // Code 1000 with a non-empty data map marks today as signed and refreshes the progress
            // view; a null or empty map shows the network toast and restores the sign button.
            if ("1000".equals(response.getCode())) {
                HashMap<String, String> codemap = (HashMap<String, String>) response.getOfType("data");
                if (codemap == null || codemap.size() == 0) {
                    JPUtils.getInstance().showShort("你的网络好像不太给力,请稍后重试", mContext);
                    setJDView(0);
                    return;
                }
                signDays = codemap.get("days");
                setJDView(1);
                signView.updateSignProgressStatus();
            } else if ("2002".equals(response.getCode())) {
                JPUtils.getInstance().showShort(response.getMsg(), mContext);
                setJDView(2);
                signView.updateSignProgressStatus();
            } else if ("2015".equals(response.getCode())) {//（签到）后台判断服务器防刷异常
                JPAntiRobotActivity.startAntiRobotActivity(JPSignActivity.this, "签到");
            } else {
                // Any other code restores the sign button, and the toast shows the network message
                // when no network is available, otherwise the server message.
                if (!Utils.getInstance().isNetWorkAvailable(mContext))
                    JPUtils.getInstance().showShort("你的网络好像不太给力,请稍后重试", mContext);
                else
                    JPUtils.getInstance().showShort(response.getMsg(), mContext);
                setJDView(0);
            }
        }
    };

    /**
     * Task states load only for a logged-in user with no task-state request still running.
     */
    private void getTaskStates() {

        if (JPAPP.isLogin && (taskState == null || AsyncTask.Status.FINISHED.equals(taskState.getStatus())))
            taskState = SignManager.requestTaskState(taskStateCallBack);
    }

    CallBack<MapBean> taskStateCallBack = new CallBack<MapBean>() {

        @Override
        public void callBack(MapBean response) {
            if ("1000".equals(response.getCode())) {
                HashMap<String, String> codemap = (HashMap<String, String>) response.getOfType("data");
                setTaskPro(codemap);
            }
        }
    };

    /**
     * Counts which of four task ids are marked "1" and shows the reward still left, at 100 points
     * per task with task 201 left out.
     */
    private void setTaskPro(HashMap<String, String> map) {
        int finishCount = 0;
        String[] nTid = {"201", "203", "204", "206"};
        if (map != null && !map.isEmpty()) {
            Set<String> set = map.keySet();
            Iterator<String> it = set.iterator();
            // binarySearch requires a sorted array, so the ids are sorted before the search; keys
            // outside the four ids are ignored.
            Arrays.sort(nTid);
            while (it.hasNext()) {
                String key = it.next();
                if (Arrays.binarySearch(nTid, key) >= 0 && "1".equals(map.get(key)))
                    finishCount++;
            }
        }

        // Example: 201 and 203 done gives 2, minus 1 for 201 gives 1, so the badge shows (4 − 1 −
        // 1) × 100 = 200; with none done it shows 300. When all four are done the badge turns grey
        // with no background or padding.
        if (finishCount < nTid.length) {
            // 任务201不计入剩余积分
            if (map != null && "1".equals(map.get("201")))
                finishCount--;
            task_view_lable.setBackgroundResource(R.drawable.jp_message_circle_bg);
            task_view_lable.setText("+" + String.valueOf((nTid.length - 1 - finishCount) * 100) + "积分");
            task_view_lable.setTextColor(getResources().getColor(R.color.white));
        } else {
            task_view_lable.setTextColor(getResources().getColor(R.color.common_grey));
            task_view_lable.setText("已完成");
            task_view_lable.setBackgroundResource(0);
            task_view_lable.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * The sign-in reminder dialog's answer: turning it on opens the reminder.
     */
    public void signTips(boolean isOpen) {
        if (isOpen) {
            openSignSwitch();
        }
    }

    /**
     * Sets the global reminder flag, has SignPushManager turn the notice on, and shows a centred
     * confirmation toast.
     */
    public void openSignSwitch() {
        JPAPP.isSignNotice = true;
        SignPushManager.getInstance().setSignNotice(true);
        JPUtils.getInstance().showCenterToast("开启签到提醒", "每天20：00提醒你签到", this, Toast.LENGTH_SHORT);
    }

    /**
     * Opens the explanation web page from the right title text; onCreate hides that text, so this
     * runs only once it is shown again.
     */
    @Override
    public void disposeTitleBarBtn(int resId) {
        switch (resId) {
            case R.id.jp_title_right_text:
                JPWebViewActivity.startWebViewAct(this, "http://m.shop.example/jfms/explain", 0, false, -1);
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // After the normal back handling, a screen opened from a push with a positive value also
        // opens the main screen.
        super.onBackPressed();

        if (push_noti > 0) {
            JPMainActivity.startMainAct(this);
        }
    }
}
