package com.pelvolin.im.ui.chat.gui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvolin.im.ui.chat.bean.AddMoreBean;

import java.util.List;

/**
 * The entries of the chat's "more" panel: each its icon over its name.
 */
public class AddMoreAdapter extends BaseAdapter {

    private List<AddMoreBean> list;
    private Context mContext;

    public AddMoreAdapter(List<AddMoreBean> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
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
        TextView item = (TextView) convertView;
        if (item == null) {
            item = new TextView(mContext);
            item.setGravity(Gravity.CENTER);
        }
        AddMoreBean bean = list.get(position);
        item.setText(bean.getName());
        item.setCompoundDrawablesWithIntrinsicBounds(0, bean.getIcon(), 0, 0);
        return item;
    }
}
