package com.pelvolin.ui.magazine.view;

import com.base.ib.bean.MagazineBean;
import com.pelvolin.view.ContentLayout;

import java.util.List;

/**
 * What the magazine presenter drives: the content layers, the pages and the two buttons.
 */
public interface MagazineView {

    /**
     * The activity that binds the presenter's requests to its life.
     */
    Object getDependType();

    void setNowContentViewLayer(int layer);

    ContentLayout getContentLayout();

    void showMagazines(List<MagazineBean.PinBean> magazines);

    void showShareButton(String url);

    void showMoreButton(String url);
}
