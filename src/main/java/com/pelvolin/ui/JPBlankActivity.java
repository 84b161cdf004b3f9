/*
 * Acts as an invisible relay: it reads content, type, fromClick, push_noti and goods from the
 * launching intent, forwards to another screen and then finishes. Type "3" goes to
 * JPTbInfoActivity. When fromClick is 0 it uses that activity's own intent builder; otherwise it
 * uses a Controller-built intent that carries a flag and the goods. Type "32" opens the content
 * URL in the Taobao app through startBCTaobao. getBlankActIntent builds the matching launch
 * intent, so its extra keys must stay in step with the ones onCreate reads.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.util.Utils;

/**
 * 用来处理推送和外跳的中转界面。
 */
public class JPBlankActivity extends BaseActivity {

    private int fromClick;// 1: 从百川列表点击进入的
    private int push_noti;
    private String value;
    private String type;
    private JPGoodsBean3 goods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Disables the enter animation so the relay screen does not visibly flash before
        // forwarding.
        overridePendingTransition(0, 0);
        setContentView(R.layout.jp_blank);

        findViewById(R.id.loading);

        Intent in = getIntent();
        value = in.getStringExtra("content");
        type = in.getStringExtra("type");
        fromClick = in.getIntExtra("fromClick", 0);
        push_noti = in.getIntExtra("push_noti", 0);
        goods = (JPGoodsBean3) in.getSerializableExtra("goods");

        // 判断是跳转到百川详情还是跳转到淘宝客户端
        if ("3".equals(type)) {
            // fromClick defaults to 0 when the extra is absent, so launches that do not set it
            // take this branch.
            if (fromClick == 0) {
                Intent intent = JPTbInfoActivity.getTbInfoActIntent(mContext, push_noti, value, "");
                Controller.startActivity(intent);
                finish();
            } else {
                Intent intent = Controller.createIntent("com.pelvolin.ui.JPTbInfoActivity", "content", value);
                intent.putExtra("push_noti", push_noti);
                if (!TextUtils.isEmpty(goods.getTao_url())) {
                    // 由百川列表中点击进入的，如果存在淘宝店铺url，flag为2； 如果淘宝店铺url不存在，flag为3
                    intent.putExtra("flag", 2);
                    intent.putExtra("goods", goods);
                } else {
                    intent.putExtra("flag", 3);
                }
                Controller.startActivity(intent);
                finish();
            }
        } else if ("32".equals(type)) {
            // Any type other than "3" or "32" reaches no finish call, which leaves this activity
            // open on its loading layout.
            startBCTaobao(this, value);
            finish();
        }

    }

    public static Intent getBlankActIntent(Context mContext, int push_noti, String value, String type) {
        Intent intent = new Intent(mContext, JPBlankActivity.class);
        intent.putExtra("content", value);
        intent.putExtra("type", type);
        // Only a non-zero push_noti adds FLAG_ACTIVITY_NEW_TASK, which Android requires when an
        // activity is started from a non-activity context.
        if (push_noti != 0) {// 推送走此过程
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("push_noti", push_noti);
        }
        return intent;
    }

    /**
     * 用淘宝客户端打开链接
     *
     * @param mContext
     * @param url
     */
    public void startBCTaobao(Activity mContext, String url) {
        if (Utils.getInstance().apkIsInstall(mContext, "com.taobao.taobao")) {
            if (!TextUtils.isEmpty(url)) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(it);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Utils.getInstance().showShort("跳转失败，请刷新后重试", mContext);
                }
            }
        } else {
            Utils.getInstance().showShort("未安装淘宝客户端！", mContext);
        }
    }
}
