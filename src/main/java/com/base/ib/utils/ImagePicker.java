/*
 * Launches the camera or the gallery picker from an Activity and turns a returned content Uri into
 * a file path. takePhoto first inserts an empty MediaStore image row and passes its Uri to the
 * camera as the output target, using request code 1; pickFromAlbum uses request code 2. The host
 * Activity's onActivityResult must match these codes and pass the Uri to getImagePath. Failures
 * are shown as toasts, not thrown.
 */
package com.base.ib.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.base.ib.Logger;

/**
 * 图片选择器
 * 用于从相册中选择图片或者拍照
 */
public class ImagePicker {

	private Activity activity;
	/**
	 * Set by takePhoto and returned from it; keeps its previous value, or null, when the camera
	 * cannot be launched.
	 */
	private Uri photoUri;// 照片保存地址
	
	public ImagePicker(Activity activity){
		this.activity = activity;
	}
	
	/**
	 * 调用相机拍照
	 */
	public Uri takePhoto(){
		// Needs mounted external storage and an app that handles ACTION_IMAGE_CAPTURE; otherwise
		// it shows a toast and returns the existing photoUri.
		try{
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            	if(intent.resolveActivity(activity.getPackageManager()) != null){
		        	ContentValues values = new ContentValues();  
		            // The new row's title is the current time formatted by TimeUtils.
		            values.put(MediaStore.Images.Media.TITLE, TimeUtils.formatTime(System.currentTimeMillis()));  
		            photoUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);  
		            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		            activity.startActivityForResult(intent, 1);
            	}else{
                	ToastUtils.showMessage("调用相机失败");
            	}
            }else{
            	ToastUtils.showMessage("内存卡不存在");
            }
        }catch(Exception e){
        	ToastUtils.showMessage("调用相机失败");
        }
		return photoUri;
	}
	
	/**
	 * Reads the DATA column from the Uri's first row. Returns "" for a null uri, a null column
	 * value, any query error, or an extension other than png, jpg, jpeg or gif; heic and heif are
	 * also accepted on Android 9 (API 28) and later. The check ignores case, so "IMG.JPG" passes,
	 * but "IMG.HEIC" is rejected on API 27.
	 */
	public String getImagePath(Uri uri){
        String picPath = "";
        Cursor cursor = null;
        try {
            if(uri!=null){
                String[] proj = {MediaStore.Images.Media.DATA};
                cursor = activity.getContentResolver().query(uri, proj,null,null,null);
                if(cursor != null){
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    picPath = cursor.getString(column_index);
                    Logger.debug("devuser", "doPhoto# picPath=" + picPath);
                    if(picPath == null){
                        ToastUtils.showMessage("选择图片文件出错");
                        picPath = "";
                    }else if (!(picPath.toLowerCase().endsWith(".png")
                            || picPath.toLowerCase().endsWith(".jpg")
                            || picPath.toLowerCase().endsWith(".jpeg")
                            || picPath.toLowerCase().endsWith(".gif")
                            || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && (picPath.toLowerCase().endsWith(".heic") || picPath.toLowerCase().endsWith(".heif"))))) {
                        ToastUtils.showMessage("选择图片文件出错,格式不支持");
                        picPath = "";
                    }

                }
            }
        }catch (Exception e){
            ToastUtils.showMessage("选择图片文件出错");
			picPath = "";
		} finally {
			// Closing in finally releases the cursor whether the read succeeded or threw.
			try {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			} catch (Exception e) {
			}
		}
        return picPath;
	}
	
	/**
	 * 从相册中选择照片
	 */
	public void pickFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Checking for a handler first lets a device with no gallery app show a toast instead of
		// throwing from startActivityForResult.
		if(intent.resolveActivity(activity.getPackageManager()) != null){
            try {
                activity.startActivityForResult(intent, 2);
            } catch (Exception e) {
                ToastUtils.showMessage("相册启动失败");
            }
        }else{
        	ToastUtils.showMessage("相册启动失败");
        }
	}
	
}
