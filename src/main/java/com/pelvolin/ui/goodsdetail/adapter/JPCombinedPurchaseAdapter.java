package com.pelvolin.ui.goodsdetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.bean.CombinedPurchaseItem;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods rows of a combined-purchase package. Taps on a row's image, title or SKU line go to
 * the ClickListener with the row's position.
 */
public class JPCombinedPurchaseAdapter extends BaseAdapter {

    public interface ClickListener {
        void onItemClick(View view, int position);
    }

    private final Context mContext;
    private List<CombinedPurchaseItem> mData = new ArrayList<CombinedPurchaseItem>();
    private ClickListener mClickListener;

    public JPCombinedPurchaseAdapter(Context context) {
        mContext = context;
    }

    public void setClickListener(ClickListener listener) {
        mClickListener = listener;
    }

    public void setData(List<CombinedPurchaseItem> data) {
        mData = data == null ? new ArrayList<CombinedPurchaseItem>() : data;
        notifyDataSetChanged();
    }

    /**
     * The row's goods, or null for a position out of the list.
     */
    public CombinedPurchaseItem getItemData(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.jp_combined_purchase_item, parent, false);
        }
        CombinedPurchaseItem item = mData.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.combined_purchase_item_icon);
        TextView title = (TextView) convertView.findViewById(R.id.combined_purchase_item_title);
        TextView sku = (TextView) convertView.findViewById(R.id.combined_purchase_item_sku_group);
        GlideImageManager.getInstance().displayImage(mContext, item.getPic(), R.drawable.default_pic_blank, R.drawable.load_failed, icon);
        title.setText(item.getTitle() + " ¥" + item.getGoodsCprice());
        sku.setText(item.getSelector_tips());
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onItemClick(v, position);
                }
            }
        };
        icon.setOnClickListener(click);
        title.setOnClickListener(click);
        sku.setOnClickListener(click);
        return convertView;
    }
}
