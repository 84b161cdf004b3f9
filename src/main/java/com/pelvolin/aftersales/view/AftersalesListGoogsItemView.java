/*
 * Renders one goods row of an after-sales list and routes its clicks. The bean overload stores the
 * bean, fills the row and makes the image and title open the goods detail page. It may also reveal
 * a customer-service button whose handler opens a web page or an after-sales screen, chosen from
 * the bean's status fields. The JSON overload only fills text and image and leaves mBean and every
 * click listener as they were, so onClick still depends on whatever bean was set before.
 */
package com.pelvolin.aftersales.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.aftersales.gui.AftersalesBeforeRefundActivity;
import com.pelvolin.aftersales.AftersalesRefundInfoActivity;
import com.pelvolin.aftersales.gui.AftersalesTypeActivity;
import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.bean.AftersalesBean;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.aftersales.ui.Controller;
import com.pelvolin.aftersales.util.Utils;
import com.pelvolin.aftersales.util.imageLoader.GlideImageManager;
import com.pelvolin.aftersales.util.imageLoader.ImageOptions;

import org.json.JSONObject;

public class AftersalesListGoogsItemView extends FrameLayout implements View.OnClickListener {

    public TextView order_list_goods_title;
    public TextView goods_price;
    public TextView goods_num;
    public TextView jp_shoppingbag_lables;
    public ImageView imageView;
    public TextView customer_service;
    public TextView sevenFlagTextView;
    /**
     * Set only by the bean overload of setDataInfo. While it is null, onClick shows a not-found
     * toast and clickCustomerService does nothing.
     */
    private AftersalesBean mBean;
    private TextView flagView;

    public AftersalesListGoogsItemView(Context context) {
        super(context);
        init();
    }

    public AftersalesListGoogsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AftersalesListGoogsItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Inflates the item layout straight into this FrameLayout, so findViewById on this view
     * reaches the row's children.
     */
    private void init() {
        addView(View.inflate(getContext(), R.layout.aftersales_list_goods_item, null));

        order_list_goods_title = (TextView) findViewById(R.id.order_list_goods_title);
        goods_price = (TextView) findViewById(R.id.goods_price);
        goods_num = (TextView) findViewById(R.id.goods_num);
        jp_shoppingbag_lables = (TextView) findViewById(R.id.jp_shoppingbag_lables);
        customer_service = (TextView) findViewById(R.id.customer_service);
        imageView = (ImageView) findViewById(R.id.order_list_goods_img);
        sevenFlagTextView = (TextView) findViewById(R.id.sevenFlagTextView);
        flagView = (TextView) findViewById(R.id.flagView);
    }

    public void setDataInfo(Activity mActivity, AftersalesBean bean) {
        mBean = bean;
        order_list_goods_title.setText(bean.getTitle());
        goods_price.setText("¥" + bean.getCprice());
        goods_num.setText("×" + bean.getNum());
        jp_shoppingbag_lables.setText(getLableTextArrs(bean.getAv_zvalue(), bean.getAv_fvalue()));
        GlideImageManager.getInstance().displayImage(mActivity, bean.getImages(), ImageOptions.LOAD_DEFULT, imageView);
        imageView.setOnClickListener(this);
        order_list_goods_title.setOnClickListener(this);
        JSONObject showbutton = bean.getShowbutton();
        // The button shows only when showbutton has isShowBtn "1" and a non-empty btnTxt. In any
        // other case its visibility, text and listener are left unchanged.
        if (showbutton != null) {
            String is_show_btn = showbutton.optString("isShowBtn");
            String btnTxt = showbutton.optString("btnTxt");
            if ("1".equals(is_show_btn) && !TextUtils.isEmpty(btnTxt)) {
                customer_service.setText(btnTxt);
                customer_service.setVisibility(VISIBLE);
                customer_service.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickCustomerService();
                    }
                });
            }
        }
    }


    /**
     * optString gives "" for a missing key, so absent fields print as a bare "¥" or "×", and an
     * absent tag leaves flagView untouched.
     */
    public void setDataInfo(Activity mActivity, JSONObject bean) {
        order_list_goods_title.setText(bean.optString("title"));
        goods_price.setText("¥" + bean.optString("cprice"));
        goods_num.setText("×" + bean.optString("num"));
        if (!TextUtils.isEmpty(bean.optString("tag"))) {
            flagView.setText("[" + bean.optString("tag") + "]" + "  ");
        }
        jp_shoppingbag_lables.setText(getLableTextArrs(bean.optString("av_zvalue"), bean.optString("av_fvalue")));
        GlideImageManager.getInstance().displayImage(mActivity, bean.optString("images"), ImageOptions.LOAD_DEFULT, imageView);
    }

    /**
     * Joins the two attribute values with two spaces and skips empty ones: ("Red", "XL") gives
     * "Red  XL", ("", "XL") gives "XL", and ("Red", "") gives "Red  " with the trailing spaces.
     */
    private String getLableTextArrs(String av_zvalue, String av_fvalue) {
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(av_zvalue)) {
            buffer.append(av_zvalue);
            buffer.append("  ");
        }

        if (!TextUtils.isEmpty(av_fvalue)) {
            buffer.append(av_fvalue);
        }


        return buffer.toString();
    }

    /**
     * Handles image and title taps. With a bean, it opens the goods detail activity with the goods
     * id under "content" and logs the click statistic; without one, it shows a toast instead.
     */
    public void onClick(View v) {
        if (mBean != null) {
            Intent intent = Controller.createIntent("com.pelvolin.sell.JPTemaiDetailActivity");
            intent.putExtra("content", mBean.getGoods_id());
            Controller.startActivity(intent);
            JPStatistical.getInstance().actionStatist("click_temai_orderdetails_complex",mBean.getGoods_id());
        } else {
            Utils.getInstance().showShort("商品不存在或已下架", getContext());
        }
    }


    /**
     * Picks one destination. A non-empty refund entry URL comes first and opens the web view;
     * otherwise a goods_status above 0 opens the refund info screen.
     */
    public void clickCustomerService() {
        if (mBean != null) {

            if (!TextUtils.isEmpty(mBean.getRefundEntryUrl())) {
                Intent intent_browser = Controller.createIntent("com.pelvolin.ui.webview.gui.JPWebViewActivity");
                intent_browser.putExtra("content", mBean.getRefundEntryUrl());
                intent_browser
                        .putExtra("push_noti", 0);
                intent_browser
                        .putExtra("canShowMenu", false);
                intent_browser
                        .putExtra("flag", 0);
                Controller.startActivity(intent_browser);
            } else {

                // When goods_status is 0 or less, a goods_send of 0 or less leads to the
                // before-refund page, and a positive goods_send leads to the after-sales type
                // choice. For example, status 0 with send 2 opens the type screen. Only this
                // branch logs the return-goods statistic.
                if (mBean.getGoods_status() > 0) {
                    AftersalesRefundInfoActivity.startAftersalesRefundInfoActivity(getContext(), mBean.getBoid(), String.valueOf(mBean.getSgid()), 0);
                } else {
                    if (mBean.getGoods_send() <= 0) { // 发货前退款导航页
                        AftersalesBeforeRefundActivity.startRefundAct(getContext(), String.valueOf(mBean.getSgid()));
                    } else { // 发货后选择售后类型
                        AftersalesTypeActivity.startSellAftersalesTypeAct(getContext(), mBean.getBoid(), String.valueOf(mBean.getSgid()), 0);
                    }
                    JPStatistical.getInstance().actionStatist("click_temai_returngoods", mBean.getGoods_id());
                }
            }
        }
    }
}
