/*
 * Hosts an SDK banner ad inside an inflated frame layout. The banner is created in init with the
 * view's context cast to Activity, so the view must be built with an Activity context. The owner
 * starts loading by calling loadAd; on each no-ad callback the view retries until its counter
 * passes 3, then hides itself. Detaching destroys the banner, after which loadAd does nothing.
 */
package com.pelvolin.ui.personalcenter.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.base.ib.Logger;
import com.pelvolin.ui.R;
import com.pelvolin.ui.advert.manager.JPGDTConstant;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

public class GDTUserBannerAdView extends FrameLayout {
    private View mRootView;
    private BannerView mAdbanner;
    public GDTUserBannerAdView(Context context) {
        super(context);
        init(context);
    }

    public GDTUserBannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GDTUserBannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        mRootView = View.inflate(context, R.layout.personalcenter_gdtadview,this);
        FrameLayout fl = (FrameLayout) findViewById(R.id.personalcenter_ad_fl);
        mAdbanner = new BannerView((Activity) context, ADSize.BANNER, JPGDTConstant.getAppid(),
                JPGDTConstant.getBannerUserPosID());
        mAdbanner.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(AdError arg0) {
                Logger.debug("xkjtag", "adError:" + arg0.getErrorCode()+"::"+arg0.getErrorMsg());
                // num starts at 1: the first two failures raise it to 2 and 3 and retry, and the
                // third raises it to 4 and hides the view; the counter is never reset.
                num++;
                if(num > 3){
                    setVisibility(View.GONE);
                }else{
                    loadAd();
                }
            }
            @Override
            public void onADReceiv() {
            }
        });
        fl.addView(mAdbanner);
    }

    private int num = 1;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The null check lets repeated detaches and later loadAd calls skip the destroyed banner.
        if (mAdbanner != null) {
            mAdbanner.destroy();
            mAdbanner = null;
        }
    }

    public void loadAd() {
        if(mAdbanner != null) {
            mAdbanner.loadAD();
        }
    }
}
