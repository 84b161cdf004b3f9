package com.pelvolin.ui.log.upload;

import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.lib.Callback;
import com.pelvolin.net.core.NetEngine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the app's log files (files/log) to the server; the server answers "100100" when there is
 * nothing in them.
 */
public class LogUploader {
    private static LogUploader instance;

    public static LogUploader getInstance() {
        if (instance == null) {
            instance = new LogUploader();
        }
        return instance;
    }

    private static String read(File dir) {
        StringBuilder text = new StringBuilder();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                try {
                    BufferedReader reader = new BufferedReader(new FileReader(file));
                    try {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            text.append(line).append('\n');
                        }
                    } finally {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return text.toString();
    }

    /**
     * manual is true when the user asked for the upload from the setting screen.
     */
    public MyAsyncTask<Void, Void, MapBean> upload(final boolean manual, Callback<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("manual", manual ? "1" : "0");
                map.put("log", read(new File(AppEngine.getApplication().getFilesDir(), "log")));
                return NetEngine.doRequestWithCommonParams("setting/log/upload", map);
            }
        }.doExecute();
    }
}
