package com.pelvolin.sell.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelvolin.sell.bean.JPCouponDetailBean;
import com.pelvolin.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The brand coupons of the pick-up dialog, each with its button; only a coupon that can still be
 * picked up (status 1) takes the click.
 */
public class PickupCouponAdapter extends BaseAdapter {

    private Context mContext;
    private List<JPCouponDetailBean> mList = new ArrayList<>();
    private OnItemClick mOnItemClick;

    public PickupCouponAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<JPCouponDetailBean> list) {
        mList = list;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView == null ? View.inflate(mContext, R.layout.sell_brand_coupon_item_layout, null) : convertView;
        JPCouponDetailBean bean = mList.get(position);
        ((TextView) view.findViewById(R.id.moneyText)).setText("¥" + bean.getMoney());
        ((TextView) view.findViewById(R.id.ruleText)).setText(bean.getRule());
        ((TextView) view.findViewById(R.id.useTimeTextView)).setText(bean.getExpire_time());
        view.findViewById(R.id.jp_tbinfo_progressBar).setVisibility(bean.getStatus() == 4 ? View.VISIBLE : View.GONE);
        Button button = (Button) view.findViewById(R.id.stateButton);
        button.setText(bean.getStatus() == 4 ? "" : bean.getStatus_txt());
        button.setEnabled(bean.getStatus() == 1);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClick != null) {
                    mOnItemClick.onClick(v, position);
                }
            }
        });
        return view;
    }

    public interface OnItemClick {
        void onClick(View view, int pos);
    }
}
