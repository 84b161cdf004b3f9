package com.pelvolin.ui.sku.gui;

import android.text.TextUtils;
import android.view.View;

import com.pelvolin.ui.sku.bean.JPTemaiGoodsSku;
import com.pelvolin.ui.sku.view.SkuLayout;
import com.pelvolin.util.JPUtils;

/**
 * A chosen size without stock tells why it cannot be bought.
 */
class SkuSizeClickListener implements SkuLayout.SkuSizeClickListener {

    private final SkuSelectorActivity activity;

    SkuSizeClickListener(SkuSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v, JPTemaiGoodsSku sku) {
        if (sku.getStock() <= 0 && !TextUtils.isEmpty(sku.getBuy_tips())) {
            JPUtils.getInstance().showShort(sku.getBuy_tips(), activity);
        }
    }
}
