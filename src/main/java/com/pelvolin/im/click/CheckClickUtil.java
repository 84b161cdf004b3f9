/*
 * Throttles clicks across the whole app. One static timestamp records the last call, so two calls
 * from any views that fall within the given window make the second one count as a repeat.
 */
package com.pelvolin.im.click;

/**
 * 双击判断工具类
 *
 */
public class CheckClickUtil {

    private static long lastTime;

    private CheckClickUtil() {
        super();
    }

    /**
     * 判断是否点击相邻两次时间是否小于指定间隔
     * @param time 间隔时间
     * @return true 需要拦截  false 不需要拦截
     */
    public static boolean isDoubleClick(long time) {
        boolean isSame = false;

        // On the first call lastTime is 0, so the difference is the full epoch time and nothing is
        // blocked. With time 800, calls at 1000 and 1500 ms block the second one.
        long timeDiffer = System.currentTimeMillis() - lastTime;
        if (timeDiffer < time)
            isSame = true;

        lastTime = System.currentTimeMillis();
        return isSame;
    }

}
