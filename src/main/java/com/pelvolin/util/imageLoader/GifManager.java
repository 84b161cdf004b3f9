/*
 * Loads GIF images into ImageViews, looking up bytes first in a five-entry in-memory LRU cache,
 * then in a per-url file on disk, and last over HTTP, and storing network results in both caches.
 * Loads run on a cached thread pool: getGifDrawable blocks to find the bytes and builds a fresh
 * GifDrawable. The result goes back through a main-looper Handler as a GifResult, which either
 * calls a GifCallback or sets the drawable or error resource on the view itself. One shared
 * instance comes from getManager, and every load reuses its caches and handler. downloadGifFile
 * and loadGifFromFile work on the caller's thread instead.
 */
package com.pelvolin.util.imageLoader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.AppLog;
import com.pelvolin.lib.CacheStore;
import com.pelvolin.lib.HttpClient;
import com.pelvolin.ui.start.manager.InitManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 自定义gif管理类
 */
public class GifManager {
    private static final String TAG = "gifmanager";

    private ExecutorService executorService;
    private HttpClient mHttpClient;
    private Handler mHandler;
    /**
     * Created lazily by getManager and shared by every caller afterwards.
     */
    private static GifManager sManager;

    /**
     * sizeOf is not overridden, so LruCache counts each entry as 1 and this caps the cache at five
     * GIFs, whatever their byte size.
     */
    private static final int MAX_MEM_SIZE = 5;
    private LruCache<String, byte[]> mGifMemCache;
    private GifDiskCache mGifDiskCache;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private GifManager() {
        // Unbounded pool that reuses idle threads, so each concurrent load may get a thread of its
        // own.
        this.executorService = Executors.newCachedThreadPool();
        mHttpClient = new HttpClient("https://api.gifshop.example/");
        mGifMemCache = new LruCache<String, byte[]>(MAX_MEM_SIZE);
        mGifDiskCache = new GifDiskCache();
        // Bound to the main looper so that handleMessage, and with it every view update and every
        // callback except onLoadStart, runs on the UI thread.
        this.mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                GifResult result = (GifResult) msg.obj;
                GifDrawable drawable = result.gifDrawable;
                // With a callback present, the callback alone decides what to show, and the view
                // is left untouched here.
                if (null != result.callback) {
                    if (null != drawable) {
                        result.callback.onLoadSuccess(result.iv, drawable);
                    } else {
                        result.callback.onLoadFailure(result.iv);
                    }
                } else {
                    if (null != drawable) {
                        // Clears the previous image before the new drawable is set; reset then
                        // start replays the animation from its first frame.
                        result.iv.setImageResource(0);
                        result.iv.setImageDrawable(drawable);
                        drawable.reset();
                        drawable.start();
                    } else {
                        // In loadGif, errorId is the caller's error image.
                        result.iv.setImageResource(result.errorId);
                    }
                }
            }
        };
    }

    public static GifManager getManager() {
        // Locking on the class makes the null check and the creation atomic, so concurrent first
        // calls still create one instance.
        synchronized (GifManager.class) {
            if (null == sManager) {
                sManager = new GifManager();
            }
        }
        return sManager;
    }

    /**
     * 发送消息
     *
     * @param iv
     * @param gifDrawable
     */
    final void sendMainThreadMsg(ImageView iv, GifDrawable gifDrawable, int errorId, GifCallback callback) {
        // Message.obtain takes a message from the system pool instead of allocating one. GifResult
        // carries everything handleMessage needs on the main thread.
        Message msg = Message.obtain();
        msg.obj = new GifResult(iv, gifDrawable, errorId, callback);
        mHandler.sendMessage(msg);
    }

    /**
     * 从缓存或网络获取gifDrawable
     *
     * @param url
     * @return
     */
    final GifDrawable getGifDrawable(String url) {
        // Blocking, since it may read disk and network, so it is called from the executor threads.
        // Lookup order is memory, then disk, then network, and an empty array counts as a miss at
        // each step.
        byte[] gifBytes = mGifMemCache.get(url);
        if (null == gifBytes || gifBytes.length <= 0) {
            AppLog.debug(TAG, "get from disk cache");
            gifBytes = mGifDiskCache.get(url);
        }
        // A null or empty result from the disk cache leads to a network request. A non-200 response or null
        // content leaves gifBytes without data, so the method returns null.
        if (null == gifBytes || gifBytes.length <= 0) {
            AppLog.debug(TAG, "get from network");
            HttpClient.HttpResponse response = mHttpClient.request(url, (Map) null);
            if (response.statusCode == 200) {
                AppLog.debug(TAG, "network success");
                gifBytes = response.content;
                if (null != gifBytes) {
                    mGifMemCache.put(url, gifBytes);
                    mGifDiskCache.save(url, gifBytes);
                }
            }
        } else {
            // Reached on a memory or disk hit; a disk hit is copied into memory so the next call
            // skips the file read. Example: a first call downloads url A and stores it in both
            // caches; after five other urls are loaded, A has been evicted from memory, so the
            // next call reads A's file and re-adds it here.
            mGifMemCache.put(url, gifBytes);
        }

        try {
            if (null != gifBytes && gifBytes.length > 0) {
                // Each call builds its own drawable, so each view gets separate playback state;
                // only the bytes are cached.
                return new GifDrawable(gifBytes);
            }
        } catch (IOException e) {
            AppLog.error(TAG, "gif drawable io exception");
        }
        // Null means there were no usable bytes or decoding failed; callers turn this into a
        // failure message.
        return null;
    }

    /**
     * Blocking, and on the caller's thread. It writes to the same file as GifDiskCache, so a later
     * getGifDrawable for this url finds it on disk. Returns null on a non-200 status, if there is
     * no content or if the write fails.
     */
    public File downloadGifFile(String url) {
        HttpClient.HttpResponse response = mHttpClient.request(url, (Map) null);
        // Only the disk copy is written; the memory cache is not touched.
        if (response.statusCode == 200 && null != response.content) {
            FileOutputStream out = null;
            File file;
            try {
                file = GifDiskCache.getTargetCacheFile(url);
                if (!file.exists()) {
                    file.createNewFile();
                }
                // FileOutputStream opens without append, so an existing file for this url is
                // replaced.
                out = new FileOutputStream(file);
                out.write(response.content);
                out.flush();
                return file;
            } catch (IOException e) {
                AppLog.error(TAG, "download gif failure:" + e.getMessage());
            } finally {
                if (null != out) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        AppLog.error(TAG, "close outputstream failure:" + e.getMessage());
                    }
                }
            }
        }
        return null;
    }

    /**
     * 从网络加载gif图片
     *
     * @param iv
     * @param url
     * @param callback
     */
    public void loadGifWithCallback(final ImageView iv, final String url, final GifCallback callback) {
        if (null != callback) {
            // Runs synchronously on the caller's thread, before the background load starts.
            callback.onLoadStart(iv);
        }
        this.executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Both branches hand off to the handler; a null drawable is what makes it call
                // onLoadFailure. The -1 errorId goes unused while a callback is present.
                GifDrawable gifDrawable = getGifDrawable(url);
                if (null != gifDrawable) {
                    sendMainThreadMsg(iv, gifDrawable, -1, callback);
                } else {
                    sendMainThreadMsg(iv, null, -1, callback);
                }
            }
        });
    }

    /**
     * 加载gif
     *
     * @param iv
     * @param url
     * @param defaultId
     * @param errorId
     */
    public void loadGif(final ImageView iv, final String url, int defaultId, final int errorId) {
        // Sets the placeholder at once on the calling thread, which must be the UI thread because
        // it touches the view; the GIF replaces it later.
        iv.setImageResource(defaultId);
        this.executorService.execute(new Runnable() {
            @Override
            public void run() {
                GifDrawable gifDrawable = getGifDrawable(url);
                if (null != gifDrawable) {
                    // No callback is given, so handleMessage shows either the drawable or the
                    // errorId image itself.
                    sendMainThreadMsg(iv, gifDrawable, errorId, null);
                } else {
                    sendMainThreadMsg(iv, null, errorId, null);
                }
            }
        });
    }

    /**
     * 加载本地gif文件
     *
     * @param iv
     * @param filePath
     */
    public boolean loadGifFromFile(ImageView iv, String filePath) {
        // Reads and decodes the whole file on the caller's thread and bypasses both caches.
        // Returns true only when the drawable was set and started.
        FileInputStream fileInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            fileInputStream = new FileInputStream(filePath);
            byteArrayOutputStream = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int n;
            while ((n = fileInputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, n);
            }
            byteArrayOutputStream.flush();

            GifDrawable drawable = new GifDrawable(byteArrayOutputStream.toByteArray());
            iv.setImageDrawable(drawable);
            drawable.start();
            return true;
        } catch (FileNotFoundException e) {
            AppLog.error(TAG, "load gif from file: not found error");
        } catch (IOException e) {
            AppLog.error(TAG, "load gif from file: io error:" + e.getMessage());
        } catch (OutOfMemoryError error) {
            AppLog.error(TAG, "load gif from file: out of memery:" + error.getMessage());
        } finally {
            if (null != fileInputStream) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    AppLog.error(TAG, "file input stream close error");
                }
            }
            if (null != byteArrayOutputStream) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    AppLog.error(TAG, "byte out stream close error");
                }
            }
        }
        return false;
    }

    /**
     * Payload for one handler message. The constructor always sets errorId, so the -1 default
     * never survives.
     */
    class GifResult {
        ImageView iv;
        GifDrawable gifDrawable;
        int errorId = -1;
        GifCallback callback;

        public GifResult(ImageView iv, GifDrawable gifDrawable, int errorId, GifCallback callback) {
            this.iv = iv;
            this.gifDrawable = gifDrawable;
            this.errorId = errorId;
            this.callback = callback;
        }
    }

    /**
     * Only onLoadSuccess must be overridden. onLoadStart runs on the thread that called
     * loadGifWithCallback; the other two run on the main thread.
     */
    public static abstract class GifCallback {
        static {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void onLoadStart(ImageView iv) {
        }

        public abstract void onLoadSuccess(ImageView iv, GifDrawable drawable);

        public void onLoadFailure(ImageView iv) {
        }
    }


    /**
     * Stores one file per url under the gif directory and keeps no index, so a file's existence is
     * the hit test.
     */
    private static class GifDiskCache {
        final static String GIF_CACHE_PATH = "gif";

        static {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public static String getCachePath() {
            // The directory is created on demand each time a path is needed. The two parts are
            // joined with no separator, so the result depends on how InitManager.AppFileSystemDir
            // ends.
            String cachePath = InitManager.AppFileSystemDir + GIF_CACHE_PATH;
            File dir = new File(cachePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return cachePath;
        }

        public static File getTargetCacheFile(String url) {
            String cachePath = getCachePath();
            // CacheStore.toKey turns the url into the file name, so the same url always maps to
            // the same file.
            String fileName = CacheStore.toKey(url) + ".gif";
            return new File(cachePath + File.separator + fileName);
        }

        /**
         * Returns null when the file is missing or reading fails. An empty file gives an empty
         * array, which getGifDrawable also treats as a miss.
         */
        public byte[] get(String key) {
            File file = getTargetCacheFile(key);
            byte[] bytes = null;
            if (file.exists()) {
                FileInputStream fileInputStream = null;
                ByteArrayOutputStream byteArrayOutputStream = null;
                try {
                    fileInputStream = new FileInputStream(file);
                    byteArrayOutputStream = new ByteArrayOutputStream();

                    byte[] buffer = new byte[1024];
                    int n;
                    while ((n = fileInputStream.read(buffer)) != -1) {
                        byteArrayOutputStream.write(buffer, 0, n);
                    }
                    byteArrayOutputStream.flush();

                    bytes = byteArrayOutputStream.toByteArray();
                } catch (FileNotFoundException e) {
                    AppLog.error(TAG, "get file not found error");
                } catch (IOException e) {
                    AppLog.error(TAG, "get io error:" + e.getMessage());
                } finally {
                    if (null != fileInputStream) {
                        try {
                            fileInputStream.close();
                        } catch (IOException e) {
                            AppLog.error(TAG, "file input stream close error");
                        }
                    }
                    if (null != byteArrayOutputStream) {
                        try {
                            byteArrayOutputStream.close();
                        } catch (IOException e) {
                            AppLog.error(TAG, "byte out stream close error");
                        }
                    }
                }
            }
            return bytes;
        }

        public void save(String url, byte[] bytes) {
            // Null or empty data is ignored, so this method never writes an empty file.
            if (null != bytes && bytes.length != 0) {
                AppLog.debug(TAG, "save disk cache");
                File file = getTargetCacheFile(url);
                FileOutputStream output = null;
                try {
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // Opens without append, so an existing file for the url is overwritten.
                    output = new FileOutputStream(file);
                    output.write(bytes);
                    output.flush();
                } catch (FileNotFoundException e) {
                    AppLog.error(TAG, "save file not found error");
                } catch (IOException e) {
                    AppLog.error(TAG, "save file out stream io error:" + e.getMessage());
                } finally {
                    if (null != output) {
                        try {
                            output.close();
                        } catch (IOException e) {
                            AppLog.error(TAG, "file out stream close error");
                        }
                    }
                }
            }
        }
    }
}
