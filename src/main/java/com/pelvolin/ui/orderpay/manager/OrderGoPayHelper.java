package com.pelvolin.ui.orderpay.manager;

import android.app.Activity;
import android.content.Intent;

import com.pelvolin.bean.MapBean;
import com.pelvolin.sell.JPPayInterimPageActivity;
import com.pelvolin.sell.JPPayResultActivity_New;
import com.pelvolin.sell.JPWXFriendsPayActivity;
import com.pelvolin.sell.YinlianPayActivity;
import com.pelvolin.sell.bean.PayPackageBean;
import com.pelvolin.sell.bean.WXFriendPayBean;
import com.pelvolin.sell.manager.JPPayManager;
import com.pelvolin.sell.manager.PayCompletedCallBack;
import com.pelvolin.ui.shoppingcart.manager.ShoppingBagManager;
import com.pelvolin.util.SellApiPrefs;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * Starts paying an order the server has just created, by the pay type it answered: Alipay (2, 5,
 * 6) and WeChat (7, 8) behind the interim page, WeChat friend pay (10) and UnionPay (11) on their
 * own pages. An order already paid (is_paid "1", the wallet paid it all) opens the pay result page.
 */
public class OrderGoPayHelper {

    /**
     * @param isFinish whether the page that created the order closes
     * @param from     where the friend pay page was opened from
     */
    public static void creatOrderGoPay(MapBean mapBean, Activity activity, boolean isFinish, int from) {
        ShoppingBagManager.getInstance().reset();
        String pay_no = mapBean.getString("pay_no");
        String order_no = mapBean.getString("order_no");
        String payType = mapBean.getString("pay_type");
        SellApiPrefs apiPrefs = SellApiPrefs.getInstance(activity.getApplicationContext());
        apiPrefs.setPay_no(pay_no);
        apiPrefs.setOrder_no(order_no);
        apiPrefs.setPayType(payType);
        try {
            if ("1".equals(mapBean.getString("is_paid"))) {
                Intent intent = new Intent(activity, JPPayResultActivity_New.class);
                intent.putExtra("pay_no", pay_no);
                intent.putExtra("order_no", order_no);
                intent.putExtra("client_pay_code", "SUCCESS");
                activity.startActivity(intent);
            } else if ("2".equals(payType) || "5".equals(payType) || "6".equals(payType)) {
                JPPayInterimPageActivity.startPayInterimPageAct(activity, order_no);
                JPPayManager.requestAlipay(mapBean.getString("pay_string"), activity, new PayCompletedCallBack(activity, order_no, pay_no));
            } else if ("7".equals(payType) || "8".equals(payType)) {
                JPPayInterimPageActivity.startPayInterimPageAct(activity, order_no);
                new WXPay(activity.getApplicationContext()).goWXPay(new PayPackageBean(new JSONObject(mapBean.get("pay_package").toString())), pay_no, order_no);
            } else if ("10".equals(payType)) {
                long time = Long.parseLong(mapBean.getString("expire_time")) * 1000 - Long.parseLong(mapBean.getString("server_current_time"));
                WXFriendPayBean bean = new WXFriendPayBean(new JSONObject(mapBean.get("pay_package").toString()));
                JPWXFriendsPayActivity.startWXFriendsPayAct(activity, mapBean.getString("pay_amount"), time, bean, order_no, from);
            } else if ("11".equals(payType)) {
                YinlianPayActivity.startYinlianActivity(activity, new JSONObject(mapBean.get("pay_package").toString()).optString("pay_tno"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post("orderConfirm", "RefreshRedCount");
        if (isFinish) {
            activity.finish();
        }
    }
}
