/*
 * Footer for one order row: it shows the paid total and chooses at most one or two action buttons
 * from the order's flags and status. The re-buy flag wins over the remind-delivery flag, and both
 * win over the status code. Clicks are routed by the button's current label, so each label set in
 * showLeftRightBtnByStatus must match a label tested in onClick. setDataInfo must run before any
 * click, because it stores the presenter and order that the handlers use.
 */
package com.pelvolin.sell.order.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvolin.sell.bean.JPOrdersBean;
import com.pelvolin.ui.order.manager.OrderListActivityPresenter;
import com.pelvolin.ui.R;

import java.util.Map;

/**订单列表 item的底部View*/
public class OrderBottomControlView extends FrameLayout implements View.OnClickListener{
	
	private TextView total;
    private TextView leftBtn;
    private TextView rightBtn;

    private JPOrdersBean itemData;
    
    private OrderListActivityPresenter presenter;
    
    public OrderBottomControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public OrderBottomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderBottomControlView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setClickable(true);	
        // The layout is inflated without a parent and then added to this frame, so the ids below
        // are found among this view's children.
        addView(View.inflate(getContext(), R.layout.sell_order_list_item_bottm, null));
        
        total = (TextView) findViewById(R.id.total);
        leftBtn = (TextView) findViewById(R.id.left_btn);
        rightBtn = (TextView) findViewById(R.id.right_btn);
        
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        
    }
    
    public void setDataInfo(OrderListActivityPresenter mActivity, JPOrdersBean info){
    	
    	presenter = mActivity;
    	itemData = info;
    	// pay_amount is shown as given after the yuan sign, with no formatting.
    	total.setText("¥" + info.getPay_amount());
    	showLeftRightBtnByStatus(info);
    }
    
    private void showLeftRightBtnByStatus(JPOrdersBean info){
    	
    	// Both buttons are hidden first, so a button from an earlier order does not stay visible
    	// when no branch matches. INVISIBLE keeps their layout space.
    	leftBtn.setVisibility(View.INVISIBLE);
    	rightBtn.setVisibility(View.INVISIBLE);
    	
    	 // Re-buy is checked before remind-delivery and before the status code, so an order with
    	 // both flags shows only the re-buy button.
    	 if(info.getShow_re_buy()==1){
    		 leftBtn.setVisibility(View.INVISIBLE);
    		 rightBtn.setVisibility(View.VISIBLE);
    		 rightBtn.setBackgroundResource(com.pelvolin.im.R.drawable.common_appstroke_transbg_btn);
    		 rightBtn.setText("重新购买");
    		 rightBtn.setTextColor(getContext().getResources().getColor(R.color.common_app));
    	 }else if (info.getShow_remind_delivery()==1){
    		 leftBtn.setVisibility(View.INVISIBLE);
    		 rightBtn.setVisibility(View.VISIBLE);
    		 rightBtn.setText("提醒发货");
    		 rightBtn.setTextColor(getContext().getResources().getColor(R.color.common_4acolor_text));
    		 rightBtn.setBackgroundResource(R.drawable.common_4astroke_transbg_btn);
    	 }else {
    	 // Only the "code" entry of the status map is read. A null map or an empty code leaves
    	 // both buttons hidden.
    	 Map<String, String> status = info.getStatus();
        
         if (status!=null){

        	 String orderStatus = status.get("code");
        	 
             if (!TextUtils.isEmpty(orderStatus)){
            	 
            	 if ("1".equals(orderStatus)){//待支付
            		 
            		 leftBtn.setVisibility(View.INVISIBLE);
            		 rightBtn.setVisibility(View.VISIBLE);
            		 rightBtn.setText("去付款");
            		 rightBtn.setBackgroundResource(com.pelvolin.im.R.drawable.common_app_btn);
            		 rightBtn.setTextColor(getContext().getResources().getColor(R.color.white));
            	 }else if ("4".equals(orderStatus)){//发货后待收获
            		 
            		 // The shipped status is the only case that shows two buttons: tracking on the
            		 // left and confirm-receipt on the right.
            		 leftBtn.setVisibility(View.VISIBLE);
            		 leftBtn.setText("查看物流");
           		     leftBtn.setBackgroundResource(R.drawable.common_4astroke_transbg_btn);
           		     leftBtn.setTextColor(getContext().getResources().getColor(R.color.common_4acolor_text));

            		 rightBtn.setVisibility(View.VISIBLE);
            		 rightBtn.setBackgroundResource(com.pelvolin.im.R.drawable.common_appstroke_transbg_btn);
            		 rightBtn.setText("确认收货");
            		 rightBtn.setTextColor(getContext().getResources().getColor(com.pelvolin.im.R.color.common_appcolor_text));
            	 		 
            	 }else if (info.getShow_order_comment()!= null && !TextUtils.isEmpty((CharSequence) info.getShow_order_comment().get("text")) 
            			 && !TextUtils.isEmpty((CharSequence) info.getShow_order_comment().get("url"))
            			 && !TextUtils.isEmpty((CharSequence) info.getShow_order_comment().get("isCommented"))
            			 && Integer.parseInt((String) info.getShow_order_comment().get("isCommented")) == 0){//去评价
            	 	
            		 leftBtn.setVisibility(View.INVISIBLE);
            		 rightBtn.setVisibility(View.VISIBLE);
            		 // The label comes from the server, and onClick matches this same text to open
            		 // the comment url.
            		 rightBtn.setText((CharSequence) info.getShow_order_comment().get("text"));
            		 rightBtn.setBackgroundResource(com.pelvolin.im.R.drawable.common_appstroke_transbg_btn);
            		 rightBtn.setTextColor(getContext().getResources().getColor(com.pelvolin.im.R.color.common_appcolor_text));
            	 	
            	    }
             	}
           	}
         }
    }

	@Override
	public void onClick(View v) {
		
		  // Only leftBtn and rightBtn use this listener, so the cast holds, and the action depends
		  // on the label rather than on which button was pressed. For example, status "4" puts
		  // "查看物流" on the left button, which leads to clickSearchDeliveryButton.
		  String tag = ((TextView)v).getText().toString();
		  if(!TextUtils.isEmpty(tag)){
			if (tag.equals("去付款")){//去付款
				presenter.clickGoPayButton(itemData);
			}else if (tag.equals("查看物流")){//查询物流
				presenter.clickSearchDeliveryButton(itemData);
			}else if (tag.equals("确认收货")){
				presenter.clickConfirmDeliveryButton(itemData);
			}else if (tag.equals("提醒发货")){
				presenter.clickRemindDeliveryButton(itemData);
			}else if(tag.equals("重新购买")){
				presenter.clickReAddShoppingBagButton(itemData);
			}else if (tag.equals(itemData.getShow_order_comment().get("text"))){//去评价
				presenter.clickGoCommentButton((String) itemData.getShow_order_comment().get("url"));
			}
		}
	}
}
