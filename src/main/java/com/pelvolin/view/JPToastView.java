/*
 * Shows a one- or two-line message in a dialog for three seconds, and a tap on it closes it early.
 * The constructor builds the dialog and installs the layout. makeText stores both texts joined by
 * a semicolon in a static field and returns the shared instance. show starts a background thread
 * that sends handler messages to display, hide after 3000 ms and dismiss, and then clears the
 * shared instance.
 */
package com.pelvolin.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.click.SingleClickEvent;

public class JPToastView {
    private View view;
    AlertDialog ad;
    private TextView tv1, tv2;
    static JPToastView instance;
    long delayMills = 0;

    public JPToastView(Context context) {
        ad = new AlertDialog.Builder(context).create();
        ad.setCanceledOnTouchOutside(true);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.jp_toast, null);
        LinearLayout ly = (LinearLayout) view.findViewById(R.id.jp_toast_ly);
        ly.setOnClickListener(new SingleClickEvent() {
            public void singleClick(View v) {
                ad.dismiss();
            }
        });
        tv1 = (TextView) view.findViewById(R.id.jp_toast_text01);
        tv2 = (TextView) view.findViewById(R.id.jp_toast_text02);
        // Showing and then hiding lets the dialog finish its own setup before its window content
        // is replaced with this layout; the dialog stays hidden until handler message 0.
        Window view = ad.getWindow();
        ad.show();
        view.setContentView(this.view);
        ad.hide();

    }

    static CharSequence message;
    private boolean isShowing = false;

    /**
     * Joins the texts with ";" so setMessage can split them again; for example, ("Saved", "Tap to
     * view") stores "Saved;Tap to view". A ";" inside the text shifts the split, and a null text2
     * is appended as the word null.
     */
    public static JPToastView makeText(Context context, String text, String text2) {
        if (instance == null) {
            instance = new JPToastView(context);
        }
        message = text + ";" + text2;
        return instance;
    }

    /**
     * An empty first part leaves tv1 with its previous text. A trailing empty part is dropped by
     * split, so the second line then keeps its previous visibility.
     */
    final void setMessage(CharSequence s) {
        String[] mesg = s.toString().split(";");
        if (mesg.length > 0 && mesg[0] != null && !mesg[0].equals("")) {
            tv1.setText(mesg[0]);
        }
        if (mesg.length > 1) {
            if (mesg[1] != null && !mesg[1].equals("")) {
                tv2.setText(mesg[1]);
                tv2.setVisibility(View.VISIBLE);
            } else {
                tv2.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Runs at most once per instance because isShowing stays true. When the thread ends it clears
     * the shared instance, so the next makeText builds a new dialog.
     */
    public void show() {
        if (!isShowing) {
            isShowing = true;
            Thread r = new Thread() {
                @Override
                public void run() {
                    if (message != null) {
                        // message is static, so case 0 shows whatever makeText stored last, even
                        // text stored after show was called.
                        handler.sendEmptyMessage(0);
                        delayMills = 3000;
                        try {
                            sleep(delayMills);
                            handler.sendEmptyMessage(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // An interrupt still sends the hide message, so the dialog never stays
                            // visible after the thread ends.
                            handler.sendEmptyMessage(1);
                        }

                    }
                    handler.sendEmptyMessage(2);
                    instance = null;
                }
            };
            r.start();
        }
    }

    // 0: show message, 1: hide, 2: dismiss
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A Handler built without a Looper binds to the thread that creates this object, so
            // the instance must be created on the main thread for these dialog calls to run there.
            switch (msg.what) {
                case 0:
                    setMessage(message);
                    ad.show();
                    break;
                case 1:
                    ad.hide();
                    break;
                case 2:
                    ad.dismiss();
                    break;
            }

        }

    };

}
