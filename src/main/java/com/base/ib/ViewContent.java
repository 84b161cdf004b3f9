package com.base.ib;

/**
 * What a screen's content area does for its presenter: switch the shown layer (content, empty,
 * error...) and show or hide the loading view. com.pelvolin.view.ContentLayout implements it.
 */
public interface ViewContent {

    void setViewLayer(int layer);

    void showLoading(int type);

    void hideLoading(int type);
}
