/*
 * Row view for one purchased item inside an order. It can be bound in two ways. A SellGoodsBean
 * bound with a presenter becomes clickable and can show the customer-service button and the
 * seven-day refund tag. A raw JSON object gives a display-only row with an optional bracketed tag.
 * Both paths fill the title, price, count and spec text the same way, and the spec text is built
 * by getLableTextArrs.
 */
package com.pelvolin.sell.order.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.sell.bean.SellGoodsBean;
import com.pelvolin.sell.order.manager.OrderDetailActivityPresenter;
import com.pelvolin.ui.R;
import com.pelvolin.util.imageLoader.GlideImageManager;

import org.json.JSONObject;

/**
 * 订单列表  订单item商品信息View
 */
public class OrderListGoogsItemView extends FrameLayout implements View.OnClickListener{

    public TextView order_list_goods_title;
    public TextView goods_price;
    public TextView goods_num;
    public TextView sevenFlagTextView;
    public TextView jp_shoppingbag_lables;
    public ImageView imageView;
    public TextView customer_service;
    
    private TextView flagView;
    private OrderDetailActivityPresenter mActivityPresenter;
    private SellGoodsBean mBean;
    

    public OrderListGoogsItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public OrderListGoogsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderListGoogsItemView(Context context) {
        super(context);
        init();
    }
  

    private void init() {
        // The layout is inflated without a parent and added to this frame, so the findViewById
        // calls below search this view's children.
        addView(View.inflate(getContext(), R.layout.sell_order_list_goods_item, null));
        order_list_goods_title = (TextView) findViewById(R.id.order_list_goods_title);
        goods_price = (TextView) findViewById(R.id.goods_price);
        goods_num = (TextView) findViewById(R.id.goods_num);
        jp_shoppingbag_lables = (TextView) findViewById(R.id.jp_shoppingbag_lables);
        customer_service = (TextView) findViewById(R.id.customer_service);
        imageView = (ImageView) findViewById(R.id.order_list_goods_img);
        sevenFlagTextView = (TextView)findViewById(R.id.sevenFlagTextView);
    	flagView = (TextView)findViewById(R.id.flagView);
    }

    /**
     * Click handlers are attached only when a presenter is given. customer_service is shown only
     * for goods that ask for it and hidden otherwise, so a reused view keeps no earlier goods' button.
     */
    public void setDataInfo(Activity mActivity, final SellGoodsBean bean,final OrderDetailActivityPresenter activityPresenter) {
      
    	// Stored so the shared onClick can send the same goods to the presenter.
    	mBean = bean;
    	mActivityPresenter = activityPresenter;
    	
        order_list_goods_title.setText(bean.getGoods_title());
        // The price comes from the nested sku, so bean.getSku() must be non-null.
        goods_price.setText("¥" + bean.getSku().getCprice());
        goods_num.setText("×" + bean.getNum());
        jp_shoppingbag_lables.setText(getLableTextArrs(bean.getAv_zvalue(), bean.getAv_fvalue()));
        
        // Glide loads the image from bean.getImages() into imageView.
        GlideImageManager.getInstance().displayImage(mActivity, bean.getImages(),GlideImageManager.LOAD_DEFAULT,imageView);

		if (activityPresenter != null) {
			imageView.setOnClickListener(this);
			order_list_goods_title.setOnClickListener(this);
		}

    	/*是否显示客服按钮*/
        if(activityPresenter != null && 1 == bean.getIs_show_btn() && !TextUtils.isEmpty(bean.getDraw_btn_desc())){
        	customer_service.setText(bean.getDraw_btn_desc());
        	customer_service.setVisibility(View.VISIBLE);
        	customer_service.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					activityPresenter.clickCustomerService(bean);
				}
			});
        } else {
        	customer_service.setVisibility(View.GONE);
        }
        
        //7天无理由标签
		if (bean.getIsSupport7DayRefund() == 1){
			sevenFlagTextView.setVisibility(View.VISIBLE);
		}else {
			sevenFlagTextView.setVisibility(View.GONE);
		}
        
    } 
    
    /**
     * The display-only path: it sets no listeners and does not touch customer_service or
     * sevenFlagTextView. optString returns "" for missing keys, so a row without "cprice" shows
     * just "¥".
     */
    public void setDataInfo(Activity mActivity, JSONObject bean) {
        order_list_goods_title.setText(bean.optString("title"));
        goods_price.setText("¥" + bean.optString("cprice"));
        goods_num.setText("×" + bean.optString("num"));
       	// When present, the tag is shown in brackets followed by two spaces, for example "[tag]
       	// ".
       	if (!TextUtils.isEmpty(bean.optString("tag"))) {
			flagView.setText("[" + bean.optString("tag") + "]  ");
		}
        jp_shoppingbag_lables.setText(getLableTextArrs(bean.optString("av_zvalue"), bean.optString("av_fvalue")));
        GlideImageManager.getInstance().displayImage(mActivity, bean.optString("images"),GlideImageManager.LOAD_DEFAULT,imageView);
    }
    

    /**
     * Joins the two spec values with two spaces. For example, ("Red","XL") gives "Red  XL",
     * ("","XL") gives "XL", and ("Red","") gives "Red" followed by two spaces.
     */
    private String getLableTextArrs(String str1, String str2) {
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(str1)) {
            buffer.append(str1);
            buffer.append("  ");
        }
        if (!TextUtils.isEmpty(str2)) {
            buffer.append(str2);
        }
        return buffer.toString();
    }


	@Override
	public void onClick(View v) {
		
		// Both the image and the title land here. When the last bind had no presenter the field is
		// null, so listeners left from an earlier bind do nothing.
		if (mActivityPresenter != null){
			mActivityPresenter.clickGoodsItem(mBean);
		}
		
	}
}
