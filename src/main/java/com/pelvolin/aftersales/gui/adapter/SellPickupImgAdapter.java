/*
 * Shows pickup images, each built from a map with "img_url" and "count" keys. getView recycles
 * rows through an ImgHolder stored as the view's tag, then binds the map for that position through
 * builderViews.
 */
package com.pelvolin.aftersales.gui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.util.imageLoader.GlideImageManager;
import com.pelvolin.aftersales.util.imageLoader.ImageOptions;

import java.util.List;
import java.util.Map;

public class SellPickupImgAdapter extends BaseAdapter {
	Context mContext;
	List<Map<String, String>> imgs;
	LayoutInflater mInfalter;
	
	public SellPickupImgAdapter(Context mContext, List<Map<String, String>> imgs) {
		super();
		this.mContext = mContext;
		this.imgs = imgs;
		this.mInfalter = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, which gives zero rows.
		return imgs == null ? 0 : imgs.size();
	}

	@Override
	public Object getItem(int position) {
		return imgs == null ? null : imgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ImgHolder holder;
		// Child views are inflated and looked up only for a new row; a recycled row reuses the
		// holder kept in its tag.
		if(view==null) {
			holder = new ImgHolder();
			view = mInfalter.inflate(R.layout.aftersales_pickup_img_item, null);
			holder.img = (ImageView) view.findViewById(R.id.imageView1);
			holder.tv = (TextView) view.findViewById(R.id.num);
			view.setTag(holder);
		} else {
			holder = (ImgHolder) view.getTag();
		}
		// Assumes imgs is non-null whenever getCount reported rows.
		Map<String, String> map = imgs.get(position);
		builderViews(map, holder);
		return view;
	}

	class ImgHolder {
		ImageView img;
		TextView tv;
	}
	
	private void builderViews(Map<String, String> map, ImgHolder holder) {
		String img_url = map.get("img_url");
		String count = map.get("count");
		// A count of "3" shows as "×3". An empty count clears the text.
		if(!TextUtils.isEmpty(count)) {
			holder.tv.setText("×"+count);
		} else {
			holder.tv.setText("");
		}
		// Loads img_url into the image with the LOAD_DEFULT options. A missing key passes null.
		GlideImageManager.getInstance().displayImage(mContext, img_url, ImageOptions.LOAD_DEFULT, holder.img);
	}
}
