/*
 * Decodes local image files at reduced size, corrects their EXIF rotation, JPEG-compresses them
 * under a kilobyte budget and Base64-encodes the bytes; it also saves a remote image into the
 * gallery. The encode methods chain decodeSampledBitmap, which gets its sample size from
 * calculateInSampleSize, with compressToSize, which lowers JPEG quality in steps of 2 until the
 * output fits. encodeThumbnailBase64 also rotates through loadCorrectedBitmap, readExifRotation
 * and rotateBitmap. Saving to the gallery first requests storage permission, then loads the bitmap
 * through ImageLoader and writes it with MediaStore, reporting the result by toast and Callback.
 */
package com.base.ib.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.lib.Callback;
import com.base.ib.Logger;
import com.base.ib.imageLoader.ImageLoader;
import com.pelvolin.im.permissions.RXPermissionManager;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;

import rx.android.schedulers.AndroidSchedulers;

public class ImageUtil {

    /**
     * 读取原始图片
     *
     * @param path 图片路径
     * @return
     */
    public static Bitmap loadBitmap(String path) {
        // Returns null for an empty path or an undecodable file, or when decoding runs out of
        // memory; the OutOfMemoryError is caught so a large file does not crash the caller.
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(path)) {
            try {
                bitmap = BitmapFactory.decodeFile(path);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

        }
        return bitmap;
    }

    /**
     * Thumbnail path: sampled toward 150x150, rotated per EXIF, then compressed to about 200 KB.
     * It has no empty-path check or catch, so a path that cannot be decoded yields a null bitmap
     * and compressToSize throws a NullPointerException.
     */
    public static String encodeThumbnailBase64(String path) {
        byte[] bytes = compressToSize(loadCorrectedBitmap(path, 150, 150), 200)
                .toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    public static String encodeCompressedBase64(String path) {
        if (!TextUtils.isEmpty(path)) {
            try {
                // Samples toward 800x800 and compresses to about 100 KB; any exception returns "".
                // The logged size is the Base64 text length, about 4/3 of the JPEG bytes plus the
                // line breaks Base64.DEFAULT adds.
                Bitmap temp = decodeSampledBitmap(path, 800, 800);
                byte[] bytes = compressToSize(temp, 100)
                        .toByteArray();
                String result = Base64.encodeToString(bytes, Base64.DEFAULT);
                Logger.info("JPImageUtil", formatFileSize(result.length()));
                return result;
            } catch (Exception e) {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * 单位转换
     *
     * @param fileS
     * @return
     */
    public static String formatFileSize(long fileS) {
        // Picks the largest unit whose value is above 1 and formats it with two decimals. E.g.
        // 1536 gives kb=1.5, so "1.50 KB"; exactly 1024 gives kb=1.0, which is not above 1, so
        // "1024.00 Bytes".
        double kb = fileS / 1024.0;
        double mb = (fileS / 1024.0 / 1024.0);
        double gb = (fileS / 1024.0 / 1024.0 / 1024.0);
        double tb = (fileS / 1024.0 / 1024.0 / 1024.0 / 1024.0);
        DecimalFormat df = new DecimalFormat("0.00");
        String fileSizeString;
        if (tb > 1) {
            fileSizeString = df.format(tb).concat(" TB");
        } else if (gb > 1) {
            fileSizeString = df.format(gb).concat(" GB");
        } else if (mb > 1) {
            fileSizeString = df.format(mb).concat(" MB");
        } else if (kb > 1) {
            fileSizeString = df.format(kb).concat(" KB");
        } else {
            fileSizeString = df.format((double) fileS).concat(" Bytes");
        }
        return fileSizeString;
    }

    /**
     * BitmapFactory.Options进行图片采样压缩
     */
    public static Bitmap decodeSampledBitmap(String path, int resWidth,
                                             int resHeight) {

        // With inJustDecodeBounds set, the first decode only fills outWidth and outHeight and
        // allocates no pixels, so the sample size can be chosen before the real decode.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        options.inSampleSize = calculateInSampleSize(options, resWidth,
                resHeight);

        // Must go back to false, or the second decode would also return no pixels.
        options.inJustDecodeBounds = false;

        bitmap = BitmapFactory.decodeFile(path, options);

        // After the real decode, outWidth and outHeight hold the sampled size.
        Logger.info("bitmap", "最终压缩:" + options.outHeight + " x " + options.outWidth);

        return bitmap;
    }

    /**
     * 通过计算inSampleSize的大小确保压缩质量
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Uses the larger of the two rounded ratios. E.g. a 4000x3000 image toward 800x800 gives
        // widthRatio=round(5.0)=5 and heightRatio=round(3.75)=4, so 5. BitmapFactory rounds the
        // sample size down to a power of 2, so 5 decodes at 1/4. If neither side exceeds the
        // request, it stays 1.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // 如果当前图片尺寸超过限制才进行压缩
        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // 取widthRatio和重HeightRatio较大的值，以确保经压缩后的尺寸一定小于请求尺寸

            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    // 将bitmap按大小压缩
    public static ByteArrayOutputStream compressToSize(Bitmap bitmap,
                                                       int expectSize) {
        // 进行质量压缩
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // Starts at quality 100 and drops by 2 while the output exceeds expectSize KB. The check
        // uses integer division, so up to expectSize*1024+1023 bytes still passes. reset() empties
        // the stream before each retry, so only the last attempt's bytes remain.
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);

        while (baos.toByteArray().length / 1024 > expectSize) {
            baos.reset();
            options -= 2;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }

        return baos;
    }

    public static Bitmap scaleBitmapToHeight(Bitmap bitmap, int height) {

        // Scales both axes by one factor to keep the aspect ratio; e.g. 400x200 to height 100 uses
        // 0.5 and gives 200x100. The input bitmap is not recycled here.
        Bitmap tempBitmap = bitmap;

        int bitmapWidth = tempBitmap.getWidth();
        int bitmapHeight = tempBitmap.getHeight();

        float sca = (float) height / bitmapHeight;
        Matrix m = new Matrix();
        m.postScale(sca, sca);

        return Bitmap.createBitmap(tempBitmap, 0, 0, bitmapWidth, bitmapHeight, m, true);
    }

    //保存图片至相册
    public static void saveImageToGallery(final String url, final Callback<Boolean> callback) {
        //检查有无存储的权限
        RXPermissionManager.getInstance(AppEngine.getApplication())
                .requestForPermission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                .compose(RXPermissionManager.getInstance(AppEngine.getApplication()).defultHandlerNoDialog())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object response) {
                        // The permission result arrives on the main thread. A value of 1 goes on
                        // to download and save; 2 and every other value only show the same toast
                        // and never invoke callback.
                        handlePermissionResult((Integer) response);
                    }

                    // 自定义回调消息处理
                    public void handlePermissionResult(Integer response) {
                        if (response.intValue() == 1) {
                            //执行权限后的操作
                            downloadAndSaveImage(url, callback);
                        } else if (response.intValue() == 2){
                            ToastUtils.showMessage("需要SD卡访问权限才能保存图片，请到设置中开启");
                        }else{
                            ToastUtils.showMessage("需要SD卡访问权限才能保存图片，请到设置中开启");
                        }
                    }
                });
    }

    //下载图片并保存到相册，然后通知相册刷新
    private static void downloadAndSaveImage(String url, final Callback<Boolean> callback) {
        // onResourceReady passes the bitmap to onBitmapReady, and onLoadFailed goes to
        // showSaveFailed. callback gets true only after insertImage returns a Uri, and false on a
        // load failure, a null bitmap or a null Uri.
        ImageLoader.getInstance().loadBitmap(AppEngine.getApplication(), url, new com.bumptech.glide.request.target.SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation result) {
                onBitmapReady((Bitmap) resource, result);
            }

            public void onBitmapReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                if (bitmap != null) {
                    // insertImage returns the new row's Uri string, or null on failure; the
                    // media-scanner broadcast with that Uri asks the gallery to pick up the image.
                    // Title and description are fixed strings.
                    String url = MediaStore.Images.Media.insertImage(AppEngine.getApplication().getContentResolver(), bitmap, "title", "description");
                    if (url != null) {
                        AppEngine.getApplication().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse(url)));
                        ToastUtils.showText("图片已保存到相册");
                        if (callback != null) {
                            callback.call(true);
                        }
                    } else {
                        showSaveFailed();
                    }
                } else {
                    showSaveFailed();
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                showSaveFailed();
            }

            private void showSaveFailed() {
                ToastUtils.showText("图片保存失败,请稍候重试");
                if (callback != null) {
                    callback.call(false);
                }
            }
        });
    }

    public static Bitmap loadCorrectedBitmap(String path, int reqWidth,
                                             int reqHeight) {
        // Java evaluates the arguments left to right, so the EXIF angle is read before the sampled
        // decode; rotateBitmap then recycles the sampled bitmap if it makes a rotated copy.
        return rotateBitmap(readExifRotation(path), decodeSampledBitmap(path,
                reqWidth, reqHeight));
    }

    private static int readExifRotation(String path) {
        int rotateAngle = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // Only the three pure rotation orientations map to an angle; mirrored orientations, a
            // missing tag or an unreadable file all give 0.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotateAngle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotateAngle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotateAngle = 270;
                    break;
                default:
                    rotateAngle = 0;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotateAngle;
    }

    private static Bitmap rotateBitmap(int rotateAngle, Bitmap srcBitmap) {
        // A 90 or 270 rotation swaps width and height. If createBitmap fails, including on
        // OutOfMemoryError or a null source, the source comes back unrotated. When a new bitmap is
        // made, the source is recycled, so callers must not reuse what they passed in. The
        // identity check keeps a returned source from being recycled.
        Matrix m = new Matrix();
        m.postRotate(rotateAngle);
        Bitmap corrected = null;
        try {
            corrected = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), m, true);
        } catch (OutOfMemoryError | Exception e) {
        }

        if (corrected == null) {
            corrected = srcBitmap;
        }
        if (srcBitmap != corrected) {
            srcBitmap.recycle();
        }
        return corrected;
    }

}
