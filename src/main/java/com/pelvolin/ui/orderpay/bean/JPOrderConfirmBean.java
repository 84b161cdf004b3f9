package com.pelvolin.ui.orderpay.bean;

import com.pelvolin.bean.JPDeliverInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The order confirm preview: the buyer's addresses, the goods by warehouse and shop, delivery and
 * express choices, the wallet, the payment methods and the prices.
 */
public class JPOrderConfirmBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int code;
    private String msg;
    private String toastMsg;
    private int key;
    private int isRequire;
    private int isHtCart;
    private int cart_sku;

    private List<JPDeliverInfo> addressList = new ArrayList<>();
    private String selectedId;
    private int count;
    private int limitNum;
    private String limitTips;

    private List<JPBarnShopInfo> shopInfos = new ArrayList<>();
    private List<DeliveryTimeBean> deliveryTimeList = new ArrayList<>();
    private List<CompanyBean> companyList = new ArrayList<>();
    private String leftTitle;
    private String rightTitle;
    private String bottomTips;

    private JPPurseBean purseBean;
    private List<MethodBean> pay_way_list = new ArrayList<>();

    private String cart_price;
    private String coupon_price;
    private String activity_price;
    private String order_free;
    private String real_price;
    private String express_desc;

    private String ptTag;
    private String ptips;
    private String ptAmount;

    public JPOrderConfirmBean(JSONObject json) {
        code = json.optInt("code");
        msg = json.optString("msg");
        toastMsg = json.optString("toastMsg");
        key = json.optInt("key");
        isRequire = json.optInt("isRequire");
        isHtCart = json.optInt("isHtCart");
        cart_sku = json.optInt("cart_sku");

        JSONObject address = json.optJSONObject("address");
        if (address != null) {
            selectedId = address.optString("selectedId");
            count = address.optInt("count");
            limitNum = address.optInt("limitNum");
            limitTips = address.optString("limitTips");
            JSONArray list = address.optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                addressList.add(new JPDeliverInfo(list.optJSONObject(i)));
            }
        }

        JSONArray barns = json.optJSONArray("barns");
        for (int i = 0; barns != null && i < barns.length(); i++) {
            shopInfos.add(new JPBarnShopInfo(barns.optJSONObject(i)));
        }
        JSONArray times = json.optJSONArray("delivery_time");
        for (int i = 0; times != null && i < times.length(); i++) {
            deliveryTimeList.add(new DeliveryTimeBean(times.optJSONObject(i)));
        }
        JSONObject express = json.optJSONObject("express");
        if (express != null) {
            leftTitle = express.optString("leftTitle");
            rightTitle = express.optString("rightTitle");
            bottomTips = express.optString("bottomTips");
            JSONArray companies = express.optJSONArray("company");
            for (int i = 0; companies != null && i < companies.length(); i++) {
                companyList.add(new CompanyBean(companies.optJSONObject(i)));
            }
        }

        JSONObject purse = json.optJSONObject("purse");
        if (purse != null) {
            purseBean = new JPPurseBean(purse);
        }
        JSONArray ways = json.optJSONArray("pay_way_list");
        for (int i = 0; ways != null && i < ways.length(); i++) {
            pay_way_list.add(new MethodBean(ways.optJSONObject(i)));
        }

        cart_price = json.optString("cart_price");
        coupon_price = json.optString("coupon_price");
        activity_price = json.optString("activity_price");
        order_free = json.optString("order_free");
        real_price = json.optString("real_price");
        express_desc = json.optString("express_desc");

        ptTag = json.optString("ptTag");
        ptips = json.optString("ptips");
        ptAmount = json.optString("ptAmount");
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToastMsg() {
        return toastMsg;
    }

    public int getKey() {
        return key;
    }

    public int getIsRequire() {
        return isRequire;
    }

    public int getIsHtCart() {
        return isHtCart;
    }

    public int getCart_sku() {
        return cart_sku;
    }

    public List<JPDeliverInfo> getAddressList() {
        return addressList;
    }

    public String getSelectedId() {
        return selectedId;
    }

    public int getCount() {
        return count;
    }

    public int getLimitNum() {
        return limitNum;
    }

    public String getLimitTips() {
        return limitTips;
    }

    public List<JPBarnShopInfo> getShopInfos() {
        return shopInfos;
    }

    public List<DeliveryTimeBean> getDeliveryTimeList() {
        return deliveryTimeList;
    }

    public List<CompanyBean> getCompanyList() {
        return companyList;
    }

    public String getLeftTitle() {
        return leftTitle;
    }

    public String getRightTitle() {
        return rightTitle;
    }

    public String getBottomTips() {
        return bottomTips;
    }

    public JPPurseBean getPurseBean() {
        return purseBean;
    }

    public List<MethodBean> getPay_way_list() {
        return pay_way_list;
    }

    public String getCart_price() {
        return cart_price;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public String getActivity_price() {
        return activity_price;
    }

    public String getOrder_free() {
        return order_free;
    }

    public String getReal_price() {
        return real_price;
    }

    public String getExpress_desc() {
        return express_desc;
    }

    public String getPtTag() {
        return ptTag;
    }

    public String getPtips() {
        return ptips;
    }

    public String getPtAmount() {
        return ptAmount;
    }
}
