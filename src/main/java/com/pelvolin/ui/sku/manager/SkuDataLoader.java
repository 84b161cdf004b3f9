package com.pelvolin.ui.sku.manager;

import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.sell.manager.TemaiDetailManager;
import com.pelvolin.ui.common.callback.SkuDataListener;
import com.pelvolin.ui.manager.BaseCallBack;

/**
 * Loads the SKUs of a goods through the same request as the detail page.
 */
public class SkuDataLoader {

    public static MyAsyncTask load(String goodsId, final SkuDataListener listener) {
        return TemaiDetailManager.requestSkuData(goodsId, new BaseCallBack() {
            @Override
            public void handleResponse(String code, MapBean response) {
                if (!handleHttpCode() && "1000".equals(code)) {
                    listener.onSkuDataLoaded(response.getOfType("sku_info"), response.getOfType("sku"));
                } else {
                    listener.onSkuDataFailed();
                }
            }
        });
    }
}
