package com.pelvolin.ui.order.gui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.sell.order.manager.PayCountTImeListManger;
import com.pelvolin.sell.order.view.OrderListGoogsItemView;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.bean.NewOrderItemBean;
import com.pelvolin.ui.order.manager.OrderListActivityPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the order list: time and state, up to three goods (with "查看其余N件" for the rest),
 * the amount and the order's buttons that the presenter supports, at most two.
 */
public class OrderListAdapter extends BaseAdapter implements View.OnClickListener {

    private ArrayList<NewOrderItemBean> mData = new ArrayList<>();
    private OrderListActivityPresenter mPresenter;
    private PayCountTImeListManger manger = new PayCountTImeListManger();

    public OrderListAdapter(OrderListActivityPresenter presenter) {
        mPresenter = presenter;
    }

    public PayCountTImeListManger getManger() {
        return manger;
    }

    public void setmData(ArrayList<NewOrderItemBean> mData) {
        this.mData = mData;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.sell_order_list_item, null);
            convertView.findViewById(R.id.mMainLayout).setOnClickListener(this);
            convertView.findViewById(R.id.more_goods).setOnClickListener(this);
            convertView.findViewById(R.id.left_btn).setOnClickListener(this);
            convertView.findViewById(R.id.right_btn).setOnClickListener(this);
        }
        NewOrderItemBean bean = mData.get(position);
        ((TextView) convertView.findViewById(R.id.order_create_time)).setText(bean.getInfo().getCreate_time());
        ((TextView) convertView.findViewById(R.id.orders_status)).setText(bean.getInfo().getStatus_msg());
        ((TextView) convertView.findViewById(R.id.total)).setText("¥" + bean.getInfo().getPay_amount());
        convertView.findViewById(R.id.mMainLayout).setTag(R.id.mMainLayout, bean);

        LinearLayout goodsLayout = (LinearLayout) convertView.findViewById(R.id.mGoodsItemLayout);
        int listSize = bean.getGoods().size();
        for (int i = 0; i < 3; i++) {
            OrderListGoogsItemView itemView = (OrderListGoogsItemView) goodsLayout.getChildAt(i);
            itemView.setVisibility(listSize > i ? View.VISIBLE : View.GONE);
            if (listSize > i) {
                itemView.setDataInfo((Activity) parent.getContext(), bean.getGoods().get(i), null);
            }
        }
        TextView moreGoods = (TextView) convertView.findViewById(R.id.more_goods);
        moreGoods.setTag(R.id.mMainLayout, bean);
        moreGoods.setVisibility(listSize > 3 ? View.VISIBLE : View.GONE);
        moreGoods.setText("查看其余" + (listSize - 3) + "件");

        List<NewOrderItemBean.OperateBean> buttons = new ArrayList<>();
        for (NewOrderItemBean.OperateBean operate : bean.getOperate()) {
            if (buttons.size() < 2 && mPresenter.isCheckSupportBtn(operate.getBtn())) {
                buttons.add(operate);
            }
        }
        // The last button takes the right place, a second one the left.
        setButton((TextView) convertView.findViewById(R.id.right_btn), bean,
                buttons.isEmpty() ? null : buttons.get(buttons.size() - 1));
        setButton((TextView) convertView.findViewById(R.id.left_btn), bean,
                buttons.size() < 2 ? null : buttons.get(0));
        return convertView;
    }

    private void setButton(TextView button, NewOrderItemBean bean, NewOrderItemBean.OperateBean operate) {
        button.setVisibility(operate == null ? View.INVISIBLE : View.VISIBLE);
        button.setTag(R.id.mMainLayout, bean);
        button.setTag(operate);
        if (operate != null) {
            button.setText(operate.getBtnTxt());
        }
    }

    @Override
    public void onClick(View v) {
        NewOrderItemBean bean = (NewOrderItemBean) v.getTag(R.id.mMainLayout);
        if (bean == null) {
            return;
        }
        if (v.getId() != R.id.left_btn && v.getId() != R.id.right_btn) {
            mPresenter.clickGoodsItem(bean);
            return;
        }
        NewOrderItemBean.OperateBean operate = (NewOrderItemBean.OperateBean) v.getTag();
        String btn = operate.getBtn();
        if ("toPay".equals(btn)) {
            mPresenter.clickGoPayButton(bean);
        } else if ("confirmDelivery".equals(btn)) {
            mPresenter.clickConfirmDeliveryButton(bean);
        } else if ("showExpress".equals(btn)) {
            mPresenter.clickSearchDeliveryButton(bean);
        } else if ("remindDelivery".equals(btn)) {
            mPresenter.clickRemindDeliveryButton(bean);
        } else if ("reBuy".equals(btn)) {
            mPresenter.clickReAddShoppingBagButton(bean);
        } else if ("orderComment".equals(btn)) {
            mPresenter.clickGoCommentButton(operate.getIsCommented(), bean);
        } else if ("h5Jump".equals(btn)) {
            mPresenter.clickH5Button(operate.getJumpUrl());
        } else if ("applySale".equals(btn)) {
            mPresenter.clickApplySaleButton(bean);
        }
    }
}
