package com.pelvolin.ui.order.evaluate.manager;

import android.os.Handler;
import android.os.Looper;

import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.common.util.rxviewhelper.HandlerNetBackInfoHelper;
import com.pelvolin.ui.order.evaluate.bean.EvaluateDetailBean;
import com.pelvolin.ui.order.evaluate.iview.IEvaluateDetailView;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter of the page of an order's sent evaluation.
 */
public class EvaluateDetailPresent {

    private static final String DETAIL_URL = "https://api.shop.example/order/evaluate/detail";

    private IEvaluateDetailView mView;
    private String order_no;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public EvaluateDetailPresent(IEvaluateDetailView view, String order_no) {
        mView = view;
        this.order_no = order_no;
    }

    public void loadEvaluateDetail(boolean isShowLoading) {
        if (isShowLoading) {
            mView.setNowContentViewLayer(IContentLayout.LAYER_LOADING);
        }
        final Map<String, String> params = new HashMap<>();
        params.put("order_no", order_no);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final MapBean mapBean = NetEngine.doRequestWithCommonParams(DETAIL_URL, params);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int layer = HandlerNetBackInfoHelper.getHandleHttpCodeToLayou(mView.getDependType(), mapBean.getHttpCode());
                        if (layer != IContentLayout.LAYER_CONTENT) {
                            mView.setNowContentViewLayer(layer);
                        } else if (!HandlerNetBackInfoHelper.isHanderNotSucessContentLayout(mView.getContentLayout(), mapBean)) {
                            mView.setNowContentViewLayer(IContentLayout.LAYER_CONTENT);
                            mView.builderEvaluateDetailView(new EvaluateDetailBean(mapBean.popJson().optJSONObject("data")));
                        }
                    }
                });
            }
        }).start();
    }
}
