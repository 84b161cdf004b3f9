/*
 * Contract for a view hosted in a SwipeBackActivity that builds its content from a single
 * PresentParticularsBean.
 */
package com.pelvolin.ui.moneybag.iView;

import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.common.util.rxviewhelper.IBaseView;
import com.pelvolin.ui.moneybag.bean.PresentParticularsBean;
import com.pelvolin.view.ContentLayout;

public interface IPresentParticularView extends IBaseView<SwipeBackActivity,ContentLayout> {
    void builderView(PresentParticularsBean presentParticularsBean);
}
