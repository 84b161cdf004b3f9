package com.pelvolin.ui.sku.gui;

import com.pelvolin.ui.sku.bean.JPTemaiGoodsSku;
import com.pelvolin.ui.sku.view.SkuLayout;

/**
 * Shows the price and values of the chosen SKU; with no complete choice the first SKU's price
 * stays.
 */
class SkuSelectChangeListener implements SkuLayout.OnSkuSelectChangeListener {

    private final SkuSelectorActivity activity;

    SkuSelectChangeListener(SkuSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectChange(JPTemaiGoodsSku sku) {
        if (sku != null) {
            activity.priceValue = sku.getCprice();
        }
        activity.updatePriceView();
        if (sku != null) {
            activity.selectedText.setText(("已选：" + sku.getAv_zvalue() + " " + sku.getAv_fvalue()).trim());
        }
    }
}
