package com.pelvolin.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.lib.PelvolinJni;
import com.pelvolin.manager.core.CacheManager;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers of the main app's older screens: toasts, keyboard, network kind, the day rules of
 * once-a-day prompts, the browse record, the encrypted fields the server exchanges, and images.
 */
public class JPUtils {

    /** Goods kept in the browse record (the newest first). */
    static final int BROWSE_RECORD_MAX = 50;

    private static JPUtils instance;

    public static JPUtils getInstance() {
        if (instance == null) {
            instance = new JPUtils();
        }
        return instance;
    }

    // Toasts.

    public void showShort(String message) {
        showShort(message, AppEngine.getApplication());
    }

    public void showShort(String message, Context context) {
        Utils.getInstance().showShort(message, context);
    }

    public void showShort(int messageRes) {
        Utils.getInstance().showShort(messageRes, AppEngine.getApplication());
    }

    public void showShort(int messageRes, Context context) {
        Utils.getInstance().showShort(messageRes, context);
    }

    public void showLong(String message, Context context) {
        if (TextUtils.isEmpty(message) || context == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /** Shown on the application, so it stays after the screen that asked closes. */
    public void showShortAfterFinish(String message, Context context) {
        Utils.getInstance().showShort(message, context == null ? AppEngine.getApplication() : context.getApplicationContext());
    }

    /** A toast in the middle of the screen with a second, smaller line when subMessage is given. */
    public void showCenterToast(String message, String subMessage, Context context, int duration) {
        if (TextUtils.isEmpty(message) || context == null) {
            return;
        }
        Toast toast = Toast.makeText(context.getApplicationContext(),
                subMessage == null ? message : message + "\n" + subMessage, duration);
        toast.setGravity(android.view.Gravity.CENTER, 0, 0);
        toast.show();
    }

    // Views.

    public void setOverScrollMode(AbsListView view) {
        Utils.getInstance().setOverScrollMode(view);
    }

    public void setOverScrollMode(ScrollView view) {
        Utils.getInstance().setOverScrollMode(view);
    }

    public void showSoftInput(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** A picture code (captcha): always fetched anew, never from a cache. */
    public void showCodeImage(ImageView image, String url) {
        if (image == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Glide.with(image.getContext()).load(url).skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(image);
        } catch (Exception e) {
            JPLog.e("JPUtils", "showCodeImage# " + url, e);
        }
    }

    /** The bitmap scaled to width x height with corners of the given radius. */
    public Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF rect = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, width, height), paint);
        return output;
    }

    // Network, apps, assets.

    public boolean isWifi(Context context) {
        return "wifi".equals(DeviceInfoUtil.getInstance().getNetType(context));
    }

    /** Connected over a mobile network (not wifi). */
    public boolean is2Or3GNet(Context context) {
        String type = DeviceInfoUtil.getInstance().getNetType(context);
        return "2g".equals(type) || "3G/4G".equals(type);
    }

    public boolean apkIsInstall(Context context, String packageName) {
        return Utils.getInstance().apkIsInstall(context, packageName);
    }

    /** Opens the system installer on the downloaded package (a file path). */
    public void installApk(Activity activity, String apkPath) {
        if (activity == null || TextUtils.isEmpty(apkPath)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            JPLog.e("JPUtils", "installApk# " + apkPath, e);
        }
    }

    /** The system installer on the package downloaded under the name (JPAPP.loadApkPath/name.apk). */
    public Intent getInstallIntent(String name) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(JPAPP.loadApkPath, name + ".apk")), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** The text of an asset file ("" when it cannot be read). */
    public String ReadAssetsDate(Context context, String fileName, String encoding) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), encoding));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            JPLog.e("JPUtils", "ReadAssetsDate# " + fileName, e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    JPLog.e("JPUtils", "ReadAssetsDate# close", e);
                }
            }
        }
        return sb.toString();
    }

    // Values and days.

    public boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** The server's tip with its written line breaks ("\\n") made real ones. */
    public String formatWrapString(String text) {
        return text == null ? "" : text.replace("\\n", "\n");
    }

    /** Whether the time (milliseconds) was before today, so today's first time is still to come. */
    public boolean isFirstToday(long time) {
        return time <= 0 || !DateUtils.isToday(time);
    }

    /** A user who first opened the app before today. */
    public boolean isOldUser(Context context) {
        long first = JPApiPrefs.getInstance(context).getFirstStartTime();
        return first > 0 && !DateUtils.isToday(first);
    }

    /** Counts today's visits to the goods web pages (the count starts again each day). */
    public void setBrowseTbWebTimes(Context context) {
        JPApiPrefs prefs = JPApiPrefs.getInstance(context);
        long now = System.currentTimeMillis();
        if (DateUtils.isToday(prefs.getBrowseTbWebDate())) {
            prefs.setBrowseTbWebTimes(prefs.getBrowseTbWebTimes() + 1);
        } else {
            prefs.setBrowseTbWebTimes(1);
        }
        prefs.setBrowseTbWebDate(now);
    }

    public String getAppTicks(Context context) {
        return ConfigPrefs.getInstance(context).getAppTicks();
    }

    /**
     * The goods' taobao page for the web view, sent to the handler as message 1 (its obj the
     * address, "" when the goods has no taobao id).
     */
    public void getTBClickUrl(Handler handler, String numIid, long jumpTick, Activity activity) {
        String url = TextUtils.isEmpty(numIid) ? "" : "http://a.m.taobao.com/i" + numIid + ".htm";
        JPLog.i("JPUtils", "getTBClickUrl# tick=" + jumpTick + " url=" + url);
        handler.obtainMessage(1, url).sendToTarget();
    }

    /**
     * Puts the goods last (newest) in the browse record (the cached "browseRecord" list, which its
     * screens show reversed), dropping an earlier visit of the same goods and the oldest past
     * BROWSE_RECORD_MAX.
     */
    @SuppressWarnings("unchecked")
    public synchronized void storageBrowsRecord(JPGoodsBean goods) {
        if (goods == null) {
            return;
        }
        Object cached = CacheManager.get("browseRecord");
        List<AdapterGoodsBean> list = cached instanceof List ? new ArrayList<>((List<AdapterGoodsBean>) cached) : new ArrayList<AdapterGoodsBean>();
        Iterator<AdapterGoodsBean> it = list.iterator();
        while (it.hasNext()) {
            AdapterGoodsBean item = it.next();
            if (item.getGoods() != null && TextUtils.equals(item.getGoods().getGoods_id(), goods.getGoods_id())) {
                it.remove();
            }
        }
        list.add(new AdapterGoodsBean(goods));
        while (list.size() > BROWSE_RECORD_MAX) {
            list.remove(0);
        }
        CacheManager.save("browseRecord", list);
    }

    // Encrypted fields (AES with the app's key).

    public String AESEncode(String src) {
        try {
            return AES256Cipher.AES_Encode(src, Utils.getInstance().toMd5(PelvolinJni.getJpKeySign()));
        } catch (Exception e) {
            JPLog.e("JPUtils", "AESEncode#", e);
            return "";
        }
    }

    public String AESDecode(String src) {
        try {
            return AES256Cipher.AES_Decode(src, Utils.getInstance().toMd5(PelvolinJni.getJpKeySign()));
        } catch (Exception e) {
            JPLog.e("JPUtils", "AESDecode#", e);
            return "";
        }
    }
}
