/*
 * Builds a vertical timeline of after-sales steps, removing all children and rebuilding them on
 * every setupViews call. Each step inflates one row whose title, icon and upper connector follow
 * that step's dealStatus, "1" finished, "0" not finished, "2" processing, while its lower
 * connector follows the next step's status. The first row hides its upper line and the last its
 * lower line. After the rows, a bottom view is appended whose link button appears only when the
 * info bean has both a URL and a label.
 */
package com.pelvolin.aftersales.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.bean.AftersalesFlowBean;
import com.pelvolin.aftersales.bean.AftersalesViewInfoBean;
import com.pelvolin.aftersales.util.ControllerUtil;
import com.pelvolin.aftersales.util.Utils;

import java.util.List;

public class SellFlowView extends LinearLayout {
	public static final String FLOW_FINISI="1";
	public static final String FLOW_UNFINISI="0";
	public static final String FLOW_PROCESSING="2";

    public SellFlowView(Context context) {
        super(context);
    }

    public SellFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setupViews(List<AftersalesFlowBean> flows, final AftersalesViewInfoBean info){
    	int mCount = getChildCount();
    	if (mCount>0) {
    		removeAllViews();
		}
    	// A null or empty list hides the view after clearing it, so no stale rows remain.
    	if (flows==null||flows.isEmpty()) {
    		setVisibility(View.GONE);
		}else {
			setVisibility(View.VISIBLE);
			setOrientation(LinearLayout.VERTICAL);
			for (int i = 0; i < flows.size(); i++) {
				AftersalesFlowBean sfb = flows.get(i);
				AftersalesFlowBean nextSfb = null;
				// Only rows before the last get a next step: with three steps, rows 0 and 1 do.
				if (i<=flows.size()-2) {
					nextSfb = flows.get(i+1);
				}
				// A null entry gets no row, but first and last are still decided by list index,
				// not by rows actually added.
				if (sfb!=null) {
					View view = LayoutInflater.from(getContext()).inflate(R.layout.aftersales_flow_view_item, null);
					LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					// Index 0 is checked first, so a one-step list shows a lower line and no upper
					// line.
					if (i == 0) {
						initViews(view, sfb, nextSfb, false, true);
					}else if (i == flows.size() - 1){
						initViews(view, sfb, nextSfb, true, false);
					}else {
						initViews(view, sfb, nextSfb, true, true);
					}
					addView(view,params);
				}
			}
			addBottomView(info);
		}
    }

	private void addHeaderView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.aftersales_flow_view_header, null);
		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(view,params);
	}
    
    private void addBottomView(final AftersalesViewInfoBean info){
    	View view = LayoutInflater.from(getContext()).inflate(R.layout.aftersales_flow_view_bottom, null);
		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView bottom_btn = (TextView) view.findViewById(R.id.bottom_btn);
		// Label and click are wired only when info, its URL and its text are all present;
		// otherwise the button is hidden but the bottom view is still added.
		if (info!=null && !TextUtils.isEmpty(info.getUrl()) && !TextUtils.isEmpty(info.getTxt())) {
			bottom_btn.setVisibility(View.VISIBLE);
			bottom_btn.setText(info.getTxt());
			bottom_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ControllerUtil.startWebViewActivity(info.getUrl(),0,false,-1);
				}
			});
		}else {
			bottom_btn.setVisibility(View.GONE);
		}
		addView(view,params);
    }

    private void initViews(View view, AftersalesFlowBean sfb, AftersalesFlowBean nextSfb, boolean showTopLine, boolean showBottomLine) {
		TextView top_line = (TextView) view.findViewById(R.id.top_line);
		if (showTopLine) {
			top_line.setVisibility(View.VISIBLE);
		}else {
			// INVISIBLE keeps the line's space in the row, unlike GONE.
			top_line.setVisibility(View.INVISIBLE);
		}
		TextView bottom_line = (TextView) view.findViewById(R.id.bottom_line);
		if (showBottomLine) {
			bottom_line.setVisibility(View.VISIBLE);
		}else {
			bottom_line.setVisibility(View.INVISIBLE);
		}
		TextView flow_title = (TextView) view.findViewById(R.id.flow_title);
		TextView flow_time = (TextView) view.findViewById(R.id.flow_time);
		TextView flow_msg = (TextView) view.findViewById(R.id.flow_msg);

		// Phone numbers in the message become links; the link movement method is what makes them
		// respond to taps.
		flow_msg.setAutoLinkMask(Linkify.PHONE_NUMBERS);
		flow_msg.setMovementMethod(LinkMovementMethod.getInstance());
		ImageView flow_img = (ImageView) view.findViewById(R.id.flow_img);
		// A status outside the three codes leaves the layout's own colour and icon; the lower line
		// gets the same treatment from nextSfb below.
		if (FLOW_FINISI.equals(sfb.getDealStatus())) {
			flow_title.setTextColor(getContext().getResources().getColor(R.color.sell_step_pass_txt));
			top_line.setBackgroundResource(R.color.sell_step_line);
			flow_img.setBackgroundResource(R.drawable.sell_flow_finish);
		}else if (FLOW_UNFINISI.equals(sfb.getDealStatus())) {
			flow_title.setTextColor(getContext().getResources().getColor(R.color.common_9b));
			top_line.setBackgroundResource(R.color.sell_step_unpass_line);
			flow_img.setBackgroundResource(R.drawable.sell_icon_where_money_white);
		}else if (FLOW_PROCESSING.equals(sfb.getDealStatus())) {
			flow_title.setTextColor(getContext().getResources().getColor(R.color.sell_step_pass_txt));
			top_line.setBackgroundResource(R.color.sell_step_line);
			flow_img.setBackgroundResource(R.drawable.sell_flow_in);
		}
		// An empty title or time leaves the layout's default text, while an empty message hides
		// its view.
		if (!TextUtils.isEmpty(sfb.getTitle())) {
			flow_title.setText(sfb.getTitle());
		}
		if (!TextUtils.isEmpty(sfb.getTime())) {
			flow_time.setText(sfb.getTime());
		}

		if (!TextUtils.isEmpty(sfb.getMsg())) {
			// The message passes through Utils.toDBC before it is shown.
			String msg = Utils.getInstance().toDBC(sfb.getMsg());

			flow_msg.setText(msg);
		}else{
			flow_msg.setVisibility(View.GONE);
		}

		if (nextSfb!=null) {
			if (FLOW_FINISI.equals(nextSfb.getDealStatus())) {
				bottom_line.setBackgroundResource(R.color.sell_step_line);
			}else if (FLOW_UNFINISI.equals(nextSfb.getDealStatus())) {
				bottom_line.setBackgroundResource(R.color.sell_step_unpass_line);
			}else if (FLOW_PROCESSING.equals(nextSfb.getDealStatus())) {
				bottom_line.setBackgroundResource(R.color.sell_step_line);
			}
		}
	}
}
