/*
 * Shows the buyer's address (province, city, area and street joined), the recipient's name and
 * phone, and an edit-address button that appears only when isShowBtn is "1". Both setupViews
 * methods clear this layout, inflate a fresh layout through initViews, fill it with builderViews
 * and add it. The first stores a RefundInfoPresenter, and onClick forwards button taps to it along
 * with the stored buyer info. The second passes taps to a listener set earlier through
 * setListener, when one exists.
 */
package com.pelvolin.aftersales.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.bean.AftersalesBuyerInfoBean;
import com.pelvolin.aftersales.bean.AftersalesRefundInfoBean;
import com.pelvolin.aftersales.detail.manager.RefundInfoPresenter;

public class AftersalesSendLogisticsView extends LinearLayout implements View.OnClickListener {
	
	private TextView update_address;
	private TextView sell_address;
	private TextView sell_receive;
	private TextView sell_tel;
	private AftersalesBuyerInfoBean buyerInfo;
	private RefundInfoPresenter presenter;
	private OnClickListener listener;

	public AftersalesSendLogisticsView(Context context) {
		super(context);
	}

	public AftersalesSendLogisticsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AftersalesSendLogisticsView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public View initViews(){
		View mView = LayoutInflater.from(getContext()).inflate(R.layout.aftersales_send_logistics_view, null);
		update_address = (TextView) mView.findViewById(R.id.update_address);
		sell_address = (TextView) mView.findViewById(R.id.sell_address);
		sell_receive = (TextView) mView.findViewById(R.id.sell_receive);
		sell_tel = (TextView) mView.findViewById(R.id.sell_tel);
		update_address = (TextView) mView.findViewById(R.id.update_address);
		update_address.setOnClickListener(this);
		return mView;
	}
	
	/**
	 * A null bean or missing buyer info hides the view and returns early, so the earlier
	 * buyerInfo, presenter and children stay.
	 */
	public void setupViews(AftersalesRefundInfoBean rib, RefundInfoPresenter presenter) {
		if(rib == null || rib.getBuyerInfo() == null){
			    setVisibility(View.GONE);
				return;
		}
		buyerInfo = rib.getBuyerInfo();
		this.presenter = presenter;
		setVisibility(View.VISIBLE);
		removeAllViews();
		View mView = initViews();
		builderViews();
		addView(mView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	public void builderViews(){
		// Address parts are joined with no separator and empty parts are skipped. If all parts are
		// empty, setupText makes the address view invisible.
		StringBuffer buffer = new StringBuffer();
		if(!TextUtils.isEmpty(buyerInfo.getCurprovince())){
			buffer.append(buyerInfo.getCurprovince());
		}
		if(!TextUtils.isEmpty(buyerInfo.getCurcity())){
			buffer.append(buyerInfo.getCurcity());
		}
		if(!TextUtils.isEmpty(buyerInfo.getCurarea())){
			buffer.append(buyerInfo.getCurarea());
		}
		if(!TextUtils.isEmpty(buyerInfo.getAddress())){
			buffer.append(buyerInfo.getAddress());
		}
		if("1".equals(buyerInfo.getIsShowBtn())){
			update_address.setVisibility(View.VISIBLE);
		}else{
			update_address.setVisibility(View.GONE);
		}
		setupText(sell_address, buffer.toString());
		setupText(sell_receive, buyerInfo.getName());
		setupText(sell_tel, buyerInfo.getMobile());
	}
	
	/**
	 * INVISIBLE keeps the empty field's space, unlike GONE.
	 */
	public void setupText(TextView tv,String text){
		if(!TextUtils.isEmpty(text)){
			tv.setText(text);
			tv.setVisibility(View.VISIBLE);
		}else{
			tv.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 地址修改按钮的点击由listener处理; 在setupViews(buyerInfo)之前设置
	 */
	public void setListener(OnClickListener listener) {
		this.listener = listener;
	}

	public void setupViews(AftersalesBuyerInfoBean buyerInfo) {
		if (buyerInfo == null) {
			setVisibility(View.GONE);
			return;
		}
		this.buyerInfo = buyerInfo;
		setVisibility(View.VISIBLE);
		removeAllViews();
		View mView = initViews();
		// This replaces the click listener that initViews set to this view, so when a listener is
		// set, onClick and the presenter are never reached. Without one, taps still go to onClick,
		// which needs the presenter stored by the other setupViews.
		if (listener != null) {
			update_address.setOnClickListener(listener);
		}
		builderViews();
		addView(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onClick(View view) {
		// The presenter check matters because this setupViews never sets presenter. Taps that
		// reach here without one do nothing.
		if (view.getId() == R.id.update_address && presenter != null) {
			presenter.clickUpdatelPickupAddress(buyerInfo);
		}
	}

}
