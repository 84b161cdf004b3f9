/*
 * Used as an Html.TagHandler so that inline images in rendered HTML become clickable. For an img
 * tag, handleTag takes the ImageSpan already on the last character and lays an ImageClick span
 * over that character with the image's source. Clicking it decodes the source and opens it in
 * DetailsImgActivity. MyURLSpan instead shows the clicked link text in a dialog through
 * jumpDialog. The constructor's Context is shared by the spans and the dialog.
 */
package com.pelvolin.im.ui.chat.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;

import com.pelvolin.im.ui.photo.ui.DetailsImgActivity;
import com.pelvolin.im.view.CustomDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.xml.sax.XMLReader;

public class MyTagHandler implements Html.TagHandler {
    private class ImageClick extends ClickableSpan {
        private Context context;
        private String url;

        public ImageClick(Context context, String id) {
            this.context = context;
            this.url = id;
        }

        public void onClick(View widget) {
            // Only sources starting with "http" are opened. The source is decoded before the query
            // is cut, so an encoded ending "a.jpg%3Fw%3D100" becomes "a.jpg?w=100" and opens as
            // "a.jpg". A bad percent escape makes decode throw IllegalArgumentException, which is
            // caught, and nothing opens.
            if (!TextUtils.isEmpty(this.url) && (this.url.startsWith("http") || this.url.startsWith("https"))) {
                try {
                    String str = URLDecoder.decode(this.url, "UTF-8");
                    // Strip the query string from the image URL
                    String[] arr = str.split("\\?");
                    if (!TextUtils.isEmpty(arr[0])) {
                        str = arr[0];
                    }
                    DetailsImgActivity.startDetailsImgAct(this.context, str);
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class MyURLSpan extends ClickableSpan {
        private String mUrl;

        MyURLSpan(String url) {
            this.mUrl = url;
        }

        public void onClick(View widget) {
            // The URL is shown as dialog text; no link is followed.
            MyTagHandler.this.jumpDialog(this.mUrl);
            System.out.println("xiaoping-->" + this.mUrl);
        }
    }

    private Context context;

    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.toLowerCase().equals("img")) {
            int len = output.length();
            // Requires an ImageSpan on the last character of output, otherwise the array index
            // throws.
            output.setSpan(new ImageClick(this.context, output.getSpans(len - 1, len, ImageSpan.class)[0].getSource()), len - 1, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public MyTagHandler(Context context) {
        this.context = context;
    }

    public void jumpDialog(String str) {
        CustomDialog.Builder mDialog = new CustomDialog.Builder(this.context);
        // The message is left-aligned with no title, and the single positive button only dismisses
        // the dialog.
        mDialog.setMessageGravity(Gravity.LEFT).setTitleVisible(false).setMessage(str).setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setCancelable(true);
        mDialog.create().show();
    }
}
