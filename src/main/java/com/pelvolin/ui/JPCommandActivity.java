/*
 * Shows a small dialog-style screen for a goods item passed as the Serializable "command" extra:
 * picture, title, current price and struck-through original price. It has a cancel button and a
 * show button. The show button opens the bean's goods_jump_url through Controller and then closes;
 * cancel only closes. Enter and exit animations are turned off in onResume and finish.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.clipboard.bean.CommandBean;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

public class JPCommandActivity extends Activity implements View.OnClickListener {
    private CommandBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_command);
        init();
        setGoodsData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(0, 0);
    }

    /**
     * Overriding finish makes every close path, including both buttons, skip the exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    private void init() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.jp_command_Ly);
        TextView btnCancle = (TextView) findViewById(R.id.jp_command_cancle);
        TextView btnShow = (TextView) findViewById(R.id.jp_command_show);

        // Both buttons share the screen width minus 80.67dp of margins; for example, a 1080px
        // screen at density 3 loses about 242px, which leaves about 419px per button.
        int btnWidth = (Utils.getInstance().getWidth(this) - Utils.getInstance().dip2px(this, 80.67f)) / 2;
        btnCancle.setWidth(btnWidth);
        btnShow.setWidth(btnWidth);

        btnCancle.setOnClickListener(this);
        btnShow.setOnClickListener(this);
    }

    private void setGoodsData() {
        bean = (CommandBean) getIntent().getSerializableExtra("command");
        // Without a bean there is nothing to show, so the screen closes before touching the goods
        // views.
        if(bean == null){
            finish();
            return;
        }
        ImageView goodsImg = (ImageView) findViewById(R.id.jp_command_goodsImg);
        TextView goodsTitle = (TextView) findViewById(R.id.jp_command_goodsTitle);
        TextView goodsPrice = (TextView) findViewById(R.id.jp_command_goodsPrice);
        TextView goodsOPrice = (TextView) findViewById(R.id.jp_command_goodsOPrice);
        // Adds the strike-through flag while keeping the paint's other flags.
        goodsOPrice.getPaint().setFlags(goodsOPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        goodsTitle.setText(bean.getTitle());
        goodsPrice.setText(bean.getCprice());
        goodsOPrice.setText(bean.getPrice());

        GlideImageManager.getInstance().displayImage(this, bean.getPic_url(), GlideImageManager.LOAD_NULL, goodsImg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jp_command_cancle:
                finish();
                break;
            case R.id.jp_command_show:
                Controller.startActivityForUri(bean.getGoods_jump_url());
                finish();
                break;
        }
    }
}
