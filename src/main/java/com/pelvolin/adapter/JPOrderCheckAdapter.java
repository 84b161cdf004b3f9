package com.pelvolin.adapter;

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
 * Goods pictures to pick the bought one from; the picked one is marked and its goods id handed on.
 */
public class JPOrderCheckAdapter extends BaseAdapter {

    public interface OnClickListener {
        void onListener(String id);
    }

    private final Context mContext;
    private final List<OrderCheckBean> list;
    private OnClickListener listener;
    private int selected = -1;

    public JPOrderCheckAdapter(Context context, List<OrderCheckBean> list) {
        mContext = context;
        this.list = list;
    }

    public void setOnclickListen(OnClickListener listener) {
        this.listener = listener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.jp_order_check_item, parent, false);
        }
        ImageView pic = (ImageView) convertView.findViewById(R.id.order_check_pic);
        GlideImageManager.getInstance().displayImage(mContext, list.get(position).getPic(), GlideImageManager.LOAD_PERSONALCENTER, pic);
        convertView.findViewById(R.id.order_check_selected).setVisibility(position == selected ? View.VISIBLE : View.GONE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = position;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onListener(list.get(position).getGoods_id());
                }
            }
        });
        return convertView;
    }
}
