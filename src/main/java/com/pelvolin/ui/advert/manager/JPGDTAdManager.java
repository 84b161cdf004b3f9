/*
 * Singleton that builds a com.qq.e SplashAD into the caller's container and skip label. It
 * translates the SDK's listener onto JPAdListener: onADPresent becomes onPresent, onADDismissed
 * becomes onNext and onNoAD becomes onError. Clicks and exposure are only logged. Each tick
 * rewrites the skip label with the remaining seconds.
 */
package com.pelvolin.ui.advert.manager;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.ib.Logger;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class JPGDTAdManager {
    public static final String TAG = "JPGDTAdManager";

    private static JPGDTAdManager mInstance = new JPGDTAdManager();

    public static JPGDTAdManager getInstance() {
        return mInstance;
    }


    private SplashAD mSplashAD;

    public void loadGDTAd(final Activity activity, final ViewGroup container, final TextView skipContainer, final JPAdListener listener) {

        // Ids come from JPGDTConstant, so when ads are disabled both ids are empty strings.
        mSplashAD = new SplashAD(activity, container, skipContainer, JPGDTConstant.getAppid(), JPGDTConstant.getSplashPosID(), new SplashADListener() {
            @Override
            public void onADDismissed() {
                Logger.log(TAG, "onADDismissed");
                // Every forward to the listener is guarded, so callers may pass a null listener.
                if (listener != null)
                    listener.onNext();
            }

            @Override
            public void onNoAD(AdError adError) {
                Logger.log(TAG, "onNoAD# error=" + adError.getErrorMsg());
                if (listener != null)
                    listener.onError();
            }

            @Override
            public void onADPresent() {
                Logger.log(TAG, "onADPresent");
                if (listener != null)
                    listener.onPresent();
            }

            @Override
            public void onADClicked() {
                Logger.log(TAG, "onADClicked");
            }

            @Override
            public void onADTick(long l) {
                Logger.log(TAG, "onADTick");
                // l is the remaining time in milliseconds, rounded to whole seconds; for example,
                // 2600 gives 2.6f, which rounds to 3 and shows "点击跳过 3".
                skipContainer.setText(String.format("点击跳过 %d", Math.round(l / 1000f)));
            }

            @Override
            public void onADExposure() {
                Logger.log(TAG, "onADExposure");
            }
        }, 0);

        mSplashAD = null;
    }

}
