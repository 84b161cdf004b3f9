package com.pelvolin.ui.personalcenter.manager;

import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.lib.Callback;
import com.pelvolin.net.core.NetEngine;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The setting screen's config: "bankcard_txt", the label of the bank card row.
 */
public class UserAccountManager {

    public static MyAsyncTask<Void, Void, MapBean> getSettingConfig(Callback<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean result = NetEngine.doRequestWithCommonParams("member/setting/config", new HashMap<String, String>());
                if ("1000".equals(result.getCode())) {
                    JSONObject data = result.popJson().optJSONObject("data");
                    if (data != null) {
                        result.putString("bankcard_txt", data.optString("bankcard_txt"));
                    }
                }
                return result;
            }
        }.doExecute();
    }
}
