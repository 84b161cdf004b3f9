/*
 * Feeds an AdapterView with one header row followed by one row per JPLotterInfo. Position 0 gets a
 * newly built AftersalesLotterInfoView, set up from availableMap and the click handlers stored
 * through the setters. Each later position p shows infoList entry p-1 inside an inflated
 * AftersalesLotterItemInfoView. refreshAdapter swaps both data sources and redraws. The remaining
 * helpers place poster names, lay out a row of up to five thumbnails that open a gallery, build
 * JSON picture lists and fill optional text views.
 */
package com.pelvolin.aftersales.gui.adapter;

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
import com.pelvolin.aftersales.ui.Controller;
import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.bean.JPLotterInfo;
import com.pelvolin.aftersales.bean.JPLotterPic;
import com.pelvolin.aftersales.util.Utils;
import com.pelvolin.aftersales.util.imageLoader.GlideImageManager;
import com.pelvolin.aftersales.view.AftersalesLotterInfoView;
import com.pelvolin.aftersales.view.AftersalesLotterItemInfoView;
import com.pelvolin.ui.common.util.click.SingleClickEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进度
 */

public class JPLotterInfoAdapter extends BaseAdapter {

    /**
     * Points at the header built by the most recent builderHeader call. It stays null until
     * position 0 has been rendered, and it is replaced each time the header is rebuilt.
     */
    public AftersalesLotterInfoView lotter_info;

    private Context mContext;
    private List<JPLotterInfo> infoList;
    private LayoutInflater layoutInflater;
    /**
     * The constructor overwrites this initializer, so the field holds whatever map the caller
     * passes, possibly null.
     */
    private Map<String, String> availableMap = new HashMap<String, String>();
    private SingleClickEvent clickEvent;
    private AdapterView.OnItemClickListener onItemClickListener;

    public JPLotterInfoAdapter(Context mContext, List<JPLotterInfo> infoList, Map<String, String> availableMap) {
        this.mContext = mContext;
        this.infoList = infoList;
        this.availableMap = availableMap;
        layoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the list and the map by reference rather than copying them. notifyDataSetChanged
     * then makes getCount and getView run again, so the header is rebuilt with the new map.
     */
    public void refreshAdapter(List<JPLotterInfo> infoList, Map<String, String> availableMap) {
        this.infoList = infoList;
        this.availableMap = availableMap;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list instance the adapter holds, which is the caller's own list. It does not
     * notify, so the new row appears only after notifyDataSetChanged or refreshAdapter.
     */
    public void addMore(JPLotterInfo bean) {
        infoList.add(bean);
    }

    @Override
    public int getViewTypeCount() {
        // Must match the values getItemViewType returns: 0 for the header and 1 for progress rows.
        return 2;//2中 一种头部，一种列表展示。holdview无法复用
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getCount() {
        // Adds one slot for the header. A null or empty list still gives a count of 1, so the
        // header is shown alone; a list of 3 entries gives a count of 4.
        return infoList != null ? infoList.size() + 1 : 1;
    }

    @Override
    public Object getItem(int position) {
        // The header has no backing item, and every other position shifts down by one, so position
        // 1 returns infoList.get(0).
        return position == 0 ? null : infoList.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so each call inflates or constructs a new view instead of
        // recycling one.
        return getItemViewType(position) == 0 ? builderHeader() : builderLotterInfoView(position);
    }

    private View builderLotterInfoView(int position) {
        View mView = layoutInflater.inflate(R.layout.aftersales_lotterinfo_item, null);
        AftersalesLotterItemInfoView aliiv = (AftersalesLotterItemInfoView) mView.findViewById(R.id.aliiv);
        // Subtracts one because position 0 is the header.
        JPLotterInfo info = infoList.get(position - 1);
        aliiv.builderViews(info);
        return mView;
    }


    public void setClickEvent(SingleClickEvent clickEvent) {
        this.clickEvent = clickEvent;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private View builderHeader() {
        // Built from the current availableMap, clickEvent and onItemClickListener, so the setters
        // must be called before the header is rendered for it to receive them.
        lotter_info = new AftersalesLotterInfoView(mContext);
        lotter_info.builderViews(availableMap, clickEvent, onItemClickListener);
        return lotter_info;
    }

    private final class HolderView {
        private View top_line, bottom_line;
        private RelativeLayout left_triangle;
        private TextView leftNameView;
        private LinearLayout right_triangle;
        private TextView rightNameView;
        private TextView timeView;
        private TextView post_title;
        private TextView contentView;
        private LinearLayout picView;
        private LinearLayout content;
    }

    /**
     * A poster_site of "1" puts the name on the right; any other value, including null, puts it on
     * the left. INVISIBLE keeps the unused triangle's space, while GONE removes the unused name
     * view. An empty name hides both names and both triangles.
     */
    private void setupNameView(JPLotterInfo info, RelativeLayout left_triangle, TextView leftNameView, LinearLayout right_triangle, TextView rightNameView) {
        if (!TextUtils.isEmpty(info.getPoster_name())) {
            if ("1".equals(info.getPoster_site())) {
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
            left_triangle.setVisibility(View.INVISIBLE);
            right_triangle.setVisibility(View.INVISIBLE);
            leftNameView.setVisibility(View.GONE);
            rightNameView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows at most five thumbnails from post_pics, or hides the layout when the list is null or
     * empty.
     */
    private void setLotter(final List<JPLotterPic> post_pics, LinearLayout multphotoLayout) {
        if (!Utils.getInstance().isEmpty(post_pics)) {
            multphotoLayout.setVisibility(View.VISIBLE);
            final int index;
            if (post_pics.size() > 5) {
                index = 5;
            } else {
                index = post_pics.size();
            }
            // Splits the remaining width into five equal squares after removing 42dp and four 14dp
            // gaps. For example, with a width of 1080 and dip2px giving 126 for 42 and 42 for 14,
            // the result is (1080 - 126 - 168) / 5 = 157 by integer division.
            int width = (Utils.getInstance().getWidth(mContext) - Utils.getInstance().dip2px(mContext, 42) - Utils.getInstance().dip2px(mContext, 14) * 4) / 5;
            // Clears earlier thumbnails so that binding the same layout again does not stack old
            // images.
            multphotoLayout.removeAllViews();
            for (int i = 0; i < index; i++) {
                final ImageView image = new ImageView(mContext);
                LinearLayout.LayoutParams photoParams = new LinearLayout.LayoutParams(width, width);
                if (i != 0) {
                    photoParams.leftMargin = Utils.getInstance().dip2px(mContext, 13);
                }
                image.setLayoutParams(photoParams);
                // The tag carries the thumbnail's index so the click handler can open the gallery
                // at that picture.
                image.setTag(i);
                image.setOnClickListener(new SingleClickEvent() {
                    @Override
                    public void singleClick(View v) {
                        final int index = (Integer) v.getTag();
                        String pos = String.valueOf(index);
                        // The gallery receives the JSON that getPicLists builds from the whole
                        // post_pics list, not just the five thumbnails shown.
                        Controller.startActivity("com.pelvolin.ui.goodsdetail.gui.JPTemaiDetailGalleryActivity", "index", pos, "show_mode", "0", "data", getPicLists(post_pics), "show_dialog", "1");
                    }
                });

                multphotoLayout.addView(image);


                // The final image reference lets the load callback set the bitmap on this
                // thumbnail; a null bitmap leaves it blank.
                GlideImageManager.getInstance().loadImageAsBitmap(mContext, post_pics.get(i).getSmall(), new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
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
     * 获取图片的json数据
     */
    public String getPicLists(List<JPLotterPic> list) {
        // Builds a JSON array of objects, each with a single pic_url key taken from getSmall. Null
        // entries and empty URLs are skipped, so an empty list, or one holding only such entries,
        // yields "[]".
        StringBuilder pictures = new StringBuilder("");
        JSONArray array = new JSONArray();

        for (JPLotterPic pics : list) {
            if (pics != null && !TextUtils.isEmpty(pics.getSmall())) {
                JSONObject jObject = new JSONObject();
                try {
                    jObject.put("pic_url", pics.getSmall());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(jObject);
            }

        }
        pictures.append(array.toString());
        return pictures.toString();

    }


    /**
     * Shows the toDBC-converted title when it is non-empty; a null or empty title hides the view.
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
