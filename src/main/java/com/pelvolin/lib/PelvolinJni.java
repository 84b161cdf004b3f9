package com.pelvolin.lib;

/**
 * Stand-in for the app's native library, which is not part of this build. getJpKeySign() gives a
 * key of its own, made up for this build (not the native library's): the app's encrypted fields
 * (AES256Cipher keyed with its MD5) and the server stand-in's use the same one.
 */
public class PelvolinJni {

    /**
     * The native library is absent, so there is nothing to load.
     */
    public static void load() {
    }

    public static String getJpKeySign() {
        return "pelvolin-build-7f3c9a21";
    }
}
