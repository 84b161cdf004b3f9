package com.pelvolin.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelvolin.lib.HttpRequest;

/**
 * Brings a download's states (HttpRequest.DownloadCallback) to the main thread and hands them to
 * the notification.
 */
public class DownloadHandler extends Handler {

    private final NotifyAction action;

    public DownloadHandler(NotifyAction action) {
        super(Looper.getMainLooper());
        this.action = action;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == HttpRequest.DownloadCallback.STATE_START) {
            action.onStart();
        } else if (msg.what == HttpRequest.DownloadCallback.STATE_DOWNLOADING) {
            action.onProgress(msg.arg1, msg.arg2);
        } else if (msg.what == HttpRequest.DownloadCallback.STATE_FINISH) {
            action.onFinish();
        } else if (msg.what == HttpRequest.DownloadCallback.STATE_FAILED) {
            action.onFail();
        }
    }
}
