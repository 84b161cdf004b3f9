/*
 * A transparent, non-swipeable page that shows the loading layer and asks JPTTAdManager to load
 * and show a reward video for the slot string passed in the intent. It closes itself in two ways:
 * through the load callback, and through the "onAdClose" EventBus event that
 * JPRewardAdInteractionListener posts. For that event to arrive, the page registers with EventBus
 * in onCreate and unregisters in onDestroy.
 */
package com.pelvolin.ui.advert.gui;

import android.graphics.Color;
import android.os.Bundle;

import com.pelvolin.lib.Callback;
import com.base.ib.Logger;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.advert.manager.JPTTAdManager;
import com.pelvolin.ui.common.callback.IContentLayout;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 加载激励视频广告的中转页
 */

public class AdTransferPageActivity extends SwipeBackActivity {

    private ContentLayout mContentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        showAnimation = false;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_transfer_page_activity);
        mContentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        mContentLayout.setViewLayer(IContentLayout.LAYER_LOADING);
        // Registration lets onAdClose below receive the "onAdClose" tag that the reward listener
        // posts when the video is closed.
        EventBus.getDefault().register(this);

        setSwipeBackEnable(false);

        findViewById(R.id.content).setBackgroundColor(Color.TRANSPARENT);

        // The extra is handed unchanged to getRewardVideoAdSlot, which parses it as JSON; null or
        // empty means the default reward code id and default slot settings.
        String adSlot = getIntent().getStringExtra("content_default");

        JPTTAdManager.getInstance().loadRewardVideoAd(this, adSlot, new Callback() {
            @Override
            public void call(Object obj) {
                // The callback fires on a load error and also right after showRewardVideoAd is
                // requested, so the page can finish before the video is closed.
                finish();
            }
        });
    }

    @Override
    protected void setStatusBar() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 广告播放结束后关闭中间页
     */
    @Subscriber(tag = "onAdClose")
    public void onAdClose(String action) {
        Logger.d("daxiong", "onAdClose# finish");
        // finish may already have been called by the load callback.
        finish();
    }
}
