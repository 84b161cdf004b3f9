package com.pelvolin.ui.sku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the SKU views given in the layout and shows, in their place, a spinner while the SKUs
 * load or a "tap to retry" line when loading failed.
 */
public class SkuContentLayout extends FrameLayout {

    public interface OnReloadListener {
        void onReload();
    }

    private final List<View> body = new ArrayList<View>();
    private ProgressBar loadingView;
    private TextView errorView;
    private OnReloadListener reloadListener;

    public SkuContentLayout(Context context) {
        super(context);
    }

    public SkuContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            body.add(getChildAt(i));
        }
        loadingView = new ProgressBar(getContext());
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        errorView = new TextView(getContext());
        errorView.setGravity(Gravity.CENTER);
        errorView.setText("加载失败，点击重试");
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reloadListener != null) {
                    reloadListener.onReload();
                }
            }
        });
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        showLoading();
    }

    public void setOnReloadListener(OnReloadListener listener) {
        reloadListener = listener;
    }

    public void showLoadingView() {
        showLoading();
    }

    public void showLoading() {
        show(false, true, false);
    }

    public void showBody() {
        show(true, false, false);
    }

    public void showErrorView() {
        show(false, false, true);
    }

    private void show(boolean showBody, boolean loading, boolean error) {
        for (View v : body) {
            v.setVisibility(showBody ? VISIBLE : INVISIBLE);
        }
        loadingView.setVisibility(loading ? VISIBLE : GONE);
        errorView.setVisibility(error ? VISIBLE : GONE);
    }
}
