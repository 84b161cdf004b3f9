package com.pelvolin.ui.fixaccount.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.login.bean.OrderCheckBean;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.List;

/**
 * Goods pictures of the account's orders; the one the user picked is marked.
 */
public class BuyHistoryAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<OrderCheckBean> list;
    private int selected = -1;

    public BuyHistoryAdapter(Context context, List<OrderCheckBean> list) {
        mContext = context;
        this.list = list;
    }

    public void setSelectedPosition(int position) {
        selected = position;
        notifyDataSetChanged();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.jp_order_check_item, parent, false);
        }
        ImageView pic = (ImageView) convertView.findViewById(R.id.order_check_pic);
        GlideImageManager.getInstance().displayImage(mContext, list.get(position).getPic(), GlideImageManager.LOAD_PERSONALCENTER, pic);
        convertView.findViewById(R.id.order_check_selected).setVisibility(position == selected ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
