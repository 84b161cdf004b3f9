/*
 * Presents a popup offering to buy again. It logs an open event, binds the views, and builds an
 * OrderRebuyPresenter from the "info" intent string, whose start drives loading. The presenter
 * toggles the sku_progress spinner through showLoadingView and hidenLoadingView. It then delivers
 * an OrderRebuyBean to showData, which swaps the spinner for the content and fills the titles, the
 * price lines and a row of goods thumbnails. Confirm asks the presenter to create the order; close
 * logs a second event and finishes.
 */
package com.pelvolin.ui.order.gui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.ViewContent;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.SimpleRxActivity;
import com.base.ib.statist.PageStatistics;
import com.base.ib.utils.CommonUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.bean.OrderRebuyBean;
import com.pelvolin.ui.order.iView.IOrderRebuyView;
import com.pelvolin.ui.order.manager.IOrderRebuyPresenter;
import com.pelvolin.ui.order.manager.OrderRebuyPresenter;

/**
 * Description:二次购买弹窗
 */

public class OrderRebuyActivity extends SimpleRxActivity implements IOrderRebuyView {
    private IOrderRebuyPresenter mPresenter;
    private TextView titleTv;
    private ImageView closeBtn;
    private View comfirmPay;
    private TextView tipsTv;
    private TextView subTitleTv;
    private LinearLayout goodsLayout;
    private TextView cpriceTv;
    private TextView discountTv;
    private LinearLayout contentLl;
    private View sku_progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageStatistics.onEvent("click_temai_pay_popup","");
        setContentView(R.layout.order_repay_activity_layout);
        initView();
        // The views are bound before the presenter is created and started, so its callbacks find
        // them ready.
        mPresenter = new OrderRebuyPresenter(this,getIntent().getStringExtra("info"));
        mPresenter.start();
    }

    private void initView() {
        contentLl = (LinearLayout)findViewById(R.id.contentLl);
        titleTv = (TextView) findViewById(R.id.titleTv);
        closeBtn = (ImageView) findViewById(R.id.closeBtn);
        tipsTv = (TextView) findViewById(R.id.tipsTv);
        subTitleTv = (TextView) findViewById(R.id.subTitleTv);
        goodsLayout = (LinearLayout) findViewById(R.id.goodsLayout);
        comfirmPay = findViewById(R.id.comfirmPay);
        cpriceTv = (TextView) findViewById(R.id.cpriceTv);
        discountTv = (TextView) findViewById(R.id.discountTv);
        // Close and confirm share this activity as listener; onClick separates them by view id.
        closeBtn.setOnClickListener(this);
        comfirmPay.setOnClickListener(this);
        sku_progress = findViewById(R.id.sku_progress);
    }

    @Override
    protected void startAnimation() {
        // Opening and closing use the same fade pair, so the popup fades both in and out.
        overridePendingTransition(R.anim.sku_alpha_anim_in, R.anim.sku_alpha_anim_out);
    }

    @Override
    protected void endAnimation() {
        overridePendingTransition(R.anim.sku_alpha_anim_in, R.anim.sku_alpha_anim_out);
    }

    @Override
    public void setPresenter(IOrderRebuyPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.closeBtn) {
            PageStatistics.onEvent("click_temai_pay_popup_close","");
            finish();
        } else if (v.getId() == R.id.comfirmPay) {
            mPresenter.createOrder();
        }
    }

    @Override
    public ViewContent getContent() {
        return null;
    }

    @Override
    public void showData(OrderRebuyBean bean) {
        sku_progress.setVisibility(View.GONE);
        // The spinner is hidden and the content shown in the same call that fills the data, so the
        // content appears only once a bean arrives.
        contentLl.setVisibility(View.VISIBLE);
        titleTv.setText(bean.title);
        subTitleTv.setText(bean.subTitle);
        // tips is converted by CommonUtils.toHtmlText and parsed with Html.fromHtml, so it is
        // shown as styled text rather than raw markup.
        tipsTv.setText(Html.fromHtml(CommonUtils.toHtmlText(bean.tips)));
        cpriceTv.setText(getString(R.string.sell_rebuy_cprice_format,bean.money.pay_amount));
        discountTv.setText(getString(R.string.sell_rebuy_discount_format,bean.money.discount));
        // When goods is empty, the thumbnail row is left untouched.
        if(!CommonUtils.isEmpty(bean.goods)) {
            LayoutInflater inflater = LayoutInflater.from(this);
            // Each good is inflated and appended to goodsLayout in list order; nothing here
            // removes earlier children.
            for (int i = 0; i < bean.goods.size(); i ++) {
                OrderRebuyBean.GoodInfo info = bean.goods.get(i);
                View item = inflater.inflate(R.layout.rebuy_goods_item_layout,null);
                ImageView goodsImg = (ImageView) item.findViewById(R.id.goodsImg);
                // This local cpriceTv is the item's own text view and shadows the field of the
                // same name; it shows the good's imagesTips.
                TextView cpriceTv = (TextView) item.findViewById(R.id.cpriceTv);
                cpriceTv.setText(info.imagesTips);
                ImageLoader.getInstance().loadImage(this,info.images,16,goodsImg);
                // Each thumbnail gets a fixed 76 by 76 dp square with an 8 dp right margin
                // separating it from the next one.
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(CommonUtils.dp2px(76f),CommonUtils.dp2px(76f));
                llp.rightMargin = CommonUtils.dp2px(8f);
                goodsLayout.addView(item,llp);
            }
        }


    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public Activity getView() {
        return this;
    }

    @Override
    public void showLoadingView() {
        sku_progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidenLoadingView() {
        sku_progress.setVisibility(View.GONE);
    }


}
