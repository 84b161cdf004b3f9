package com.pelvolin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.pelvolin.lib.AppEngine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Pictures kept on the device: saved under the app's picture folder by their address' md5, read
 * back from it, and pictures encoded as Base64 text for upload (chat, avatar).
 */
public class JPImageUtil {

    /** Longest side of a picture sent as text. */
    static final int UPLOAD_MAX_SIDE = 1024;

    private static File fileFor(String url) {
        File dir = new File(AppEngine.getApplication().getFilesDir(), "pics");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, Utils.getInstance().toMd5(url));
    }

    /** Saves the picture of the address; false when there is nothing to save or writing fails. */
    public static boolean saveBitToSd(Bitmap bitmap, String url) {
        if (bitmap == null || TextUtils.isEmpty(url)) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileFor(url));
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            JPLog.e("JPImageUtil", "saveBitToSd# " + url, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    JPLog.e("JPImageUtil", "saveBitToSd# close", e);
                }
            }
        }
    }

    /** The picture saved for the address, or null when none was saved. */
    public static Bitmap getBitmapFromLocal(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File file = fileFor(url);
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    /**
     * The picture file at the path as Base64 JPEG text, scaled down to UPLOAD_MAX_SIDE; "" when
     * it cannot be read.
     */
    public static String bitmapToString(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        while (options.outWidth / sample > UPLOAD_MAX_SIDE || options.outHeight / sample > UPLOAD_MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
