/*
 * Calls the points-mall server endpoints through NetEngine.doRequestWithCommonParams and turns
 * each JSON reply into entries of the same MapBean that carried the response. Each method builds
 * string parameters where it needs them, makes the request, and takes the JSON from popJson. Only
 * when the response code is "1000" does it read the "data" object, into beans or into flat string
 * entries. Parsing failures are caught and logged or printed, and the MapBean is still returned.
 * Callers must therefore check its code and whether keys are present, rather than expect an
 * exception. JPIntegralMallManager runs these calls on background tasks.
 */
package com.pelvolin.score.net;

import com.pelvolin.bean.JPDeliverInfo;
import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.score.bean.JPGiftDetailBean;
import com.pelvolin.score.bean.JPGiftListBean;
import com.pelvolin.score.bean.JPIntegralBean;
import com.pelvolin.score.bean.JPLotteryListBean;
import com.pelvolin.score.bean.JPMallGoodsBean;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUrl;
import com.pelvolin.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPIntegralMallNet{
    /**
     * Sends page to link as a string GET parameter, so page 2 becomes "2". On "1000", the objects
     * in data.list become JPIntegralBean entries under "data", and data.points is stored under
     * "points" with "0" as the default. "count" is written after the branch, so a reply with any
     * other code still gets count 0. If parsing throws first, count is never written.
     */
    public static MapBean getJPIntegralMallList(String link, int page) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("page",String.valueOf(page));
        MapBean mapBean = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, link, params);
        try {
            JSONObject json = mapBean.popJson();
            int count = 0;
            if ("1000".equals(mapBean.getCode())){
                // getJSONObject throws when data is missing. That jumps to the catch and skips the
                // list, the points and the count.
                JSONObject jsonObject = json.getJSONObject("data");
                count = jsonObject.optInt("count",0);
                ArrayList<JPIntegralBean> goodsList = new ArrayList<>();
                JSONArray dataArray = jsonObject.optJSONArray("list");
                // A missing list leaves an empty goodsList. Entries that are not JSON objects are
                // skipped, so goodsList can be shorter than data.list.
                if (dataArray !=null ) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject tjo = dataArray.optJSONObject(i);
                        if (tjo != null) {
                            String goods_id= tjo.optString("goods_id");
                            String title= tjo.optString("title");
                            String point= tjo.optString("point");
                            String amount= tjo.optString("amount");
                            String start_time= tjo.optString("start_time");
                            String pic= tjo.optString("pic");
                            String status= tjo.optString("status");
                            String status_msg= tjo.optString("status_msg");
                            JPIntegralBean inte= new JPIntegralBean(goods_id, title, point, amount, start_time, pic, status, status_msg);
                            goodsList.add(inte);
                        }
                    }
                }
                mapBean.put("data",goodsList);
                mapBean.put("points",jsonObject.optString("points","0"));
            }
            mapBean.put("count",count);

        } catch (Exception e) {
            JPLog.e("JPIntegralMallNet", "getJPIntegralMallList", e);
        }
        return mapBean;
    }

    /**
     * This request is an explicit POST carrying goods_id. The goods bean is added only when data
     * is a JSON object; otherwise the MapBean comes back without "goods".
     */
    public static MapBean getGoodsExchangeDetialData(String url,final String goods_id){
        final Map<String,String> params = new HashMap<String, String>();
        params.put("goods_id",goods_id);
        MapBean mapBean = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, url, params);
        JSONObject json = null;
        try {
            json = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())){
                JSONObject jsonObject = json.optJSONObject("data");
                if (jsonObject != null) {
                    JPMallGoodsBean goodsBean = new JPMallGoodsBean(jsonObject);
                    mapBean.put("goods",goodsBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mapBean;
    }

    /**
     * Copies every field of data into the MapBean as a string, so callers read values by the
     * server's own key names. Android's JSONObject.getString turns numbers and booleans into text,
     * so a score of 120 arrives as "120".
     */
    public static MapBean getUserScoreData(String url) {
        MapBean mapBean = NetEngine.doRequestWithCommonParams(url, null);
        try {
            JSONObject json = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())) {
                JSONObject jsonObject = json.optJSONObject("data");
                // Utils.isEmpty is checked on top of the null test, so an object it reports as
                // empty adds no keys.
                if (jsonObject != null && !Utils.isEmpty(jsonObject)) {
                    Iterator<String> keyIter = jsonObject.keys();
                    String key;
                    String value;
                    while (keyIter.hasNext()) {
                        key = keyIter.next();
                        value = jsonObject.getString(key);
                        mapBean.put(key, value);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * Requests JPUrl.Address_Default with no extra parameters. On "1000" with a data object, it
     * stores a JPDeliverInfo under "deliver"; otherwise that key is absent.
     */
    public static MapBean getDefaultAddress(){
        MapBean mapBean = NetEngine.doRequestWithCommonParams(JPUrl.Address_Default, null);
        try {
            JSONObject json = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())) {
                JSONObject jsonObject = json.optJSONObject("data");
                if (jsonObject != null) {
                    JPDeliverInfo deInfo = new JPDeliverInfo(jsonObject);
                    mapBean.put("deliver",deInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }


    /**
     * Requests "mall/scorelist" with page and type as strings; page 1 and type 0 send
     * {"page":"1","type":"0"}. List parsing follows getJPIntegralMallList: JPGiftListBean items go
     * under "data" and the total under "count", which is 0 when the code is not "1000". No points
     * field is read here.
     */
    public static MapBean getMyGiftList(int page,int type){
        MapBean mapBean = null;
        Map<String,String> params = new HashMap<String,String>();
        params.put("page",String.valueOf(page));
        params.put("type", String.valueOf(type));
        mapBean = NetEngine.doRequestWithCommonParams("mall/scorelist",params);
        try {
            JSONObject json = mapBean.popJson();
            int count = 0;
            if ("1000".equals(mapBean.getCode())){
                JSONObject jsonObject = json.getJSONObject("data");
                count = jsonObject.optInt("count",0);
                JSONArray dataArray = jsonObject.optJSONArray("list");
                ArrayList<JPGiftListBean> giftList = new ArrayList<>();
                if (dataArray !=null ) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject tjo = dataArray.optJSONObject(i);
                        if (tjo != null) {
                            String goods_id = tjo.optString("goods_id");
                            String morder_id = tjo.optString("morder_id");
                            String log_id = tjo.optString("log_id");
                            String title = tjo.optString("title");
                            String point = tjo.optString("point");
                            String amount = tjo.optString("amount");
                            String attribute = tjo.optString("attribute");
                            String start_time = tjo.optString("start_time");
                            String pic = tjo.optString("pic");
                            String status = tjo.optString("status");
                            String status_msg = tjo.optString("status_msg");
                            String types = tjo.optString("type");
                            String type_name= tjo.optString("type_name");
                            // The JSON key read here is "open_time_status", whatever the local
                            // variable is named.
                            String open_time_staus= tjo.optString("open_time_status");
                            JPGiftListBean giftBean= new JPGiftListBean(goods_id, morder_id, log_id, title, point,
                                    amount,attribute,start_time,pic,status,status_msg,types,type_name,open_time_staus);
                            giftList.add(giftBean);
                        }
                    }
                }
                mapBean.put("data",giftList);
            }
            mapBean.put("count",count);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * Sends morder_id, goods_id and log_id to "mall/morderdetail". On "1000", it builds one
     * JPGiftDetailBean from the data object and stores it under "data". String fields become an
     * empty string when absent, as optString does.
     */
    public static MapBean getGiftDetail(String morder_id,String goods_id,String log_id){
        MapBean mapBean = null;
        Map<String,String> params = new HashMap<String,String>();
        params.put("morder_id",morder_id);
        params.put("goods_id", goods_id);
        params.put("log_id",log_id);
        mapBean = NetEngine.doRequestWithCommonParams("mall/morderdetail",params);
        try {
            JSONObject json = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())){
                JSONObject jsonObject = json.optJSONObject("data");
                if (jsonObject != null){
                    String morder_ids=jsonObject.optString("morder_id");
                    String morder_type=jsonObject.optString("morder_type");
                    String morder_create_time=jsonObject.optString("morder_create_time");
                    String morder_attribute=jsonObject.optString("morder_attribute");
                    String morder_title=jsonObject.optString("morder_title");
                    String morder_price=jsonObject.optString("morder_price");
                    String morder_goods_pic=jsonObject.optString("morder_goods_pic");
                    String morder_point=jsonObject.optString("morder_point");
                    String morder_status_code=jsonObject.optString("morder_status_code");
                    String morder_status=jsonObject.optString("morder_status");
                    String morder_draw_no=jsonObject.optString("morder_draw_no");
                    String morder_logistics=jsonObject.optString("morder_logistics");
                    String morder_ups_no=jsonObject.optString("morder_ups_no");
                    // optInt yields 0 when get_lottery_flag is missing or not numeric, so an
                    // absent flag and an explicit 0 look the same.
                    int get_lottery_flag=jsonObject.optInt("get_lottery_flag");
                    String get_lottery_content=jsonObject.optString("get_lottery_content");
                    String has_address=jsonObject.optString("has_address");
                    String open_time_staus=jsonObject.optString("open_time_status");
                    String morder_user=jsonObject.optString("morder_user");
                    String morder_mobile=jsonObject.optString("morder_mobile");
                    String morder_address=jsonObject.optString("morder_address");
                    // Each lottery_list object becomes a JPLotteryListBean, in order. A missing
                    // array gives an empty list rather than null, so the detail bean always
                    // receives a list.
                    JSONArray dataArray = jsonObject.optJSONArray("lottery_list");
                    ArrayList<JPLotteryListBean> lottery_list = new ArrayList<>();
                    if (dataArray !=null ) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject tjo = dataArray.optJSONObject(i);
                            if (tjo != null) {
                                String lottery_create_time = tjo.optString("lottery_create_time");
                                String lottery_no = tjo.optString("lottery_no");
                                String lottery_status= tjo.optString("lottery_status");
                                JPLotteryListBean lotteryBean= new JPLotteryListBean(lottery_create_time, lottery_no, lottery_status);
                                lottery_list.add(lotteryBean);
                            }
                        }
                    }
                    // The values are passed by position and nearly all are strings, so swapping
                    // two of them still compiles but puts data in the wrong fields.
                    JPGiftDetailBean giftDetail= new JPGiftDetailBean(morder_ids, morder_type, morder_create_time, morder_attribute,
                            morder_title, morder_price, morder_goods_pic, morder_point, morder_status_code, morder_status, morder_draw_no,
                            morder_logistics, morder_ups_no, lottery_list, get_lottery_flag, get_lottery_content, has_address,
                            open_time_staus, morder_user, morder_mobile, morder_address);
                    mapBean.put("data",giftDetail);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }


    /**
     * Sends add_id and morder_id to "mall/claimlottery". On "1000", it copies every data field
     * into the MapBean as a string, as getUserScoreData does. There is no Utils.isEmpty check, so
     * any non-null data object is iterated.
     */
    public static MapBean getPrizeData(String addId,String morderId){
        MapBean mapBean = null;
        Map<String,String> params = new HashMap<String,String>();
        params.put("add_id",addId);
        params.put("morder_id",morderId);
        mapBean = NetEngine.doRequestWithCommonParams("mall/claimlottery",params);
        try {
            JSONObject json = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())) {
                JSONObject jsonObject = json.optJSONObject("data");
                if (jsonObject != null) {
                    Iterator<String> keyIter = jsonObject.keys();
                    String key;
                    String value;
                    while (keyIter.hasNext()) {
                        key = keyIter.next();
                        value = jsonObject.getString(key);
                        mapBean.put(key, value);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * goods_id and username are always sent. address, mobile and postcode are added only when url
     * is exactly "mall/doexchange", so other endpoints receive just two parameters. url must be
     * non-null, because equals is called on it before the try block.
     */
    public static MapBean getExchangeOrLottery(final String url,final String goods_id,final String address ,final String mobile ,final String username,final String postcode){
        MapBean mapBean = null;
        Map<String,String> params = new HashMap<String,String>();
        params.put("goods_id",goods_id);
        params.put("username",username);
        if (url.equals("mall/doexchange")) {
            params.put("address", address);
            params.put("mobile",mobile);
            params.put("postcode",postcode);
        }
        mapBean = NetEngine.doRequestWithCommonParams(url,params);
        JSONObject json = null;
        try {
            json = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())) {
                JSONObject jsonObject = json.optJSONObject("data");
                // Only the Utils.isEmpty test guards this loop. Keys from data are copied as
                // strings into the returned MapBean, as in getPrizeData.
                if (!Utils.isEmpty(jsonObject)) {
                    Iterator<String> keyIter = jsonObject.keys();
                    String key;
                    String value;
                    while (keyIter.hasNext()) {
                        key = keyIter.next();
                        value = jsonObject.getString(key);
                        mapBean.put(key, value);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mapBean;
    }
}
