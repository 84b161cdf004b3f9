/*
 * Turns the Alipay result into one of three client pay codes. It then opens the pay result screen
 * with the order and pay numbers and finishes the current activity. A null result only shows a
 * toast, and the activity stays open so the user can pay again.
 */
package com.pelvolin.sell.manager;

import android.app.Activity;
import android.content.Intent;

import com.pelvolin.manager.core.CallBack;
import com.pelvolin.sell.JPPayResultActivity_New;
import com.pelvolin.sell.util.Result;
import com.pelvolin.util.Utils;

public class PayCompletedCallBack extends CallBack<Result> {

    Activity activity;
    String order_no;
    String pay_no;

    public PayCompletedCallBack(Activity activity, String order_no, String pay_no) {
        this.activity = activity;
        this.order_no = order_no;
        this.pay_no = pay_no;
    }

    @Override
    public void callBack(Result result) {
        if (result == null) {
            Utils.getInstance().showShort("支付宝支付失败，请重新支付！", activity);
            return;
        }
        String client_pay_code;
        // "6001" maps to CANCEL. "9000" maps to SUCCESS only if parseResult() also returns true,
        // so "9000" with a false parse gives FAIL. Any other code gives FAIL.
        String payresultcode = result.getResult();
        if ("6001".equals(payresultcode)) {
            client_pay_code = "CANCEL";
        } else if ("9000".equals(payresultcode) && result.parseResult()){
                client_pay_code = "SUCCESS";
            } else {
                client_pay_code = "FAIL";
            }

            Intent intent = new Intent(activity, JPPayResultActivity_New.class);
            intent.putExtra("pay_no", pay_no);
            intent.putExtra("order_no", order_no);
            intent.putExtra("client_pay_code", client_pay_code);
            activity.startActivity(intent);

            // Finishing after the start removes this payment screen from the back stack, so the
            // result screen takes its place.
            activity.finish();
    }

}
