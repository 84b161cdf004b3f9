/*
 * Builds request parameters for the favourites endpoints under JPUrl.URL_HEADER_PAD and sends them
 * through NetEngine.doRequestWithCommonParams, handing the resulting MapBean back to the caller.
 * The list call is the only one that uses an explicit GET and post-processes the reply: on code
 * "1000" it copies the goods_id and brands_id strings out of the data object into the bean. The
 * add and cancel calls for goods and brands return the bean untouched. No state is shared between
 * calls.
 */
package com.pelvolin.net;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.util.JPUrl;
import com.pelvolin.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FavorNet {
    public static final String CODE_2002 = "2002";

    public FavorNet() {
        Class<Hack> c = Hack.class;
    }

    public static MapBean getAllFavorGoods(String mUid, String mSign) {
        Map<String, String> params = new HashMap<>();
        // If either uid or sign is empty, the request still goes out, with uid "0" and an empty
        // sign instead of the caller's values; appver is sent in both branches.
        if (!TextUtils.isEmpty(mUid) && !TextUtils.isEmpty(mSign)) {
            params.put("uid", mUid);
            params.put("sign", mSign);
            params.put("appver", Utils.getInstance().getVerName(AppEngine.getApplication()));
        } else {
            params.put("uid", "0");
            params.put("sign", "");
            params.put("appver", Utils.getInstance().getVerName(AppEngine.getApplication()));
        }
        MapBean retBean = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, JPUrl.URL_HEADER_PAD + "favorite/goods_list_id", params);
        try {
            JSONObject jsonObject = retBean.popJson();

            String code = retBean.getCode();
            if ("1000".equals(code)) {
                // A missing data object makes optJSONObject return null, so the next optString
                // throws; the catch below then returns the bean without goods_id or brands_id.
                JSONObject data = jsonObject.optJSONObject("data");
                //获取商品id
                String goods_id = data.optString("goods_id");
                retBean.put("goods_id", goods_id);
                String brands_id = data.optString("brands_id");
                retBean.put("brands_id", brands_id);
            }
        } catch (Exception e) {
            // Failures are only printed, so callers must check the code or keys on the bean rather
            // than expect an exception.
            e.printStackTrace();
        }
        return retBean;
    }

    //添加商品收藏
    public static MapBean getAddFavor(String id, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("goods_id", id);
        params.put("goods_type", type);
        // Uses the overload without an HTTP method argument, unlike getAllFavorGoods, which passes
        // GET explicitly.
        return NetEngine.doRequestWithCommonParams(JPUrl.URL_HEADER_PAD + "favorite/add", params);
    }

    //取消商品收藏
    public static MapBean getCancelFavor(String goods_id, String goods_type, String gid_type) {
        Map<String, String> params = new HashMap<>();
        params.put("goods_type", goods_type);
        params.put("goods_id", goods_id);
        // Cancelling also sends gid_type, which adding a goods favourite does not.
        params.put("gid_type", gid_type);
        return NetEngine.doRequestWithCommonParams(JPUrl.URL_HEADER_PAD + "favorite/cancel", params);
    }


    //添加品牌收藏
    public static MapBean getAddFavorBrand(String bid, String startime, String soldoutime) {
        Map<String, String> params = new HashMap<>();
        params.put("bid", bid);
        // Both time values are passed through as given, with no formatting or checks.
        params.put("startime", startime);
        params.put("soldoutime", soldoutime);
        return NetEngine.doRequestWithCommonParams(JPUrl.URL_HEADER_PAD + "favorite/addBrands", params);
    }

    //取消品牌收藏
    public static MapBean getCancelFavorBrand(String bid) {
        Map<String, String> params = new HashMap<>();
        params.put("bid", bid);
        return NetEngine.doRequestWithCommonParams(JPUrl.URL_HEADER_PAD + "favorite/cancleBrands", params);
    }
}
