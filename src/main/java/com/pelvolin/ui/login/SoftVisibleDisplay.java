package com.pelvolin.ui.login;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a login page when the soft keyboard opens or closes, from the visible height of its
 * content view.
 */
public class SoftVisibleDisplay {

    public interface InputWindowListener {
        void show();

        void hide();
    }

    private static View sContent;
    private static ViewTreeObserver.OnGlobalLayoutListener sLayoutListener;
    private static InputWindowListener sListener;
    private static int sLastHeight;

    public static void assistActivity(Activity activity, View content) {
        releaseListener();
        sContent = content;
        sLastHeight = 0;
        sLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                sContent.getWindowVisibleDisplayFrame(r);
                int height = r.bottom - r.top;
                if (sLastHeight != 0 && height != sLastHeight && sListener != null) {
                    // The keyboard takes more than a quarter of the root view when it shows.
                    if (sLastHeight - height > sContent.getRootView().getHeight() / 4) {
                        sListener.show();
                    } else if (height - sLastHeight > sContent.getRootView().getHeight() / 4) {
                        sListener.hide();
                    }
                }
                sLastHeight = height;
            }
        };
        content.getViewTreeObserver().addOnGlobalLayoutListener(sLayoutListener);
    }

    public static void setInputWindowListener(InputWindowListener listener) {
        sListener = listener;
    }

    public static void releaseListener() {
        if (sContent != null && sLayoutListener != null) {
            sContent.getViewTreeObserver().removeGlobalOnLayoutListener(sLayoutListener);
        }
        sContent = null;
        sLayoutListener = null;
        sListener = null;
    }
}
