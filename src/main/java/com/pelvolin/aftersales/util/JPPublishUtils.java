/*
 * Starts the system camera or gallery from the held Activity with request codes TAKE_PHOTE and
 * SELECT_GALLERY_PHOTO; the result arrives in that Activity's onActivityResult. For the camera, an
 * empty MediaStore image row is inserted first and its Uri is passed as the output target. That
 * Uri is kept in photoUri and returned so the caller can read the photo after the result comes
 * back.
 */
package com.pelvolin.aftersales.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.text.SimpleDateFormat;

/**
 * 发布操作的Utils，拉起系统相册，拉起系统相机
 */
public class JPPublishUtils {

	public static final String TAG = "JPPublishUtils";

	/**
	 * 设置上下文
	 */
	private Context mContext;
	private Activity mActivity;
	/**
	 * 请求码
	 */
	public static final int TAKE_PHOTE = 1;
	public static final int SELECT_GALLERY_PHOTO = 2;
	/**
	 * 拍照所得
	 */
	private Uri photoUri;
	
	/**
	 * 直接调用activity的实例
	 */
	public JPPublishUtils(Activity mActivity){
		this.mActivity = mActivity;
		// The base context is used for the content resolver and for toasts.
		mContext = mActivity.getBaseContext();
	}
	
	/**
	 * 拉起系统相机
	 * @return 拍照所得图片的Uri
	 */
	public Uri doTakePhoto() {
		// The camera starts only when external storage is mounted; otherwise a toast is shown and
		// the current photoUri is returned, which is null if it was never set.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			try {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				SimpleDateFormat timeStampFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String filename = timeStampFormat.format(System
						.currentTimeMillis());
				ContentValues values = new ContentValues(); 
				values.put(MediaStore.Images.Media.TITLE, filename);  
				
				// The inserted row's Uri goes into EXTRA_OUTPUT, so the camera writes the full
				// image there.
				photoUri = mContext.getContentResolver().insert(
				        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
				mActivity.startActivityForResult(intent,
						TAKE_PHOTE);
			} catch (Exception e) {
				Toast.makeText(mContext, "启动相机失败 请检查是否开通相机权限", Toast.LENGTH_LONG).show();
			}
		else
			Toast.makeText(mContext, "内存卡不存在", Toast.LENGTH_LONG).show();
		// Returns the field, which may still hold a Uri from an earlier call if this one failed
		// early.
		return photoUri;
	}

	/**
	 * 拉起系统相册
	 */
	public void doPickPhotoFromGallery() {
		try {
			// The chosen image's Uri comes back in the result Intent's data.
			Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	        mActivity.startActivityForResult(intent,
					SELECT_GALLERY_PHOTO);
		} catch (Exception e) {
			Toast.makeText(mContext, "启动相册失败", Toast.LENGTH_LONG).show();
		}
	}
	
}
