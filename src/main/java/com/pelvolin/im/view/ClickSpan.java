/*
 * A click span that draws linked text in the app's blue colour without an underline, and forwards
 * each tap to a wrapped listener.
 */
package com.pelvolin.im.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;

import com.pelvolin.im.R;

/**
 * The context supplies the colour resource, and the listener receives the tapped widget.
 */
public class ClickSpan extends ClickableSpan implements OnClickListener {
    private OnClickListener mListener;
    private Context mContext;

    public ClickSpan(Context mContext, OnClickListener listener) {
        mListener = listener;
        this.mContext = mContext;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // This runs after the base styling, so this colour replaces the default link colour.
        ds.setColor(mContext.getResources().getColor(R.color.blue_color));
        ds.setUnderlineText(false); //去掉下划线
    }

    public void onClick(View widget) {
        mListener.onClick(widget);
    }

}
