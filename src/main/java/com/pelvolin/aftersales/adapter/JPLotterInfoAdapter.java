/*
 * Feeds a list whose row 0 is a header view built from the available map and the two click
 * handlers, while each later row shows the JPLotterInfo post at index position - 1. A post row
 * shows the poster name on the left or right, the time, the title, the text, and up to five
 * picture tiles loaded through Glide. Tapping a tile opens a gallery activity with a JSON list of
 * the small picture urls. setClickEvent and setOnItemClickListener take effect only in headers
 * built after they are called, since builderHeader passes the values held at that moment.
 */
package com.pelvolin.aftersales.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.bean.JPLotterInfo;
import com.pelvolin.aftersales.bean.JPLotterPic;
import com.pelvolin.ui.common.util.click.SingleClickEvent;
import com.pelvolin.aftersales.ui.Controller;
import com.pelvolin.aftersales.util.Utils;
import com.pelvolin.aftersales.util.imageLoader.GlideImageManager;
import com.pelvolin.aftersales.view.AftersalesLotterInfoView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JPLotterInfoAdapter extends BaseAdapter {

	private Context mContext;

	private LayoutInflater layoutInflater;
	
	private List<JPLotterInfo> infoList;
	
	/**
	 * Reassigned each time row 0 is built, so it points to the latest header instance.
	 */
	public AftersalesLotterInfoView lotter_info;
	
	private Map<String, String> availableMap = new HashMap<String, String>();
	
	private SingleClickEvent clickEvent;
	
	private AdapterView.OnItemClickListener onItemClickListener;
	
	public JPLotterInfoAdapter(Context mContext, List<JPLotterInfo> infoList, Map<String, String> map) {
		this.mContext = mContext;
		this.infoList = infoList;
		this.availableMap = map;
		this.layoutInflater = LayoutInflater.from(mContext);
	}
	
	public void refreshAdapter(List<JPLotterInfo> list, Map<String, String> maps) {
		this.infoList = list;
		this.availableMap = maps;
		notifyDataSetChanged();
	}
	
	/**
	 * Appends to the held list without calling notifyDataSetChanged, and needs infoList to be
	 * non-null.
	 */
	public void addMore(JPLotterInfo list) {
		infoList.add(list);
	}


	@Override
	public int getCount() {
		// One extra row for the header, e.g. 3 posts give 4 rows: row 0 is the header and rows 1
		// to 3 are posts; a null list still gives the header row.
		return infoList != null ? infoList.size() + 1 : 1;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public Object getItem(int position) {
		// The header row has no data item, so it returns null.
		return position == 0 ? null : infoList.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not used; each call builds a new view.
		return getItemViewType(position) == 0 ? builderHeader() : builderLotterInfoView(position);
	}
	
	private final class HolderView {
		private TextView leftNameView;
		private TextView rightNameView;
		private TextView timeView;
		private TextView post_title;
		private LinearLayout content;
		private RelativeLayout left_triangle;
		private LinearLayout right_triangle;
		private TextView contentView;
		private LinearLayout picView;
		private View bottom_line;
		private View top_line;
	}
	
	private View builderLotterInfoView(int position) {
		View mView = layoutInflater.inflate(R.layout.aftersales_lotterinfo_item, null);
		TextView leftNameView = (TextView)mView.findViewById(R.id.jp_lotterinfo_item_left_name);
		TextView rightNameView = (TextView)mView.findViewById(R.id.jp_lotterinfo_item_right_name);
		TextView timeView = (TextView)mView.findViewById(R.id.jp_lotterinfo_item_time);
		TextView post_title = (TextView)mView.findViewById(R.id.jp_lotterinfo_item_title);
		LinearLayout content = (LinearLayout)mView.findViewById(R.id.content);
		RelativeLayout left_triangle = (RelativeLayout)mView.findViewById(R.id.left_triangle);
		LinearLayout right_triangle = (LinearLayout)mView.findViewById(R.id.right_triangle);
		TextView contentView = (TextView)mView.findViewById(R.id.jp_lotterinfo_item_content);
		LinearLayout picView = (LinearLayout)mView.findViewById(R.id.jp_lotterinfo_item_pic);
		View bottom_line = mView.findViewById(R.id.bottom_line);
		View top_line = mView.findViewById(R.id.top_line);
		// Shifts by one because row 0 is the header.
		JPLotterInfo info = infoList.get(position - 1);
		setupNameView(info, left_triangle, leftNameView, right_triangle, rightNameView);
		setupText(timeView, info.getPost_time());
		setupText(post_title, info.getPost_title());
		bottom_line.setVisibility(View.VISIBLE);
		// A post with neither text nor pictures hides the content box, both separator lines and
		// the picture strip. Otherwise the text and pictures are filled separately, and each hides
		// itself when empty.
		if(TextUtils.isEmpty(info.getPost_cont()) && (info.getPost_pics() == null || info.getPost_pics().isEmpty())) {
			content.setVisibility(View.GONE);
			bottom_line.setVisibility(View.GONE);
			top_line.setVisibility(View.GONE);
			picView.setVisibility(View.GONE);
		} else {
			setupText(contentView, info.getPost_cont());
			setLotter(info.getPost_pics() , picView);
		}
		return mView;
	}
	
	public void setClickEvent(SingleClickEvent clickEvent) {
		this.clickEvent = clickEvent;
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	
	private View builderHeader() {
		// A new header view is made on every bind of row 0, using the map and handlers held at
		// that moment.
		lotter_info = new AftersalesLotterInfoView(mContext);
		lotter_info.builderViews(availableMap, clickEvent ,onItemClickListener);
		return lotter_info;
	}
	
	private void setupNameView(JPLotterInfo info, RelativeLayout left_triangle, TextView leftNameView,
			LinearLayout right_triangle, TextView rightNameView) {
		if(!TextUtils.isEmpty(info.getPoster_name())) {     
			// Poster site "1" puts the name and its triangle on the right; any other value, null
			// included, puts them on the left. The unused triangle is INVISIBLE so it keeps its
			// space, while the unused name is GONE.
			if("1".equals(info.getPoster_site())) {
				rightNameView.setText(info.getPoster_name());
				rightNameView.setVisibility(View.VISIBLE);
				leftNameView.setVisibility(View.GONE);
				left_triangle.setVisibility(View.INVISIBLE);
				right_triangle.setVisibility(View.VISIBLE);
			} else {
				leftNameView.setText(info.getPoster_name());
				leftNameView.setVisibility(View.VISIBLE);
				rightNameView.setVisibility(View.GONE);
				left_triangle.setVisibility(View.VISIBLE);
				right_triangle.setVisibility(View.INVISIBLE);
			}
		} else {
			// With no poster name, both names and both triangles are hidden.
			left_triangle.setVisibility(View.INVISIBLE);
			right_triangle.setVisibility(View.INVISIBLE);
			leftNameView.setVisibility(View.GONE);
			rightNameView.setVisibility(View.GONE);
		}
	}

	private void setLotter(final List<JPLotterPic> post_pics, LinearLayout multphotoLayout) {
		if(!Utils.getInstance().isEmpty(post_pics)) {
			multphotoLayout.setVisibility(View.VISIBLE);
			int index = 0;
			// Caps the tiles at five; only the gallery shows the rest.
			if(post_pics.size() > 5) {
				index = 5;
			} else {
				index = post_pics.size();
			}
			// Splits the screen width, minus 42dp and four 14dp gaps, into five equal tiles. If
			// dip2px gives 126 for 42dp and 42 for 14dp on a 1080px screen, each tile is (1080 -
			// 126 - 168) / 5 = 157px square.
			int width = (Utils.getInstance().getWidth(mContext) - Utils.getInstance().dip2px(mContext, 42) -
					Utils.getInstance().dip2px(mContext, 14) * 4) / 5;
			// Clears earlier tiles so that rebuilding never adds a second set.
			multphotoLayout.removeAllViews();
			for(int i = 0; i < index; i++) {
				final ImageView image = new ImageView(mContext);
				LinearLayout.LayoutParams photoParams = new LinearLayout.LayoutParams(width, width);
				// Each tile after the first gets a 13dp left margin.
				if(i != 0) {
					photoParams.leftMargin = Utils.getInstance().dip2px(mContext, 13);
				}
				image.setLayoutParams(photoParams);
				// The tag carries the image's index, which the click turns into the gallery
				// start index.
				image.setTag(Integer.valueOf(i));
				image.setOnClickListener(new SingleClickEvent() {

					@Override
					public void singleClick(View v) { 
						int index = (Integer) v.getTag();
						// getPicLists skips pictures without a small url, so only those before the tile count
						int shown = 0;
						for(int k = 0; k < index; k++) {
							JPLotterPic p = post_pics.get(k);
							if(p != null && !TextUtils.isEmpty(p.getSmall())) {
								shown++;
							}
						}
						// With pictures [a, one without a small url, c], tapping tile 2 counts one
						// earlier shown picture. The gallery therefore opens at index 1, which is
						// c in the JSON list.
						String pos = String.valueOf(shown);
						// The gallery receives the start index, show_mode "0", the JSON data and
						// show_dialog "1", all as strings.
						Controller.startActivity(
								"com.pelvolin.sell.JPTemaiDetailGalleryActivity",
								"index", pos,
								"show_mode", "0", 
								"data", getPicLists(post_pics),
								"show_dialog","1"
								);
					}
				});
				multphotoLayout.addView(image);
				// The target captures this tile's ImageView, so a bitmap that arrives later lands
				// on the right tile; a null bitmap leaves the tile blank.
				GlideImageManager.getInstance().loadImageAsBitmap(mContext, post_pics.get(i).getSmall(), new SimpleTarget<Bitmap>() {

					@Override
					public void onResourceReady(Bitmap arg0, GlideAnimation<? super Bitmap> arg1) {
						if(arg0 != null) {
							image.setImageBitmap(arg0);
						}
					}} );
			}
		}
		else {
			multphotoLayout.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Builds a JSON array of single-key objects, skipping null entries and those with an empty
	 * small url, e.g. [{"pic_url":"u1"},{"pic_url":"u3"}]. An empty or fully skipped list gives
	 * "[]".
	 */
	public String getPicLists(List<JPLotterPic> list) {
		StringBuilder pictures = new StringBuilder();
		JSONArray array = new JSONArray();
		for (JPLotterPic pics : list) {
			if (pics != null) {
				if (!TextUtils.isEmpty(pics.getSmall())) {
					JSONObject jObject = new JSONObject();
					try {
						jObject.put("pic_url", pics.getSmall());
					} catch (JSONException e) {
						// If put fails, the empty object is still added to the array.
						e.printStackTrace();
					}
					array.put(jObject);
				}

			}
		}
		pictures.append(array.toString());
		return pictures.toString();
	}
	
	/**
	 * Null or empty text hides the view; otherwise the text passes through toDBC before being
	 * shown.
	 */
	public void setupText(TextView tv, String title) {
		if (!TextUtils.isEmpty(title)) {
			String s = Utils.getInstance().toDBC(title);
			tv.setVisibility(View.VISIBLE);
			tv.setText(s);
		} else {
			tv.setVisibility(View.GONE);
		}
	}

}
