package com.pelvolin.ui.orderpay.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.ui.R;
import com.pelvolin.util.JPUrl;
import com.pelvolin.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * A buyer who has not logged in gives the delivery address here before checking out; once the
 * server keeps it, the order confirm page opens.
 */
public class JPTemaiAddDeliveryAddressActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    public static final String API = JPUrl.URL_ORDER_MTRADE_HEADER + "address/guestadd";

    private EditText nameEdit, mobileEdit, addrEdit;

    public static void startTemaiAddDeliveryAddressAct(Activity activity) {
        activity.startActivity(new Intent(activity, JPTemaiAddDeliveryAddressActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_add_delivery_address);
        getTitleBar().showCenterText(R.string.sell_add_delivery_address_title);
        nameEdit = (EditText) findViewById(R.id.address_name_edit);
        mobileEdit = (EditText) findViewById(R.id.address_mobile_edit);
        addrEdit = (EditText) findViewById(R.id.address_addr_edit);
        findViewById(R.id.address_save_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final String username = nameEdit.getText().toString().trim();
        final String mobile = mobileEdit.getText().toString().trim();
        final String addr = addrEdit.getText().toString().trim();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(addr)) {
            Utils.getInstance().showShort("请填写完整的收货信息", this);
            return;
        }
        new MyAsyncTask<Void, Void, MapBean>(new CallBack<MapBean>() {
            @Override
            public void callBack(MapBean mapBean) {
                if ("1000".equals(mapBean.getCode())) {
                    PTOrderConfirmActivity.startOrderConfirmAct(JPTemaiAddDeliveryAddressActivity.this, "", "0");
                    finish();
                } else {
                    Utils.getInstance().showShort(mapBean.getMsg(), JPTemaiAddDeliveryAddressActivity.this);
                }
            }
        }) {
            @Override
            protected MapBean doInBackground(Void... params) {
                Map<String, String> map = new HashMap<>();
                map.put("username", username);
                map.put("mobile", mobile);
                map.put("addr", addr);
                return NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, API, map);
            }
        }.doExecute();
    }
}
