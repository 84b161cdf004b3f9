package com.pelvolin.sell;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvolin.sell.bean.WXFriendPayBean;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Asks a WeChat friend to pay an order: the amount, the time left to pay, and the message the
 * friend gets.
 */
public class JPWXFriendsPayActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    private WXFriendPayBean bean;

    public static void startWXFriendsPayAct(Activity activity, String amount, long time, WXFriendPayBean bean) {
        startWXFriendsPayAct(activity, amount, time, bean, "", 0);
    }

    /**
     * @param from where the page was opened from (1: the shopping bag)
     */
    public static void startWXFriendsPayAct(Activity activity, String amount, long time, WXFriendPayBean bean, String order_no, int from) {
        Intent intent = new Intent(activity, JPWXFriendsPayActivity.class);
        intent.putExtra("amount", amount);
        intent.putExtra("time", time);
        intent.putExtra("bean", bean);
        intent.putExtra("order_no", order_no);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_wxfriends_pay);
        getTitleBar().showCenterText(R.string.sell_wxfriends_pay_title);
        bean = (WXFriendPayBean) getIntent().getSerializableExtra("bean");
        ((TextView) findViewById(R.id.wxfriends_pay_amount)).setText("¥" + getIntent().getStringExtra("amount"));
        long minutes = getIntent().getLongExtra("time", 0) / 60000;
        ((TextView) findViewById(R.id.wxfriends_pay_time)).setText("请在" + minutes + "分钟内完成支付");
        ((TextView) findViewById(R.id.wxfriends_pay_desc)).setText(bean.getTitle() + "\n" + bean.getDesc());
        findViewById(R.id.wxfriends_pay_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wxfriends_pay_btn) {
            IWXAPI api = WXAPIFactory.createWXAPI(this, bean.getAppid(), false);
            if (api.getWXAppSupportAPI() == 0) {
                Utils.getInstance().showShort("请先安装微信后再请好友代付", this);
            }
        }
    }
}
