/*
 * Starts a camera capture or a gallery pick from the given activity. The result comes back to that
 * activity's onActivityResult under TAKE_PHOTE or SELECT_GALLERY_PHOTO. For the camera, a new
 * MediaStore image row is inserted first and its Uri is passed as EXTRA_OUTPUT, so the camera
 * writes the photo there. The same Uri is kept in photoUri and returned for the caller to read
 * once the result arrives.
 */
package com.pelvolin.im.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.widget.Toast;

import java.text.SimpleDateFormat;

public class JPPublishUtils {

    public static final String TAG = "JPPublishUtils";
    /* 请求码 */
    public static final int TAKE_PHOTE = 1;
    public static final int SELECT_GALLERY_PHOTO = 2;
    private Activity mActivity;
    private Context mContext;

    private Uri photoUri;

    public JPPublishUtils(Activity mActivity) {
        this.mActivity = mActivity;
        // The base context is used for the content resolver and toasts, while
        // startActivityForResult needs the activity itself.
        mContext = mActivity.getBaseContext();
    }

    public Uri doTakePhoto() {
        // Without mounted external storage a toast is shown, no intent starts, and the previous
        // photoUri is returned (null if none was made yet).
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // Only the title is set, as the current local time formatted to the second.
            String filename = timeStampFormat.format(System.currentTimeMillis());
            ContentValues values = new ContentValues();
            values.put(Media.TITLE, filename);
            photoUri = mContext.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            mActivity.startActivityForResult(intent, TAKE_PHOTE);
        } else {
            Toast.makeText(mContext, "内存卡不存在", Toast.LENGTH_LONG).show();
        }
        return photoUri;
    }

    public void doPickPhotoFromGallery() {
        // Picks from external-storage images only; the chosen item's Uri arrives in the result
        // intent, not through this class.
        Intent intent = new Intent(Intent.ACTION_PICK, Media.EXTERNAL_CONTENT_URI);
        mActivity.startActivityForResult(intent, SELECT_GALLERY_PHOTO);
    }
}
