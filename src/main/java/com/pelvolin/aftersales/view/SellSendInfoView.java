/*
 * Shows pickup or sending details for an after-sales item. setupViews clears the view, inflates a
 * fresh layout through initViews, fills it with builderViews according to pickupType, then
 * attaches it, or hides everything when the bean is null. With type "1" it shows optional spanned
 * text and then either a title, divider and logistics sub-view built from buyer info or an image
 * grid; with type "2" it shows the title and text from the bean's buy info and hides the grid.
 */
package com.pelvolin.aftersales.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.bean.AftersalesBuyerInfoBean;
import com.pelvolin.aftersales.bean.AftersalesPickupBean;
import com.pelvolin.aftersales.gui.adapter.SellPickupImgAdapter;
import com.pelvolin.aftersales.util.Utils;

import java.util.List;
import java.util.Map;

public class SellSendInfoView extends LinearLayout {
	private TextView send_info_title,send_info_items;
	private View send_info_line;
	private GridView grid;
	private SellSendLogisticsView sslv;
	/**
	 * Must be set through setListener before initViews runs for the logistics sub-view to receive
	 * it.
	 */
	private OnClickListener mlistener;

	public SellSendInfoView(Context context) {
		super(context);
	}

	public SellSendInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SellSendInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Rebinds every field to the newly inflated, not yet attached layout, so builderViews must run
	 * after it.
	 */
	public View initViews() {
		View mView = LayoutInflater.from(getContext()).inflate(
				R.layout.aftersales_send_info, null);
		send_info_title = (TextView) mView.findViewById(R.id.send_info_title);
		send_info_items = (TextView) mView.findViewById(R.id.send_info_items);
		send_info_line =  mView.findViewById(R.id.send_info_line);
		grid = (GridView) mView.findViewById(R.id.grid);
		sslv = (SellSendLogisticsView) mView.findViewById(R.id.sslv);
		if(mlistener != null){
			sslv.setListener(mlistener);
		}
		return mView;
	}

	public void setupViews(AftersalesPickupBean spb,String pickupType) {
    	if (spb == null) {
			setVisibility(View.GONE);
		}else {
			setVisibility(View.VISIBLE);
			// Drops the previous layout so repeated calls don't stack copies.
			removeAllViews();
			View mView = initViews();
			builderViews(spb, pickupType);
			addView(mView,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
    }

	public void builderViews(AftersalesPickupBean spb, String pickupType) {
    	// The divider starts hidden and returns only in the branch that shows the logistics
    	// sub-view.
    	send_info_line.setVisibility(View.GONE);
		if ("1".equals(pickupType)) {
			send_info_title.setVisibility(View.GONE);
			send_info_items.setVisibility(View.GONE);
			sslv.setVisibility(View.GONE);
			Map<String, String> picInfo = spb.getPicInfo();
			String title = picInfo != null ? picInfo.get("title") : null;
			String txt = picInfo != null ? picInfo.get("txt") : null;
			if (!TextUtils.isEmpty(txt)) {
				SpannableString mSpan = Utils.getInstance().setTextSpan(getContext(),txt);
				send_info_items.setText(mSpan);
				send_info_items.setVisibility(View.VISIBLE);
			}
			// The bean's own pickuptype picks between the logistics sub-view and the image grid;
			// the grid is shown only for a non-empty image list.
			if (spb.getPickuptype().equals("1")) {
				if (picInfo!=null && !TextUtils.isEmpty(title)) {
					send_info_title.setText(title);
					send_info_title.setVisibility(View.VISIBLE);
				}
				send_info_line.setVisibility(View.VISIBLE);
				grid.setVisibility(View.GONE);
				AftersalesBuyerInfoBean buyerInfo = spb.getBuyerInfo();
				sslv.setupViews(buyerInfo);
			}else {
				List<Map<String, String>> imgs = spb.getImg_url();
				if (imgs!=null && !imgs.isEmpty()) {
					SellPickupImgAdapter adapter = new SellPickupImgAdapter(getContext(),imgs);
					grid.setAdapter(adapter);
					grid.setVisibility(View.VISIBLE);
				}
			}
		}else if ("2".equals(pickupType)) {
			// Here the title gets the spanned text and the plain text goes to the items line, the
			// reverse of type 1; any other pickupType only hides the divider.
			send_info_title.setVisibility(View.GONE);
			send_info_items.setVisibility(View.GONE);
			Map<String, String> buyInfo = spb.getBuyInfo();
			if (buyInfo!=null) {
				String title = buyInfo.get("title");
				String txt = buyInfo.get("txt");
				if (!TextUtils.isEmpty(title)) {
					SpannableString mSpan = Utils.getInstance().setTextSpan(getContext(),title);
					send_info_title.setText(mSpan);
					send_info_title.setVisibility(View.VISIBLE);
				}
				if (!TextUtils.isEmpty(txt)) {
					send_info_items.setText(txt);
					send_info_items.setVisibility(View.VISIBLE);
				}
			}
			grid.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the text and shows the view when non-empty, otherwise hides it.
	 */
	public void setupText(TextView tv,String text){
		if (!TextUtils.isEmpty(text)) {
			tv.setText(text);
			tv.setVisibility(View.VISIBLE);
		}else {
			tv.setVisibility(View.GONE);
		}
	}

	public void setListener(OnClickListener listener) {
		mlistener = listener;
	}
}
