/*
 * Binds one MaterialCircleItem into a graphic post row in the same way as the goods recommendation
 * row. The difference is that the thumbnail grid is laid out by how many goods there are. A single
 * image is two thirds of the screen wide, with its height taken from the goods' own width and
 * height. Two images are half-width squares, and three or more are third-width squares. Clicks
 * follow the same pattern: the share area is tagged with the item, and each thumbnail records its
 * index in the item before calling the shared listener.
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

public class GraphicAdvertiseViewHolder extends BaseViewHolder {

    private final ImageView icon;
    private final TextView title;
    private final TextView description;
    private final TextView step;
    private final TextView shareText;
    private final TextView time;
    private final RelativeLayout shareLayout;

    private GridLayout imageGrid;

    public GraphicAdvertiseViewHolder(View itemView) {
        super(itemView);
        imageGrid = (GridLayout) itemView.findViewById(R.id.Graphicadvertise_item_grid);
        icon = (ImageView) itemView.findViewById(R.id.Graphicadvertise_item_icon);
        title = (TextView) itemView.findViewById(R.id.Graphicadvertise_item_title);
        description = (TextView) itemView.findViewById(R.id.Graphicadvertise_item_description);
        step = (TextView) itemView.findViewById(R.id.Graphicadvertise_item_step);
        shareText = (TextView) itemView.findViewById(R.id.Graphicadvertise_item_tvshare);
        shareLayout = (RelativeLayout) itemView.findViewById(R.id.Graphicadvertise_item_rl_share);
        time = (TextView) itemView.findViewById(R.id.Graphicadvertise_item_time);
    }

    @Override
    public void bind(final Context context, final MaterialCircleItem item, View.OnClickListener listener) {
        shareText.setText(item.getShareTotal());
        time.setText(item.getPublishTime());
        title.setText(item.getNickName());
        // Unlike the goods recommendation row, the description is set directly, with no conversion
        // of a null value.
        description.setText(item.getDesc());
        if (TextUtils.isEmpty(item.getDescStep())) {
            step.setVisibility(View.GONE);
        } else {
            step.setVisibility(View.VISIBLE);
            step.setText(item.getDescStep());
        }
        ImageLoader.getInstance().display(context, item.getHeadPic(), 20, icon);
        shareLayout.setTag(item);
        shareLayout.setOnClickListener(listener);
        addImages(context, item, listener);
    }

    private void addImages(final Context context, final MaterialCircleItem item, final View.OnClickListener listener) {
        final int size = item.getGoods().size();
        // Clears thumbnails left from the item this reused holder showed before.
        imageGrid.removeAllViews();
        for (int i = 0; i < size; i++) {
            int w = CommonUtils.getScreenWidth();
            final MaterialCircleGoods goods = item.getGoods().get(i);
            View view = View.inflate(context,
                    R.layout.item_img_materialcircle, null);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            // One image: the width is (int)(1080 × 0.667) = 720 px on a 1080 px screen, and it
            // stays square unless both dimensions are present. For goods 600 wide and 400 high,
            // the height becomes 720 × 400 / 600 = 480 px.
            if (size == 1) {
                lp.width = (int) (w * 0.667);
                String width = goods.getWidth();
                String height = goods.getHeight();
                lp.height = lp.width;
                if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height)) {
                    int widthP = CommonUtils.parseInt(width);
                    int heightP = CommonUtils.parseInt(height);
                    // A zero in either dimension keeps the square height and avoids dividing by
                    // zero.
                    if(widthP!=0 && heightP!=0){
                        lp.height = (int) ((float) lp.width * heightP / widthP);
                    }
                }

                lp.leftMargin = CommonUtils.dip2px(2.0F);
                lp.topMargin = CommonUtils.dip2px(2.0F);
            } else if (size == 2) {
                // Two squares: with a 1080 px screen and density 3, dip2px(41) = 123, giving (1080
                // − 123) / 2 = 478 px per side.
                lp.height = lp.width = (w - CommonUtils.dip2px(41.0F)) / 2;

                lp.leftMargin = CommonUtils.dip2px(2.0F);
                // The first of the pair gets a 3 dp right margin and the second 2 dp, which spaces
                // the two images apart.
                if (i == 0) {
                    lp.rightMargin = CommonUtils.dip2px(3.0F);
                } else {
                    lp.rightMargin = CommonUtils.dip2px(2.0F);
                }
            } else {
                // Three or more images use the same third-width square, (w − dip2px(44)) / 3, as
                // the goods recommendation row.
                lp.height = lp.width = (w - CommonUtils.dip2px(44.0F)) / 3;

                lp.leftMargin = CommonUtils.dip2px(2.0F);
                lp.rightMargin = CommonUtils.dip2px(2.0F);
                lp.topMargin = CommonUtils.dip2px(2.0F);
            }
            view.setLayoutParams(lp);
            imageGrid.addView(view);

            String url = goods.getImageUrl();
            final ImageView image = (ImageView) view
                    .findViewById(R.id.img_materialcircle_iv);
            // A single image's box already has the goods' aspect ratio, so FIT_XY fills it; the
            // square cells crop instead.
            if (size == 1) {
                image.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            ImageLoader.getInstance().display(context,
                    url, 23, image);
            // Each handler captures its own index, which it writes into the item before calling
            // the listener.
            final int k = i;
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setPosition(k);
                    image.setTag(item);
                    listener.onClick(image);
                }
            });
            String price = goods.getPrice();
            String other_price = goods.getOtherPrice();
            RelativeLayout price_numLayout = (RelativeLayout) view.findViewById(R.id.img_materialcircle_price_rl);
            // The price badge prefers price, falls back to otherPrice, and is hidden when both are
            // empty.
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
            // A sold-out status of exactly "1" shows the sold-out text and hides the price badge.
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
