package com.pelvolin.ui.address.manager;

import com.pelvolin.bean.JPDeliverInfo;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.lib.Callback;
import com.pelvolin.net.core.NetEngine;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's delivery addresses: the list (with how many there are and the most allowed), saving
 * one (a new one when it has no id) and deleting one.
 */
public class AddressListManager {

    /**
     * "data": the addresses, "count", "limitNum" (0: no limit) and "limitTips".
     */
    public static MyAsyncTask<Void, Void, MapBean> getAddressList(final String url, Callback<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean result = NetEngine.doRequestWithCommonParams(url, new HashMap<String, String>());
                if ("1000".equals(result.getCode())) {
                    JSONObject data = result.popJson().optJSONObject("data");
                    List<JPDeliverInfo> list = new ArrayList<JPDeliverInfo>();
                    JSONArray array = data == null ? null : data.optJSONArray("list");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        list.add(new JPDeliverInfo(array.optJSONObject(i)));
                    }
                    result.put("data", list);
                    result.put("count", data == null ? 0 : data.optInt("count"));
                    result.put("limitNum", data == null ? 0 : data.optInt("limitNum"));
                    result.put("limitTips", data == null ? "" : data.optString("limitTips"));
                }
                return result;
            }
        }.doExecute();
    }

    /**
     * Saves an address; isDefault 1 makes it the default one. The answer's "data" is the address
     * as saved.
     */
    public static MyAsyncTask<Void, Void, MapBean> updateAddress(String id, String username, String mobile, String cdcode,
                                                                String province, String city, String town, String addr,
                                                                String postcode, int isDefault, String certificateName,
                                                                String certificateNo, String cardFrontImg, String cardBackImg,
                                                                int type, String paperId, int source, Callback<MapBean> callBack) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("id", id == null ? "" : id);
        params.put("username", username);
        params.put("mobile", mobile);
        params.put("cdcode", cdcode);
        params.put("province", province);
        params.put("city", city);
        params.put("town", town);
        params.put("addr", addr);
        params.put("postcode", postcode);
        params.put("default", String.valueOf(isDefault));
        params.put("certificateName", certificateName);
        params.put("certificateNo", certificateNo);
        params.put("card_front_img", cardFrontImg);
        params.put("cart_back_img", cardBackImg);
        params.put("type", String.valueOf(type));
        params.put("paperId", paperId);
        params.put("source", String.valueOf(source));
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... p) {
                MapBean result = NetEngine.doRequestWithCommonParams("address/update", params);
                if ("1000".equals(result.getCode())) {
                    result.put("data", new JPDeliverInfo(result.popJson().optJSONObject("data")));
                }
                return result;
            }
        }.doExecute();
    }

    public static MyAsyncTask<Void, Void, MapBean> delAddress(String id, Callback<MapBean> callBack) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... p) {
                return NetEngine.doRequestWithCommonParams("address/delete", params);
            }
        }.doExecute();
    }
}
