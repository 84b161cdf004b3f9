package com.pelvolin.manager.core;

import android.text.TextUtils;

import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.lib.CacheStore;
import com.pelvolin.util.JPLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.simple.eventbus.EventBus;

/**
 * 缓存管理: objects kept as serialized files under the app's cache folder, one file a key (the
 * key's MD5). It also carries the cache events ("Cache_Get_Size", "Cache_Clear_Success") to the
 * screens registered on it.
 */
public class CacheManager {

    private static final String TAG = "CacheManager";

    private static final String CACHE_SERIALIZATION_DIR = "Cache_Serialization";

    private static final CacheManager instance = new CacheManager();

    private final EventBus mEventBus = new EventBus("cache");

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return instance;
    }

    public void register(Object subscriber) {
        mEventBus.register(subscriber);
    }

    public void unRegister(Object subscriber) {
        mEventBus.unregister(subscriber);
    }

    public void post(Object event, String tag) {
        mEventBus.post(event, tag);
    }

    private static File cacheDir() {
        File dir = new File(AppEngine.getApplication().getCacheDir(), CACHE_SERIALIZATION_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * @param key 请求的接口地址(+参数) or a name of the caller's choosing
     */
    public static void save(String key, Object object) {
        if (!TextUtils.isEmpty(key)) {
            File cacheFile = new File(cacheDir(), CacheStore.toKey(key));
            ObjectOutputStream out = null;
            try {
                out = new ObjectOutputStream(new FileOutputStream(cacheFile));
                out.writeObject(object);
            } catch (Exception e) {
                cacheFile.delete();
                JPLog.e(TAG, "save# key=" + key, e);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                        JPLog.e(TAG, "save#", e);
                    }
                }
            }
        }
    }

    /**
     * @return 缓存的对象，没有时为null
     */
    public static Object get(String key) {
        Object object = null;
        if (!TextUtils.isEmpty(key)) {
            File cacheFile = new File(cacheDir(), CacheStore.toKey(key));
            if (cacheFile.exists()) {
                ObjectInputStream in = null;
                try {
                    in = new ObjectInputStream(new FileInputStream(cacheFile));
                    object = in.readObject();
                } catch (Exception e) {
                    cacheFile.delete();
                    JPLog.e(TAG, "get# key=" + key, e);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception e) {
                            JPLog.e(TAG, "get#", e);
                        }
                    }
                }
            }
        }
        return object;
    }

    /**
     * A response that succeeded is kept under url; when the request itself failed (no HTTP 200),
     * the kept response is given instead, if there is one.
     */
    public static MapBean cache(String url, MapBean response) {
        if (response.isHttpCodeSuccess()) {
            if (response.isCodeSuccess()) {
                save(url, response);
            }
        } else {
            MapBean cacheData = (MapBean) get(url);
            if (cacheData != null) {
                response = cacheData;
            }
        }
        return response;
    }
}
