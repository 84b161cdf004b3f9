/*
 * Period picker for the order list, shown as a full-screen PopupWindow that drops down from an
 * anchor view. The inflated layout belongs to the popup, not to this frame. Period 1 is the line2
 * row and period 2 is the line3 row. The presenter supplies the current period for highlighting
 * and receives the chosen one. showPopupWin must run before any row is tapped, because it stores
 * the presenter that onClick uses.
 */
package com.pelvolin.sell.order.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.Space;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.order.manager.OrderListActivityPresenter;
import com.pelvolin.ui.R;
import com.nineoldandroids.animation.ObjectAnimator;

public class OrderFilterView extends FrameLayout implements View.OnClickListener{
	
    private RelativeLayout line1RelativeLayout;
    private TextView lastmonthView;
    private TextView historyView;
    private ImageView arrowView;
    private View bgView;
    
    private PopupWindow  popupWin;
 
    private Drawable selectDrawable;
    
    private OrderListActivityPresenter mPresenter;
    
    public Space mSpace;

    
    public OrderFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public OrderFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OrderFilterView(Context context) {
        super(context);
        initView();
    }
  

    private void initView() {
    	
    	View view = LayoutInflater.from(getContext()).inflate(R.layout.sell_order_list_headitem_new, null);
    	mSpace = (Space) view.findViewById(R.id.mSpace);
    	
    	selectDrawable = getResources().getDrawable(R.drawable.icon_check_select);
    	
    	// MATCH_PARENT in both directions makes the popup cover the space below the anchor, and
    	// bgView fills it as a tappable backdrop.
    	popupWin = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    	
    	popupWin.setTouchable(true);
    	popupWin.setFocusable(true);
    	popupWin.setOutsideTouchable(true);
    	// Older Android versions need a background drawable on a PopupWindow before outside
    	// touches and Back dismiss it.
    	popupWin.setBackgroundDrawable(new ColorDrawable());
    	// Style 0 turns off the window's enter and exit animation; only the arrow rotation below
    	// animates.
    	popupWin.setAnimationStyle(0);
    	
        line1RelativeLayout= (RelativeLayout)view.findViewById(R.id.line1RelativeLayout);
        lastmonthView = (TextView)view.findViewById(R.id.line2text);
        historyView  = (TextView)view.findViewById(R.id.line3text);
        arrowView  = (ImageView)view.findViewById(R.id.sell_order_list_head_arrow);
        bgView = (View)view.findViewById(R.id.bgView);
        
        lastmonthView.setOnClickListener(this);
        historyView.setOnClickListener(this);
      
	
    
        // Tapping the header row or the backdrop closes the popup without choosing a period or
        // calling the presenter.
        line1RelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				popupWin.dismiss();
			}
		});
        
        bgView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				popupWin.dismiss();
			}
		});
    }
    
	
	public void showPopupWin(OrderListActivityPresenter mActivity,View view){
		
		mPresenter =  mActivity;
		
		// The highlighting is refreshed from the presenter before each show, so it matches the
		// current period even after earlier choices.
		setInfo(mPresenter.getPeriod());
		
		popupWin.showAsDropDown(view);
		
		// Rotates the arrow from 0 to -180 degrees over 350 ms each time the popup opens.
		ObjectAnimator.ofFloat(arrowView, "rotation", 0,-180).setDuration(350).start();
	}
	
	
	/**
	 * Marks the chosen row with the highlight colour and a check icon, and clears both from the
	 * other row. Values other than 1 or 2 leave both rows as they were.
	 */
	private void setInfo(int nowPeriod) {

		if (nowPeriod == 1) {
			lastmonthView.setTextColor(Color.parseColor("#ff464e"));
			historyView.setTextColor(Color.parseColor("#333333"));
			lastmonthView.setCompoundDrawablesWithIntrinsicBounds(null, null, selectDrawable, null);
			historyView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			
		}else if (nowPeriod == 2){
			lastmonthView.setTextColor(Color.parseColor("#333333"));
			historyView.setTextColor(Color.parseColor("#ff464e"));
			lastmonthView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			historyView.setCompoundDrawablesWithIntrinsicBounds(null, null, selectDrawable, null);
		}
	}
	
	@Override
	public void onClick(View v) {

		popupWin.dismiss();
		
		// Only the two period rows use this listener, so any id other than line2text means the
		// history row, period 2.
		int period = (v.getId()==R.id.line2text) ? 1 : 2;
		
		mPresenter.clickOrderFilterView(period);
	}
}
