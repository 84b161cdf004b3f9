/*
 * Wraps each after-sales server call as a static method that builds a string parameter map and
 * sends it through NetEngine.doRequestWithCommonParams. The one exception is image upload, which
 * goes through FileUploadUtil.postFile and NetEngine.parseCommonParams. Each method returns the
 * resulting MapBean. Where a reply is parsed, the method pops the raw JSON, turns its "data" node
 * into a bean or list, and stores it back under "data" (and sometimes other keys), so callers read
 * typed results from the same MapBean. Parsing failures are caught, leaving the MapBean with
 * whatever the request step had put in it. The class holds no state between calls; user id,
 * version name and request time are read from app-wide singletons at call time.
 */
package com.pelvolin.aftersales.net;

import android.content.Context;
import android.text.TextUtils;

import com.pelvolin.aftersales.bean.AftersalesApplyBean;
import com.pelvolin.aftersales.bean.AftersalesApplyInfoBean;
import com.pelvolin.aftersales.bean.AftersalesBean;
import com.pelvolin.aftersales.bean.AftersalesBuyerInfoBean;
import com.pelvolin.aftersales.bean.AftersalesPickupBean;
import com.pelvolin.aftersales.bean.AftersalesRefdetailBean;
import com.pelvolin.aftersales.bean.AftersalesRefundBean;
import com.pelvolin.aftersales.bean.AftersalesRefundInfoBean;
import com.pelvolin.aftersales.bean.AftersalesRefundReasonStepTwoBean;
import com.pelvolin.aftersales.bean.AftersalesRefundTypeBean;
import com.pelvolin.aftersales.bean.AftersalesWhereMoneyBean;
import com.pelvolin.aftersales.bean.JPExpressList;
import com.pelvolin.aftersales.bean.JPLotterInfo;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.aftersales.util.AftersalesConts;
import com.pelvolin.aftersales.util.FileUploadUtil;
import com.pelvolin.aftersales.util.UserPrefs;
import com.pelvolin.aftersales.util.Utils;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.lib.HttpRequest;
import com.pelvolin.bean.MapBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AftersalesNet {

    /**
     * Sends a GET with the step and goods id plus user id, version name and request time. It
     * replaces "data" with an AftersalesRefundTypeBean built from whatever optJSONObject returns
     * for "data", which is null if the key is absent.
     */
    public static MapBean refundReason(String step, String goods_sgid) {

        Map<String, String> params = new HashMap<>();
        params.put("step", step);
        params.put("goods_sgid", goods_sgid);
        // request_time is read fresh for every call from Utils.getSystemCurrentTime using the
        // application context.
        params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));
        params.put("uid", UserPrefs.getInstance(AppEngine.getApplication()).getUid());
        params.put("app_version", Utils.getInstance().getVerName(AppEngine.getApplication()));

        // The five-argument overload calls the same REFUND_REASON2_URL and adds sale_type,
        // reasonId and num.
        MapBean response = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, AftersalesConts.REFUND_REASON2_URL, params);
        try {
            // popJson and the bean constructor run inside the try, so any exception they throw is
            // printed and the response is returned without a parsed "data" bean.
            JSONObject json_data = response.popJson().optJSONObject("data");
            AftersalesRefundTypeBean rb = new AftersalesRefundTypeBean(json_data);
            response.put("data", rb);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Unlike the two REFUND_REASON2_URL calls, this one posts and does not add uid or app_version
     * itself. The bean built from "data" is an AftersalesRefundBean.
     */
    public static MapBean refundBeforeReason(String sale_type, String goods_sgid) {

        Map<String, String> params = new HashMap<>();
        params.put("sale_type", sale_type);
        params.put("goods_sgid", goods_sgid);
        params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));

        MapBean response = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, AftersalesConts.REFUND_REASON_URL, params);
        try {
            JSONObject json_data = response.popJson().optJSONObject("data");
            AftersalesRefundBean rb = new AftersalesRefundBean(json_data);
            response.put("data", rb);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Adds sale type, chosen reason id and quantity to the same GET request and parses "data" as
     * an AftersalesRefundReasonStepTwoBean.
     */
    public static MapBean refundReason(String step, String goods_sgid, String sale_type, String reasonId, String num) {

        Map<String, String> params = new HashMap<>();
        params.put("step", step);
        params.put("goods_sgid", goods_sgid);
        params.put("sale_type", sale_type);
        params.put("reasonId", reasonId);
        params.put("num", num);
        params.put("uid", UserPrefs.getInstance(AppEngine.getApplication()).getUid());
        params.put("app_version", Utils.getInstance().getVerName(AppEngine.getApplication()));
        params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));

        MapBean response = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, AftersalesConts.REFUND_REASON2_URL, params);
        try {
            JSONObject json_data = response.popJson().optJSONObject("data");
            AftersalesRefundReasonStepTwoBean rb = new AftersalesRefundReasonStepTwoBean(json_data);
            response.put("data", rb);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Starts from NetEngine.getCommonParams() instead of an empty HashMap, so the common
     * parameters are already in the map. Any key put afterwards replaces a common one of the same
     * name.
     */
    public static MapBean refundApply(List<String> images, String boid, String sgid, String reasonid, String notes, String type) {
        Map<String, String> params = NetEngine.getCommonParams();
        params.put("sgid", sgid);
        params.put("reasonid", reasonid);
        // A null or empty note is sent as an empty string, so the "note" key is present in every
        // request.
        if (TextUtils.isEmpty(notes)) {
            params.put("note", "");
        } else {
            params.put("note", notes);
        }
        // boid is sent only when non-empty; callers without one omit the key entirely.
        if (!TextUtils.isEmpty(boid)) {
            params.put("boid", boid);
        }

        params.put("type", type);

        params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));

        // Image entries are joined by getPics. No images (null or empty list) sends "pics" as an
        // empty string rather than leaving it out.
        if (images == null || images.isEmpty()) {
            params.put("pics", "");

        } else {
            String pics = getPics(images);
            params.put("pics", pics);
        }

        MapBean response = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, AftersalesConts.REFUND_APPLY_URL_NEW, params);
        try {
            // On success the "boid" from "data" is copied to the top-level "boid" key. optString
            // yields "" if the server omits it, and a missing "data" leaves the key unset.
            JSONObject json = response.popJson().optJSONObject("data");
            if (json != null) {
                response.put("boid", json.optString("boid"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Same request and URL as the list-based overload, but every field comes from an
     * AftersalesApplyBean, and sab must not be null.
     */
    public static MapBean refundApply(AftersalesApplyBean sab) {
        Map<String, String> params = NetEngine.getCommonParams();
        params.put("sgid", sab.getSgid());
        params.put("reasonid", sab.getReasonid());
        if (TextUtils.isEmpty(sab.getNotes())) {
            params.put("note", "");
        } else {
            params.put("note", sab.getNotes());
        }
        if (!TextUtils.isEmpty(sab.getBoid())) {
            params.put("boid", sab.getBoid());
        }

        params.put("type", sab.getType());
        // num is the one parameter this overload sends that the list-based one does not.
        params.put("num", sab.getNum());

        params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));

        if (sab.getImages() == null || sab.getImages().isEmpty()) {
            params.put("pics", "");

        } else {
            String pics = getPics(sab.getImages());
            params.put("pics", pics);
        }

        MapBean response = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, AftersalesConts.REFUND_APPLY_URL_NEW, params);
        try {
            JSONObject json = response.popJson().optJSONObject("data");
            if (json != null) {
                response.put("boid", json.optString("boid"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Joins entries with commas and no trailing comma: ["a","b","c"] gives "a,b,c", one entry
     * gives "a", an empty list gives "". A null list throws NullPointerException at size(), so
     * callers check for null before calling.
     */
    public static String getPics(List<String> images) {
        StringBuffer buffer = new StringBuffer();
        int len = images.size();
        for (int i = 0; i < len; i++) {
            if (i < len - 1) {
                buffer.append(images.get(i) + ",");
            } else {
                buffer.append(images.get(i));
            }
        }

        return buffer.toString();
    }

    /**
     * Uploads one local file as a post through FileUploadUtil rather than
     * doRequestWithCommonParams, so this method builds the apisign parameter itself.
     */
    public static MapBean uploadImage(Context mContext, String imagePath, String fileName) {

        Map<String, String> params = NetEngine.getCommonParams();
        params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));
        params.put("uid", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));
        // The stored user id replaces the value put just above; with no stored id, "uid" is sent
        // as "0".
        String uid = UserPrefs.getInstance(mContext).getUid();
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        } else {
            params.put("uid", "0");
        }
        // getApiSign receives the map only after uid and request_time are settled; apisign is put
        // into the same map afterwards.
        String apisign = NetEngine.getApiSign(params);
        params.put("apisign", apisign);

        HttpRequest.Response httpResult = FileUploadUtil.postFile(AftersalesConts.UPLOAD_IMAGE, params, imagePath, fileName);

        // parseCommonParams turns the raw HttpRequest.Response into the MapBean shape the other
        // calls return. Here "data" is then stored as the raw JSONObject, not a bean.
        MapBean response = NetEngine.parseCommonParams(httpResult);
        try {
            response.put("data", response.popJson().optJSONObject("data"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Posts a consultation message (note plus optional comma-joined pictures) for an after-sales
     * order. Unlike the application calls, "note" is passed as given, without an empty-string
     * fallback.
     */
    public static MapBean refundComment(List<String> images, String sgid, String boid, String consult_type, String note) {
        Map<String, String> params = NetEngine.getCommonParams();
        params.put("sgid", sgid);
        params.put("boid", boid);
        params.put("consult_type", consult_type);
        params.put("note", note);

        params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));

        if (images == null || images.isEmpty()) {
            params.put("pics", "");

        } else {
            String pics = getPics(images);
            params.put("pics", pics);
        }
        // The result is returned as NetEngine produced it; nothing is parsed here.
        return NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, AftersalesConts.REFUND_CONSULT_URL, params);
    }


    /**
     * 详情页查询沟通记录
     */
    public static MapBean refundLotterInfo(String boid, String page) {

        // Builds an empty map rather than starting from common params, and adds uid and
        // app_version explicitly.
        Map<String, String> params = new HashMap<>();
        params.put("boid", boid);
        params.put("page", page);
        params.put("uid", UserPrefs.getInstance(AppEngine.getApplication()).getUid());
        params.put("app_version", Utils.getInstance().getVerName(AppEngine.getApplication()));
        params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));

        MapBean response = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, AftersalesConts.REFUND_LOTTER_INFO_URL, params);
        try {
            // getJSONObject, unlike optJSONObject, throws JSONException when "data" is missing.
            // That case ends in the catch, and none of the keys below are set.
            JSONObject data = response.popJson().getJSONObject("data");
            if (data != null) {
                // 沟通记录
                JSONArray list = data.optJSONArray("list");
                // The records go under "data" as a JPLotterInfo list only when the array is
                // non-empty; otherwise "data" keeps what the request step left.
                if (!Utils.isEmpty(list)) {
                    List<JPLotterInfo> lists = new ArrayList<>();
                    for (int i = 0; i < list.length(); i++) {
                        JPLotterInfo bean = new JPLotterInfo(list.optJSONObject(i));
                        lists.add(bean);
                    }

                    response.put("data", lists);
                }

                // 内容
                JSONObject available = data.optJSONObject("available");
                // The "available" block becomes a plain map of four strings; optString turns any
                // missing field into "".
                if (available != null) {
                    Map<String, String> availableMap = new HashMap<String, String>();
                    availableMap.put("btn", available.optString("btn"));
                    availableMap.put("jumpUrl", available.optString("jumpUrl"));
                    availableMap.put("content", available.optString("content"));
                    availableMap.put("isClose", available.optString("isClose"));
                    response.put("available", availableMap);
                }

                // Stored whenever "data" parsed, as 0 when the field is absent or not numeric.
                response.put("consult_max_id", data.optInt("consult_max_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;

    }


    /**
     * uid comes from the caller rather than UserPrefs, and boid is omitted when empty.
     */
    public static MapBean moneyTrace(String boid, String gid, String type, String uid) {

        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(boid)) {
            params.put("boid", boid);
        }
        params.put("gid", gid);
        params.put("type", type);
        params.put("uid", uid);
        params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));

        MapBean response = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, AftersalesConts.MONEYTRACE_URL, params);
        try {
            JSONObject json_data = response.popJson().optJSONObject("data");
            AftersalesWhereMoneyBean rb = new AftersalesWhereMoneyBean(json_data);
            response.put("data", rb);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Only request_time is added here; any other parameters come from doRequestWithCommonParams.
     */
    public static MapBean refundRefdetail() {
        Map<String, String> params = new HashMap<>();
        params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));

        MapBean response = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, AftersalesConts.REFUND_REFDETAIL_URL, params);
        try {
            JSONObject json_data = response.popJson().optJSONObject("data");
            if (json_data != null) {
                JSONArray array = json_data.optJSONArray("refdetail");
                // A missing or empty "refdetail" array leaves "data" as the request step set it.
                if (array != null && array.length() > 0) {
                    List<AftersalesRefdetailBean> srb = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jo = array.optJSONObject(i);
                        // Null or non-object entries in the array are skipped, so the list can be
                        // shorter than the array.
                        if (jo != null) {
                            AftersalesRefdetailBean bean = new AftersalesRefdetailBean(jo);
                            srb.add(bean);
                        }
                    }
                    response.put("data", srb);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Fetches pickup information and stores an AftersalesPickupBean under "data" only when the
     * response, its "data" and its "pickup" are all present. A missing level at any point leaves
     * "data" unchanged.
     */
    public static MapBean refundPickup(String sgid, String boid, String reasonid, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("sgid", sgid);
        params.put("boid", boid);
        params.put("reasonid", reasonid);
        params.put("type", type);

        params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));

        MapBean response = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, AftersalesConts.REFUND_PICKUP_URL, params);
        try {
            JSONObject result = response.popJson();
            if (result != null) {
                JSONObject json_data = result.optJSONObject("data");
                if (json_data != null) {
                    JSONObject pickup = json_data.optJSONObject("pickup");
                    if (pickup != null) {
                        AftersalesPickupBean psb = new AftersalesPickupBean(pickup);
                        response.put("data", psb);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Updates an existing pickup identified by psid. mobile and address pass through
     * Utils.AESEncode before sending, while name and region fields go as given. The reply is
     * parsed the same way as in refundPickup.
     */
    public static MapBean modifyPickup(AftersalesBuyerInfoBean buyerInfoBean) {

        Map<String, String> params = new HashMap<>();
        params.put("psid", buyerInfoBean.getPsid());
        params.put("name", buyerInfoBean.getName());
        params.put("mobile", Utils.getInstance().AESEncode(buyerInfoBean.getMobile()));
        params.put("province", buyerInfoBean.getProvince());
        params.put("city", buyerInfoBean.getCity());
        params.put("area", buyerInfoBean.getArea());

        // pcastr concatenates the current province, city and area names with no separator,
        // skipping empty ones: "P", "", "A" gives "PA".
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(buyerInfoBean.getCurprovince())) {
            buffer.append(buyerInfoBean.getCurprovince());
        }
        if (!TextUtils.isEmpty(buyerInfoBean.getCurcity())) {
            buffer.append(buyerInfoBean.getCurcity());
        }
        if (!TextUtils.isEmpty(buyerInfoBean.getCurarea())) {
            buffer.append(buyerInfoBean.getCurarea());
        }
        params.put("pcastr", buffer.toString());
        params.put("address", Utils.getInstance().AESEncode(buyerInfoBean.getAddress()));
        params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));

        MapBean response = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, AftersalesConts.MODIFY_PICKUP_URL, params);
        try {
            JSONObject result = response.popJson();
            if (result != null) {
                JSONObject json_data = result.optJSONObject("data");
                if (json_data != null) {
                    JSONObject pickup = json_data.optJSONObject("pickup");
                    if (pickup != null) {
                        AftersalesPickupBean psb = new AftersalesPickupBean(pickup);
                        response.put("data", psb);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Creates a pickup for an after-sales order, using the same field encoding and pcastr building
     * as modifyPickup, and returns the MapBean unparsed.
     */
    public static MapBean createpPickup(String boid, String psid, String pstatus, AftersalesBuyerInfoBean buyerInfoBean) {

        Map<String, String> params = new HashMap<>();
        // The pstatus argument is sent under the key "psstatus".
        params.put("psstatus", pstatus);
        params.put("boid", boid);
        params.put("name", buyerInfoBean.getName());
        params.put("mobile", Utils.getInstance().AESEncode(buyerInfoBean.getMobile()));
        params.put("province", buyerInfoBean.getProvince());
        params.put("city", buyerInfoBean.getCity());
        params.put("area", buyerInfoBean.getArea());
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(buyerInfoBean.getCurprovince())) {
            buffer.append(buyerInfoBean.getCurprovince());
        }
        if (!TextUtils.isEmpty(buyerInfoBean.getCurcity())) {
            buffer.append(buyerInfoBean.getCurcity());
        }
        if (!TextUtils.isEmpty(buyerInfoBean.getCurarea())) {
            buffer.append(buyerInfoBean.getCurarea());
        }
        params.put("pcastr", buffer.toString());
        params.put("address", Utils.getInstance().AESEncode(buyerInfoBean.getAddress()));
        // psid is optional and is added only when non-empty.
        if (!TextUtils.isEmpty(psid)) {
            params.put("psid", psid);
        }
        params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));

        return NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, AftersalesConts.CREATE_PICKUP_URL, params);
    }

    /**
     * 维权平台，保存申请信息
     */
    public static MapBean refundSaveApply(String boid, String reason_id, String notes, String pics) {
        // reason_id is sent under the key "reason". pics must already be a joined string, for
        // example from getPics.
        Map<String, String> params = new HashMap<>();
        params.put("boid", boid);
        params.put("reason", reason_id);
        params.put("note", notes);
        params.put("pics", pics);
        params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));

        return NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, AftersalesConts.REFUND_SAVE_APPLY, params);
    }

    /**
     * Reads the saved application for boid and wraps "data" in an AftersalesApplyInfoBean. A
     * missing reply or "data" leaves "data" untouched, and exceptions are caught without printing.
     */
    public static MapBean refundApplyInfo(String boid) {
        Map<String, String> params = new HashMap<>();
        params.put("boid", boid);
        params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));

        MapBean response = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, AftersalesConts.REFUND_APPLY_INFO, params);
        try {
            JSONObject result = response.popJson();
            if (result != null) {
                JSONObject json_data = result.optJSONObject("data");
                if (json_data != null) {
                    AftersalesApplyInfoBean aaib = new AftersalesApplyInfoBean(json_data);
                    response.put("data", aaib);
                }
            }

        } catch (Exception e) {
        }

        return response;
    }

    /**
     * 售后单列表, 每页pageNum条; period "0"为近三个月, "1"为历史
     */
    public static MapBean order3SalesBack(int page, int pageNum, String period) {
        // tab is fixed at "1". page and pageNum go out as decimal strings, so page 2 with pageNum
        // 10 is sent as "2" and "10".
        Map<String, String> params = new HashMap<>();
        params.put("tab", "1");
        params.put("page", String.valueOf(page));
        params.put("pagenum", String.valueOf(pageNum));
        params.put("period", period);

        MapBean response = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, AftersalesConts.ORDER_SALES_BACK, params);
        try {
            // "announcement" is copied as a string. "data" becomes a list even when "ordergoods"
            // is missing, in which case the list is empty.
            JSONObject data = response.popJson().optJSONObject("data");
            if (data != null) {
                response.put("announcement", data.optString("announcement"));
                JSONArray array = data.optJSONArray("ordergoods");
                List<AftersalesBean> list = new ArrayList<>();
                // The array null test sits in the loop condition, so a missing array gives zero
                // iterations. Non-object entries reach AftersalesBean as null.
                for (int i = 0; array != null && i < array.length(); i++) {
                    list.add(new AftersalesBean(array.optJSONObject(i)));
                }
                response.put("data", list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 物流公司列表, 按首字母分组
     */
    public static MapBean refundExpress() {
        // Passes a null map, so only what doRequestWithCommonParams adds is sent. Here "data" is a
        // JSON array turned into a JPExpressList list, empty if the array is absent.
        MapBean response = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, AftersalesConts.REFUND_EXPRESS_URL, null);
        try {
            JSONArray array = response.popJson().optJSONArray("data");
            List<JPExpressList> list = new ArrayList<>();
            for (int i = 0; array != null && i < array.length(); i++) {
                list.add(new JPExpressList(array.optJSONObject(i)));
            }
            response.put("data", list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 提交退货物流: 物流公司编号, 运单号, 是否寄回赠品("1"寄回)
     */
    public static MapBean refundDelivery(String boid, String logistics, String code, String is_exit_gift) {
        // Posts the return shipment for boid and returns the MapBean unparsed.
        Map<String, String> params = new HashMap<>();
        params.put("boid", boid);
        params.put("logistics", logistics);
        params.put("code", code);
        params.put("is_exit_gift", is_exit_gift);
        params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));

        return NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, AftersalesConts.REFUND_DELIVERY_URL, params);
    }

    /**
     * Passes type and boid through unchecked and does not parse the result.
     */
    public static MapBean refundCancel(String type, String boid) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("boid", boid);
        params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));

        return NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, AftersalesConts.REFUND_CANCEL_URL, params);
    }

    /**
     * Sends the goods id and type with request time; the result is returned unparsed.
     */
    public static MapBean refundRemindSeller(String sgid, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("sgid", sgid);
        params.put("type", type);
        params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));

        return NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, AftersalesConts.REFUND_REMIND_SELLER_URL, params);
    }

    /**
     * 售后详情; "data"为AftersalesRefundInfoBean, 回复没有data时不设
     */
    public static MapBean getCustomerServiseDetail(String boid, String sgid) {
        // Posts boid and sgid. "data" is replaced only when the reply contains a "data" object.
        Map<String, String> params = new HashMap<>();
        params.put("boid", boid);
        params.put("sgid", sgid);
        params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));

        MapBean response = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, AftersalesConts.REFUND_INFO_URL, params);
        try {
            JSONObject json_data = response.popJson().optJSONObject("data");
            if (json_data != null) {
                response.put("data", new AftersalesRefundInfoBean(json_data));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
