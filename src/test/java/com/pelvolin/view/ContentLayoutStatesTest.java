package com.pelvolin.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.common.callback.IContentLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * ContentLayout's layers as the screens switch them: one layer alone, the loading layer over the
 * content, the retry button reloading, and one view standing for two layers.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentLayoutStatesTest {

    private Activity activity;
    private ContentLayout layout;
    private View content;
    private int reloads;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new ContentLayout(activity);
        content = new TextView(activity);
        layout.addView(content);
        layout.onFinishInflate();
        layout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                reloads++;
            }
        });
    }

    @Test
    public void setViewLayerShowsOneLayerAlone() {
        layout.setViewLayer(IContentLayout.LAYER_LOADING);
        assertEquals(View.VISIBLE, layout.getLoadingView().getVisibility());
        assertEquals(View.GONE, content.getVisibility());

        layout.setViewLayer(IContentLayout.LAYER_EMPTY);
        assertEquals(View.VISIBLE, layout.getEmptyView().getVisibility());
        assertEquals(View.GONE, layout.getLoadingView().getVisibility());
        assertEquals(View.GONE, content.getVisibility());

        layout.setViewLayer(IContentLayout.LAYER_CONTENT);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, layout.getEmptyView().getVisibility());
        assertEquals(View.GONE, layout.getServerErrorView().getVisibility());
    }

    @Test
    public void loadingShowsOverTheContentAndHides() {
        layout.setViewLayer(IContentLayout.LAYER_CONTENT);
        layout.showViewLayer(IContentLayout.LAYER_LOADING);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.VISIBLE, layout.getLoadingView().getVisibility());

        layout.hideViewLayer(IContentLayout.LAYER_LOADING);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, layout.getLoadingView().getVisibility());
    }

    @Test
    public void errorLayerShowsTheMessageAndItsRetryReloads() {
        layout.setNotSuccessInfo("2001", "商品已下架");
        View error = layout.getServerErrorView();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("商品已下架", ((TextView) error.findViewById(R.id.errorText)).getText().toString());

        error.findViewById(R.id.refresh_try_again).performClick();
        assertEquals(1, reloads);
    }

    @Test
    public void oneViewForTheEmptyAndErrorLayers() {
        View shared = View.inflate(activity, R.layout.content_layout_empty, null);
        layout.setEmptyView(shared);
        layout.setServerErrorView(shared);

        layout.setViewLayer(IContentLayout.LAYER_SERVER_ERROR);
        assertEquals(View.VISIBLE, shared.getVisibility());
        layout.setViewLayer(IContentLayout.LAYER_EMPTY);
        assertEquals(View.VISIBLE, shared.getVisibility());
        layout.setViewLayer(IContentLayout.LAYER_CONTENT);
        assertEquals(View.GONE, shared.getVisibility());
        assertEquals(View.VISIBLE, content.getVisibility());
    }
}
