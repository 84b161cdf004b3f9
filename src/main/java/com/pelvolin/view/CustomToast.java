/*
 * Keeps a toast with one or two text lines on screen for a caller-chosen number of milliseconds.
 * Callers get the shared instance from getInstance and pass the texts and duration to showToast. A
 * main-thread loop then re-shows the toast, and a sleeping background thread ends that loop.
 * stopToast clears the shared instance, so the next getInstance builds a fresh toast bound to
 * whichever Activity it is given then.
 */
package com.pelvolin.view;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolin.ui.R;

/**
 * Shows a two-line custom toast for a given time by re-showing it every 3300 ms until a background
 * thread has stopToast run on the main thread after the duration.
 */
public class CustomToast {

    private Activity context;
    Toast toast = null;
    Handler handler = null;
    private static CustomToast instance;
    /**
     * Set when a display cycle starts and cleared only in stopToast, so a second showToast during
     * a cycle changes the text but starts no new timer.
     */
    private boolean isShowing = false;
    private TextView tv1, tv2;

    public CustomToast(Activity context) {

        this.context = context;
        handler = new Handler(this.context.getMainLooper());
        toast = new Toast(this.context.getApplicationContext());
        LayoutInflater inflater = context.getLayoutInflater();
        View view = inflater.inflate(R.layout.jp_toast, null);
        tv1 = (TextView) view.findViewById(R.id.jp_toast_text01);
        tv2 = (TextView) view.findViewById(R.id.jp_toast_text02);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
    }

    /**
     * While an instance exists, the Activity argument is ignored, so the toast stays tied to the
     * first Activity until stopToast resets the shared instance.
     */
    public static CustomToast getInstance(Activity context) {
        if (instance == null) {
            instance = new CustomToast(context);
        }
        return instance;
    }

    public void showToast(String text, String text2, final long duration) {
        if (!TextUtils.isEmpty(text2)) {
            tv2.setVisibility(View.VISIBLE);
            tv2.setText(text2);
        } else {
            tv2.setVisibility(View.GONE);
        }
        tv1.setText(text);
        showToast(duration);
    }

    private void showToast(final long duration) {
        if (!isShowing) {
            isShowing = true;
            handler.post(toastThread);
            // Sleeps off the duration away from the main thread, then posts stopToast back to the
            // handler; an interrupt only shortens the wait. For a duration of 8000 the toast is
            // shown at 0, 3300 and 6600 ms and cancelled near 8000.
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(duration);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            stopToast();
                        }
                    });
                }
            }.start();
        }
    }

    // Re-shows the toast periodically so it stays visible until stopToast()
    Runnable toastThread = new Runnable() {
        @Override
        public void run() {
            toast.show();
            handler.postDelayed(toastThread, 3300L);
        }

    };

    final void stopToast() {
        isShowing = false;
        handler.removeCallbacks(toastThread);
        toast.cancel();
        instance = null;
    }

}
