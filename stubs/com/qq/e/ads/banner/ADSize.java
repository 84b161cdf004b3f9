// A stand-in for the ad SDK (com.qq.e), not the real SDK.
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
