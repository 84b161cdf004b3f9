/*
 * Contract through which ContentCallback switches a content area between the loading, content,
 * empty and error layers named by the LAYER_ constants, and fetches a layer's view to change its
 * text.
 */
package com.pelvolin.im.common.manager;

import android.view.View;

/**
 * 控制内容展示的接口
 *
 */
public interface IContentLayout {

    public static final int LAYER_LOADING = 0;// 加载
    public static final int LAYER_CONTENT = 1;// 内容
    public static final int LAYER_EMPTY = 2;// 列表空
    public static final int LAYER_SERVER_ERROR =   3;// 服务器错误
    public static final int LAYER_NETWORK_ERROR =  4;// 网络错误

    public static final int LAYER_NO_NETWORK = 5;//无网络

    void showViewLayer(int layer);
    void hideViewLayer(int layer);
    void setViewLayer(int layer);
    View getView(int layer);
}
