package com.pelvolin.sell.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.bean.CouponGoodsBean;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The free gifts an offer of the goods page gives, one row each.
 */
public class ZengpingAdapter extends BaseAdapter {

    private Context mContext;
    private List mList = new ArrayList();

    public ZengpingAdapter(Context context) {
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
        View view = convertView == null ? View.inflate(mContext, R.layout.sell_coupon_zengping_item, null) : convertView;
        CouponGoodsBean item = (CouponGoodsBean) mList.get(position);
        GlideImageManager.getInstance().displayImage(mContext, item.getPic(), GlideImageManager.LOAD_DEFAULT, (ImageView) view.findViewById(R.id.goodsImage));
        ((TextView) view.findViewById(R.id.goodsTitle)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.goodsPrice)).setText("¥" + item.getPrice());
        ((TextView) view.findViewById(R.id.goodsCount)).setText("x" + item.getNum());
        return view;
    }
}
