package com.pelvolin.download;

import android.content.Context;

import com.pelvolin.lib.HttpRequest;
import com.pelvolin.ui.JPAPP;

import java.io.File;

/**
 * 下载安装包: fetches a url into JPAPP.loadApkPath as "<name>.apk" on its own thread; the
 * handler gets the start, the progress and the end.
 */
public class FileDownload {

    private final Context context;

    public FileDownload(Context context) {
        this.context = context;
    }

    public void down(final String url, final String name, final DownloadHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(JPAPP.loadApkPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, name + ".apk");
                new HttpRequest(url).download(null, file.getAbsolutePath(), new HttpRequest.DownloadCallback() {
                    @Override
                    public void call(int state, int length, int downSize) {
                        handler.sendMessage(handler.obtainMessage(state, length, downSize));
                    }
                });
            }
        }, "FileDownload").start();
    }
}
