/*
 * A full-width long banner block for one goods entry, built from an inflated layout whose child
 * views are held in a LongBlockHolder. setData fills the banner from the item's goods. Block type
 * "1" shows the bottom bar with coupon tip, discount, title, and a new tag or the time left; other
 * types hide that bar and the tip. The logo and main image load through GlideImageManager, and the
 * layout is tagged with the goods and a click type before the setClick listener is attached.
 */
package com.pelvolin.view.customViewPaint;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

public class BlockLongView extends BlockContainer {
    private LongBlockHolder holder;//长条view
    /**
     * Shadows the base class field; this copy is the one init uses to size the image.
     */
    private float imgRatio = 0.41447368f;
    private View.OnClickListener mBlockClick;
    private int mClickType = 0;

    public BlockLongView(Context context) {
        super(context);
        init();
    }

    public BlockLongView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BlockLongView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BlockLongView(Context context, float rate) {
        // this(context) already runs init with the default ratio; init runs again after imgRatio
        // is set, so the holder and image size use the given rate.
        this(context);
        imgRatio = rate;
        init();
    }

    @Override
    protected void addBlock() {
        addView(inflate(mContext, R.layout.block_item_long, null));
    }

    /**
     * Builds a new holder from views in the layout that addBlock inflated, then sizes the image to
     * the screen width by width times imgRatio, for example 1080 by 447 pixels at the default
     * ratio.
     */
    private void init() {
        holder = new LongBlockHolder();
        holder.longBlockLy = findViewById(R.id.jp_pinpailistzk_layout);
        View imglayout = findViewById(R.id.jp_brand_listitem);
        holder.longBlockAd = (ImageView) imglayout.findViewById(R.id.jp_brand_leftImg);
        holder.logo = (ImageView) imglayout.findViewById(R.id.jp_brand_logo);
        holder.jp_brand_pricetip = (TextView) imglayout.findViewById(R.id.jp_brand_pricetip);
        holder.jp_brand_bottom_ly = findViewById(R.id.jp_brand_ll);
        holder.discount = (TextView) holder.jp_brand_bottom_ly
                .findViewById(R.id.jp_brand_discount);
        holder.shopname = (TextView) holder.jp_brand_bottom_ly
                .findViewById(R.id.jp_brand_shopname);
        holder.isNew = (TextView) holder.jp_brand_bottom_ly
                .findViewById(R.id.jp_brand_isnew);
        int w = Utils.getInstance().getWidth(mContext);
        ViewGroup.LayoutParams p = holder.longBlockAd.getLayoutParams();
        p.height = (int) (w * imgRatio);
        p.width = w;
    }

    public void setClick(View.OnClickListener longBlockClick) {
        this.mBlockClick = longBlockClick;

    }

    public void setData(AdapterGoodsBean item) {
        // A null item hides the whole banner instead of leaving the old content on screen.
        if (item != null) {
            holder.longBlockLy.setVisibility(View.VISIBLE);
            String long_block_type = item.getGoods().getBlock_type();
            // The content description lists the type, title and price as plain text.
            holder.longBlockLy.setContentDescription("type = " + long_block_type + ", title = " + item.getGoods().getTitle() + ", price = " + item.getGoods().getCprice());
            if ("1".equals(long_block_type)) {
                String tip = item.getGoods().getCoupon_tips();
                String discount = item.getGoods().getDiscount();
                String title = item.getGoods().getTitle();
                String is_new = item.getGoods().getIs_new();
                String time_left = item.getGoods().getTime_left();
                holder.jp_brand_bottom_ly.setVisibility(View.VISIBLE);
                setTextShow(holder.jp_brand_pricetip, tip);
                // The suffix is added only to a non-empty discount, so a missing one hides the view.
                setTextShow(holder.discount, TextUtils.isEmpty(discount) ? null : discount + "起");
                setTextShow(holder.shopname, title);
                // An is_new of "1" shows the new tag as white 12 sp text on the tag background;
                // anything else shows time_left in grey at 14.67 sp with no background.
                if ("1".equals(is_new)) {
                    holder.isNew.setText("新品");
                    holder.isNew.setTextSize(12);
                    holder.isNew.setTextColor(mContext.getResources().getColor(R.color.white));
                    holder.isNew.setBackgroundResource(com.pelvolin.im.R.color.tag_new_bg);
                } else {
                    holder.isNew.setText(time_left);
                    holder.isNew.setTextSize(14.67f);
                    holder.isNew.setTextColor(mContext.getResources().getColor(
                            com.pelvolin.im.R.color.common_grey));
                    holder.isNew.setBackgroundResource(0);

                }

            } else {
                // Only the bottom bar and the price tip are hidden here; the logo and main image
                // below are still set.
                holder.jp_brand_bottom_ly.setVisibility(View.GONE);
                holder.jp_brand_pricetip.setVisibility(View.GONE);
            }
            String logo_url = item.getGoods().getLogo();
            // An empty or null logo URL hides the logo view.
            if (!TextUtils.isEmpty(logo_url)) {
                holder.logo.setVisibility(View.VISIBLE);
                GlideImageManager.getInstance().displayImage(mContext,
                        logo_url, GlideImageManager.LOAD_DEFAULT,
                        holder.logo);
            } else {
                holder.logo.setVisibility(View.GONE);
            }
            GlideImageManager.getInstance()
                    .displayImage(mContext, item.getGoods().getPic_url(), 12,
                            holder.longBlockAd);
            // The tags let the listener set through setClick read the goods and click type 0 from
            // the clicked view.
            holder.longBlockLy.setTag(R.id.tag_block_good, item.getGoods());
            holder.longBlockLy.setTag(R.id.tag_block_click_type, mClickType);
            holder.longBlockLy.setOnClickListener(mBlockClick);
        } else {
            holder.longBlockLy.setVisibility(View.GONE);
        }


    }

    /**
     * Null or empty text hides the view; otherwise the view is shown with the text.
     */
    protected void setTextShow(TextView tv, String str) {
        if (!TextUtils.isEmpty(str)) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(str);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the banner's child views so that setData doesn't look them up on every call.
     */
    public static class LongBlockHolder {
        protected View longBlockLy;

        protected ImageView longBlockAd;
        protected TextView discount;
        protected TextView isNew;
        protected View jp_brand_bottom_ly;
        protected ImageView logo;
        protected TextView shopname;
        protected TextView jp_brand_pricetip;
    }
}
