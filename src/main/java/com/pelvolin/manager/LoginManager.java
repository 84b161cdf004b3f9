/*
 * Manages the signed-in session. Each request method runs one LoginNet call on a background
 * MyAsyncTask and passes the result to the caller's callback. The login-type variants then apply a
 * successful result locally. To apply a login, loginUtil fills the static JPAPP fields and
 * UserPrefs from the returned UserBean and refreshes favourites, config, push and sex.
 * sendLoignSuccessBroadcast then announces the login on the LoginRefreshManager bus and by system
 * broadcast. clearNativeData does the reverse by wiping cookies, preferences and JPAPP fields,
 * prepareData restores JPAPP from UserPrefs, and init must be called before sign-error events can
 * force a logout.
 */
package com.pelvolin.manager;
import com.pelvolin.ui.favor.manager.FavorManager;
import com.pelvolin.ui.personalcenter.manager.UserManager;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.JPDeliverInfo;
import com.pelvolin.bean.MapBean;
import com.pelvolin.bean.ThirdLoginBean;
import com.pelvolin.bean.UserBean;
import com.pelvolin.lib.Callback;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.net.LoginNet;
import com.pelvolin.push.NotificationManage;
import com.pelvolin.ui.shoppingcart.manager.ShoppingBagManager;
import com.pelvolin.sell.util.DownTimerHandler;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.statist.manager.LoginStatistic;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.login.JPLoginTask;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPApiPrefs;
import com.pelvolin.util.UserPrefs;

import org.simple.eventbus.Subscriber;

public class LoginManager {
    private static LoginManager loginManageInstance = null;
    /**
     * Holds the last task started by getUserType; each new call replaces the reference.
     */
    private AsyncTask userTypeTask;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static LoginManager getInstance() {
        if (loginManageInstance == null) {
            loginManageInstance = new LoginManager();
        }
        return loginManageInstance;
    }

    /**
     * Reads only the static JPAPP flag, with no disk or network access. prepareData restores the
     * flag from UserPrefs, loginUtil sets it to true and clearNativeData sets it to false.
     */
    public boolean isLogin() {
        return JPAPP.isLogin;
    }

    /**
     * Subscribes this object to the login event bus so onEventSignErrorExit receives events posted
     * with the SIGN_ERROE tag; unRegisterEventBus undoes it.
     */
    public void init(){
        LoginRefreshManager.getInstance().register(this);
    }

    public void unRegisterEventBus() {
        LoginRefreshManager.getInstance().unRegister(this);
    }

    /**
     * Runs when a sign error is posted, and the string payload is not read. Local session data is
     * wiped before the login screen is opened by class name, so that screen starts logged out.
     */
    @Subscriber(tag = LoginRefreshManager.SIGN_ERROE)
    public void onEventSignErrorExit(String s) {
        clearNativeData(JPAPP.getInstance());
        Controller.startActivity("com.pelvolin.ui.login.gui.JPUserLoginActivity");
    }

    /**
     * Logs in by account and password with a verification id and code. On success the session is
     * applied, then the typed userName (not the name returned by the server) is saved as the
     * remembered account, then the success event is sent. A null or failed result only reaches the
     * callback.
     */
    public MyAsyncTask<Void, Void, MapBean> requestLoginData(
            final String userName, final String password,final String verifyid,final String validatecode, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // 调用登录接口返回数据
                return LoginNet.getUserLoginInfo(userName, password,verifyid,validatecode);
            }

            @Override
            protected void onPostExecute(MapBean result) {
                super.onPostExecute(result);
                // loginUtil runs before the broadcast so listeners already see the new JPAPP uid
                // and sign.
                if (result != null && result.isCodeSuccess()) {
                    UserBean userBean = (UserBean) result.get("userBean");
                    loginUtil(AppEngine.getApplication(), userBean);
                    JPApiPrefs.getInstance(AppEngine.getApplication()).saveAccount(userName);
                    sendLoignSuccessBroadcast(AppEngine.getApplication(), userBean);
                }
            }
        }.doExecute();
    }

    /**
     * Confirms a multi-device login with the original bean, a code, version and resname. Success
     * is handled like requestLoginData, except that the saved account is the bean's username and
     * saving is skipped when bean is null.
     */
    public MyAsyncTask<Void, Void, MapBean> requestMultiDeviceLoginData(
            final UserBean bean,final String code,final String version,final String resname, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // 调用登录接口返回数据
                return LoginNet.getMultiDeviceLogin(bean,code,version,resname);
            }

            @Override
            protected void onPostExecute(MapBean result) {
                super.onPostExecute(result);
                if (result != null && result.isCodeSuccess()) {
                    UserBean userBean = (UserBean) result.get("userBean");
                    loginUtil(AppEngine.getApplication(), userBean);
                    if (bean != null) {
                        JPApiPrefs.getInstance(AppEngine.getApplication()).saveAccount(bean.getUsername());
                    }
                    sendLoignSuccessBroadcast(AppEngine.getApplication(), userBean);
                }
            }
        }.doExecute();
    }
    
    /**
     * Only queries identity. With no onPostExecute override, the result reaches the callback
     * without changing any local login state.
     */
    public MyAsyncTask<Void, Void, MapBean> requestCheckIdentity(
            final UserBean bean, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // 调用后台接口判断用户身份
                return LoginNet.getCheckIdentity(bean);
            }
        }.doExecute();
    }
    
    /**
     * Like requestCheckIdentity, the order picture result goes only to the callback.
     */
    public MyAsyncTask<Void, Void, MapBean> requestOrderPicture(
            final UserBean bean, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // 调用后台接口返回订单图片
                return LoginNet.getOrderPicture(bean);
            }
        }.doExecute();
    }
    
    /**
     * Declared as AsyncTask, which works because MyAsyncTask is an AsyncTask subclass; the config
     * result goes only to the callback.
     */
    public AsyncTask<Void, Void, MapBean> requestLoginConfig(
            final ThirdLoginBean bean, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return LoginNet.getLoginConfig(bean);
            }
        }.doExecute();
    }
    
    /**
     * Binds a third-party account to an existing username and password. On success saveLoginData
     * applies the session, but no remembered account name is stored.
     */
    public AsyncTask<Void, Void, MapBean> requestThirdBindLoginData(
            final String userName, final String password,final ThirdLoginBean bean, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // 调用登录接口返回数据
                return LoginNet.getThirdBindLoginInfo(userName, password, bean);
            }

            @Override
            protected void onPostExecute(MapBean result) {
                super.onPostExecute(result);
                saveLoginData(result);
            }
        }.doExecute();
    }
    
    /**
     * Unlike the bind variants, this third-party login changes no local state itself; the session
     * is applied only if the caller passes the result to saveLoginData.
     */
    public AsyncTask<Void, Void, MapBean> requestThirdLoginData(
            final ThirdLoginBean bean, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // 调用登录接口返回数据
                return LoginNet.getThirdLoginInfo(bean);
            }
        }.doExecute();
    }
    
    /**
     * Binds a mobile number, with its verification code and sign, to the third-party account;
     * success applies the session.
     */
    public AsyncTask<Void, Void, MapBean> requestThirdBindMobileData(
            final String mobile, final String code, final String sign,final ThirdLoginBean bean, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // 调用登录接口返回数据
                return LoginNet.getThirdBindMoblie(bean, mobile, code, sign);
            }

            @Override
            protected void onPostExecute(MapBean result) {
                super.onPostExecute(result);
                saveLoginData(result);
            }
        }.doExecute();
    }
    
    /**
     * Authorised third-party login; a success result applies the session through saveLoginData.
     */
    public AsyncTask<Void, Void, MapBean> requestbcAuthorLoginData(
            final ThirdLoginBean bean, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return LoginNet.getBCAuthorLoginInfo(bean);
            }
            @Override
            protected void onPostExecute(MapBean result) {
                super.onPostExecute(result);
                saveLoginData(result);
            }
        }.doExecute();
    }

    /**
     * Logs in again with the uid and sign persisted in UserPrefs, which are read on the background
     * thread. It takes the lib Callback type rather than core CallBack. Success refreshes the
     * session exactly like a fresh login, including the success event.
     */
    public MyAsyncTask<Void, Void, MapBean> requestAutoLoginData(Callback<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                Context context = AppEngine.getApplication();

                String uid = UserPrefs.getInstance(context).getUid();
                String sign = UserPrefs.getInstance(context).getSign();

                return LoginNet.getAutoLoginInfo(uid, sign);
            }

            @Override
            protected void onPostExecute(MapBean result) {
                super.onPostExecute(result);
                saveLoginData(result);
            }
        }.doExecute();
    }

    public AsyncTask<Void, Void, MapBean> requestUTypeData() {
        // Built without a callback, so nothing in this class receives the user type result.
        return new MyAsyncTask<Void, Void, MapBean>() {
            @Override
            protected MapBean doInBackground(Void... params) {
                Context context = AppEngine.getApplication();

                String uid = UserPrefs.getInstance(context).getUid();
                String did = JPStatistical.getInstance().getJPID(context);

                return LoginNet.getUtypeInfo(uid,did);
            }
        }.doExecute();
    }

    /**
     * Starts the user type request only when the config switch equals 1; any other value, such as
     * 0, skips it. Runs after both login and logout.
     */
    public void getUserType(){
        int is_get_utype = ConfigPrefs.getInstance(AppEngine.getApplication()).getUtypeSwitch();
        if (1 == is_get_utype) {
            userTypeTask = requestUTypeData();
        }
    }

    /**
     * Sends the logout for the given uid to the server only; exitLogin is what clears local data.
     */
    public AsyncTask<Void, Void, MapBean> requestExitLoginData(
            final String uid, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return LoginNet.getExitLoginInfo(uid);
            }
        }.doExecute();
    }
    
    /**
     * Sets a login password using mobile, code and token; a success result also logs the user in.
     */
    public MyAsyncTask<Void, Void, MapBean> requestSetLoginPwd(
            final String mobile, final String password, final String code, final String token, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return LoginNet.getSetLoginPwdInfo(mobile, password, code, token);
            }

            @Override
            protected void onPostExecute(MapBean result) {
                super.onPostExecute(result);
                saveLoginData(result);
            }
        }.doExecute();
    }
    
    /**
     * Verifies a code for the delivery info; a success result is treated as a login and applied.
     */
    public MyAsyncTask<Void, Void, MapBean> requestNoRegisterCode(
            final JPDeliverInfo info,final String validateCode, CallBack<MapBean> mCallBack) {
        return new MyAsyncTask<Void, Void, MapBean>(mCallBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return LoginNet.checkNoOrderCodeWithToken(info,validateCode);
            }
            
            @Override
            protected void onPostExecute(MapBean result) {
                super.onPostExecute(result);
                saveLoginData(result);
            }
        }.doExecute();
    }

    /**
     * Registers a new account by mobile, code and password, and logs it in on success.
     */
    public AsyncTask<Void, Void, MapBean> requestRegisterUserData(
            final String mobile, final String code, final String password, CallBack<MapBean> mCallBack) {
        return new MyAsyncTask<Void, Void, MapBean>(mCallBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // 调用注册接口返回数据
                return LoginNet.registerUserInfo(mobile, code, password);
            }

            @Override
            protected void onPostExecute(MapBean result) {
                super.onPostExecute(result);
                saveLoginData(result);
            }
        }.doExecute();
    }
    
    /**
     * Passes the given url to the WeChat login call; the result goes only to the callback.
     */
    public AsyncTask<Void, Void, MapBean> requestWXLoginInfo(
            final String url, CallBack<MapBean> mCallBack) {
        return new MyAsyncTask<Void, Void, MapBean>(mCallBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // 调用微信登录接口
                return LoginNet.getWeixinLoginInfo(url);
            }
        }.doExecute();
    }
    
    /**
     * Checks a mobile number for the given type; the result goes only to the callback.
     */
    public AsyncTask<Void, Void, MapBean> requestMobileChcekInfo(
            final String mobile, final String type, CallBack<MapBean> mCallBack) {
        return new MyAsyncTask<Void, Void, MapBean>(mCallBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // 调用手机号检测接口
                return LoginNet.getMoibleCheckInfo(mobile,type);
            }
        }.doExecute();
    }

    /**
     * Shared success path for most login-like requests. A null result, or one without a success
     * code, is ignored; otherwise the UserBean stored under "userBean" is applied and then
     * announced.
     */
    public void saveLoginData(MapBean result) {
        if (result != null && result.isCodeSuccess()) {
            UserBean userBean = (UserBean) result.get("userBean");
            loginUtil(AppEngine.getApplication(), userBean);
            sendLoignSuccessBroadcast(AppEngine.getApplication(), userBean);
        }
    }

    /**
     * Copies the persisted session from UserPrefs into the static JPAPP fields so in-memory checks
     * match disk after a restart; points come from getJDcount.
     */
    public void prepareData(Context mContext) {
        JPAPP.isLogin = UserPrefs.getInstance(mContext).isLogin();
        JPAPP.uid = UserPrefs.getInstance(mContext).getUid();
        JPAPP.s_uid = UserPrefs.getInstance(mContext).getS_Uid();
        JPAPP.sign = UserPrefs.getInstance(mContext).getSign();
        JPAPP.username = UserPrefs.getInstance(mContext).getUserName();
        JPAPP.avatarUrl = UserPrefs.getInstance(mContext).getAvatarUrl();
        JPAPP.points = UserPrefs.getInstance(mContext).getJDcount();
    }

    /**
     * Order matters here. The exit request is given JPAPP.uid before clearNativeData resets it to
     * an empty string, and the user type request runs afterwards on the cleared state.
     */
    public void exitLogin(Context mContext) {
        JPLoginTask.getInstance().exitLoginRequest(mContext, JPAPP.uid);
        clearNativeData(mContext);
        //获取用户类型数据
        getUserType();
    }

    public void clearNativeData(Context mContext) {
        DownTimerHandler.getInstance().stopDownTime(mContext);

        // CookieSyncManager.createInstance must precede getInstance, which throws without it.
        // Removing all cookies drops any WebView session, and sync flushes that removal.
        CookieSyncManager.createInstance(mContext);
        CookieManager cm = CookieManager.getInstance();
        cm.removeAllCookie();
        CookieSyncManager.getInstance().sync();

        // Clears persisted user info and blanks the cached user type, group and feature strings so
        // the next user starts without them.
        UserPrefs.getInstance(mContext).clearUserInfo();
        PreferencesManager.putString("goods_utype", "");
        PreferencesManager.putString("fresh_utype", "");
        PreferencesManager.putString("user_group", "");
        PreferencesManager.putString("feature", "");
        
        // Resets every JPAPP field that loginUtil or prepareData sets, plus hasSign and
        // todayJuandou; points becomes the string "0".
        JPAPP.isLogin = false;
        JPAPP.hasSign = 0;
        JPAPP.points = "0";
        JPAPP.todayJuandou = 0;
        JPAPP.username = "";
        JPAPP.avatarUrl = "";
        JPAPP.uid = "";
        JPAPP.s_uid = "";
        JPAPP.sign = "";
        // 退出登录后重新初始化推送
        NotificationManage.initPush(mContext, true);
        // 退出登录清空购物车缓存数据
        ShoppingBagManager.getInstance().reset();
    }

    /**
     * Applies a logged-in UserBean in three steps: memory first, then UserPrefs, then the side
     * requests. userBean must not be null. JPAPP.uid must be set before setMainRedData runs,
     * because that method compares it with the stored uid.
     */
    public void loginUtil(Context context, UserBean userBean) {
        JPAPP.isLogin = true;
        JPAPP.uid = userBean.getUid();
        JPAPP.s_uid = userBean.getS_uid();
        JPAPP.username = userBean.getUsername();
        JPAPP.sign = userBean.getSign();
        JPAPP.avatarUrl = userBean.getAvatar();
        UserPrefs.getInstance(context).setUserInfo(userBean);
        PreferencesManager.putBoolean("utm_is_login", true);

        // Refreshes favourites, user config and push registration for the new user.
        FavorManager.refreshAllFavorIds(null);
        JPLoginTask.getInstance().getUserConfig(context);
        NotificationManage.initPush(context, true);
        setMainRedData(JPAPP.uid,context);
        //更新性别信息
        uploadSex(context);
    }

    /**
     * Detects an account switch by comparing JPAPP.uid with the uid last stored in ConfigPrefs.
     * For example, a stored "100" and a new uid "200" set the switch flag and store "200", while
     * logging in again as "200" changes nothing. Logout does not reset the stored uid, so logging
     * back in as the same user is not a switch.
     */
    public void setMainRedData(String uid,Context mContext){
        // 判断登录、注销、和切换用户是否相同
        if (!JPAPP.uid.equals(ConfigPrefs.getInstance(mContext).getUid())) {
            //切换账号标记为true
            JPApiPrefs.getInstance(mContext).setSwitchAccountSign(true);
            ConfigPrefs.getInstance(mContext).setUid(JPAPP.uid);
        }
    }
    /**
     * The callback and task of the latest sex upload; each uploadSex call replaces them.
     */
    private BaseCallBack sexCallback;
    private AsyncTask updateSexTask;
    /**
     * Uploads a locally stored sex value, if there is one, with an empty birth value. On response
     * code "1000" the local value is cleared so later logins don't send it again. An empty value
     * skips the request.
     */
    public void uploadSex(final Context context){
        String sex = UserPrefs.getInstance(context).getUserSex();
        if(!TextUtils.isEmpty(sex)){
            sexCallback = new BaseCallBack() {
                @Override
                public void handleResponse(String code, MapBean response) {
                    if ("1000".equals(code)) {
                        UserPrefs.getInstance(context).setUserSex("");
                    }
                }
            };
            updateSexTask = UserManager.getInstance().requestModifySexOrBirthData(sex, "", sexCallback);
        }
    }
    /**
     * With a null context nothing runs, not even the bus event. Otherwise the UserBean is posted
     * untagged on the login bus, the statistic records the username and the success, a refresh
     * broadcast goes out, and the user type request starts.
     */
    public void sendLoignSuccessBroadcast(Context context, UserBean userBean) {
        if (context != null) {
            LoginRefreshManager.getInstance().post(userBean);
            LoginStatistic.getInstance().setUsername(userBean.getUsername());
            LoginStatistic.getInstance().doLoginSuccess();
            context.sendBroadcast(new Intent("android.intent.aciton.detail.refresh_action"));
            //获取用户类型数据
            getUserType();
        }
    }
}
