package com.pelvolin.ui.orderpay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvolin.sell.view.SellCompanyItemView;
import com.pelvolin.ui.orderpay.bean.CompanyBean;

import java.util.List;

/**
 * The express companies of the order confirm page, one checkable row each.
 */
public class JPExpressAdapter extends BaseAdapter {

    private Context mContext;
    private List<CompanyBean> mList;

    public JPExpressAdapter(Context context, List<CompanyBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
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
        SellCompanyItemView view = convertView == null ? new SellCompanyItemView(mContext) : (SellCompanyItemView) convertView;
        view.setText(mList.get(position).getExpressName());
        return view;
    }
}
