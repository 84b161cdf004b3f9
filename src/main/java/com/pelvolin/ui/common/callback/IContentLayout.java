/*
 * Lets callbacks switch a content view between loading, content, empty and error layers,
 * identified by the integer constants 0 to 5.
 */
package com.pelvolin.ui.common.callback;

import android.view.View;

public interface IContentLayout {

    int LAYER_LOADING = 0;
    int LAYER_CONTENT = 1;
    int LAYER_EMPTY = 2;
    int LAYER_SERVER_ERROR = 3;
    int LAYER_NETWORK_ERROR = 4;
    int LAYER_NO_NETWORK = 5;

    View getView(int loadLayerLoading);

    void setViewLayer(int layer);

    void showViewLayer(int layer);

    void hideViewLayer(int layer);
}
