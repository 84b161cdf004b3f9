/*
 * Stand-in for the Tencent GDT advertising SDK (com.qq.e), not the real SDK. It shows no ads: every
 * load is answered, on the main thread, with onNoAD, so the app goes on without one. This class is
 * the banner's view: it stays empty, and each loadAD is answered with onNoAD.
 */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class BannerView extends FrameLayout {

    private final String mPosId;
    private AbstractBannerADListener mListener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        mPosId = posId;
    }

    public void setADListener(AbstractBannerADListener listener) {
        mListener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onNoAD(new AdError(-1, "no ad for position " + mPosId));
                }
            }
        });
    }

    public void destroy() {
        mListener = null;
    }
}
