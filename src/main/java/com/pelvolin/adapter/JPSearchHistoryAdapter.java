package com.pelvolin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvolin.ui.R;

import java.util.List;

/**
 * The rows of the search history list: one keyword each.
 */
public class JPSearchHistoryAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;

    public JPSearchHistoryAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_history_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.search_history_text)).setText(mList.get(position));
        return convertView;
    }
}
