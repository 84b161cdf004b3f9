package com.pelvolin.ui.sku.manager;

import android.content.Context;

import com.pelvolin.ui.sku.view.SkuLayout;

/**
 * What the SKU purchase helper needs from the selector screen.
 */
public interface SkuContract {

    interface SkuSelectorView {
        void setProgressVisibility(int visibility);

        void finishPage();

        Context getNowContext();

        void postSuccessEvent(String errorMsg);

        void addShoppingbag();

        SkuLayout getSkuLayout();
    }
}
