package com.pelvolin.bean;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The result of a request: the HTTP code, the body's "code" and message, the parsed body, and the
 * values that the request's parser puts under its own keys. It is serializable so that
 * CacheManager can keep a response; the parsed body is not kept in the cache.
 */
public class MapBean extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    public static final String CODE_SUCCESS = "1000";

    private int httpCode;

    private String code;

    private String msg;

    private transient JSONObject json;

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isHttpCodeSuccess() {
        return httpCode == 200;
    }

    public boolean isCodeSuccess() {
        return CODE_SUCCESS.equals(code);
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    /**
     * The parsed response body; null when the body was missing or was not a JSON object.
     */
    public JSONObject popJson() {
        return json;
    }

    @SuppressWarnings("unchecked")
    public <T> T getOfType(String key) {
        return (T) get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getOfType(String key, T defaultValue) {
        Object value = get(key);
        return value == null ? defaultValue : (T) value;
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putLong(String key, long value) {
        put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    /**
     * The value as text; null when absent.
     */
    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public String getString(String key, String defaultValue) {
        Object value = get(key);
        return value == null ? defaultValue : value.toString();
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * A number is read as int and numeric text is parsed; anything else gives the default.
     */
    public int getInt(String key, int defaultValue) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public long getLong(String key) {
        return getLong(key, 0);
    }

    public long getLong(String key, long defaultValue) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public boolean getBoolean(String key) {
        Object value = get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value instanceof String && Boolean.parseBoolean((String) value);
    }
}
