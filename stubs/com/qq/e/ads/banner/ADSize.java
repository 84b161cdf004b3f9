/*
 * Stand-in for the Tencent GDT advertising SDK (com.qq.e), not the real SDK. It shows no ads: every
 * load is answered, on the main thread, with onNoAD, so the app goes on without one. This type is
 * the banner size asked for.
 */
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
