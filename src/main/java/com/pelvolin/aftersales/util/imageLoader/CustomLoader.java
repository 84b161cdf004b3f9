/*
 * Glide model loader that answers every GlideUrl request with a CustomFetcher built from that URL,
 * ignoring the requested width and height. Its Factory makes a new loader on each build call and
 * holds nothing, so teardown has nothing to release.
 */
package com.pelvolin.aftersales.util.imageLoader;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

public class CustomLoader implements ModelLoader<GlideUrl, InputStream> {

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        return new CustomFetcher(model);
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new CustomLoader();
        }

        @Override
        public void teardown() {

        }
    }
}
