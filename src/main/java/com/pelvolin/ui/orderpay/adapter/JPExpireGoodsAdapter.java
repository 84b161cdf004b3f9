package com.pelvolin.ui.orderpay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.sell.bean.JPShoppingBagGoods;
import com.pelvolin.ui.R;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.List;

/**
 * The goods that can no longer be bought, listed in the dialog that removes them from the bag.
 */
public class JPExpireGoodsAdapter extends BaseAdapter {

    private Context mContext;
    private List<JPShoppingBagGoods> mList;

    public JPExpireGoodsAdapter(Context context, List<JPShoppingBagGoods> list) {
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
        View view = convertView == null ? View.inflate(mContext, R.layout.sell_expire_goods_item, null) : convertView;
        JPShoppingBagGoods goods = mList.get(position);
        GlideImageManager.getInstance().displayImage(mContext, goods.getImages(), GlideImageManager.LOAD_DEFAULT, (ImageView) view.findViewById(R.id.goodsImage));
        ((TextView) view.findViewById(R.id.goodsTitle)).setText(goods.getTitle());
        ((TextView) view.findViewById(R.id.goodsSku)).setText(goods.getAv_zvalue() + " " + goods.getAv_fvalue());
        ((TextView) view.findViewById(R.id.goodsStatusText)).setText(goods.getStatus_text());
        return view;
    }
}
