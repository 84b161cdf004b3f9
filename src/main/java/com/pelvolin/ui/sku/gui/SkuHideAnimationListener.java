package com.pelvolin.ui.sku.gui;

import android.view.animation.Animation;

/**
 * Closes the selector once its panel has slid out.
 */
class SkuHideAnimationListener implements Animation.AnimationListener {

    private final SkuSelectorActivity activity;

    SkuHideAnimationListener(SkuSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
