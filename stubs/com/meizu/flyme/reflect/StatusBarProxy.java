/*
 * Stand-in for Meizu's Flyme status-bar helper (com.meizu.flyme), not the real library. Its
 * settings exist only on Flyme devices; this is not one, so it leaves the window as it is.
 */
package com.meizu.flyme.reflect;

import android.view.Window;

public class StatusBarProxy {

    public static void setImmersedWindow(Window window, boolean immersed) {
    }

    public static void setStatusBarDarkIcon(Window window, boolean dark) {
    }
}
