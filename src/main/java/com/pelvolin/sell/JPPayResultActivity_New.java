package com.pelvolin.sell;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.sell.manager.JPPayManager;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.util.SellApiPrefs;

/**
 * The result of paying an order: what the pay client reported is sent to the server, and the page
 * shows the order's pay state as the server answers it.
 */
public class JPPayResultActivity_New extends BaseSwipeBackActivity implements TitleBar.TitleItemClickLinstener, View.OnClickListener {

    private TextView resultText;
    private MyAsyncTask<Void, Void, MapBean> task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_pay_result_new);
        getTitleBar().showCenterText(R.string.sell_pay_result_title);
        setSwipeBackEnable(false);
        resultText = (TextView) findViewById(R.id.pay_result_text);
        findViewById(R.id.pay_result_btn).setOnClickListener(this);
        String pay_no = getIntent().getStringExtra("pay_no");
        String order_no = getIntent().getStringExtra("order_no");
        String client_pay_code = getIntent().getStringExtra("client_pay_code");
        task = JPPayManager.requestSynchronousPay(this, pay_no, SellApiPrefs.getInstance(this).getPayType(), client_pay_code, order_no, new CallBack<MapBean>() {
            @Override
            public void callBack(MapBean mapBean) {
                if ("1000".equals(mapBean.getCode())) {
                    resultText.setText(mapBean.getString("msg"));
                } else {
                    resultText.setText(R.string.sell_pay_result_unknown);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pay_result_btn) {
            finish();
        }
    }

    @Override
    public void disposeTitleBarBtn(int btnId) {
        if (btnId == R.id.jp_title_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (task != null) {
            task.cancel(true);
        }
    }
}
