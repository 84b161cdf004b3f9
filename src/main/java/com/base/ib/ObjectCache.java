package com.base.ib;

import java.util.HashMap;
import java.util.Map;

/**
 * Objects kept in memory for the life of the process, by key.
 */
public class ObjectCache {
    private static final Map<String, Object> cache = new HashMap<String, Object>();

    public static synchronized Object get(String key) {
        return cache.get(key);
    }

    public static synchronized void put(String key, Object value) {
        cache.put(key, value);
    }

    public static synchronized void remove(String key) {
        cache.remove(key);
    }
}
