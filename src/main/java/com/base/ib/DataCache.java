package com.base.ib;

/**
 * Data handed between screens in memory; shares its store with ObjectCache.
 */
public class DataCache {

    public static Object get(String key) {
        return ObjectCache.get(key);
    }
}
