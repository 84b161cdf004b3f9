/*
 * TextView that renders an HTML string, puts a notice icon in front of it and makes each link open
 * a web page inside the host app. setImgAndText parses the HTML, then setOnClick rebuilds the text
 * behind one leading space, strips all spans, re-adds the links as MyURLSpan and places the icon
 * on that space. A tapped link passes its href to jumpToWebview, which decodes it and starts an
 * activity in the package stored in ConfigPrefs. jumpDialog is a separate helper that shows a URL
 * in a one-button dialog.
 */
package com.pelvolin.im.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.pelvolin.im.R;
import com.pelvolin.im.util.ConfigPrefs;
import com.pelvolin.im.util.Utils;
import com.pelvolin.lib.AppEngine;

import java.net.URLDecoder;

public class ImgAndTextView extends TextView {
    /**
     * Application context held statically, so link colouring and activity launches do not use the
     * view's own context. It is read when the class loads.
     */
    private static Context mContext = AppEngine.getApplication();

    public ImgAndTextView(Context context, AttributeSet attrs, int defStyledAttr) {
        super(context, attrs, defStyledAttr);
    }

    public ImgAndTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImgAndTextView(Context context) {
        super(context);
    }

    private String txt;

    public void setImgAndText(String txt) {
        this.txt = txt;
        setText(Html.fromHtml(this.txt));
        setOnClick();
    }

    /**
     * Treats each image source as an integer drawable resource ID, so a non-numeric source throws
     * NumberFormatException. Each image is drawn 18dp high at its intrinsic width, shifted 8dp
     * right.
     */
    @SuppressWarnings("deprecation")
    private Html.ImageGetter getImageGetter() {
        Html.ImageGetter getter = new Html.ImageGetter() {

            @Override
            public Drawable getDrawable(String arg0) {
                int height = Utils.getInstance().dip2px(getContext(), 18);
                int id = Integer.parseInt(arg0);
                Drawable drawable = getContext().getResources().getDrawable(id);
                int width = drawable.getIntrinsicWidth();
                drawable.setBounds(Utils.getInstance().dip2px(getContext(), 8), 0, Utils.getInstance().dip2px(getContext(), 8) + width, height);
                return drawable;
            }
        };
        return getter;
    }

    @SuppressLint("NewApi")
    public void setOnClick() {
        // Setting a movement method first makes TextView hold its text as a Spannable, so the
        // check below passes and link spans receive taps.
        setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            // The leading space is where the icon goes, so every link range moves by one: a link
            // at 4..10 in the parsed text lands at 5..11 here.
            SpannableStringBuilder style = new SpannableStringBuilder(" " + text);
            // Removes every span copied from the parsed text, including non-link styling, so only
            // the rewritten links and the icon remain.
            style.clearSpans();// should clear old spans
            for (URLSpan url : urls) {
                MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
                style.setSpan(myURLSpan, sp.getSpanStart(url) + 1, sp.getSpanEnd(url) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            Drawable drawable = getResources().getDrawable(R.drawable.notice_img);
            int height = Utils.getInstance().dip2px(getContext(), 12);
            // The left edge is 8dp and the width is the intrinsic width minus 8dp, so the right
            // edge falls at the intrinsic width. The height is fixed at 12dp.
            int width = drawable.getIntrinsicWidth() - Utils.getInstance().dip2px(getContext(), 8);
            drawable.setBounds(Utils.getInstance().dip2px(getContext(), 8), 0, Utils.getInstance().dip2px(getContext(), 8) + width, height);
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            style.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            setText(style);
        }
    }

    /**
     * Colours link text with the blue_color resource and sends taps, with the original href, to
     * jumpToWebview.
     */
    class MyURLSpan extends ClickableSpan {

        private String mUrl;

        MyURLSpan(String url) {
            mUrl = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            if (ds != null) {
                ds.setColor(mContext.getResources().getColor(R.color.blue_color));
            }
        }

        @Override
        public void onClick(View widget) {
            jumpToWebview(mUrl);
        }

    }

    /**
     * Starts an explicit activity in the host package. FLAG_ACTIVITY_NEW_TASK is required because
     * the start goes through the application context. An empty URL or package does nothing, and
     * any exception, such as a missing activity, is caught, so the tap has no effect.
     */
    private void jumpToWebview(String url) {
        // 通过宿主应用的包名打开其网页页面
        if (!TextUtils.isEmpty(url)) {
            try {
                String packagename = ConfigPrefs.getInstance(mContext).getAppPackage();
                if (!TextUtils.isEmpty(packagename)) {
                    Intent intent = new Intent();
                    intent.setClassName(packagename, "com.pelvolin.ui.webview.gui.JPWebViewActivity");
                    // Percent-escapes are decoded before the URL is passed on, so an href
                    // containing a%20b arrives as a b.
                    url = URLDecoder.decode(url, "UTF-8");
                    intent.putExtra("url",url);
                    intent.putExtra("push_noti", 0);
                    intent.setPackage(packagename);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shows the URL as left-aligned text in an untitled, cancelable dialog whose single button
     * only dismisses it.
     */
    public void jumpDialog(String url) {
        CustomDialog.Builder dialog = new CustomDialog.Builder(getContext());
        dialog.setMessageGravity(Gravity.LEFT).setTitleVisible(false).setMessage(url)
                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(true);
        dialog.create().show();
    }
}
