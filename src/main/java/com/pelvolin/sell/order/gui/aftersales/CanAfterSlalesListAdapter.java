/*
 * Fills a list of orders that can still get after-sales service, one row per CanAfterSalesBean
 * held in mData. Each row shows the order time and status, then its goods. Up to three goods reuse
 * fixed item views already in the row layout, while more than three are rebuilt as fresh item
 * views in a second container. A goods item shows its action button only when its operate JSON has
 * a non-empty btnName, and a tap hands that JSON to the presenter through onClick. Callers swap
 * the list with setmData and then call notifyDataSetChanged to redraw.
 */
package com.pelvolin.sell.order.gui.aftersales;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.sell.bean.CanAfterSalesBean;
import com.pelvolin.sell.order.manager.AfterSalesPresenter;
import com.pelvolin.sell.order.view.OrderListGoogsItemView;
import com.pelvolin.ui.R;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CanAfterSlalesListAdapter extends BaseAdapter implements View.OnClickListener {
	
    /**
     * Receives the operate JSON of whichever goods button was tapped.
     */
    private AfterSalesPresenter mPresenter;
	private List<CanAfterSalesBean> mData;
	
    public CanAfterSlalesListAdapter(final AfterSalesPresenter presenter){
    	super();
    	mPresenter = presenter;
    	setmData(new ArrayList<CanAfterSalesBean>());
    	Class<Hack> c = Hack.class;
    }
    
    /**
     * Stores the given list reference as it is; the list view only reflects it after
     * notifyDataSetChanged.
     */
    public void setmData(List<CanAfterSalesBean> mData) {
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
        // Returns the position itself, not the bean; getView reads row data straight from mData.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflates and builds a holder only for a new row; a recycled row reuses its holder, so
        // every view below must be reset on each bind.
        if (convertView == null) {
            convertView = View.inflate(viewGroup.getContext(), R.layout.sell_canaftersales_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CanAfterSalesBean data = mData.get(position);
        holder.tvCreateTime.setText(data.getOrderCreateTime()); // 创建时间
        holder.tvOrderStatus.setText(data.getOrderStatusName()); // 订单状态
        // The bean is stored under the mMainLayout id key, so any reader must use that same key.
        holder.mainLayout.setTag(R.id.mMainLayout, data); // 订单详情数据

        int size = data.getOrderGoods().size(); // 商品个数

        if(size > 3){ // 多件商品时
        	// Clears item views left from this row's previous bind, then adds one new item view
        	// per goods; e.g. 5 goods gives 5 new views.
        	holder.mMoreGoodsItemLayout.removeAllViews();
        	for (int i = 0; i < size; i++) {
        		OrderListGoogsItemView layout = new OrderListGoogsItemView(convertView.getContext());
        		setData(layout, data.getOrderGoods().get(i));
        		holder.mMoreGoodsItemLayout.addView(layout);
        	}
        	holder.mMoreGoodsItemLayout.setVisibility(View.VISIBLE);
        	holder.mGoodsItemLayout.setVisibility(View.GONE);
        } else { // 单件及3件商品时
        	holder.mMoreGoodsItemLayout.setVisibility(View.GONE);
        	holder.mGoodsItemLayout.setVisibility(View.VISIBLE);
        	// Needs mGoodsItemLayout to hold at least three OrderListGoogsItemView children; each
        	// is hidden first and shown only if a goods exists at that index, so 2 goods shows
        	// children 0 and 1 and hides child 2, and 0 goods hides all three.
        	for (int i = 0; i < 3; i++) {
        		OrderListGoogsItemView itemView = (OrderListGoogsItemView) holder.mGoodsItemLayout.getChildAt(i);
        		itemView.setVisibility(View.GONE);
        		if(size > i){
        			itemView.setVisibility(View.VISIBLE);
        			setData(itemView, data.getOrderGoods().get(i));
        		}
        	}
        }

        return convertView;
    }
    
    private void setData(OrderListGoogsItemView orderListGoogsItemView, CanAfterSalesBean.OrderGoods goods){
    	orderListGoogsItemView.order_list_goods_title.setText(goods.getSg_goods_title());
        orderListGoogsItemView.jp_shoppingbag_lables.setText(getLableTextArrs(
        		goods.getSg_goods_fvalue(), goods.getSg_goods_zvalue())); //颜色尺寸
        orderListGoogsItemView.goods_price.setText("¥" + goods.getSg_goods_price()); // 商品价格
        orderListGoogsItemView.goods_num.setText("×" + goods.getSg_goods_nums()); // 商品个数
        GlideImageManager.getInstance().displayImage(orderListGoogsItemView.getContext(),goods.getSg_img(),GlideImageManager.LOAD_DEFAULT,orderListGoogsItemView.imageView);

        // An empty btnName, which optString also returns for a missing key, hides the button;
        // otherwise the operate JSON goes in the tag for onClick to read.
        if(goods.getOprate().optString("btnName") .equals( "")){
            orderListGoogsItemView.customer_service.setVisibility(View.GONE);
        }else{
            orderListGoogsItemView.customer_service.setTag(goods.getOprate());
            orderListGoogsItemView.customer_service.setOnClickListener(this);
            orderListGoogsItemView.customer_service.setVisibility(View.VISIBLE);
            orderListGoogsItemView.customer_service.setText(goods.getOprate().optString("btnName"));
        }
    }


    /**
     * Joins the two label values with two spaces, skipping empty or null ones; e.g. "Red" and "XL"
     * give "Red  XL", only "XL" gives "XL", only "Red" gives "Red  ".
     */
    private String getLableTextArrs(String avfvalue, String avzvalue) {
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(avfvalue)) {
            buffer.append(avfvalue).append("  ");
        }
        if (!TextUtils.isEmpty(avzvalue)) {
            buffer.append(avzvalue);
        }
        return buffer.toString();
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    private class ViewHolder{
    	public TextView tvCreateTime;//创建时间
    	public TextView tvOrderStatus;
    	public LinearLayout mGoodsItemLayout;//商品总布局
    	public LinearLayout mMoreGoodsItemLayout;//多件商品
    	public RelativeLayout mainLayout;
		
    	public ViewHolder(View baseView) {
    		tvCreateTime = (TextView) baseView.findViewById(R.id.order_create_time);
            tvOrderStatus = (TextView) baseView.findViewById(R.id.orders_status);
            mGoodsItemLayout = (LinearLayout) baseView.findViewById(R.id.mGoodsItemLayout);
            mainLayout = (RelativeLayout) baseView.findViewById(R.id.mMainLayout);
            mMoreGoodsItemLayout = (LinearLayout) baseView.findViewById(R.id.mMoreGoodsItemLayout);
            Class<Hack> c = Hack.class;
		}
    }

    @Override
    public void onClick(View v) {
       // The tag is the operate JSON set in setData; a null tag does nothing.
       JSONObject jsonObject = (JSONObject) v.getTag();
        if(jsonObject != null){
            mPresenter.clickItemButton(jsonObject);
        }

    }
}
