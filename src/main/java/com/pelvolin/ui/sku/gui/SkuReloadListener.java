package com.pelvolin.ui.sku.gui;

import com.pelvolin.ui.sku.view.SkuContentLayout;

/**
 * Loads the SKUs again after a failed load.
 */
class SkuReloadListener implements SkuContentLayout.OnReloadListener {

    private final SkuSelectorActivity activity;

    SkuReloadListener(SkuSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReload() {
        activity.contentLayout.showLoading();
        activity.loadSkuData();
    }
}
