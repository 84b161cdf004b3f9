/*
 * Binds a list of after-sales records to recycled rows, one AftersalesBean per row, filling in
 * time, status, goods title, labels, price, count, image and paid total. Each inflated row gets a
 * ViewHolder whose constructor attaches the click listeners once. Because rows are recycled, the
 * listeners read the current bean from view tags that are rewritten on every bind, rather than
 * capturing a position. Tapping the row opens the refund details screen. The optional action
 * button opens either the express-number form or the refund-tracking screen, depending on the
 * bean's showbutton data.
 */
package com.pelvolin.aftersales.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.aftersales.AftersalesRefundInfoActivity;
import com.pelvolin.aftersales.gui.AftersalesWhereMoneyActivity;
import com.pelvolin.aftersales.AftersalesWriteExpressInfoActivity;
import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.bean.AftersalesBean;
import com.pelvolin.aftersales.util.imageLoader.GlideImageManager;
import com.pelvolin.aftersales.util.imageLoader.ImageOptions;
import com.pelvolin.aftersales.view.AftersalesListGoogsItemView;

import java.util.List;

import org.json.JSONObject;

public class AftersalesListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Must be non-null once the adapter is attached, since getCount calls size on it directly.
     * addMore changes this same list object that the caller passed in.
     */
    private List<AftersalesBean> mData;
    private Context mContext;

    public AftersalesListAdapter(Context context, List<AftersalesBean> mData) {
        this.mData = mData;
        this.mContext = context;
    }

    /**
     * Swaps the backing list without redrawing; call notifyDataSetChanged afterwards, or use
     * refreshAdapter, which does both.
     */
    public void setmData(List<AftersalesBean> mData) {
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the bean, so code that needs the record must
        // read it from the list or from the row tags.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.aftersales_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AftersalesBean abean = mData.get(position);
        viewHolder.tvCreateTime.setText("申请时间 : " + abean.getApplyTime());
        viewHolder.tvOrderStatus.setText(abean.getRefundStatus());
        viewHolder.orderListGoogsItemView.order_list_goods_title.setText(abean.getTitle());
        viewHolder.orderListGoogsItemView.jp_shoppingbag_lables.setText(getLableTextArrs(abean.getAv_fvalue(), abean.getAv_zvalue()));
        viewHolder.orderListGoogsItemView.goods_price.setText("¥" + abean.getCprice());
        viewHolder.orderListGoogsItemView.goods_num.setText("×" + abean.getNum());

        GlideImageManager.getInstance().displayImage(convertView.getContext(), abean.getImages(), ImageOptions.LOAD_DEFULT,
                viewHolder.orderListGoogsItemView.imageView);//列表图

        viewHolder.orderTotalView.setText("¥" + abean.getReal_price());//实付款
        // The bean is stored under a keyed tag, kept apart from any plain tag, and onClick reads
        // it back with the same key.
        viewHolder.mainLayout.setTag(R.id.order_create_time, abean);

        // The button shows only when showbutton exists and its isShowBtn is 1; optInt gives 0 for
        // a missing key, so an absent flag hides it. The else branch also hides a button left
        // visible on a recycled row.
        if (abean.getShowbutton() != null && abean.getShowbutton().optInt("isShowBtn") == 1) {
            viewHolder.customer_service.setVisibility(View.VISIBLE);
            viewHolder.customer_service.setText(abean.getShowbutton().optString("btnTxt"));
            // The button's click handler reads this tag to learn which record it belongs to.
            viewHolder.customer_service.setTag(abean);

            // Only these two action codes get a specific style, and the click handler matches the
            // same two codes.
            if (abean.getShowbutton().optString("btn").equals("inputDeliv")) {//填写快递单号
                viewHolder.customer_service.setBackgroundResource(R.drawable.common_appstroke_transbg_btn);
                viewHolder.customer_service.setTextColor(mContext.getResources().getColor(R.color.common_4acolor_text));
            } else if (abean.getShowbutton().optString("btn").equals("moneyTrace")) {//退款到哪儿了
                viewHolder.customer_service.setBackgroundResource(R.drawable.common_4astroke_transbg_btn);
                viewHolder.customer_service.setTextColor(mContext.getResources().getColor(R.color.common_4acolor_text));
            }
        } else {
            viewHolder.customer_service.setVisibility(View.GONE);
        }
        // Hides the top divider only for the first row: position 0 gets GONE, and position 1
        // onward gets VISIBLE.
        viewHolder.line.setVisibility(position <= 0 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /**
     * Joins the two label values, skipping empty ones. For example, "Red" and "XL" give "Red  XL",
     * "Red" alone gives "Red  " with the two spaces kept, and "XL" alone gives "XL".
     */
    private String getLableTextArrs(String fvalue, String zvalue) {
        StringBuffer lable_arrs_sb = new StringBuffer();
        if (!TextUtils.isEmpty(fvalue)) {
            lable_arrs_sb.append(fvalue);
            lable_arrs_sb.append("  ");
        }
        if (!TextUtils.isEmpty(zvalue)) {
            lable_arrs_sb.append(zvalue);
        }
        return lable_arrs_sb.toString();
    }


    /**
     * Caches the row's child views so findViewById runs once per inflated view. The listeners set
     * here outlive any single bind, which is why they depend on tags.
     */
    private class ViewHolder {
        public TextView tvCreateTime;
        public TextView tvOrderStatus;
        public LinearLayout mGoodsItemLayout;
        public AftersalesListGoogsItemView orderListGoogsItemView;
        public TextView orderTotalView;
        public RelativeLayout mainLayout;
        public TextView customer_service;
        public View line;

        public ViewHolder(View baseView) {
            this.tvCreateTime = (TextView) baseView.findViewById(R.id.order_create_time);
            this.tvOrderStatus = (TextView) baseView.findViewById(R.id.orders_status);
            this.mGoodsItemLayout = (LinearLayout) baseView.findViewById(R.id.mGoodsItemLayout);
            this.line = baseView.findViewById(R.id.topView);

            this.orderListGoogsItemView = (AftersalesListGoogsItemView) baseView.findViewById(R.id.mOrderListGoogsItemView);
            this.orderTotalView = (TextView) baseView.findViewById(R.id.total);

            this.mainLayout = (RelativeLayout) baseView.findViewById(R.id.mMainLayout);
            mainLayout.setOnClickListener(AftersalesListAdapter.this);

            this.customer_service = (TextView) baseView.findViewById(R.id.checkorwrite_service);
            customer_service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Null when the button was never bound visibly, and then the tap does nothing.
                    AftersalesBean abean = (AftersalesBean) v.getTag();
                    if (abean != null) {
                        String btnName = abean.getShowbutton().optString("btn");
                        if (!TextUtils.isEmpty(btnName)) {
                            if (btnName.equals("inputDeliv")) {//填写快递单号
                                // The extra texts for the express form come from giftInfo; when it
                                // is absent, both are passed as empty strings.
                                JSONObject btnInfo = abean.getGiftInfo();
                                String content = "";
                                String bcontent = "";
                                if (btnInfo != null) {
                                    content = btnInfo.optString("txt");
                                    bcontent = btnInfo.optString("bcontent");
                                }
                                AftersalesWriteExpressInfoActivity.startWriteExpressInfoAct(mContext, abean.getSgid(),
                                        abean.getBoid(), content, bcontent);
                            } else if (btnName.equals("moneyTrace")) {//退款到哪儿了
                                AftersalesWhereMoneyActivity.startWhereMoneyActivity(mContext, abean.getBoid(), "1", abean.getSgid());
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Reads the bean that getView wrote under the same key on every bind.
        AftersalesBean abean = (AftersalesBean) v.getTag(R.id.order_create_time);
        AftersalesRefundInfoActivity.startAftersalesRefundInfoActivity(mContext, abean.getBoid(), abean.getSgid(), 0);
    }

    /**
     * Appends to the shared list and ignores null, but does not notify, so the new row appears
     * only after a later notifyDataSetChanged.
     */
    public void addMore(AftersalesBean bean) {
        if (bean != null) mData.add(bean);
    }

    /**
     * Replaces the list and redraws at once.
     */
    public void refreshAdapter(List<AftersalesBean> data) {
        this.mData = data;
        this.notifyDataSetChanged();
    }
}
