package com.pelvolin.net;

import android.text.TextUtils;

import com.pelvolin.bean.JPDeliverInfo;
import com.pelvolin.bean.JPLoginConfiBean;
import com.pelvolin.bean.MapBean;
import com.pelvolin.bean.ThirdLoginBean;
import com.pelvolin.bean.UserBean;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.ui.login.bean.OrderCheckBean;
import com.pelvolin.util.JPLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录相关接口. Each request copies the plain fields of the reply's "data" into the returned
 * MapBean (for example verifyid and imgurl when a picture code is asked for); a successful login
 * also carries the user under "userBean".
 */
public class LoginNet {

    private static final String TAG = "LoginNet";

    private static final String URL_LOGIN = "member/login";
    private static final String URL_LOGIN_AUTO = "member/login/auto";
    private static final String URL_LOGIN_MULTI_DEVICE = "member/login/multidevice";
    private static final String URL_CHECK_IDENTITY = "member/login/checkidentity";
    private static final String URL_ORDER_PICTURE = "member/login/orderpicture";
    private static final String URL_ORDER_CODE = "member/login/ordercode";
    private static final String URL_SET_LOGIN_PWD = "member/login/setpwd";
    private static final String URL_THIRD_CONFIG = "member/login/thirdconfig";
    private static final String URL_THIRD_LOGIN = "member/login/third";
    private static final String URL_THIRD_BIND = "member/login/thirdbind";
    private static final String URL_THIRD_BIND_MOBILE = "member/login/thirdbindmobile";
    private static final String URL_BC_AUTHOR = "member/login/bcauthor";
    private static final String URL_LOGOUT = "member/logout";
    private static final String URL_UTYPE = "member/user/utype";
    private static final String URL_MOBILE_CHECK = "member/mobile/check";
    private static final String URL_REGISTER = "register/user";

    public static MapBean getUserLoginInfo(String userName, String password, String verifyid, String validatecode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", userName);
        params.put("password", password);
        params.put("verifyid", verifyid);
        params.put("piccode", validatecode);
        return parseUser(NetEngine.doRequestWithCommonParams(URL_LOGIN, params));
    }

    public static MapBean getMultiDeviceLogin(UserBean bean, String code, String version, String resname) {
        Map<String, String> params = userParams(bean);
        params.put("code", code);
        params.put("version", version);
        params.put("resname", resname);
        return parseUser(NetEngine.doRequestWithCommonParams(URL_LOGIN_MULTI_DEVICE, params));
    }

    /**
     * The ways the user can prove who he is: is_mobile, is_name, is_order.
     */
    public static MapBean getCheckIdentity(UserBean bean) {
        return parseData(NetEngine.doRequestWithCommonParams(URL_CHECK_IDENTITY, userParams(bean)));
    }

    /**
     * The user's recent orders to pick from, under "orderList".
     */
    public static MapBean getOrderPicture(UserBean bean) {
        MapBean result = parseData(NetEngine.doRequestWithCommonParams(URL_ORDER_PICTURE, userParams(bean)));
        JSONObject data = data(result);
        if (result.isCodeSuccess() && data != null) {
            List<OrderCheckBean> list = new ArrayList<OrderCheckBean>();
            JSONArray array = data.optJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    list.add(new OrderCheckBean(array.optJSONObject(i)));
                }
            }
            result.put("orderList", list);
        }
        return result;
    }

    /**
     * What the server knows of a third-party account, under "configBean".
     */
    public static MapBean getLoginConfig(ThirdLoginBean bean) {
        MapBean result = parseData(NetEngine.doRequestWithCommonParams(URL_THIRD_CONFIG, thirdParams(bean)));
        JSONObject data = data(result);
        if (result.isCodeSuccess() && data != null) {
            result.put("configBean", new JPLoginConfiBean(data));
        }
        return result;
    }

    public static MapBean getThirdLoginInfo(ThirdLoginBean bean) {
        return parseUser(NetEngine.doRequestWithCommonParams(URL_THIRD_LOGIN, thirdParams(bean)));
    }

    public static MapBean getThirdBindLoginInfo(String userName, String password, ThirdLoginBean bean) {
        Map<String, String> params = thirdParams(bean);
        params.put("username", userName);
        params.put("password", password);
        return parseUser(NetEngine.doRequestWithCommonParams(URL_THIRD_BIND, params));
    }

    public static MapBean getThirdBindMoblie(ThirdLoginBean bean, String mobile, String code, String sign) {
        Map<String, String> params = thirdParams(bean);
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("sign", sign);
        return parseUser(NetEngine.doRequestWithCommonParams(URL_THIRD_BIND_MOBILE, params));
    }

    public static MapBean getBCAuthorLoginInfo(ThirdLoginBean bean) {
        return parseUser(NetEngine.doRequestWithCommonParams(URL_BC_AUTHOR, thirdParams(bean)));
    }

    public static MapBean getAutoLoginInfo(String uid, String sign) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("sign", sign);
        return parseUser(NetEngine.doRequestWithCommonParams(URL_LOGIN_AUTO, params));
    }

    /**
     * 用户类型: kept in the preferences that the goods requests send (goods_utype, fresh_utype,
     * user_group, feature).
     */
    public static MapBean getUtypeInfo(String uid, String did) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("did", did);
        MapBean result = parseData(NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, URL_UTYPE, params));
        JSONObject data = data(result);
        if (result.isCodeSuccess() && data != null) {
            PreferencesManager.putString("goods_utype", data.optString("goods_utype"));
            PreferencesManager.putString("fresh_utype", data.optString("fresh_utype"));
            PreferencesManager.putString("user_group", data.optString("user_group"));
            PreferencesManager.putString("feature", data.optString("feature"));
        }
        return result;
    }

    public static MapBean getExitLoginInfo(String uid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        return parseData(NetEngine.doRequestWithCommonParams(URL_LOGOUT, params));
    }

    public static MapBean getSetLoginPwdInfo(String mobile, String password, String code, String token) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("code", code);
        params.put("token", token);
        return parseUser(NetEngine.doRequestWithCommonParams(URL_SET_LOGIN_PWD, params));
    }

    /**
     * Logs in with the order's mobile and the code sent to it.
     */
    public static MapBean checkNoOrderCodeWithToken(JPDeliverInfo info, String validateCode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", info.getMobile());
        params.put("code", validateCode);
        return parseUser(NetEngine.doRequestWithCommonParams(URL_ORDER_CODE, params));
    }

    public static MapBean registerUserInfo(String mobile, String code, String password) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("password", password);
        return parseUser(NetEngine.doRequestWithCommonParams(URL_REGISTER, params));
    }

    /**
     * The url is the one the WeChat sign-in gave; the reply is read like the app's own.
     */
    public static MapBean getWeixinLoginInfo(String url) {
        return parseData(NetEngine.request(NetEngine.HttpMethod.GET, url, null));
    }

    public static MapBean getMoibleCheckInfo(String mobile, String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("type", type);
        return parseData(NetEngine.doRequestWithCommonParams(URL_MOBILE_CHECK, params));
    }

    private static Map<String, String> userParams(UserBean bean) {
        Map<String, String> params = new HashMap<String, String>();
        if (bean != null) {
            params.put("uid", bean.getUid());
            params.put("sign", bean.getSign());
        }
        return params;
    }

    private static Map<String, String> thirdParams(ThirdLoginBean bean) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("logintype", bean.getLoginType());
        params.put("thirduid", bean.getThirdUid());
        params.put("nickname", bean.getThirdNick());
        params.put("token", bean.getToken());
        params.put("expires_in", bean.getExpires_in());
        params.put("picurl", bean.getPicurl());
        params.put("client", bean.getClient());
        return params;
    }

    private static JSONObject data(MapBean result) {
        JSONObject json = result.popJson();
        return json == null ? null : json.optJSONObject("data");
    }

    /**
     * Copies the plain (not object, not array) fields of "data" as text.
     */
    private static MapBean parseData(MapBean result) {
        JSONObject data = data(result);
        if (data != null) {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = data.opt(key);
                if (!(value instanceof JSONObject) && !(value instanceof JSONArray) && value != JSONObject.NULL) {
                    result.putString(key, String.valueOf(value));
                }
            }
        }
        return result;
    }

    private static MapBean parseUser(MapBean result) {
        parseData(result);
        JSONObject data = data(result);
        if (result.isCodeSuccess() && data != null && !TextUtils.isEmpty(data.optString("uid"))) {
            result.put("userBean", new UserBean(data));
        }
        JPLog.i(TAG, "login result code=" + result.getCode());
        return result;
    }
}
