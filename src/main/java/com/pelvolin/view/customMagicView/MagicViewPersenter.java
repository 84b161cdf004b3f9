package com.pelvolin.view.customMagicView;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Holds the setting's "max_animate" block: an ad block shown in one tab's goods list ("tab", at
 * position "index", picture "img" of height/width "ratio") whose click opens the magic view with
 * the picture "animate_img".
 */
public class MagicViewPersenter {

    private static final MagicViewPersenter sInstance = new MagicViewPersenter();

    private String tabName;
    private int displayIndex;
    private String adImageUrl;
    private float imageRatio;
    private String animateImageUrl;
    private MagicView magicView;

    public static MagicViewPersenter getInstance() {
        return sInstance;
    }

    /**
     * A null block clears the ad.
     */
    public void putData(JSONObject maxAnimate) {
        if (maxAnimate == null) {
            tabName = null;
            adImageUrl = null;
            animateImageUrl = null;
            return;
        }
        tabName = maxAnimate.optString("tab");
        displayIndex = maxAnimate.optInt("index");
        adImageUrl = maxAnimate.optString("img");
        imageRatio = (float) maxAnimate.optDouble("ratio", 0);
        animateImageUrl = maxAnimate.optString("animate_img");
    }

    public String getTabName() {
        return tabName;
    }

    public int getDisplayIndex() {
        return displayIndex;
    }

    public String getAdImageUrl() {
        return adImageUrl;
    }

    public float getImageRatio() {
        return imageRatio;
    }

    public boolean canShowAdMagicView() {
        return !TextUtils.isEmpty(adImageUrl) && !TextUtils.isEmpty(animateImageUrl);
    }

    void attach(MagicView view) {
        magicView = view;
    }

    void detach(MagicView view) {
        if (magicView == view) {
            magicView = null;
        }
    }

    /**
     * Opens the magic view of the screen shown, with the block's picture.
     */
    public void showAdMagicView() {
        if (magicView != null && canShowAdMagicView()) {
            magicView.show(animateImageUrl);
        }
    }
}
