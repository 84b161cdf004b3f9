package com.pelvolin.ui.fixaccount.manager;

import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.lib.Callback;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.ui.fixaccount.bean.CustomerServiceBean;
import com.pelvolin.ui.login.bean.OrderCheckBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The requests that prove an account belongs to its user when the password is lost or the
 * account is locked: which checks the account allows, the answers to them, and the way out to
 * customer service.
 */
public class UserValidateManager {

    private interface Request {
        MapBean run();
    }

    private static MyAsyncTask<Void, Void, MapBean> execute(final Request request, Callback<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return request.run();
            }
        }.doExecute();
    }

    private static Map<String, String> params(String... pairs) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static JSONObject data(MapBean result) {
        JSONObject json = result.popJson();
        return json == null ? null : json.optJSONObject("data");
    }

    /**
     * Whether the account (a phone number or e-mail) exists: "is_register" 1, with its "uid",
     * "sign", "mobile" and "email".
     */
    public static MyAsyncTask<Void, Void, MapBean> checkRegister(final String account, Callback<MapBean> callBack) {
        return execute(new Request() {
            public MapBean run() {
                MapBean result = NetEngine.doRequestWithCommonParams("validate/account/check", params("account", account));
                JSONObject data = data(result);
                if (data != null) {
                    result.put("is_register", data.optInt("is_register"));
                    result.putString("uid", data.optString("uid"));
                    result.putString("sign", data.optString("sign"));
                    result.putString("mobile", data.optString("mobile"));
                    result.putString("email", data.optString("email"));
                }
                return result;
            }
        }, callBack);
    }

    /**
     * Which other checks the account allows: "is_name" (the receiver's name) and "is_order"
     * (a bought goods), 1 when allowed.
     */
    public static MyAsyncTask<Void, Void, MapBean> getDevMode(final int type, final String uid, final String sign, Callback<MapBean> callBack) {
        return execute(new Request() {
            public MapBean run() {
                MapBean result = NetEngine.doRequestWithCommonParams("validate/device/mode",
                        params("type", String.valueOf(type), "uid", uid, "sign", sign));
                JSONObject data = data(result);
                if (data != null) {
                    result.put("is_name", data.optInt("is_name"));
                    result.put("is_order", data.optInt("is_order"));
                }
                return result;
            }
        }, callBack);
    }

    /**
     * Goods pictures to choose the bought one from, under "orderList".
     */
    public static MyAsyncTask<Void, Void, MapBean> requestOrderPicture(final int type, final String uid, final String sign, Callback<MapBean> callBack) {
        return execute(new Request() {
            public MapBean run() {
                MapBean result = NetEngine.doRequestWithCommonParams("validate/order/pictures",
                        params("type", String.valueOf(type), "uid", uid, "sign", sign));
                JSONObject data = data(result);
                JSONArray array = data == null ? null : data.optJSONArray("list");
                if (array != null) {
                    List<OrderCheckBean> list = new ArrayList<OrderCheckBean>();
                    for (int i = 0; i < array.length(); i++) {
                        list.add(new OrderCheckBean(array.optJSONObject(i)));
                    }
                    result.put("orderList", list);
                }
                return result;
            }
        }, callBack);
    }

    /**
     * Checks one answer: method 1 the chosen goods (value: its goods id), 2 the receiver's name.
     */
    public static MyAsyncTask<Void, Void, MapBean> checkVerification(final int type, final int method, final String value,
                                                                    final String uid, final String sign, Callback<MapBean> callBack) {
        return execute(new Request() {
            public MapBean run() {
                return NetEngine.doRequestWithCommonParams("validate/check",
                        params("type", String.valueOf(type), "method", String.valueOf(method), "value", value, "uid", uid, "sign", sign));
            }
        }, callBack);
    }

    /**
     * Marks the account as proved by its user, which unlocks it.
     */
    public static MyAsyncTask<Void, Void, MapBean> requestWhiteVest(final String uid, final String sign, Callback<MapBean> callBack) {
        return execute(new Request() {
            public MapBean run() {
                return NetEngine.doRequestWithCommonParams("validate/unlock", params("uid", uid, "sign", sign));
            }
        }, callBack);
    }

    /**
     * Sends the password mail; type 1 finds the password, 2 unlocks the account.
     */
    public static MyAsyncTask<Void, Void, MapBean> requestPasswordSendeMail(final String email, final String code, final String verifyid,
                                                                           final int type, Callback<MapBean> callBack) {
        return execute(new Request() {
            public MapBean run() {
                MapBean result = NetEngine.doRequestWithCommonParams("forget/passwordsendemail",
                        params("email", email, "piccode", code, "verifyid", verifyid, "type", String.valueOf(type)));
                JSONObject data = data(result);
                if (data != null) {
                    result.putString("imgurl", data.optString("imgurl"));
                    result.putString("verifyid", data.optString("verifyid"));
                }
                return result;
            }
        }, callBack);
    }

    /**
     * The ways to reach customer service, under "serviceList".
     */
    public static MyAsyncTask<Void, Void, MapBean> getCustomerService(final int functionType, final String uid, final String sign,
                                                                     Callback<MapBean> callBack) {
        return execute(new Request() {
            public MapBean run() {
                MapBean result = NetEngine.doRequestWithCommonParams("validate/service/list",
                        params("type", String.valueOf(functionType), "uid", uid, "sign", sign));
                JSONObject data = data(result);
                JSONArray array = data == null ? null : data.optJSONArray("list");
                if (array != null) {
                    List<CustomerServiceBean> list = new ArrayList<CustomerServiceBean>();
                    for (int i = 0; i < array.length(); i++) {
                        list.add(new CustomerServiceBean(array.optJSONObject(i)));
                    }
                    result.put("serviceList", list);
                }
                return result;
            }
        }, callBack);
    }
}
