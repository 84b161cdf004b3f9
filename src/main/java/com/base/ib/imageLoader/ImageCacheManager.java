package com.base.ib.imageLoader;

/**
 * Where downloaded images are cached on disk.
 */
public class ImageCacheManager {

    private static final ImageCacheManager sInstance = new ImageCacheManager();

    private String mCacheDir;

    public static ImageCacheManager getInstance() {
        return sInstance;
    }

    public void setCacheDir(String cacheDir) {
        mCacheDir = cacheDir;
    }
}
