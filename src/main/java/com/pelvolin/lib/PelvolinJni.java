package com.pelvolin.lib;

/**
 * Stand-in for the app's native library, which is not part of this build. The key it looked up
 * natively is not available here: getJpKeySign() gives no key, so code that encrypts with it
 * takes its own failure path.
 */
public class PelvolinJni {

    /**
     * The native library is absent, so there is nothing to load.
     */
    public static void load() {
    }

    public static String getJpKeySign() {
        return null;
    }
}
