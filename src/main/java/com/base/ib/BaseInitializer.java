package com.base.ib;

/**
 * Start-up of the base components: done once per run.
 */
public class BaseInitializer {

    private static boolean sInitialized;

    public static void init() {
        sInitialized = true;
    }
}
