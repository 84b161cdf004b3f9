package com.pelvolin.util;

import com.pelvolin.lib.AppEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * A properties file in the app's files folder (for example the last sign-in time, "sign").
 */
public class PropertiesUtil {

    private static final String FILE_NAME = "pelvolin.properties";

    private static PropertiesUtil instance;

    public static synchronized PropertiesUtil getInstance() {
        if (instance == null) {
            instance = new PropertiesUtil();
        }
        return instance;
    }

    private File file() {
        return new File(AppEngine.getApplication().getFilesDir(), FILE_NAME);
    }

    /**
     * The stored properties; empty when the file is missing or unreadable.
     */
    public synchronized Properties getProperties() {
        Properties properties = new Properties();
        File file = file();
        if (file.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                properties.load(in);
            } catch (Exception e) {
                JPLog.e("PropertiesUtil", "getProperties#", e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        JPLog.e("PropertiesUtil", "getProperties#", e);
                    }
                }
            }
        }
        return properties;
    }

    public synchronized void setProperties(String key, String value) {
        Properties properties = getProperties();
        properties.setProperty(key, value);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file());
            properties.store(out, null);
        } catch (Exception e) {
            JPLog.e("PropertiesUtil", "setProperties#", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    JPLog.e("PropertiesUtil", "setProperties#", e);
                }
            }
        }
    }
}
