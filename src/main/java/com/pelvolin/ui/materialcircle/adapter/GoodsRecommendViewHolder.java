/*
 * Binds one MaterialCircleItem into a list row: the author avatar and name, publish time, share
 * count, description, an optional step line, and a grid of goods thumbnails. Every thumbnail is a
 * square one third of the screen width minus padding, with a price badge or a sold-out label. The
 * adapter's single click listener is shared. The share area carries the item as its tag, and each
 * thumbnail sets the item's position to its own index before passing itself to the listener, so
 * the listener reads which goods was tapped from item.getPosition().
 */
package com.pelvolin.ui.materialcircle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.utils.CommonUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.materialcircle.bean.MaterialCircleGoods;
import com.pelvolin.ui.materialcircle.bean.MaterialCircleItem;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsRecommendViewHolder extends BaseViewHolder {

    private final ImageView icon;
    private final TextView title;
    private final TextView description;
    private final TextView step;
    private final TextView shareText;
    private final TextView time;
    private final RelativeLayout shareLayout;

    private GridLayout imageGrid;

    public GoodsRecommendViewHolder(View itemView) {
        super(itemView);
        imageGrid = (GridLayout) itemView.findViewById(R.id.GoodsRecommend_item_grid);
        icon = (ImageView) itemView.findViewById(R.id.GoodsRecommend_item_icon);
        title = (TextView) itemView.findViewById(R.id.GoodsRecommend_item_title);
        description = (TextView) itemView.findViewById(R.id.GoodsRecommend_item_description);
        step = (TextView) itemView.findViewById(R.id.GoodsRecommend_item_step);
        shareText = (TextView) itemView.findViewById(R.id.GoodsRecommend_item_tvshare);
        shareLayout = (RelativeLayout) itemView.findViewById(R.id.GoodsRecommend_item_rl_share);
        time = (TextView) itemView.findViewById(R.id.GoodsRecommend_item_time);
    }

    @Override
    public void bind(final Context context, final MaterialCircleItem item, View.OnClickListener listener) {
        shareText.setText(item.getShareTotal());
        time.setText(item.getPublishTime());
        title.setText(item.getNickName());
        // The description goes through a JSONObject and back: putOpt skips a null value and
        // optString then returns "", so a null desc shows as empty text instead of "null".
        String desc = item.getDesc();
        try {
            JSONObject obj = new JSONObject();
            obj.putOpt("heng", desc);
            String content = obj.optString("heng");
            description.setText(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Empty or null descStep collapses the step line; otherwise it is shown, undoing an
        // earlier GONE from a reused row.
        if (TextUtils.isEmpty(item.getDescStep())) {
            step.setVisibility(View.GONE);
        } else {
            step.setVisibility(View.VISIBLE);
            step.setText(item.getDescStep());
        }
        ImageLoader.getInstance().display(context, item.getHeadPic(), 20, icon);
        // The item rides on the tag so the shared listener can tell which post's share area was
        // tapped.
        shareLayout.setTag(item);
        shareLayout.setOnClickListener(listener);
        addImages(context, item, listener);
    }

    private void addImages(final Context context, final MaterialCircleItem item, final View.OnClickListener listener) {
        int size = item.getGoods().size();
        // The holder is reused across items, so earlier thumbnails are removed before the current
        // goods are added.
        imageGrid.removeAllViews();
        for (int i = 0; i < size; i++) {
            int w = CommonUtils.getScreenWidth();
            View view = View.inflate(context,
                    R.layout.item_img_materialcircle, null);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            // Three squares per row: with a 1080 px screen and density 3, dip2px(44) = 132, so
            // each side is (1080 − 132) / 3 = 316 px.
            lp.height = lp.width = (w - CommonUtils
                    .dip2px(44.0F)) / 3;

            lp.leftMargin = CommonUtils.dip2px(2.0F);
            lp.rightMargin = CommonUtils.dip2px(2.0F);
            lp.topMargin = CommonUtils.dip2px(2.0F);

            view.setLayoutParams(lp);
            imageGrid.addView(view);

            final MaterialCircleGoods goods = item.getGoods().get(i);
            String url = goods.getImageUrl();
            final ImageView image = (ImageView) view
                    .findViewById(R.id.img_materialcircle_iv);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().display(context,
                    url, 23, image);
            // Copied into a final local so each click handler keeps its own goods index.
            final int k = i;
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shared item is changed at click time, so its position is always that of
                    // the latest tapped thumbnail.
                    item.setPosition(k);
                    image.setTag(item);
                    listener.onClick(image);
                }
            });
            String price = goods.getPrice();
            String other_price = goods.getOtherPrice();
            RelativeLayout price_numLayout = (RelativeLayout) view.findViewById(R.id.img_materialcircle_price_rl);
            // The badge shows price when set, falls back to otherPrice, and is hidden only when
            // both are empty.
            if (TextUtils.isEmpty(price) && TextUtils.isEmpty(other_price)) {
                price_numLayout.setVisibility(View.GONE);
            } else {
                price_numLayout.setVisibility(View.VISIBLE);
                TextView priceText = (TextView) view.findViewById(R.id.img_materialcircle_price_tv);
                if (!TextUtils.isEmpty(price)) {
                    priceText.setText(price);
                } else {
                    priceText.setText(other_price);
                }
            }
            String is_store = goods.getSoldOutStatus();
            TextView tvStreamroomTag = (TextView) view.findViewById(R.id.img_materialcircle_sell_out_tv);
            // Only the exact string "1" marks the goods sold out; the label then replaces the
            // price badge even if a price exists.
            if ("1".equals(is_store)) {
                tvStreamroomTag.setVisibility(View.VISIBLE);
                tvStreamroomTag.setText(goods.getSoldOutText());
                price_numLayout.setVisibility(View.GONE);
            } else {
                tvStreamroomTag.setVisibility(View.GONE);
            }
        }
    }
}
