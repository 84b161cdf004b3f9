package com.pelvolin.sell.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.bean.CouponQuanBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The coupons a full-reduction offer of the goods page gives, one row each.
 */
public class CouponQuanAdapter extends BaseAdapter {

    private Context mContext;
    private List mList = new ArrayList();

    public CouponQuanAdapter(Context context) {
        mContext = context;
    }

    public void setData(List list) {
        mList = list;
        notifyDataSetChanged();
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
        View view = convertView == null ? View.inflate(mContext, R.layout.sell_coupon_quan_item, null) : convertView;
        CouponQuanBean item = (CouponQuanBean) mList.get(position);
        ((TextView) view.findViewById(R.id.coupon_money)).setText("¥" + item.getMoney());
        ((TextView) view.findViewById(R.id.coupon_use_cond)).setText(item.getConditions());
        ((TextView) view.findViewById(R.id.end_time)).setText(item.getExpire_time());
        return view;
    }
}
