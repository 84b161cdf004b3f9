/*
 * Stand-in for the Tencent GDT advertising SDK (com.qq.e), not the real SDK. It shows no ads: every
 * load is answered, on the main thread, with onNoAD, so the app goes on without one. This type is
 * the splash ad's callback; the stand-in calls only onNoAD.
 */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {

    void onADDismissed();

    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADExposure();
}
