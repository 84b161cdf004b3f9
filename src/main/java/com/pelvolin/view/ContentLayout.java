package com.pelvolin.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.base.ib.ViewContent;
import com.pelvolin.ui.common.callback.ContentContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame around a screen's content (its children from the layout file) with the other states
 * stacked over it: layer 0 loading, 1 content, 2 empty, 3 server error, 4 network error, 5 no
 * network. setViewLayer shows one layer alone; showViewLayer and hideViewLayer show or hide one
 * layer over the others. The "刷新" button of the empty and error layers calls the reload listener.
 */
public class ContentLayout extends FrameLayout implements ContentContainer, ViewContent {

    private static final int LAYER_COUNT = 6;

    private final View[] layers = new View[LAYER_COUNT];
    private final boolean[] shownLayers = new boolean[LAYER_COUNT];
    private final List<View> contentViews = new ArrayList<View>();
    private OnReloadListener mOnReloadListener;

    public interface OnReloadListener {
        void onReload();
    }

    /** Other name the screens use for the same listener. */
    public interface ReloadListener extends OnReloadListener {
    }

    public ContentLayout(Context context) {
        super(context);
        initLayers();
    }

    public ContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayers();
    }

    public ContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayers();
    }

    private void initLayers() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        setLayerView(LAYER_EMPTY, inflater.inflate(R.layout.content_layout_empty, this, false));
        setLayerView(LAYER_SERVER_ERROR, inflateError(inflater, R.string.content_server_error));
        setLayerView(LAYER_NETWORK_ERROR, inflateError(inflater, R.string.content_network_error));
        setLayerView(LAYER_NO_NETWORK, inflateError(inflater, R.string.content_no_network));
        setLayerView(LAYER_LOADING, inflater.inflate(R.layout.content_layout_loading, this, false));
    }

    private View inflateError(LayoutInflater inflater, int textRes) {
        View v = inflater.inflate(R.layout.content_layout_error, this, false);
        ((TextView) v.findViewById(R.id.errorText)).setText(textRes);
        return v;
    }

    /**
     * The children from the layout file are the content; they come after the layer views.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isLayerView(child)) {
                contentViews.add(child);
            }
        }
        // layer views are drawn over the content
        for (View v : layers) {
            if (v != null && v.getParent() == this) {
                v.bringToFront();
            }
        }
        if (layers[LAYER_LOADING] != null) {
            layers[LAYER_LOADING].bringToFront();
        }
    }

    private boolean isLayerView(View v) {
        for (View layer : layers) {
            if (layer == v) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts a view in a layer's place. One view may stand for several layers.
     */
    private void setLayerView(int layer, View view) {
        View old = layers[layer];
        layers[layer] = null;
        if (old != null && old != view && !isLayerView(old)) {
            removeView(old);
        }
        layers[layer] = view;
        if (view.getParent() == null) {
            view.setVisibility(View.GONE);
            addView(view);
        }
        View retry = view.findViewById(R.id.refresh_try_again);
        if (retry != null) {
            retry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnReloadListener != null) {
                        mOnReloadListener.onReload();
                    }
                }
            });
        }
    }

    public void setOnReloadListener(OnReloadListener listener) {
        mOnReloadListener = listener;
    }

    /**
     * Shows the given layer and hides all the others.
     */
    @Override
    public void setViewLayer(int layer) {
        for (int i = 0; i < LAYER_COUNT; i++) {
            if (i != layer) {
                hideViewLayer(i);
            }
        }
        showViewLayer(layer);
    }

    public void switchViewLayer(int layer) {
        setViewLayer(layer);
    }

    /**
     * Shows the given layer with the content still under it; the other layers are hidden.
     */
    public void setViewLayerOverContent(int layer) {
        setViewLayer(layer);
        showViewLayer(LAYER_CONTENT);
    }

    /**
     * Shows one layer over what is shown now.
     */
    @Override
    public void showViewLayer(int layer) {
        setLayerVisibility(layer, View.VISIBLE);
    }

    @Override
    public void hideViewLayer(int layer) {
        setLayerVisibility(layer, View.GONE);
    }

    public void showLayer(int layer) {
        showViewLayer(layer);
    }

    public void hideLayer(int layer) {
        hideViewLayer(layer);
    }

    @Override
    public void showLoading(int layer) {
        showViewLayer(layer);
    }

    @Override
    public void hideLoading(int layer) {
        hideViewLayer(layer);
    }

    private void setLayerVisibility(int layer, int visibility) {
        if (layer == LAYER_CONTENT) {
            for (View v : contentViews) {
                v.setVisibility(visibility);
            }
        } else if (layer >= 0 && layer < LAYER_COUNT) {
            // a view standing for two layers stays shown while one of them is shown
            View v = layers[layer];
            if (visibility == View.GONE) {
                for (int i = 0; i < LAYER_COUNT; i++) {
                    if (i != layer && layers[i] == v && isLayerShown(i)) {
                        shownLayers[layer] = false;
                        return;
                    }
                }
            }
            v.setVisibility(visibility);
            shownLayers[layer] = visibility == View.VISIBLE;
        }
    }

    private boolean isLayerShown(int layer) {
        return shownLayers[layer];
    }

    @Override
    public View getView(int layer) {
        if (layer == LAYER_CONTENT) {
            return getContentView();
        }
        return layers[layer];
    }

    public View getContentView() {
        return contentViews.isEmpty() ? null : contentViews.get(0);
    }

    public View getLoadingView() {
        return layers[LAYER_LOADING];
    }

    public View getEmptyView() {
        return layers[LAYER_EMPTY];
    }

    public void setEmptyView(View view) {
        setLayerView(LAYER_EMPTY, view);
    }

    /**
     * The main line of the empty layer (R.id.tv_main), or null in a custom empty view without one.
     */
    public TextView getEmptyMainView() {
        return (TextView) layers[LAYER_EMPTY].findViewById(R.id.tv_main);
    }

    /**
     * The tips line under the main line of the empty layer.
     */
    public TextView getEmptyTipsView() {
        return (TextView) layers[LAYER_EMPTY].findViewById(R.id.tv_tips);
    }

    public View getServerErrorView() {
        return layers[LAYER_SERVER_ERROR];
    }

    /**
     * A failed answer: the server error layer with the server's message.
     */
    public void setNotSuccessInfo(String code, String msg) {
        TextView errorText = (TextView) layers[LAYER_SERVER_ERROR].findViewById(R.id.errorText);
        if (errorText != null && !TextUtils.isEmpty(msg)) {
            errorText.setText(msg);
        }
        setViewLayer(LAYER_SERVER_ERROR);
    }

    public void setServerErrorView(View view) {
        setLayerView(LAYER_SERVER_ERROR, view);
    }
}
