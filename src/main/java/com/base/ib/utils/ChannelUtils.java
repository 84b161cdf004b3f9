package com.base.ib.utils;

import android.text.TextUtils;

import com.pelvolin.lib.AppEngine;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The install channel, read from the package: a META-INF entry named "jpchannel&amp;&lt;channel&gt;&amp;&lt;id&gt;"
 * (the channel build writes it); the defaults when the package has none.
 */
public class ChannelUtils {

    public static final String DEFAULT_CHANNEL = "apptest";
    static final String DEFAULT_ID = "103524";

    private static String mChannel = "";
    private static String mChannelId = "";
    private static boolean read;

    public static String getChannel() {
        return getChannel(DEFAULT_CHANNEL);
    }

    public static String getChannel(String defValue) {
        readChannel();
        return TextUtils.isEmpty(mChannel) ? defValue : mChannel;
    }

    public static String getChannelId() {
        readChannel();
        return TextUtils.isEmpty(mChannelId) ? DEFAULT_ID : mChannelId;
    }

    private static synchronized void readChannel() {
        if (read || AppEngine.getApplication() == null) {
            return;
        }
        read = true;
        String entryName = null;
        ZipFile zip = null;
        try {
            zip = new ZipFile(AppEngine.getApplication().getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith("META-INF/jpchannel")) {
                    entryName = name;
                    break;
                }
            }
        } catch (Exception e) {
            entryName = null;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception e) {
                    // nothing left to release
                }
            }
        }
        if (entryName != null) {
            String[] parts = entryName.substring("META-INF/jpchannel".length()).split("&");
            if (parts.length >= 2) {
                mChannel = parts[parts.length - 2];
                mChannelId = parts[parts.length - 1];
            }
        }
    }
}
