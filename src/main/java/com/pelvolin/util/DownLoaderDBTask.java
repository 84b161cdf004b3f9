package com.pelvolin.util;

import android.content.Context;
import android.os.AsyncTask;

import com.pelvolin.lib.HttpRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 下载地址库: fetches the address database (address.db, read by JPAddDBManager) into the given
 * folder, copies it to the app's databases and records in ConfigPrefs whether the copy worked.
 */
public class DownLoaderDBTask extends AsyncTask<Void, Void, Boolean> {

    private static final String DB_NAME = "address.db";

    private final String url;
    private final String folder;
    private final Context context;

    public DownLoaderDBTask(String url, String folder, Context context) {
        this.url = url;
        this.folder = folder;
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        File downloaded = new File(folder, DB_NAME);
        if (!new HttpRequest(url).download(null, downloaded.getAbsolutePath())) {
            return false;
        }
        File target = context.getDatabasePath(DB_NAME);
        target.getParentFile().mkdirs();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(downloaded);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (Exception e) {
            JPLog.e("DownLoaderDBTask", "copy " + downloaded + " failed", e);
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                JPLog.e("DownLoaderDBTask", "close", e);
            }
            downloaded.delete();
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        ConfigPrefs.getInstance(context).setIsCopySuccessDb(success);
    }
}
