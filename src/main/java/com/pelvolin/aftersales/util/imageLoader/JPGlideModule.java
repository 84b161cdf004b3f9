/*
 * Sets Glide-wide options: decoding prefers full-colour ARGB_8888 bitmaps, and the disk cache
 * lives in the app's internal cache directory, capped at 1024*1024*100 = 104,857,600 bytes (100
 * MiB). registerComponents routes GlideUrl loads that produce an InputStream through
 * CustomLoader.Factory.
 */
package com.pelvolin.aftersales.util.imageLoader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * 配置Glide的全局参数
 */
public class JPGlideModule implements GlideModule {
  @Override
  public void applyOptions(Context context, GlideBuilder builder) {
    builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 1024 * 1024 * 100));
  }

  @Override
  public void registerComponents(Context context, Glide glide) {
    glide.register(GlideUrl.class, InputStream.class,
            new CustomLoader.Factory());
  }
}
