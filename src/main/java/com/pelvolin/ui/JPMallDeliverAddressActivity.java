package com.pelvolin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.base.ib.callback.HttpResponseCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.bean.JPDeliverInfo;
import com.pelvolin.bean.MapBean;
import com.pelvolin.ui.address.manager.AddressListManager;
import com.pelvolin.util.JPUtils;

import org.simple.eventbus.EventBus;

/**
 * Adds a delivery address or edits one (isEdit, with the address given). The first address
 * (type 1) is the default one. The saved address's id is posted with the tag "JPDeliverInfo" (the
 * order confirmation reloads on it). A prize claim (from 3) gets it back as "addId" with RESULT_OK;
 * another screen that waits for the result (flag is its request code) gets the address as
 * "JPDeliverInfo", with flag as the result code.
 */
public class JPMallDeliverAddressActivity extends SwipeBackActivity {
    private EditText nameEdit;
    private EditText mobileEdit;
    private EditText provinceEdit;
    private EditText cityEdit;
    private EditText townEdit;
    private EditText addrEdit;
    private CheckBox defaultBox;
    private ProgressBar mProgressBar;
    private JPDeliverInfo info;
    private int flag;
    private int from;
    private int source;
    private HttpResponseCallback saveCallback;

    public static void startDeliverAddressAct(Activity act, int type, boolean isEdit, JPDeliverInfo info, int from, int flag) {
        startDeliverAddressAct(act, type, isEdit, info, from, flag, 0);
    }

    public static void startDeliverAddressAct(Activity act, int type, boolean isEdit, JPDeliverInfo info, int from, int flag, int source) {
        Intent intent = new Intent(act, JPMallDeliverAddressActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("isEdit", isEdit);
        intent.putExtra("info", info);
        intent.putExtra("from", from);
        intent.putExtra("flag", flag);
        intent.putExtra("source", source);
        if (flag == -1) {
            act.startActivity(intent);
        } else {
            act.startActivityForResult(intent, flag);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_deliver_address);
        nameEdit = (EditText) findViewById(R.id.deliver_name);
        mobileEdit = (EditText) findViewById(R.id.deliver_mobile);
        provinceEdit = (EditText) findViewById(R.id.deliver_province);
        cityEdit = (EditText) findViewById(R.id.deliver_city);
        townEdit = (EditText) findViewById(R.id.deliver_town);
        addrEdit = (EditText) findViewById(R.id.deliver_addr);
        defaultBox = (CheckBox) findViewById(R.id.deliver_default);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        findViewById(R.id.deliver_save).setOnClickListener(this);
        Intent intent = getIntent();
        flag = intent.getIntExtra("flag", -1);
        from = intent.getIntExtra("from", 0);
        source = intent.getIntExtra("source", 0);
        info = (JPDeliverInfo) intent.getSerializableExtra("info");
        if (info != null) {
            nameEdit.setText(info.getUsername());
            mobileEdit.setText(info.getMobile());
            provinceEdit.setText(info.getProvince());
            cityEdit.setText(info.getCity());
            townEdit.setText(info.getTown());
            addrEdit.setText(info.getAddr());
            defaultBox.setChecked("1".equals(info.getSelect()));
        }
        if (intent.getIntExtra("type", 0) == 1) {
            defaultBox.setChecked(true);
            defaultBox.setEnabled(false);
        }
    }

    private String text(EditText edit) {
        return edit.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.deliver_save) {
            super.onClick(v);
            return;
        }
        if (TextUtils.isEmpty(text(nameEdit))) {
            JPUtils.getInstance().showShort("请填写收货人", mContext);
        } else if (text(mobileEdit).length() != 11) {
            JPUtils.getInstance().showShort("请填写正确的手机号", mContext);
        } else if (TextUtils.isEmpty(text(provinceEdit)) || TextUtils.isEmpty(text(addrEdit))) {
            JPUtils.getInstance().showShort("请填写收货地址", mContext);
        } else {
            save();
        }
    }

    private void save() {
        mProgressBar.setVisibility(View.VISIBLE);
        saveCallback = new HttpResponseCallback() {
            @Override
            public void handleResponse(String code, MapBean response) {
                mProgressBar.setVisibility(View.GONE);
                if (handle()) {
                    JPUtils.getInstance().showShort("你的网络好像不太给力\n请稍后再试", mContext);
                } else if ("1000".equals(code)) {
                    JPDeliverInfo saved = (JPDeliverInfo) response.get("data");
                    EventBus.getDefault().post(saved.getId(), "JPDeliverInfo");
                    if (from == 3) {
                        setResult(RESULT_OK, new Intent().putExtra("addId", saved.getId()));
                    } else if (flag != -1) {
                        setResult(flag, new Intent().putExtra("JPDeliverInfo", saved));
                    }
                    finish();
                } else {
                    showMsg();
                }
            }
        };
        String city = text(cityEdit);
        AddressListManager.updateAddress(info == null ? "" : info.getId(), text(nameEdit), text(mobileEdit),
                info == null ? "" : info.getCdcode(), text(provinceEdit), TextUtils.isEmpty(city) ? text(provinceEdit) : city,
                text(townEdit), text(addrEdit), info == null ? "" : info.getPostcode(), defaultBox.isChecked() ? 1 : 0,
                info == null ? "" : info.getCertificateName(), info == null ? "" : info.getCertificateNo(),
                info == null ? "" : info.getCard_front_img(), info == null ? "" : info.getCart_back_img(),
                0, info == null ? "" : info.getPaperId(), source, saveCallback);
    }
}
