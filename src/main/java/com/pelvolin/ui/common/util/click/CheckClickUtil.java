/*
 * Detects rapid repeat clicks by keeping one static timestamp that every caller shares, so clicks
 * on different listeners count against each other.
 */
package com.pelvolin.ui.common.util.click;

public class CheckClickUtil {

    private static long lastTime = 0;

    private CheckClickUtil() {
    }

    public static boolean isDoubleClick(long time) {
        boolean b = false;

        // The very first call compares against zero, so it is never a double click. With time 800,
        // calls at t and t+500 give false and then true.
        long timeDiffer = System.currentTimeMillis() - lastTime;
        if (timeDiffer < time) {
            b = true;
        }

        // The timestamp is updated on every call, whether or not the click counts as a double.
        lastTime = System.currentTimeMillis();

        return b;
    }
}
