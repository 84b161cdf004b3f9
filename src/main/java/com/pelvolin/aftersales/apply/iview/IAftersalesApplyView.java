/*
 * View contract for the after-sales apply screen: it can refresh its image adapter and build its
 * content from an apply bean.
 */
package com.pelvolin.aftersales.apply.iview;

import android.app.Activity;

import com.pelvolin.aftersales.bean.AftersalesApplyBean;
import com.pelvolin.ui.common.vp.IContentView;

public interface IAftersalesApplyView extends IContentView<Activity> {

    void updateImageAdapter();

    void builderView(AftersalesApplyBean applyBean);

}
