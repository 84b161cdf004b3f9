package com.pelvolin.ui.order.evaluate.iview;

import android.app.Activity;

import com.pelvolin.ui.common.util.rxviewhelper.IBaseView;
import com.pelvolin.ui.order.evaluate.bean.EvaluateDetailBean;
import com.pelvolin.view.ContentLayout;

/**
 * What the page of a sent evaluation shows for its presenter.
 */
public interface IEvaluateDetailView extends IBaseView<Activity, ContentLayout> {

    void setNowContentViewLayer(int layer);

    void builderEvaluateDetailView(EvaluateDetailBean evaluateDetailBean);
}
