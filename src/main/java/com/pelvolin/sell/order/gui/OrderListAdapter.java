/*
 * Builds one row per order: the creation time, the status, up to three goods views, a count of the
 * remaining goods, and a bottom control bar. Rows are recycled through a ViewHolder whose row and
 * more-goods views send clicks to this adapter. Each of those views stores its order as a tag
 * under R.id.mMainLayout, and onClick sends that order to the presenter's clickGoodsItem. Every
 * bound order is also passed to a PayCountTImeListManger, which is reset whenever the list is
 * empty.
 */
package com.pelvolin.sell.order.gui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.sell.bean.JPOrdersBean;
import com.pelvolin.sell.bean.SellGoodsBean;
import com.pelvolin.ui.order.manager.OrderListActivityPresenter;
import com.pelvolin.sell.order.manager.PayCountTImeListManger;
import com.pelvolin.sell.order.view.OrderBottomControlView;
import com.pelvolin.sell.order.view.OrderListGoogsItemView;
import com.pelvolin.sell.order.view.OrderStateTextView;
import com.pelvolin.sell.view.DrawableCenterTextView;
import com.pelvolin.ui.R;
import com.pelvolin.util.RxLifecycleHelper.RxActivity;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Replaced through setmData; the constructor installs an empty list so the count works before
     * any list is supplied.
     */
    private ArrayList<JPOrdersBean> mData;
    private OrderListActivityPresenter mPresenter;
    private PayCountTImeListManger manger;

    public OrderListAdapter(OrderListActivityPresenter presenter) {
        mPresenter = presenter;
        manger = new PayCountTImeListManger();
        setmData(new ArrayList<JPOrdersBean>());
    }

    public PayCountTImeListManger getManger() {
        return manger;
    }

    public void setmData(ArrayList<JPOrdersBean> mData) {
        this.mData = mData;
    }

    @Override
    public int getCount() {
        // getCount is called whenever the list lays out, so an empty data set resets the manager
        // at that point.
        if (mData.size() == 0) {
            manger.reset();
        }
        return mData.size();
    }

    @Override
    public void notifyDataSetChanged() {

        super.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the order; the order comes from mData.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates only when there is no recycled view; a recycled row reuses the holder stored in
        // its tag.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.sell_order_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JPOrdersBean bean = mData.get(position);
        // Every bind passes the order to the manager; the cast requires the list to live inside an
        // RxActivity.
        manger.setUpBean((RxActivity) parent.getContext(), bean);
        holder.tvCreateTime.setText(bean.getCreate_time());
        holder.tvOrderStatus.setStateInfo(bean.getOrder_no(),bean);
        // Both clickable views carry the order under the same key that onClick reads.
        holder.mainLayout.setTag(R.id.mMainLayout, bean);
        holder.moreGoods.setTag(R.id.mMainLayout, bean);

        int listSize = bean.getGoods().size();

        // 列表最多显示3件商品
        for (int i = 0; i < 3; i++) {
            OrderListGoogsItemView orderListGoogsItemView = (OrderListGoogsItemView) holder.mGoodsItemLayout.getChildAt(i);
            orderListGoogsItemView.setVisibility(View.GONE);
            if (listSize > i) {// 有数据，需要显示
                orderListGoogsItemView.setVisibility(View.VISIBLE);
                // Each goods entry is cast to SellGoodsBean.
                orderListGoogsItemView.setDataInfo((Activity) parent.getContext(), (SellGoodsBean) bean.getGoods().get(i), null);
            }
        }
        // Visible only when there are more than three goods, and the count text is written only
        // then.
        holder.moreGoods.setVisibility(listSize > 3 ? View.VISIBLE : View.GONE);
        if (holder.moreGoods.getVisibility() == View.VISIBLE) {
            holder.moreGoods.setText("查看其余" + (listSize - 3) + "件");
        }
        holder.orderBottomControlView.setDataInfo(mPresenter, bean);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Views without an order tag are ignored.
        JPOrdersBean orderBean = (JPOrdersBean) v.getTag(R.id.mMainLayout);
        if (orderBean != null) {
            mPresenter.clickGoodsItem(orderBean);
        }
    }

    private class ViewHolder {
        public TextView tvCreateTime;
        public OrderStateTextView tvOrderStatus;
        public LinearLayout mGoodsItemLayout;
        public DrawableCenterTextView moreGoods;
        public OrderBottomControlView orderBottomControlView;
        public RelativeLayout mainLayout;

        /**
         * Listeners are attached once per inflated row; recycled rows keep them and only their
         * tags change on each bind.
         */
        public ViewHolder(View baseView) {
            tvCreateTime = (TextView) baseView.findViewById(R.id.order_create_time);
            tvOrderStatus = (OrderStateTextView) baseView.findViewById(R.id.orders_status);
            mGoodsItemLayout = (LinearLayout) baseView.findViewById(R.id.mGoodsItemLayout);
            moreGoods = (DrawableCenterTextView) baseView.findViewById(R.id.more_goods);
            orderBottomControlView = (OrderBottomControlView) baseView.findViewById(R.id.mOrderBottomControlView);
            mainLayout = (RelativeLayout) baseView.findViewById(R.id.mMainLayout);
            mainLayout.setOnClickListener(OrderListAdapter.this);
            moreGoods.setOnClickListener(OrderListAdapter.this);

        }
    }

}
