/*
 * Reads the distribution channel name and id from the installed APK. It finds the first zip entry
 * whose name starts with META-INF/jpchannel and splits that name on '&'. Both values are cached in
 * static fields that one scan fills together. While a value stays empty, each call scans the APK
 * again and returns the caller's default.
 */
package com.pelvolin.aftersales.util;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.pelvolin.lib.AppEngine;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtil {

    private static String mChannel = "";

    private static String mChannelId = "";

    public static String DEFULT_CHANNEL ="apptest";

    /**
     * ConfigPrefs.getUtm also reads this field as its default, each time it is called.
     */
    public static String DEFULT_ID ="103524";

    public static String getChannel() {
        return getChannel(DEFULT_CHANNEL);
    }

    public static String getChannel(String defulytChanel) {
        if (!TextUtils.isEmpty(mChannel)) {
            return mChannel;
        }
        // A single scan sets both mChannel and mChannelId. If the APK has no matching entry, both
        // stay empty and the next call scans again.
        setChannelInfoFromApk("jpchannel");
        return !TextUtils.isEmpty(mChannel) ? mChannel : defulytChanel;
    }


    public static String getChannelId(String defultId) {

        if (!TextUtils.isEmpty(mChannelId)) {
            return mChannelId;
        }
        setChannelInfoFromApk("jpchannel");
        return !TextUtils.isEmpty(mChannelId) ? mChannelId : defultId;
    }


    private static void setChannelInfoFromApk(String key) {

        String ret = "";
        ApplicationInfo appinfo = AppEngine.getApplication().getApplicationInfo();
        // 获取当前apk文件
        String sourceDir = appinfo.sourceDir;
        String start = "META-INF/" + key;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            // 遍历获取到的zip文件
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                // The first matching entry wins. The prefix test also accepts longer names such as
                // META-INF/jpchannelX.
                if (entryName.startsWith(start)) {
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e1) {
            // After an I/O error, ret stays empty. "".split("&") then yields one element, so
            // nothing is cached.
            e1.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // 条目名形如 META-INF/jpchannel&渠道名&渠道id
        String[] split = ret.split("&");
        // For example, META-INF/jpchannel&apptest&103524 splits into three parts, giving channel
        // apptest and id 103524. With fewer than three parts, the cached values keep their
        // previous contents.
        if (split.length > 2) {
            mChannel = split[1];
            mChannelId = split[2];
        }
    }
}
