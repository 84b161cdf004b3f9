/*
 * Tells whether a call comes within a given number of milliseconds of the previous call.
 */
package com.pelvolin.sell.event.click;

public class CheckClickUtil {

    /**
     * Static and shared by every caller: a click on one view is measured against the last click on
     * any other view.
     */
    private static long lastTime = 0L;

    private CheckClickUtil() {
    }

    /**
     * 检查是否是双击快速响应事件
     *
     * @param time
     * @return true 双击  false 非点击双击事件
     */
    public static boolean isDoubleClick(long time) {
        boolean flag = false;
        long timeDiffer = System.currentTimeMillis() - lastTime;
        if (timeDiffer < time) {
            flag = true;
        }
        lastTime = System.currentTimeMillis();
        return flag;

    }

}
