package com.pelvolin.lib;

import com.pelvolin.manager.core.CacheManager;

import java.security.MessageDigest;

/**
 * Small values kept across launches, in CacheManager's files.
 */
public class CacheStore {

    private static final String PREFIX = "CacheStore_";

    public static void put(String key, String value) {
        CacheManager.save(PREFIX + key, value);
    }

    public static Object get(String key) {
        return CacheManager.get(PREFIX + key);
    }

    /**
     * The MD5 hex of the text, usable as a file name.
     */
    public static String toKey(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }
}
