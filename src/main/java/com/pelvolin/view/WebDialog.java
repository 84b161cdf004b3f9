package com.pelvolin.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;

/**
 * Dialog showing a web page (the size chart of a goods) of a given size, with a close button
 * over or under it.
 */
public class WebDialog extends Dialog {

    private final LinearLayout mLayout;
    private final WebView mWebView;
    private final TextView mCloseBtn;

    /**
     * cancelable: back and a touch outside close it; showClose: the close button shows.
     */
    public WebDialog(Context context, boolean cancelable, boolean showClose) {
        super(context, R.style.MyDialog);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        mLayout = new LinearLayout(context);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mWebView = new WebView(context);
        mCloseBtn = new TextView(context);
        mCloseBtn.setText(R.string.close);
        mCloseBtn.setTextColor(context.getResources().getColor(R.color.white));
        mCloseBtn.setPadding(20, 20, 20, 20);
        mCloseBtn.setVisibility(showClose ? View.VISIBLE : View.GONE);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mLayout.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mLayout.addView(mCloseBtn);
        setContentView(mLayout);
    }

    public void setContentSize(int width, int height) {
        mWebView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
    }

    /**
     * true: the close button over the page; false: under it.
     */
    public void setBtnPos(boolean top) {
        mLayout.removeView(mCloseBtn);
        mLayout.addView(mCloseBtn, top ? 0 : 1);
    }

    public void setUrl(String url) {
        mWebView.loadUrl(url);
    }
}
