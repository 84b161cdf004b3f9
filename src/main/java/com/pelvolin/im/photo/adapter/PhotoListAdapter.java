/*
 * Grid adapter showing ImageBeans as square thumbnails in four columns. Each bind checks the
 * cell's checkbox against the selection list in the AlbumUtils singleton, and taps anywhere on a
 * cell go to the registered listener with the checkbox and its current state. The adapter never
 * changes the selection itself; the listener must update it.
 */
package com.pelvolin.im.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvolin.im.R;
import com.pelvolin.im.ui.photo.bean.ImageBean;
import com.pelvolin.im.ui.photo.utils.AlbumUtils;
import com.pelvolin.im.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.List;

public class PhotoListAdapter extends BaseAdapter {

	private OnItemClickListener mOnItemClickListener;
	public interface OnItemClickListener {
		void onItemClick(int position, boolean isChecked,CheckBox checkBox);
	}
	
	private List<ImageBean> dataList;
	private Context mContext;
	private int imgWidth, imgHeight;
	public PhotoListAdapter(List<ImageBean> dataList, Context context) {
		this.dataList = dataList;
		this.mContext = context;
		// Four columns with five 5dp gaps; e.g. width 1080px at 3x density: 5dp = 15px, (1080 -
		// 75) / 4 = 251 after integer division.
		imgWidth = (Utils.getInstance().getWidth(context) - Utils.getInstance().dip2px(context, 5.0F)*5) / 4;
		imgHeight = imgWidth;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the layout's root params are not applied; the image
			// size is set explicitly below.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.img_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			holder.item_layout = (FrameLayout) convertView.findViewById(R.id.item_layout);

			ViewGroup.LayoutParams params = holder.img.getLayoutParams();
			params.width =imgWidth;
			params.height = imgHeight;
			holder.img.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String path = dataList.get(position).thumbnailPath;
		// Falls back to the full image path when there is no thumbnail path.
		if (path == null) {
			path = dataList.get(position).path;
		}
		GlideImageManager.getInstance().displayImage(mContext, path,GlideImageManager.LOAD_DEFAULT, holder.img);

		// Recomputed on every bind because views are recycled; contains depends on ImageBean
		// equality.
		if (!Utils.getInstance().isEmpty(AlbumUtils.getInstance().selectImgList) && AlbumUtils.getInstance().selectImgList.contains(dataList.get(position))) {
			holder.checkbox.setChecked(true);
		} else {
			holder.checkbox.setChecked(false);
		}
		// A new listener per bind so a recycled cell reports its current position, not the one it
		// was created for.
		holder.item_layout.setOnClickListener(new OnLayoutClick(holder.checkbox,position));

		return convertView;
	}

	class OnLayoutClick implements View.OnClickListener{
		private CheckBox checkBox;
		private int position;
		public OnLayoutClick(CheckBox checkBox, int position) {
			this.checkBox = checkBox;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// A listener must be set before any tap, as it is called without a null check.
			mOnItemClickListener.onItemClick(position,checkBox.isChecked(),checkBox);
		}
	}
	/**
	 * Shared across getView calls and only meaningful during the current call.
	 */
	private ViewHolder holder;

	class ViewHolder {
		private ImageView img;
		private CheckBox checkbox;
		private FrameLayout item_layout;
	}

}
