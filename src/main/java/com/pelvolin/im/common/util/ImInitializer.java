package com.pelvolin.im.common.util;

/**
 * Start-up of the chat module: done once per run.
 */
public class ImInitializer {

    private static boolean sInitialized;

    public static void init() {
        sInitialized = true;
    }
}
