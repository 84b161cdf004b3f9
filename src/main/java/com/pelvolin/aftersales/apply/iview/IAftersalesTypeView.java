/*
 * View contract through which the after-sales type screen is built from a type bean.
 */
package com.pelvolin.aftersales.apply.iview;

import android.app.Activity;

import com.pelvolin.aftersales.apply.bean.AftersalesTypeBean;
import com.pelvolin.ui.common.vp.IContentView;

public interface IAftersalesTypeView extends IContentView<Activity> {

    void buildAftersalesTypeView(AftersalesTypeBean typeBean);

}
