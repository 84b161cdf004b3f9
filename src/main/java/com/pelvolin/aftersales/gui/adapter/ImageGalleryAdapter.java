/*
 * Same add-slot grid as the bucket adapter but over image strings: one to four images show with a
 * trailing "+" cell, five or more show alone, and none leaves just the "+" cell. getItemViewType
 * gives 1 for an image and 0 for the add slot, and getView draws each type. The delete icon opens
 * a confirm dialog whose confirm passes the position and string to OnDeleteRefreshListener, while
 * the list itself changes only through refresh.
 */
package com.pelvolin.aftersales.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.tools.dialog.AftersalesDialogTools;
import com.pelvolin.aftersales.tools.dialog.bean.AftersalesDialogBean;
import com.pelvolin.aftersales.util.imageLoader.GlideImageManager;
import com.pelvolin.aftersales.util.imageLoader.ImageOptions;

import java.util.List;

public class ImageGalleryAdapter extends BaseAdapter {
	private Context context;
	private String item;
	private List<String> items;
	OnDeleteRefreshListener mListener;

	public ImageGalleryAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
	}

	public void setDeleteListener(OnDeleteRefreshListener listener) {
		this.mListener = listener;
	}

	@Override
	public int getCount() {
		// Example: 2 images give 3 cells, 6 images give 6, and a null or empty list gives 1.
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
			if (pos < items.size()) {
				// The add slot has no backing string, so it yields null.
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
		// With 4 images, position 4 is the add slot (0); at 5 or more every position is an image
		// (1).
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
			final String img = items.get(pos);
			displayImageView(holder.imageView, img);
			holder.delImg.setVisibility(View.VISIBLE);
			// The delete click is wired only when a listener was set before this cell was bound.
			if (mListener != null) {
				holder.delImg.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showDelDialog(img,pos);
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

	private void displayImageView(ImageView imageView, String imgUrl) {
		GlideImageManager.getInstance().displayImage(context, imgUrl, ImageOptions.LOAD_DEFULT, imageView);
	}

	public void refresh(List<String> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * Only the right button ("删除") reaches the listener; the left one does nothing here.
	 */
	public void showDelDialog(final String imgUrl,final int pos) {
		AftersalesDialogBean db = new AftersalesDialogBean(
				"确定要删除此图片吗？",
				"取消", "删除");
		db.setDialogInterface(new AftersalesDialogBean.DialogInterface() {
			@Override
			public void clickDialogRightBtn() {
				mListener.refresh(pos,imgUrl);
			}

			@Override
			public void clickDialogLeftBtn() {
			}
		});
		AftersalesDialogTools.getMsgAlertDialog(context, db);
	}

	/***
	 *刷新
	 */
	public interface OnDeleteRefreshListener {
		/**
		 * Receives the confirmed position and string; removing it and calling refresh is up to the
		 * implementer.
		 */
		void refresh(int position,String imgUrl);
	}

}
