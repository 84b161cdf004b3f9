package com.pelvolin.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Gets a picture for the user's avatar: from the camera (result request 1) or the gallery
 * (result request 2).
 */
public class JPPublishUtils {
    public static final int REQUEST_TAKE_PHOTO = 1;
    public static final int REQUEST_PICK_PHOTO = 2;

    private final Activity mActivity;

    public JPPublishUtils(Activity activity) {
        mActivity = activity;
    }

    /**
     * Opens the camera writing into a new gallery entry, and gives that entry's uri.
     */
    public Uri doTakePhoto() {
        Uri uri = mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        mActivity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        return uri;
    }

    public void doPickPhotoFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        mActivity.startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }
}
