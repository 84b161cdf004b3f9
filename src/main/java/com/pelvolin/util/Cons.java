package com.pelvolin.util;

/**
 * 全局常量与开关
 */
public class Cons {

    /**
     * 推送消息开关, turned by the settings screen.
     */
    public static boolean isPushMsg = true;

    /**
     * goods_type of the shop's own goods; other types are taobao goods.
     */
    public static final String GOODS_TYPE = "1";
}
