/*
 * Fills a list of existing after-sales requests, one row per HadAfterSalesBean in mData, each with
 * a single goods item, the apply time, refund status and paid total. Tapping the row body opens
 * the after-sales detail screen through the adapter's own onClick, which reads the bean stored on
 * the row under the order_create_time id key. An extra button appears only when the bean's
 * showbutton JSON has isShowBtn equal to 1. That button's own listener reads the bean from its tag
 * and, by the btn value, opens either the express-info entry screen or the refund trace screen.
 * Callers swap the list with setmData, then call notifyDataSetChanged.
 */
package com.pelvolin.sell.order.gui.aftersales;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.sell.bean.HadAfterSalesBean;
import com.pelvolin.sell.order.manager.AfterSalesPresenter;
import com.pelvolin.sell.order.view.OrderListGoogsItemView;
import com.pelvolin.ui.R;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HadAfterSlalesListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Used only to resolve button text colours in getView.
     */
    private Context mContext;
    private AfterSalesPresenter mPresenter;
	private List<HadAfterSalesBean> mData;
	
    public HadAfterSlalesListAdapter(final AfterSalesPresenter presenter, Context context){
    	super();
    	mPresenter = presenter;
        mContext = context;
    	setmData(new ArrayList<HadAfterSalesBean>());
    	Class<Hack> c = Hack.class;
    }
    
    /**
     * Stores the given list reference as it is; the list view only reflects it after
     * notifyDataSetChanged.
     */
    public void setmData(List<HadAfterSalesBean> mData) {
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
        // Returns the position, not the bean; getView reads row data straight from mData.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflates and builds a holder only for a new row; a recycled row reuses its holder and
        // listeners, so getView must reset every shown value.
        if (convertView == null) {
            convertView = View.inflate(viewGroup.getContext(), R.layout.sell_hadaftersales_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HadAfterSalesBean data = mData.get(position);
        holder.tvCreateTime.setText("申请时间 : " + data.getApplyTime()); // 售后创建时间
        holder.tvOrderStatus.setText(data.getRefundStatus()); // 售后状态
        holder.orderListGoogsItemView.order_list_goods_title.setText(data.getTitle()); // 商品标题
        holder.orderListGoogsItemView.jp_shoppingbag_lables.setText(getLableTextArrs(data.getAv_fvalue(),
                data.getAv_zvalue())); //颜色尺寸
        holder.orderListGoogsItemView.goods_price.setText("¥"+data.getCprice()); // 商品价格
        holder.orderListGoogsItemView.goods_num.setText("×" + data.getNum()); // 商品个数
        GlideImageManager.getInstance().displayImage(convertView.getContext(), data.getImages(),GlideImageManager.LOAD_DEFAULT,holder.orderListGoogsItemView.imageView);

        holder.orderTotalView.setText("¥"+ data.getReal_price()); // 实付款

        // Stored under the order_create_time id key; onClick reads it back with that same key, so
        // both must change together.
        holder.mainLayout.setTag(R.id.order_create_time,data);//售后详情数据

        // A null showbutton or any isShowBtn other than 1 hides the button; the btn value then
        // picks the style, and only inputDeliv and moneyTrace set one.
        if(null != data.getShowbutton() && data.getShowbutton().optInt("isShowBtn") == 1){
            holder.customer_service.setVisibility(View.VISIBLE);
            holder.customer_service.setText(data.getShowbutton().optString("btnTxt"));
            // The bean placed here is what the button's listener in ViewHolder dispatches on.
            holder.customer_service.setTag(data);
            if(data.getShowbutton().optString("btn").equals("inputDeliv")){
                holder.customer_service.setBackgroundResource(com.pelvolin.im.R.drawable.common_appstroke_transbg_btn);
                holder.customer_service.setTextColor(mContext.getResources().getColor( R.color.common_4acolor_text));
            }else if(data.getShowbutton().optString("btn").equals("moneyTrace")){
                holder.customer_service.setBackgroundResource(R.drawable.common_4astroke_transbg_btn);
                holder.customer_service.setTextColor(mContext.getResources().getColor( R.color.common_4acolor_text));
            }
        }else {
            holder.customer_service.setVisibility(View.GONE);
        }

        // Hides the top divider on the first row only, e.g. position 0 gets GONE and position 1
        // gets VISIBLE.
        holder.line.setVisibility(position>0?View.VISIBLE:View.GONE);
        return convertView;
    }
    
   

    /**
     * Joins the two label values with two spaces, skipping empty or null ones; e.g. "Red" and "XL"
     * give "Red  XL", only "Red" gives "Red  ".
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
     * Child views and both click listeners are bound once per inflated row; getView only refreshes
     * data and tags.
     */
    private class ViewHolder{
    	public TextView tvCreateTime;//创建时间(申请时间应该)
    	public TextView tvOrderStatus;//售后状态
    	public LinearLayout mGoodsItemLayout;//商品总布局
        public OrderListGoogsItemView orderListGoogsItemView; //商品信息布局
        public TextView orderTotalView; //总计
    	public RelativeLayout mainLayout;
        public TextView customer_service;//填写快递单号或退款追踪
        public  View line;

    	public ViewHolder(View baseView) {
    		tvCreateTime = (TextView) baseView.findViewById(R.id.order_create_time);
            tvOrderStatus = (TextView) baseView.findViewById(R.id.orders_status);
            mGoodsItemLayout = (LinearLayout) baseView.findViewById(R.id.mGoodsItemLayout);
            line = baseView.findViewById(R.id.topView);
            orderListGoogsItemView = (OrderListGoogsItemView) baseView.findViewById(R.id.mOrderListGoogsItemView);
            orderTotalView = (TextView) baseView.findViewById(R.id.total);
            mainLayout = (RelativeLayout) baseView.findViewById(R.id.mMainLayout);
            // The adapter handles row-body taps; set once here, so recycled rows keep it.
            mainLayout.setOnClickListener(HadAfterSlalesListAdapter.this);
            customer_service = (TextView)baseView. findViewById(R.id.checkorwrite_service);
            // Reads the bean from the tag set in getView and opens a screen chosen by its btn
            // value; an empty or other value does nothing.
            customer_service.setOnClickListener(new View.OnClickListener() {
                {
                    Class<Hack> c1 = Hack.class;
                }

                @Override
                public void onClick(View v) {
                    Object object = v.getTag();
                    HadAfterSalesBean afterSalesBean = null;
                    if(null != object){
                        afterSalesBean = (HadAfterSalesBean) object;
                        if(null != afterSalesBean){
                            String content = afterSalesBean.getShowbutton().optString("btn");
                            if(!TextUtils.isEmpty(content)){
                                if(content.equals("inputDeliv")){
                                    // The gift info's txt and bcontent are passed on, or empty
                                    // strings when the bean has no gift info.
                                    JSONObject jsonObject = afterSalesBean.getGiftInfo();//赠品信息
                                    String content_txt = "";
                                    String content_bcontent = "";
                                    if(jsonObject != null){
                                        content_txt = jsonObject.optString("txt");
                                        content_bcontent = jsonObject.optString("bcontent");
                                    }
                                    ControllerUtil.startAftersalesWriteExpressInfoAct(afterSalesBean.getBoid(),content_txt,content_bcontent);
                                }else if(content.equals("moneyTrace")){
                                    // Passes boid, the fixed argument "1" and sgid to the refund
                                    // trace screen.
                                    ControllerUtil.startAftersalesWhereMoney(afterSalesBean.getBoid(),"1",afterSalesBean.getSgid());
                                }
                            }
                        }
                    }

                }
            });
            Class<Hack> c = Hack.class;
		}
    }

    @Override
    public void onClick(View v) {
        // 启动售后详情界面
        HadAfterSalesBean data = (HadAfterSalesBean) v.getTag(R.id.order_create_time);
        // Reads with the same order_create_time key used in getView; only mainLayout gets this
        // listener, so the view is always a row body.
        ControllerUtil.startAftersalesRefundInfoActivity(data.getBoid(),data.getSgid());
    }
}
