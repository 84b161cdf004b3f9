/*
 * Binds a list of string maps to image rows. Each map's img_url is loaded into the row image
 * through GlideImageManager with the LOAD_DEFULT option, and its count becomes the quantity label.
 * Views are recycled through an ImgHolder kept in the view tag, and a null list yields no rows.
 */
package com.pelvolin.aftersales.adapter;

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

/**
 * 拿货详情
 *
 */
public class SellPickupImgAdapter extends BaseAdapter {

	List<Map<String, String>> imgs;
	Context mContext;
	LayoutInflater mInfalter;
	
	public SellPickupImgAdapter(Context mContext, List<Map<String, String>> imgs) {
		super();
		this.mContext = mContext;
		this.imgs = imgs;
		this.mInfalter = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return imgs == null ? 0 : imgs.size();
	}

	@Override
	public Object getItem(int position) {
		// Guards against a null list, but an index out of range still reaches List.get.
		return imgs == null ? null : imgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImgHolder holder;
		if(convertView == null){
			holder = new ImgHolder();
			convertView = mInfalter.inflate(R.layout.aftersales_pickup_img_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.tv = (TextView) convertView.findViewById(R.id.num);
			convertView.setTag(holder);
		} else {
			holder = (ImgHolder) convertView.getTag();
		}
		
		// A recycled holder is rebound on every call, so both the label and the image follow the
		// current position.
		Map<String, String> map = imgs.get(position);
		builderViews(map,holder);
		
		return convertView;	
	}
	
	
	private void builderViews(Map<String, String> map,ImgHolder holder){
		// A missing key gives null, which the count check treats as empty.
		String img_url = map.get("img_url");
		String count = map.get("count");
		// A count of "3" shows as "×3". An empty count clears the label text.
		if(!TextUtils.isEmpty(count)){
			holder.tv.setText("×"+count);
		} else {
			holder.tv.setText("");
		}
		GlideImageManager.getInstance().displayImage(mContext,img_url, ImageOptions.LOAD_DEFULT, holder.img);
	}
	
	
	class ImgHolder{
		ImageView img;
		TextView tv;
	}
}
