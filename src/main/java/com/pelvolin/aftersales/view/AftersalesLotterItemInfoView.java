/*
 * Renders one post as a row, picking a left, right or center layout from the post's poster_site
 * value, and fills in name, time, title, body text and up to five thumbnails. builderViews
 * dispatches to one of three builder methods, and each builder inflates its own layout and appends
 * it to this LinearLayout. setupText hides any TextView whose text is empty. setLotter builds the
 * thumbnail strip, loading each bitmap asynchronously through Glide and opening a gallery activity
 * on tap. getPicLists produces the JSON array that the gallery receives.
 */
package com.pelvolin.aftersales.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.aftersales.ui.Controller;
import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.bean.JPLotterInfo;
import com.pelvolin.aftersales.bean.JPLotterPic;
import com.pelvolin.aftersales.util.Utils;
import com.pelvolin.aftersales.util.imageLoader.GlideImageManager;
import com.pelvolin.ui.common.util.click.SingleClickEvent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AftersalesLotterItemInfoView extends LinearLayout {

	public AftersalesLotterItemInfoView(Context context) {
		super(context);
	}

	public AftersalesLotterItemInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AftersalesLotterItemInfoView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * poster_site "0" selects the left layout, "1" the right and "2" the center. Null info, a null
	 * site or any other value hides this whole view instead of adding a child.
	 */
	public void builderViews(JPLotterInfo lotterInfo) {
		if (lotterInfo == null) {
			this.setVisibility(View.GONE);
		} else {
			String poster_site = lotterInfo.getPoster_site();
			if ("0".equals(poster_site)) {
				builderLeftView(lotterInfo);
			} else if ("1".equals(poster_site)) {
				builderRightView(lotterInfo);
			}else if("2".equals(poster_site)){
				builderCenterView(lotterInfo);
			}else{
			    this.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * builderRightView follows the same steps with its own layout and name TextView.
	 */
	public void builderLeftView(JPLotterInfo lotterInfo){
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		View mView = mInflater.inflate(R.layout.aftersales_lotterinfo_item_left,null);
		TextView leftNameView = (TextView) mView.findViewById(R.id.jp_lotterinfo_item_left_name);
		TextView timeView = (TextView) mView.findViewById(R.id.jp_lotterinfo_item_time);
		TextView post_title = (TextView) mView.findViewById(R.id.jp_lotterinfo_item_title);
		LinearLayout content = (LinearLayout) mView.findViewById(R.id.content);
		TextView contentView = (TextView) mView.findViewById(R.id.jp_lotterinfo_item_content);
		LinearLayout picView = (LinearLayout) mView.findViewById(R.id.jp_lotterinfo_item_pic);
		View bottom_line = mView.findViewById(R.id.bottom_line);
		View top_line = mView.findViewById(R.id.top_line);
		setupText(leftNameView, lotterInfo.getPoster_name());
		setupText(timeView, lotterInfo.getPost_time());
		setupText(post_title, lotterInfo.getPost_title());
		// The bottom line is shown by default. When the post has neither body text nor pictures,
		// the content block, both lines and the picture row are all hidden.
		bottom_line.setVisibility(View.VISIBLE);
		if(TextUtils.isEmpty(lotterInfo.getPost_cont()) && (lotterInfo.getPost_pics() == null || lotterInfo.getPost_pics().isEmpty())){
		        content.setVisibility(View.GONE);
		        bottom_line.setVisibility(View.GONE);
		        top_line.setVisibility(View.GONE);
		        picView.setVisibility(View.GONE);
		}
		// These calls still run after that hide. setupText hides the empty body view again, and
		// setLotter's else branch hides the picture row when Utils reports the list empty.
		setupText(contentView, lotterInfo.getPost_cont());
        setLotter(lotterInfo.getPost_pics(),picView);
		addView(mView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	public void builderRightView(JPLotterInfo lotterInfo){
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		View mView = mInflater.inflate(R.layout.aftersales_lotterinfo_item_right,null);
		TextView rightNameView = (TextView) mView.findViewById(R.id.jp_lotterinfo_item_right_name);
		TextView timeView = (TextView) mView.findViewById(R.id.jp_lotterinfo_item_time);
		TextView post_title = (TextView) mView.findViewById(R.id.jp_lotterinfo_item_title);
		LinearLayout content = (LinearLayout) mView.findViewById(R.id.content);
		TextView contentView = (TextView) mView.findViewById(R.id.jp_lotterinfo_item_content);
		LinearLayout picView = (LinearLayout) mView.findViewById(R.id.jp_lotterinfo_item_pic);
        View bottom_line = mView.findViewById(R.id.bottom_line);
        View top_line = mView.findViewById(R.id.top_line);
		setupText(rightNameView, lotterInfo.getPoster_name());
		setupText(timeView, lotterInfo.getPost_time());
        setupText(post_title, lotterInfo.getPost_title());
        bottom_line.setVisibility(View.VISIBLE);
		if(TextUtils.isEmpty(lotterInfo.getPost_cont()) && (lotterInfo.getPost_pics() == null || lotterInfo.getPost_pics().isEmpty())){
		        content.setVisibility(View.GONE);
		        bottom_line.setVisibility(View.GONE);
                top_line.setVisibility(View.GONE);
                picView.setVisibility(View.GONE);
		}
		setupText(contentView, lotterInfo.getPost_cont());
		setLotter(lotterInfo.getPost_pics(),picView);
		addView(mView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * The center layout has no name or pictures: the post title goes into the content TextView and
	 * the body text is not shown.
	 */
	public void builderCenterView(JPLotterInfo lotterInfo){
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		View mView = mInflater.inflate(R.layout.aftersales_lotterinfo_item_center,null);
		TextView jp_lotterinfo_item_content = (TextView) mView.findViewById(R.id.jp_lotterinfo_item_content);
		TextView jp_lotterinfo_item_time = (TextView) mView.findViewById(R.id.jp_lotterinfo_item_time);
		setupText(jp_lotterinfo_item_content,lotterInfo.getPost_title());
		setupText(jp_lotterinfo_item_time, lotterInfo.getPost_time());
		addView(mView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
    /**
     * Fills the row with at most maxLists ImageViews, one for each leading entry of post_pics,
     * after removing the row's previous children. Entries beyond the fifth are ignored.
     */
    private void setLotter(final List<JPLotterPic> post_pics,final LinearLayout multphotoLayout) {
        if (!Utils.getInstance().isEmpty(post_pics)) {
        	multphotoLayout.setVisibility(View.VISIBLE);
            final int maxLists = 5;
            int pic_nums = 0;
            if(post_pics.size() > maxLists){
            	pic_nums = maxLists;
            }else{
            	pic_nums = post_pics.size();
            }

            // Every thumbnail is square and sized as if five fit across. If getWidth gives 1080
            // and dip2px gives 126 for 42 and 42 for 14, the result is (1080 - 126 - 4*42) / 5 =
            // 786 / 5 = 157 by integer division, the same for one picture or five.
            int imgWidth =  (Utils.getInstance().getWidth(getContext()) - Utils.getInstance().dip2px(getContext(), 42) - Utils.getInstance().dip2px(getContext(), 14) * 4) / maxLists;
            multphotoLayout.removeAllViews();
            for (int i = 0; i < pic_nums; i++) {
                final ImageView image = new ImageView(getContext());
                final LinearLayout.LayoutParams photoParams = new LinearLayout.LayoutParams(imgWidth, imgWidth);
                // Only images after the first get a left margin, so gaps fall between thumbnails
                // and not before the first.
                if (i != 0) {
                    photoParams.leftMargin = Utils.getInstance().dip2px(getContext(), 13);
                }
                image.setLayoutParams(photoParams);
                // The tag stores the loop position so the shared click code can tell which
                // thumbnail was tapped.
                image.setTag(i);
                image.setOnClickListener(new SingleClickEvent() {
                    @Override
                    public void singleClick(View v) {
                        Integer index = (Integer) v.getTag();
                        // The gallery list holds only entries that are non-null with a non-empty
                        // small URL (see getPicLists), so the tapped position is converted by
                        // counting such entries before it. With pics [a, null, c], a tap on c (tag
                        // 2) gives shown 1, which is c's index in the two-item gallery array.
                        int shown = 0;
                        for (int k = 0; k < index.intValue(); k++) {
                            JPLotterPic p = post_pics.get(k);
                            if (p != null && !TextUtils.isEmpty(p.getSmall())) {
                                shown++;
                            }
                        }
                        String pos = String.valueOf(shown);
                        // Starts the gallery activity by class name through Controller, passing
                        // key/value pairs: the start index, show_mode "0", the JSON picture list
                        // and show_dialog "1".
                        Controller.startActivity("com.pelvolin.ui.goodsdetail.gui.JPTemaiDetailGalleryActivity", "index", pos, "show_mode", "0", "data", getPicLists(post_pics), "show_dialog", "1");
                    }
                });
                multphotoLayout.addView(image);
                // The bitmap arrives asynchronously into the captured ImageView. A null resource
                // leaves the image blank.
                GlideImageManager.getInstance().loadImageAsBitmap(getContext(), post_pics.get(i).getSmall(), new SimpleTarget<Bitmap>(){
					@Override
					public void onResourceReady(Bitmap resource,
							GlideAnimation<? super Bitmap> glideAnimation) {
						if (resource != null) {
							image.setImageBitmap(resource);
						}
					}
				});
            }
        } else {
        	multphotoLayout.setVisibility(View.GONE);
        }
    }
	
    /**
     * Null or empty text hides the view with GONE so it takes no space. Other text passes through
     * toDBC before it is shown.
     */
    public void setupText(TextView tv,String title) {
        if (!TextUtils.isEmpty(title)) {
            String s = Utils.getInstance().toDBC(title);
            tv.setVisibility(View.VISIBLE);
            tv.setText(s);
        } else {
            tv.setVisibility(View.GONE);
        }
    }
    
    /**
     * Builds a JSON array of objects with a single pic_url key, skipping null entries and entries
     * with an empty small URL; if every entry is skipped, the result is "[]". Kept entries stay in
     * list order, which the index counted in setLotter relies on.
     */
    public String getPicLists(List<JPLotterPic> list){
        StringBuilder pictures = new StringBuilder();
        JSONArray picArray = new JSONArray();
        for (JPLotterPic pics : list) {
            if (pics == null || TextUtils.isEmpty(pics.getSmall())) {
                continue;
            }
            JSONObject jObject = new JSONObject();
            try {
                jObject.put("pic_url", pics.getSmall());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            picArray.put(jObject);
        }
        pictures.append(picArray.toString());
        return pictures.toString(); 
    }

}
