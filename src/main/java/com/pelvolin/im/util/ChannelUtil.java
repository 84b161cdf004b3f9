/*
 * Finds the app's distribution channel name and channel ID by scanning the installed APK as a zip
 * archive for a META-INF entry whose name begins with a given prefix, then splitting that name on
 * "&". The results are cached in two static fields, and one scan fills both. Each getter returns
 * its cached value when non-empty; otherwise it scans, and if the field is still empty it returns
 * the caller's default. A scan that finds nothing caches nothing, so every later call scans the
 * archive again.
 */
package com.pelvolin.im.util;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.AppEngine;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtil {

    /**
     * Default for the no-argument getChannel(); it is public and non-final, so it can be
     * reassigned at runtime.
     */
    public static String DEFULT_CHANNEL = "apptest";
    public static String DEFULT_ID = "103524";
    private static String mChannel = "";
    private static String mChannelId = "";

    public ChannelUtil() {
        Class<Hack> c = Hack.class;
    }

    public static String getChannel() {
        return getChannel(DEFULT_CHANNEL);
    }

    public static String getChannel(String defValue) {
        String channel = defValue;
        if (!TextUtils.isEmpty(mChannel)) {
            channel = mChannel;
        } else {
            setChannelInfoFromApk("jpchannel");
            if (!TextUtils.isEmpty(mChannel)) {
                channel = mChannel;
            }
        }

        return channel;
    }

    public static String getChannelId(String defValue) {
        String channelId = defValue;
        if (!TextUtils.isEmpty(mChannelId)) {
            channelId = mChannelId;
        } else {
            setChannelInfoFromApk("jpchannel");
            if (!TextUtils.isEmpty(mChannelId)) {
                channelId = mChannelId;
            }
        }

        return channelId;
    }

    // 从APK的META-INF中查找渠道文件，文件名格式为 key&渠道&渠道ID
    private static void setChannelInfoFromApk(String startWith) {
        ApplicationInfo appinfo = AppEngine.getApplication().getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        String key = "META-INF/" + startWith;
        String ret = "";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // This is a prefix match, so the first matching entry in archive order wins.
                if (entryName.startsWith(key)) {
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Example: "META-INF/jpchannel&abc&42" splits into three parts, giving channel "abc" and
        // ID "42". With no match, ret stays "", split returns one element, and nothing is cached.
        String[] split = ret.split("&");
        if (split.length > 2) {
            mChannel = split[1];
            mChannelId = split[2];
        }
    }
}
