package com.pelvolin.sell.net;

import android.content.Context;

import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.util.JPUrl;
import com.pelvolin.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Payment requests of an order: starting a payment, and telling the server what the pay client
 * reported so that it answers the order's pay state.
 */
public class JPPayNet {

    public static final String API_PAY = JPUrl.URL_ORDER_MTRADE_HEADER + "pay/immediately";
    public static final String API_SYNC = JPUrl.URL_ORDER_MTRADE_HEADER + "pay/sync";

    public static MapBean requestImmediatelyPay(Context context, String pay_no, String order_no, String pay_type) {
        Map<String, String> params = new HashMap<>();
        params.put("pay_no", pay_no);
        params.put("order_no", order_no);
        params.put("pay_type", pay_type);
        params.put("request_time", Utils.getInstance().getSystemCurrentTime(context));
        return JPOrderConfirmNet.putData(NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, API_PAY, params));
    }

    public static MapBean requestSynchronousPay(Context context, String pay_no, String pay_type, String client_pay_code, String order_no) {
        Map<String, String> params = new HashMap<>();
        params.put("pay_no", pay_no);
        params.put("pay_type", pay_type);
        params.put("client_pay_code", client_pay_code);
        params.put("order_no", order_no);
        params.put("request_time", Utils.getInstance().getSystemCurrentTime(context));
        return JPOrderConfirmNet.putData(NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, API_SYNC, params));
    }
}
