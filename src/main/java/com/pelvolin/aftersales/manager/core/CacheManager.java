/*
 * Caches objects by writing each one with Java serialization to its own file, inside a folder for
 * the current app version under the app cache directory. Each key is hashed by makeKey and the
 * hash is the file name, so save, get and delete resolve the same path for the same request
 * string. init sets the shared cacheDir and must run before any of them. cache uses this as a
 * fallback for network responses: it saves successful responses and returns the last saved one
 * when the HTTP call fails.
 */
package com.pelvolin.aftersales.manager.core;

import android.text.TextUtils;

import com.pelvolin.aftersales.AftersalesAppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.util.JPLog;
import com.pelvolin.aftersales.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 缓存管理
 */
public class CacheManager {

    private static final String TAG = "CacheManager";
    /**
     * 序列化缓存目录名前缀
     */
    public static final String CACHE_SERIALIZATION_DIR = "Cache_Serialization";
    /**
     * 缓存的根目录
     */
    private static File cacheDir;

    public static void init() {
        //缓存目录
        File cacheFileDir = AftersalesAppEngine.getApplication().getCacheDir();
        //当前APP版本
        String curVersion = Utils.getInstance().getVerName(AftersalesAppEngine.getApplication());
        //存储的版本号
        String saveVersion = PreferencesManager.getString("CACHE_VERSION");
        // Example: stored "2.0", current "2.1": the case-insensitive comparison differs, so "2.1"
        // is stored first, then Cache_Serialization2.0 is removed and Cache_Serialization2.1 is
        // created below.
        if(!curVersion.equalsIgnoreCase(saveVersion)){
            //当前app版本与存储的版本不同时，版本号更新，删除老版本的缓存
            //存储版本号
            PreferencesManager.putString("CACHE_VERSION", curVersion);
            //删除老版本缓存
            File oldCacheDir = new File(cacheFileDir, CACHE_SERIALIZATION_DIR + saveVersion);
            // Deletion runs as a background task, so init returns without waiting for the old
            // folder tree to be removed.
            deleteOldCacheDir(oldCacheDir);
        }

        cacheDir = new File(cacheFileDir, CACHE_SERIALIZATION_DIR + curVersion);//new一个版本号的文件夹
        if(!cacheDir.exists()){
            cacheDir.mkdirs();
        }
    }

    /**
     * 删除老版本的缓存文件
     * @param oldCacheDir 老版本的缓存目录
     */
    private static void deleteOldCacheDir(final File oldCacheDir) {
        new MyAsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                deleteFile(oldCacheDir);
                return null;
            }
        }.doExecute();
    }

    private CacheManager(){}

    /**
     * 根据传进来的key，生成数据的key
     * @param key 原始key
     * @return key的MD5值
     */
    private static String makeKey(String key) {
        // Hashing gives a file name of one fixed form whatever characters the url and parameters
        // contain.
        return Utils.getInstance().toMd5(key);
    }

    /**
     * 保存缓存
     * @param key 请求的接口地址+每个接口的请求参数
     * @param object 需要保存缓存的对象
     */
    public static void save(String key, Object object){
        if(!TextUtils.isEmpty(key)) {
            key=makeKey(key);
            JPLog.i(TAG, "save# key=" + key);
            serialization(key, object);
        }
    }

    /**
     * 获取缓存
     * @param key 请求的接口地址+每个接口的请求参数
     * @return 缓存的对象，没有时为null
     */
    public static Object get(String key){
        if(!TextUtils.isEmpty(key)) {
            key=makeKey(key);
            JPLog.i(TAG, "get# key=" + key);
            return deserialization(key);
        }
        return null;
    }

    /**
     * 删除缓存
     * @param key 请求的接口地址+每个接口的请求参数
     */
    public static void delete(String key){
        if(!TextUtils.isEmpty(key)) {
            key=makeKey(key);
            JPLog.i(TAG, "delete# key=" + key);
            //删除文件，key为文件名
            File cacheFile = new File(cacheDir, key);
            cacheFile.delete();
        }
    }

    /**
     * A response is saved only when both its HTTP code and its business code are successful. A
     * failed HTTP call is replaced by the cached copy when one exists and is otherwise returned
     * unchanged. An HTTP success with a failed business code is returned as is and leaves the
     * cache untouched.
     */
    public static MapBean cache(String url, MapBean response){
        if(response.isHttpCodeSuccess()){//http请求成功
            if(response.isCodeSuccess()) {//接口请求成功后，需要把接口返回的数据缓存到本地，以便以后请求失败时，读取缓存的数据。
                CacheManager.save(url, response);
            }
        }else {//http请求失败时，读取缓存的数据
            MapBean cacheData = (MapBean) CacheManager.get(url);
            if(cacheData!=null){
                response = cacheData;
            }
        }
        return response;
    }

    /**
     * 序列化
     * @param key 文件名
     * @param object 需要保存的对象
     */
    public static void serialization(String key, Object object) {
        File cacheFile = new File(cacheDir, key);
        // Any earlier file is removed first, and the catch below deletes a partial file, so a
        // later read finds either the new object or nothing.
        if(cacheFile.exists()){
            cacheFile.delete();
        }
        ObjectOutputStream objectOutputStream = null;
        try {
            objectOutputStream = new ObjectOutputStream(new FileOutputStream(cacheFile));
            objectOutputStream.writeObject(object);
        } catch (Exception e) {
            cacheFile.delete();
            JPLog.e(TAG, "serialization#", e);
        } finally {
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (Exception e) {
                    JPLog.e(TAG, "serialization#", e);
                }
            }
        }
    }

    /**
     * 反序列化
     * @param key 文件名
     * @return 读取到的对象，失败时为null
     */
    public static Object deserialization(String key) {
        Object object = null;
        File cacheFile = new File(cacheDir, key);
        if(cacheFile.exists()) {
                ObjectInputStream objectInputStream = null;
                try {
                    objectInputStream = new ObjectInputStream(new FileInputStream(cacheFile));
                    object = objectInputStream.readObject();
                } catch (Exception e) {
                    // A file that cannot be read back is deleted so it is not retried, and the
                    // caller gets null, the same as a cache miss.
                    cacheFile.delete();
                    JPLog.e(TAG, "deserialization#", e);
                } finally {
                    if (objectInputStream != null) {
                        try {
                            objectInputStream.close();
                        } catch (Exception e) {
                            JPLog.e(TAG, "deserialization#", e);
                        }
                    }
                }
        }
        return object;
    }

    /**
     * 删除文件或文件夹
     * 先删除掉文件夹下的所有文件，再删除掉目录
     * @param object 要删除的文件或文件夹
     * @return 是否删除成功
     */
    public static boolean deleteFile(File object) {
        if (!object.exists()) {
            return true;
        } else {
            if (object.isDirectory()) {
                // Children go first because File.delete only removes an empty directory; their
                // results are ignored, so the return value reports only the top-level delete.
                for (File item : object.listFiles()) {
                    deleteFile(item);
                }
            }
            return object.delete();
        }
    }

}
