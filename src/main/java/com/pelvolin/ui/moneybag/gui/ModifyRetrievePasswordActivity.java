package com.pelvolin.ui.moneybag.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.ui.R;
import com.pelvolin.util.JPUrl;
import com.pelvolin.util.JPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets or changes the wallet's pay password (six digits, typed twice) for the verified phone.
 */
public class ModifyRetrievePasswordActivity extends SwipeBackActivity {
    private static final String API = JPUrl.URL_ORDER_MTRADE_HEADER + "purse/paypassword";

    public static void startModifyRetrievePasswordAct(Activity act, String mobile, String paysign, String paytype) {
        act.startActivity(new Intent(act, ModifyRetrievePasswordActivity.class).putExtra("mobile", mobile)
                .putExtra("paysign", paysign).putExtra("paytype", paytype));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moneybag_pay_password_activity);
        findViewById(R.id.pay_password_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.pay_password_submit) {
            super.onClick(v);
            return;
        }
        String password = ((EditText) findViewById(R.id.pay_password_input)).getText().toString();
        String again = ((EditText) findViewById(R.id.pay_password_again)).getText().toString();
        if (!password.matches("\\d{6}")) {
            JPUtils.getInstance().showShort("支付密码为6位数字", mContext);
            return;
        }
        if (!password.equals(again)) {
            JPUtils.getInstance().showShort("两次输入的密码不一致", mContext);
            return;
        }
        final Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", getIntent().getStringExtra("mobile"));
        params.put("paysign", getIntent().getStringExtra("paysign"));
        params.put("paytype", getIntent().getStringExtra("paytype"));
        params.put("password", JPUtils.getInstance().AESEncode(password));
        new AsyncTask<Void, Void, MapBean>() {
            @Override
            protected MapBean doInBackground(Void... p) {
                return NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, API, params);
            }

            @Override
            protected void onPostExecute(MapBean result) {
                JPUtils.getInstance().showShort(result.getMsg(), mContext);
                if ("1000".equals(result.getCode())) {
                    finish();
                }
            }
        }.execute();
    }
}
