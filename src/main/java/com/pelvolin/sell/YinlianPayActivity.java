package com.pelvolin.sell;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.util.SellApiPrefs;

/**
 * UnionPay for an order's transaction number. No UnionPay plugin is part of the app, so the order
 * is left unpaid: the pay result page opens with the payment cancelled.
 */
public class YinlianPayActivity extends BaseSwipeBackActivity {

    public static void startYinlianActivity(Activity activity, String tn) {
        Intent intent = new Intent(activity, YinlianPayActivity.class);
        intent.putExtra("tn", tn);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SellApiPrefs apiPrefs = SellApiPrefs.getInstance(this);
        Intent intent = new Intent(this, JPPayResultActivity_New.class);
        intent.putExtra("pay_no", apiPrefs.getPay_no());
        intent.putExtra("order_no", apiPrefs.getOrder_no());
        intent.putExtra("client_pay_code", "CANCEL");
        startActivity(intent);
        finish();
    }
}
