package com.pelvolin.view;

import android.widget.Toast;

/**
 * The app's one custom toast; hide takes away the one shown.
 */
public class KToast {

    private static Toast sToast;

    public static void hide() {
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }
}
