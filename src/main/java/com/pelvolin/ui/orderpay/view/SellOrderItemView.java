package com.pelvolin.ui.orderpay.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.sell.bean.JPShoppingBagGoods;
import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.bean.JPBarnShopInfo;
import com.pelvolin.ui.orderpay.bean.JPShopInfo;
import com.pelvolin.util.imageLoader.GlideImageManager;

/**
 * The goods of one warehouse on the order confirm page, shop by shop, each shop with a field for
 * the buyer's message to it.
 */
public class SellOrderItemView extends LinearLayout {

    public SellOrderItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setInfo(JPBarnShopInfo info) {
        removeAllViews();
        TextView barn = new TextView(getContext());
        barn.setText(info.getBarn_name());
        addView(barn);
        for (final JPShopInfo shop : info.getShops()) {
            View shopView = View.inflate(getContext(), R.layout.sell_order_shop_item, null);
            ((TextView) shopView.findViewById(R.id.shop_name)).setText(shop.getShop_name());
            LinearLayout goodsLayout = (LinearLayout) shopView.findViewById(R.id.shop_goods_layout);
            for (JPShoppingBagGoods goods : shop.getGoods()) {
                View goodsView = View.inflate(getContext(), R.layout.sell_order_goods_item, null);
                GlideImageManager.getInstance().displayImage(getContext(), goods.getImages(), GlideImageManager.LOAD_DEFAULT, (ImageView) goodsView.findViewById(R.id.goodsImage));
                ((TextView) goodsView.findViewById(R.id.goodsTitle)).setText(goods.getTitle());
                ((TextView) goodsView.findViewById(R.id.goodsSku)).setText(goods.getAv_zvalue() + " " + goods.getAv_fvalue());
                ((TextView) goodsView.findViewById(R.id.goodsPrice)).setText("¥" + goods.getCprice());
                ((TextView) goodsView.findViewById(R.id.goodsCount)).setText("x" + goods.getNum());
                goodsLayout.addView(goodsView);
            }
            EditText message = (EditText) shopView.findViewById(R.id.shop_leave_msg);
            message.setText(shop.getLeave_msg());
            message.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    shop.setLeave_msg(s.toString());
                }
            });
            addView(shopView);
        }
    }
}
