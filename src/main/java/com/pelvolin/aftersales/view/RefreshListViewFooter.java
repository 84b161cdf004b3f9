/*
 * Footer for a list that inflates a bottom layout holding a progress bar and two text lines, and
 * redraws them through setState. The setters for text, tips and tip visibility only store values,
 * which show up on the next setState call with STATE_LOADFULL. setViewIsShow hides or shows the
 * whole inflated block without touching that stored state.
 */
package com.pelvolin.aftersales.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.util.Utils;

public class RefreshListViewFooter extends LinearLayout {

    public static final int STATE_LOADING = 0;
    public static final int STATE_LOADFULL = 1;
    
	/**
	 * Tip settings are read only in the STATE_LOADFULL branch; a resource id of 0 means none was
	 * given.
	 */
	private boolean footerTipsVisi =false;
    private int footerTextResId = 0;
    private Context mContext;
    private LinearLayout bottomView;
    private ProgressBar bprogressBar;
    private TextView bottomTips,bottomMoreTips;
    private SpannableStringBuilder footerText;
    private int footerTipsResId = 0;


    public RefreshListViewFooter(Context context) {
        super(context);
        initViews(context);
    }

    public RefreshListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void setTextData(int text){
        footerTextResId = text;
    }

    public void setTextData(SpannableStringBuilder text){
        footerText = text;
    }

    public void setFooterTipsVisible(boolean visi,int tips){
        this.footerTipsVisi = visi;
        this.footerTipsResId = tips;
    }
    public void setViewIsShow(boolean isShow){
        bottomView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void initViews(Context context){
        mContext = context;
        // Inflated with no parent, so its layout params are set after addView to fill the width
        // and wrap the height.
        bottomView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.aftersales_list_bottom, null);
        addView(bottomView);
        bottomView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));

        bprogressBar = (ProgressBar) bottomView.findViewById(R.id.bottom_progressBar);
        bottomTips = (TextView) bottomView.findViewById(R.id.bottom_tipsTextView);
        bottomMoreTips = (TextView) bottomView.findViewById(R.id.bottom_refresh_tips);
        bprogressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Any state other than the two constants leaves every child as it was; hadMoreData is read
     * only when loading is full.
     */
    public void setState(int state,boolean hadMoreData) {
    	switch (state) {
		case STATE_LOADING:
			bprogressBar.setVisibility(View.VISIBLE);
			bottomMoreTips.setVisibility(View.GONE);
			bottomTips.setVisibility(View.VISIBLE);
			if (Utils.getInstance().isNetWorkAvailable(mContext)) {
				bottomTips.setText(R.string.pull_to_refresh_footer_refreshing_label);
			}else {
				bottomTips.setText(R.string.pull_to_refresh_footer_refreshing_label);
			}
			break;
			case STATE_LOADFULL:
			bprogressBar.setVisibility(View.GONE);
			// Text is chosen in order: a resource id from setTextData(int), then non-empty spanned
			// text, then the default label when hadMoreData is true; otherwise the tip line is
			// hidden. The resource-id branch keeps whatever visibility the tip line already had,
			// which is VISIBLE if the last state was STATE_LOADING.
			if(footerTextResId != 0){
                bottomTips.setText(footerTextResId);
            } else if (!TextUtils.isEmpty(footerText)){
                bottomTips.setText(footerText);
                bottomTips.setVisibility(View.VISIBLE);
            } else if (hadMoreData) {
				bottomTips.setText(R.string.refresh_bottom_text);
				bottomTips.setVisibility(View.VISIBLE);
			}else {
				bottomTips.setVisibility(View.GONE);
		}

            // The second line shows only when enabled through setFooterTipsVisible; with a tips id
            // of 0 it falls back to the default tips string.
            if(footerTipsVisi){
                bottomMoreTips.setVisibility(VISIBLE);
                if(footerTipsResId != 0){
                    bottomMoreTips.setText(footerTipsResId);
                }else{
                    bottomMoreTips.setText(R.string.refresh_bottom_tips);
                }
            } else {
                bottomMoreTips.setVisibility(GONE);
            }
			break;
	}
    }
}
