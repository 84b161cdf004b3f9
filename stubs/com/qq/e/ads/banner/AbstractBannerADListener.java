/*
 * Stand-in for the Tencent GDT advertising SDK (com.qq.e), not the real SDK. It shows no ads: every
 * load is answered, on the main thread, with onNoAD, so the app goes on without one. This type is
 * the banner's callback; the stand-in calls only onNoAD.
 */
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

public abstract class AbstractBannerADListener {

    public abstract void onNoAD(AdError error);

    public abstract void onADReceiv();
}
