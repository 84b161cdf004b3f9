/*
 * Builds an in-memory list of the device's external-storage images, newest first by date taken,
 * from the MediaStore content provider. Each image gets its thumbnail file path from a map keyed
 * by image id, filled by a separate query on the thumbnail table. One shared instance holds the
 * resolver, the result list and the map, so init must run before getList or buildAllImageList.
 * getList decides whether to reuse the last result or query again.
 */
package com.pelvolin.im.ui.photo.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;

import com.pelvolin.im.ui.photo.bean.ImageBean;
import com.pelvolin.im.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class AlbumUtils {

	public static AlbumUtils instance;

	private ContentResolver cr;

	private ArrayList<ImageBean> dataList;

	HashMap<String, String> thumbnailList = new HashMap<String, String>();

	private Context mContext;
	private boolean hasBuildImageList = false;


	public static AlbumUtils getInstance() {

		if (instance == null) {
			instance = new AlbumUtils();
		}
		return instance;
	}

	private AlbumUtils() {
	}

	/**
	 * Creates the resolver and an empty result list; later calls replace dataList with a fresh
	 * empty list but keep the first context.
	 */
	public void init(Context context) {
		if (mContext == null)
			mContext = context;
		cr = context.getContentResolver();
		dataList = new ArrayList<>();
	}

	public ArrayList<ImageBean> selectImgList = new ArrayList<>();

	private void getThumbnail() {
		String[] projection = { Thumbnails._ID, Thumbnails.IMAGE_ID,
				Thumbnails.DATA };
		Cursor cursor = cr.query(Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
		getThumbnailColumnData(cursor);
		cursor.close();
	}

	/**
	 * Keys are the image id as a string so they match the Media._ID strings read in
	 * buildAllImageList; a repeated image id keeps the last path seen.
	 */
	private void getThumbnailColumnData(Cursor cur) {
		if (cur.moveToFirst()) {
			int _id;
			int image_id;
			String image_path;
			int _idColumn = cur.getColumnIndex(Thumbnails._ID);
			int image_idColumn = cur.getColumnIndex(Thumbnails.IMAGE_ID);
			int dataColumn = cur.getColumnIndex(Thumbnails.DATA);
			do {
				// Get the field values
				_id = cur.getInt(_idColumn);
				image_id = cur.getInt(image_idColumn);
				image_path = cur.getString(dataColumn);
				thumbnailList.put("" + image_id, image_path);
			} while (cur.moveToNext());
		}
	}

	/**
	 * Reuses the cached list only when isUpdate is false, a build has happened and the list is not
	 * empty. For example, the first getList(false) builds, and a second getList(false) with 20
	 * images returns the same 20.
	 */
	public ArrayList<ImageBean> getList(boolean isUpdate) {
		if (!isUpdate && hasBuildImageList) {
			if (Utils.getInstance().isEmpty(dataList))
				buildAllImageList();
		} else {
			buildAllImageList();
		}
		return dataList;
	}

	public void buildAllImageList() {

		if (Utils.getInstance().isEmpty(selectImgList)) {
			selectImgList = new ArrayList<>();
		}

		// Thumbnails must be loaded first so the lookup below finds them.
		getThumbnail();

		String[] projection = { Media._ID, Media.BUCKET_ID,
				Media.PICASA_ID, Media.DATA, Media.DISPLAY_NAME,
				Media.TITLE, Media.SIZE, Media.BUCKET_DISPLAY_NAME };

		Cursor cur = cr.query(Media.EXTERNAL_CONTENT_URI, projection, null, null, "datetaken DESC");
		dataList.clear();
		if (cur.moveToFirst()) {
			int photoIDIndex = cur.getColumnIndexOrThrow(Media._ID);
			int photoPathIndex = cur.getColumnIndexOrThrow(Media.DATA);

			do {
				String _id = cur.getString(photoIDIndex);
				String path = cur.getString(photoPathIndex);
				ImageBean bean = new ImageBean();
				bean.id = _id;
				bean.path = path;
				// Null when the image has no thumbnail row.
				bean.thumbnailPath = thumbnailList.get(_id);

				dataList.add(bean);
			} while (cur.moveToNext());
		}
		hasBuildImageList = true;
		cur.close();
	}
}
