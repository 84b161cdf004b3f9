package com.pelvolin.ui.orderpay.manager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pelvolin.ui.orderpay.bean.MethodBean;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPShareUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Payment method helpers of the sale pages: which methods this device can pay with, which are
 * folded under "more", and the customer service line.
 */
public class SellUtils {

    /**
     * The first WeChat API level that can pay.
     */
    private static final int WX_PAY_SUPPORTED_SDK_INT = 0x21020001;

    private static SellUtils instance;

    private Map<String, Object> mData = new HashMap<>();

    public static SellUtils getInstance() {
        if (instance == null) {
            instance = new SellUtils();
        }
        return instance;
    }

    public Map<String, Object> getmData() {
        return mData;
    }

    /**
     * WeChat pay ("7", "8") and WeChat friend pay ("10") need a WeChat that can pay; the other
     * methods are paid through the app itself.
     */
    public boolean checkIsSupportPayType(String payType, Context context) {
        if ("7".equals(payType) || "8".equals(payType) || "10".equals(payType)) {
            IWXAPI api = WXAPIFactory.createWXAPI(context, JPShareUtils.getInstances(context).getWxShareKey(context), false);
            return api.getWXAppSupportAPI() >= WX_PAY_SUPPORTED_SDK_INT;
        }
        return !TextUtils.isEmpty(payType);
    }

    public List<MethodBean> getSupportList(List<MethodBean> payList, Context context) {
        List<MethodBean> list = new ArrayList<>();
        if (payList != null) {
            for (MethodBean bean : payList) {
                if (checkIsSupportPayType(bean.getType(), context)) {
                    list.add(bean);
                }
            }
        }
        return list;
    }

    /**
     * The methods that are shown from the start, one of which becomes the default.
     */
    public List<MethodBean> getSupportListForPayType(List<MethodBean> supportList) {
        List<MethodBean> list = new ArrayList<>();
        for (MethodBean bean : supportList) {
            if (!"1".equals(bean.getIs_hidden())) {
                list.add(bean);
            }
        }
        return list;
    }

    public boolean isHiddlenView(List<MethodBean> payList) {
        for (MethodBean bean : payList) {
            if ("1".equals(bean.getIs_hidden())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The names of the folded methods, each followed by a comma: "银联,招行,".
     */
    public String getMorePayType(List<MethodBean> payList, Context context) {
        StringBuilder sb = new StringBuilder();
        for (MethodBean bean : payList) {
            if ("1".equals(bean.getIs_hidden())) {
                sb.append(bean.getName()).append(",");
            }
        }
        return sb.toString();
    }

    public boolean getTaobaoOrderlist(Context context) {
        return ConfigPrefs.getInstance(context.getApplicationContext()).getTaobaoOrderlist() == 1;
    }

    /**
     * Opens the dialer on the service line; "tel:", "mailto:" and "geo:" prefixes are dropped.
     */
    public void startServiceOnlinePhone(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        if (phone.contains(":")) {
            phone = phone.substring(phone.indexOf(':') + 1);
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
