/*
 * Requests one item's details by goods_id at a caller-supplied URL. On code "1000" it stores a
 * JPGoodsBean3 built from the data object under "data".
 */
package com.pelvolin.net;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.util.JPLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GoodsInfoNet {
    private static final String TAG = "GoodsInfoNet";

    public GoodsInfoNet() {
        Class<Hack> c = Hack.class;
    }

    /**
     *
     * @param url            请求地址
     * @param goods_id       商品id
     **/
    public static MapBean requestGoodsInfoByGoodsIdNet(String url, String goods_id) {
        Map<String, String> params = new HashMap<>();
        params.put("goods_id",goods_id);
        MapBean retBean = NetEngine.doRequestWithCommonParams(url, params);
        try {
            JSONObject jsonObject = retBean.popJson();
            String code = retBean.getCode();
            if ("1000".equals(code)) {
                // getJSONObject throws when data is absent; the catch then sets the code to "0",
                // so callers see failure even though the server answered "1000".
                JSONObject data = jsonObject.getJSONObject("data");
                JPGoodsBean3 bean = new JPGoodsBean3(data);
                retBean.put("data", bean);
            }
            JPLog.i(TAG,"requestGoodsInfoByGoodsIdNet result code" + retBean.getCode());
        } catch (Exception e) {
            retBean.setCode("0");
            e.printStackTrace();
        }
        return retBean;
    }
}
