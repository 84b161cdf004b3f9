/*
 * Holds the push settings and state in one private preferences file: whether push is on, which
 * backend is selected, the duplicate-filter history, pull and registration intervals, MQTT timeout
 * and token type. `getInstance` returns one shared object created from the first Context passed
 * in, and NotificationManage reads and writes through it.
 */
package com.pelvolin.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps the "com.pelvolin.push" preferences file. Every setter uses commit, which writes
 * synchronously.
 */
public class PushPrefs {

    private static PushPrefs instance;
    private SharedPreferences prefs;

    public PushPrefs(Context mContext) {
        String LOGTAG1 = "com.pelvolin.push";
        prefs = mContext.getSharedPreferences(LOGTAG1, Context.MODE_PRIVATE);
    }

    /**
     * Later calls ignore their Context argument once the instance exists.
     */
    public static PushPrefs getInstance(Context mContext) {
        if (instance == null) {
            instance = new PushPrefs(mContext);
        }
        return instance;
    }

    /***********************开启/关闭推送************************************/
    /**
     * 设置推送是否开启
     */
    public boolean isPushMsg() {
        // Defaults to true, so push counts as enabled until it is explicitly turned off.
        return prefs.getBoolean("push_noti", true);
    }

    public void setIsPushed(boolean isPush) {
        prefs.edit().putBoolean("push_noti", isPush).commit();
    }

    /***********************读取小米/个推/自建推送************************************/
    /**
     * 设置推送开关
     * 0  小米推送
     * 1  自建推送
     * 3  个推
     */
    public int getPushSwitch() {
        // The default of 0 makes `initPush` select the `JPXMPushManager` backend on a fresh
        // install. `initPush` also treats any value other than 0 and 3, not just 1, as the
        // self-built path.
        return prefs.getInt("push_switch", 0);
    }

    public void setPushSwitch(int push_switch) {
        prefs.edit().putInt("push_switch", push_switch).commit();
    }

    /***********************上次的更新时间************************************/
    /**
     * 上次更新时间
     */
    public long getLastPushTime() {
        return prefs.getLong("last_push_time", 0);
    }

    public void setLastPushTime(long push_time) {
        prefs.edit().putLong("last_push_time", push_time).commit();
    }

    /***********************储存推送的信息************************************/
    /**
     * 推送消息key
     */
    public String getPushMessageKey() {
        // The default of "[]" lets NotificationManage build a `JSONArray` from this value without
        // a prior write; the stored value is an array of `pushid`/`pushinfo`/`pushtime` records.
        return prefs.getString("message_key_array", "[]");
    }

    public void setPushMessageKey(String msgKey) {
        prefs.edit().putString("message_key_array", msgKey).commit();
    }


    /***********************储存拉取时间，如不存在以300（5*60）秒为默认值************************************/
    /**
     * 设置拉取时间
     */
    public long getPullTime() {
        // Stored in seconds and multiplied by 1000 in `initPullAlarm`.
        return prefs.getLong("push_pull_time", 300);
    }

    public void setPullTime(long push_pull_time) {
        // Zero or negative values are replaced with 300 seconds, so the alarm period can never be
        // zero.
        if (push_pull_time <= 0) {
            push_pull_time = 300;
        }
        prefs.edit().putLong("push_pull_time", push_pull_time).commit();
    }

    //***********************客户端注册标识************************************/

    /**
     * 设置是否以注册成功
     * false 未注册
     * true 已注册
     */
    public boolean isPushRegistered() {
        return prefs.getBoolean("push_registered", false);
    }

    public void setIsPushRegistered(boolean push_registered) {
        prefs.edit().putBoolean("push_registered", push_registered).commit();
    }

    //***********************客户端注册间隔************************************/

    /**
     * 客户端注册间隔
     */
    public long getPushRegisterRate() {
        return prefs.getLong("push_register_rate", 600);
    }

    public void setPushRegisterRate(long pushRegisteRate) {
        // Zero or negative rates are stored as 600 instead.
        if (pushRegisteRate <= 0) {
            pushRegisteRate = 600;
        }
        prefs.edit().putLong("push_register_rate", pushRegisteRate).commit();
    }

    //***********************MQTT Services 连接超时************************************/
    /**
     * 自建 MQTT Services 连接超时
     */
    public int getPushConnectionTimeout() {
        int push_connection_timeout = prefs.getInt("push_connection_timeout", 8);
        // The setter stores any value, so the getter replaces zero or negative values with 8 on
        // every read.
        if (push_connection_timeout <= 0) {
            push_connection_timeout = 8;
        }
        return push_connection_timeout;
    }

    public void setPushConnectionTimeout(int pushConnectionTimeout) {
        prefs.edit().putInt("push_connection_timeout", pushConnectionTimeout).commit();
    }

    //***********************MQTT Client Identifier************************************/

    /**
     * 自建 MQTT Client Identifier 类型
     *
     * @return
     */
    public int getPushTokenType() {
        return prefs.getInt("push_token_type", 0);
    }

    public void setPushTokenType(int pushTokenType) {
        prefs.edit().putInt("push_token_type", pushTokenType).commit();
    }


}
