package com.pelvolin.ui.order.evaluate.manager;

import android.os.Handler;
import android.os.Looper;

import com.base.ib.utils.ToastUtils;
import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.order.manager.OrderRefreshManager;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.common.util.rxviewhelper.HandlerNetBackInfoHelper;
import com.pelvolin.ui.order.evaluate.bean.ImgItemBean;
import com.pelvolin.ui.order.evaluate.bean.OrderEvaluateBean;
import com.pelvolin.ui.order.evaluate.bean.OrderEvaluateSuccessBean;
import com.pelvolin.ui.order.evaluate.bean.OrderGoodsEvaluateBean;
import com.pelvolin.ui.order.evaluate.bean.ScoreItemBean;
import com.pelvolin.ui.order.evaluate.gui.EvaluateSuccessActivity;
import com.pelvolin.ui.order.evaluate.iview.IEvaluateApplyView;
import com.pelvolin.util.JPImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter of the evaluation form of an order: loads the form, keeps the stars, texts and
 * pictures the user gives, uploads the pictures and sends the evaluation. The evaluation may be
 * sent once every goods and every express score has its stars.
 */
public class EvaluateApplyPresent {

    private static final String INFO_URL = "https://api.shop.example/order/evaluate/info";
    private static final String UPLOAD_URL = "https://api.shop.example/order/evaluate/upload";
    private static final String SUBMIT_URL = "https://api.shop.example/order/evaluate/submit";

    /**
     * True while pictures are uploading.
     */
    public boolean isUpload;

    private IEvaluateApplyView mView;
    private String order_no;
    private OrderEvaluateBean mBean;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public EvaluateApplyPresent(IEvaluateApplyView view, String order_no) {
        mView = view;
        this.order_no = order_no;
    }

    public void loadEvaluateApply(boolean isShowLoading) {
        if (isShowLoading) {
            mView.setNowContentViewLayer(IContentLayout.LAYER_LOADING);
        }
        Map<String, String> params = new HashMap<>();
        params.put("order_no", order_no);
        request(INFO_URL, params, new Result() {
            @Override
            public void onResult(MapBean mapBean) {
                int layer = HandlerNetBackInfoHelper.getHandleHttpCodeToLayou(mView.getDependType(), mapBean.getHttpCode());
                if (layer != IContentLayout.LAYER_CONTENT) {
                    mView.setNowContentViewLayer(layer);
                } else if (!HandlerNetBackInfoHelper.isHanderNotSucessContentLayout(mView.getContentLayout(), mapBean)) {
                    mBean = new OrderEvaluateBean(mapBean.popJson().optJSONObject("data"));
                    mView.setNowContentViewLayer(IContentLayout.LAYER_CONTENT);
                    mView.buildEvaluateView(mBean);
                    checkEnabled();
                }
            }
        });
    }

    public void updatedExpressScore(int pos, float rating) {
        mBean.getExpress_scores().get(pos).setValue(rating);
        checkEnabled();
    }

    public void updateGoodsScore(OrderGoodsEvaluateBean bean, float rating) {
        bean.setScore(rating);
        checkEnabled();
    }

    public void updateGoodsContent(OrderGoodsEvaluateBean bean, String content) {
        bean.setContent(content);
    }

    /**
     * Takes a picture for the goods, unless it has as many as it may.
     */
    public void addImage(OrderGoodsEvaluateBean bean) {
        if (bean.getImgs().size() >= bean.getMaxImg()) {
            ToastUtils.showShort("最多上传" + bean.getMaxImg() + "张图片");
        } else {
            mView.checkPermission(bean);
        }
    }

    private void checkEnabled() {
        boolean enabled = mBean != null;
        for (int i = 0; enabled && i < mBean.getOrderGoodsEvaluateBeanList().size(); i++) {
            enabled = mBean.getOrderGoodsEvaluateBeanList().get(i).getScore() > 0;
        }
        for (int i = 0; enabled && i < mBean.getExpress_scores().size(); i++) {
            enabled = mBean.getExpress_scores().get(i).getValue() > 0;
        }
        mView.setEnabled(enabled);
    }

    /**
     * Uploads the pictures picked for the goods at index; the uploaded ones (up to the goods'
     * limit) join its pictures.
     */
    public void uploadEvaluateImage(int index, final List<ImgItemBean> imgItemBeanList) {
        if (mBean == null || index < 0 || index >= mBean.getOrderGoodsEvaluateBeanList().size()) {
            return;
        }
        final OrderGoodsEvaluateBean goods = mBean.getOrderGoodsEvaluateBeanList().get(index);
        isUpload = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ImgItemBean> uploaded = new ArrayList<>();
                for (ImgItemBean img : imgItemBeanList) {
                    Map<String, String> params = new HashMap<>();
                    params.put("order_no", order_no);
                    params.put("pic", JPImageUtil.bitmapToString(img.getPath()));
                    MapBean mapBean = NetEngine.doRequestWithCommonParams(UPLOAD_URL, params);
                    JSONObject data = mapBean.popJson() == null ? null : mapBean.popJson().optJSONObject("data");
                    if ("1000".equals(mapBean.getCode()) && data != null) {
                        img.setUrl(data.optString("url"));
                        uploaded.add(img);
                    }
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isUpload = false;
                        if (uploaded.size() < imgItemBeanList.size()) {
                            ToastUtils.showShort("图片上传失败，请重试");
                        }
                        for (ImgItemBean img : uploaded) {
                            if (goods.getImgs().size() < goods.getMaxImg()) {
                                goods.getImgs().add(img);
                            }
                        }
                        mView.updateEvaluateGoodsView(goods);
                    }
                });
            }
        }).start();
    }

    public void updateEvaluateImage(OrderGoodsEvaluateBean bean) {
        if (bean != null) {
            mView.updateEvaluateGoodsView(bean);
        }
    }

    /**
     * Sends the evaluation; on success the orders reload and the thanks page replaces the form.
     */
    public void evaluateApply() {
        Map<String, String> params = new HashMap<>();
        params.put("order_no", order_no);
        try {
            params.put("content", getEvaluateContent().toString());
        } catch (JSONException e) {
            return;
        }
        mView.setEnabled(false);
        request(SUBMIT_URL, params, new Result() {
            @Override
            public void onResult(MapBean mapBean) {
                mView.setEnabled(true);
                if (HandlerNetBackInfoHelper.handleHttpCodeShowToast(mView.getDependType(), "评价失败，稍后再试吧", mapBean.getHttpCode())) {
                    return;
                }
                if ("1000".equals(mapBean.getCode())) {
                    OrderRefreshManager.getInstance().getmJpEventBus().post(Boolean.class, true);
                    EvaluateSuccessActivity.startEvaluateSuccessActivity(mView.getDependType(),
                            new OrderEvaluateSuccessBean(mapBean.popJson().optJSONObject("data")));
                    mView.getDependType().finish();
                } else {
                    ToastUtils.showShort(mapBean.getMsg());
                }
            }
        });
    }

    /**
     * {"express": {key: stars...}, "goods": [{"goods_id", "score", "content", "imgs": [url...]}]}
     */
    private JSONObject getEvaluateContent() throws JSONException {
        JSONObject express = new JSONObject();
        for (ScoreItemBean item : mBean.getExpress_scores()) {
            express.put(item.getKey(), item.getValue());
        }
        JSONArray goods = new JSONArray();
        for (OrderGoodsEvaluateBean bean : mBean.getOrderGoodsEvaluateBeanList()) {
            JSONArray imgs = new JSONArray();
            for (ImgItemBean img : bean.getImgs()) {
                imgs.put(img.getUrl());
            }
            goods.put(new JSONObject().put("goods_id", bean.getGoods_id()).put("score", bean.getScore())
                    .put("content", bean.getContent()).put("imgs", imgs));
        }
        return new JSONObject().put("express", express).put("goods", goods);
    }

    public void removeHandle() {
        mHandler.removeCallbacksAndMessages(null);
    }

    private interface Result {
        void onResult(MapBean mapBean);
    }

    private void request(final String url, final Map<String, String> params, final Result result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final MapBean mapBean = NetEngine.doRequestWithCommonParams(url, params);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        result.onResult(mapBean);
                    }
                });
            }
        }).start();
    }
}
