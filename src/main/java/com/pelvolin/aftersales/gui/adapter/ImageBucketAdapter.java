/*
 * Backs a grid of picked local images with a trailing add slot: with one to four images the grid
 * shows them plus a "+" cell, with five or more only the images, and with none just the "+" cell.
 * getItemViewType decides per position between image (1) and add slot (0), and getView draws each
 * type. Tapping an image's delete icon opens a confirm dialog, and confirming hands the position
 * and item to OnDeleteRefreshListener. The adapter never edits the list itself; the caller passes
 * the new list to refresh.
 */
package com.pelvolin.aftersales.gui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.bean.ImageItem;
import com.pelvolin.aftersales.tools.dialog.AftersalesDialogTools;
import com.pelvolin.aftersales.tools.dialog.bean.AftersalesDialogBean;
import com.pelvolin.aftersales.util.imageLoader.GlideImageManager;
import com.pelvolin.aftersales.util.imageLoader.ImageOptions;

import java.util.List;

public class ImageBucketAdapter extends BaseAdapter {
	private Context context;
	private List<ImageItem> items;
	OnDeleteRefreshListener mListener;


	public ImageBucketAdapter(Context context, List<ImageItem> items) {
		this.context = context;
		this.items = items;
	}

	public void setDeleteListener(OnDeleteRefreshListener listener) {
		this.mListener = listener;
	}

	@Override
	public int getCount() {
		// Example: 3 items give 4 cells, 5 items give 5, and a null or empty list gives 1.
		if (items != null && !items.isEmpty()) {
			if (items.size() < 5) {
				return items.size() + 1;// 末尾添加一个（+）图标；
			} else {
				return items.size();
			}
		} else {
			return 1;// 没有图片时候显示的（+）图标
		}
	}

	@Override
	public Object getItem(int pos) {
		if (items != null && !items.isEmpty()) {
			// The add slot has no backing item, so it yields null.
			if (pos < items.size()) {
				return items.get(pos);
			}
		}
		return null;
	}

	@Override
	public long getItemId(int pos) {
		// The id is the view type, 0 or 1, so ids repeat across cells.
		return getItemViewType(pos);
	}

	/**
	 * 重写getViewTypeCount和getItemViewType 这两个方法用来判断是否显示“+”按钮
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int pos) {
		// With 3 items, positions 0 to 2 give 1 and position 3 gives 0; at 5 or more items every
		// position gives 1.
		if (items != null && !items.isEmpty() && (items.size() >= 5 || pos < items.size())) {
			return 1;
		}
		return 0;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.aftersales_imgs_grid_item, null);
			holder = new Holder();
			holder.sell_image_grid = (FrameLayout) convertView.findViewById(R.id.sell_image_grid);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.delImg = (ImageView) convertView.findViewById(R.id.del);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Add slot: upload icon with the delete button hidden.
		if (getItemViewType(pos) == 0) {
			holder.imageView.setImageResource((R.drawable.sell_upload_max));
			holder.delImg.setVisibility(View.GONE);
		} else {
			final ImageItem item = items.get(pos);
			displayImageView(holder.imageView, item.thumbnailPath, item.imagePath);
			holder.delImg.setVisibility(View.VISIBLE);
			// The delete click is wired only when a listener was set before this cell was bound.
			if (mListener != null) {
				holder.delImg.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showDelDialog(item, pos);
					}
				});
			}
		}
		return convertView;
	}

	class Holder {
		FrameLayout sell_image_grid;
		ImageView imageView;
		ImageView delImg;
	}

	private void displayImageView(ImageView imageView, String thumbPath, String sourcePath) {
		String path = "";
		if (!TextUtils.isEmpty(thumbPath)) {
			path = thumbPath;
		} else if (!TextUtils.isEmpty(sourcePath)) {
			path = sourcePath;
		}
		GlideImageManager.getInstance().displayImage(context, "file://" + path, ImageOptions.LOAD_DEFULT, imageView);
	}

	public void refresh(List<ImageItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * The right button ("删除") reports the deletion to the listener; the left button ("取消") does
	 * nothing here.
	 */
	public void showDelDialog(final ImageItem item,final int pos) {
		AftersalesDialogBean db = new AftersalesDialogBean(
				"确定要删除此图片吗？",
				"取消", "删除");
		db.setDialogInterface(new AftersalesDialogBean.DialogInterface() {
			@Override
			public void clickDialogRightBtn() {
				mListener.refresh(pos,item);
			}

			@Override
			public void clickDialogLeftBtn() {
			}
		});
		AftersalesDialogTools.getMsgAlertDialog(context, db);
	}


	/**
	 * Receives the confirmed position and item; removing the item and calling refresh is up to the
	 * implementer.
	 */
	public interface OnDeleteRefreshListener {
		void refresh(int position,ImageItem item);
	}

}
