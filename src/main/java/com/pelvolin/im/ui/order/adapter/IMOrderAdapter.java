package com.pelvolin.im.ui.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.pelvolin.im.ui.order.bean.NewOrderItemBean;
import com.pelvolin.im.ui.order.view.OrderGoodsView;

import java.util.List;

/**
 * The user's orders in the chat's order list: one row an order, one goods line (with its send
 * button) a goods of the order.
 */
public class IMOrderAdapter extends BaseAdapter {

    private Context mContext;
    private List<NewOrderItemBean> list;

    public IMOrderAdapter(Context mContext, List<NewOrderItemBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.VERTICAL);
        }
        row.removeAllViews();
        NewOrderItemBean order = list.get(position);
        for (NewOrderItemBean.GoodsBean goods : order.getGoods()) {
            OrderGoodsView goodsView = new OrderGoodsView(mContext);
            goodsView.setData(goods, order.getInfo(), mContext, false);
            row.addView(goodsView);
        }
        return row;
    }
}
