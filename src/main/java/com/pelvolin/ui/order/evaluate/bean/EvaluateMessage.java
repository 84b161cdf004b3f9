package com.pelvolin.ui.order.evaluate.bean;

import java.util.List;

/**
 * An event of the evaluation form: pictures picked for a goods ("uploadEvaluateImage"), or a
 * goods whose pictures changed ("updateEvaluateImage").
 */
public class EvaluateMessage {

    private OrderGoodsEvaluateBean orderGoodsEvaluateBean;
    private List<ImgItemBean> imgItemBeanList;

    public EvaluateMessage(OrderGoodsEvaluateBean orderGoodsEvaluateBean, List<ImgItemBean> imgItemBeanList) {
        this.orderGoodsEvaluateBean = orderGoodsEvaluateBean;
        this.imgItemBeanList = imgItemBeanList;
    }

    public OrderGoodsEvaluateBean getOrderGoodsEvaluateBean() {
        return orderGoodsEvaluateBean;
    }

    public List<ImgItemBean> getImgItemBeanList() {
        return imgItemBeanList;
    }
}
