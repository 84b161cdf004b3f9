package com.pelvolin.aftersales.common.util;

/**
 * The after-sales server's base address, set once at start-up.
 */
public class ASUrl {

    public static String BASE_URL;

    public static void init() {
        BASE_URL = "https://mtrade.shop.example/";
    }
}
