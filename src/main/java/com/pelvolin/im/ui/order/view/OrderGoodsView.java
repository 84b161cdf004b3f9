/*
 * A FrameLayout that inflates one order-goods row and fills it either from an order's goods item
 * or from a SellGoodsBean. With showtime on, the row shows a time; otherwise it shows a submit
 * button. Tapping submit builds a SellGoodsBean from the stored goods and order info and posts it
 * on EventBus under the tag sendOrderData, then opens IMActivity. The spec line joins two
 * attribute values with two spaces and skips empty ones.
 */
package com.pelvolin.im.ui.order.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.im.R;
import com.pelvolin.im.ui.chat.gui.IMActivity;
import com.pelvolin.im.ui.order.bean.JPTemaiGoodsSku;
import com.pelvolin.im.ui.order.bean.NewOrderItemBean;
import com.pelvolin.im.ui.order.bean.SellGoodsBean;
import com.pelvolin.util.imageLoader.GlideImageManager;

import org.simple.eventbus.EventBus;

public class OrderGoodsView extends FrameLayout implements View.OnClickListener {

    private ImageView order_list_goods_img;
    private TextView order_list_goods_title;
    private TextView goods_price;
    private TextView jp_shoppingbag_lables;
    private TextView goods_num;
    private TextView time_TextView;
    private TextView submit;

    /**
     * Kept for onClick; only the order-item setData assigns this and info.
     */
    private NewOrderItemBean.GoodsBean bean;
    private NewOrderItemBean.InfoBean info;
    /**
     * All constructors lead to the three-argument one, so init runs once for every construction
     * path.
     */
    public OrderGoodsView(Context context) {
        this(context, null);
    }

    public OrderGoodsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        // The row layout is inflated without a parent and then added as this frame's only child.
        addView(View.inflate(getContext(), R.layout.order_goods_item, null));
        this.order_list_goods_img = (ImageView) findViewById(R.id.order_list_goods_img);
        this.order_list_goods_title = (TextView) findViewById(R.id.order_list_goods_title);
        this.goods_price = (TextView) findViewById(R.id.goods_price);
        this.jp_shoppingbag_lables = (TextView) findViewById(R.id.jp_shoppingbag_lables);
        this.goods_num = (TextView) findViewById(R.id.goods_num);
        this.time_TextView = (TextView) findViewById(R.id.time_TextView);
        this.submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }


    public void setData(final NewOrderItemBean.GoodsBean goodsbean, NewOrderItemBean.InfoBean info,Context mContext, boolean showtime) {
        this.info = info;
        bean = goodsbean;
        order_list_goods_title.setText(goodsbean.getTitle());
        // The price gets a yen prefix and the count a × prefix, e.g. "¥59" and "×2".
        goods_price.setText("¥" + goodsbean.getCprice());
        goods_num.setText("×" + goodsbean.getNum());
        jp_shoppingbag_lables.setText(getLableTextArrs(goodsbean.getAv_zvalue(), goodsbean.getAv_fvalue()));
        GlideImageManager.getInstance().displayImage(mContext, goodsbean.getImages(), GlideImageManager.LOAD_DEFAULT,   order_list_goods_img);
        // Time and submit are exclusive: showtime true shows the creation time and hides submit,
        // and false does the reverse.
        if (showtime) {
            time_TextView.setVisibility(VISIBLE);
            time_TextView.setText(info.getCreate_time());
            submit.setVisibility(GONE);
        } else {
            time_TextView.setVisibility(GONE);
            submit.setVisibility(VISIBLE);
        }
    }

    public void setData(final SellGoodsBean goodsbean, Context mContext, boolean showtime) {
        order_list_goods_title.setText(goodsbean.getGoods_title());
        // The price comes from the nested sku object rather than from the goods bean itself.
        goods_price.setText("¥" + goodsbean.getSku().getCprice());
        goods_num.setText("×" + goodsbean.getNum());
        jp_shoppingbag_lables.setText(getLableTextArrs(goodsbean.getAv_zvalue(), goodsbean.getAv_fvalue()));
        GlideImageManager.getInstance().displayImage(mContext, goodsbean.getImages(),GlideImageManager.LOAD_DEFAULT,   order_list_goods_img);
        if (showtime) {
            time_TextView.setVisibility(VISIBLE);
            time_TextView.setText(goodsbean.getTime());
            submit.setVisibility(GONE);
        } else {
            time_TextView.setVisibility(GONE);
            submit.setVisibility(VISIBLE);
        }
    }


    /**
     * Examples: ("red", "XL") gives "red  XL", ("", "XL") gives "XL", and ("red", null) gives
     * "red" followed by two trailing spaces.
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

    @Override
    public void onClick(View v) {
        // Copies the row's goods and order fields into a new SellGoodsBean, with the price wrapped
        // in a JPTemaiGoodsSku, so it has the shape the second setData reads.
        SellGoodsBean sellGoodsBean = new SellGoodsBean();
        sellGoodsBean.setOrder_no(info.getOrder_no());
        sellGoodsBean.setGoods_id(bean.getGoods_id());
        sellGoodsBean.setGoods_title(bean.getTitle());
        // The count is passed through Integer.valueOf before it is set.
        sellGoodsBean.setNum(Integer.valueOf(bean.getNum()));
        JPTemaiGoodsSku skuBean = new JPTemaiGoodsSku();
        skuBean.setCprice(bean.getCprice());
        sellGoodsBean.setSku(skuBean);
        sellGoodsBean.setAv_zvalue(bean.getAv_zvalue());
        sellGoodsBean.setAv_fvalue(bean.getAv_fvalue());
        sellGoodsBean.setTime(info.getCreate_time());
        sellGoodsBean.setImages(bean.getImages());
        // The event is posted before IMActivity is started.
        EventBus.getDefault().post(sellGoodsBean, "sendOrderData");
        Intent intent = new Intent(getContext(), IMActivity.class);
        getContext().startActivity(intent);
    }


}
