/*
 * Large brand cell built from block_item_long. init caches its views in a LongBlockHolder and
 * sizes the top image to screen width times imgRatio; setData fills those views from the bean's
 * goods. Block type "1" also shows the lower info strip and the coupon tip, while other types show
 * only the image and logo. Taps go to the listener from setClick, which reads the goods and click
 * type from tags on the root layout.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

public class BlockLong extends Block {
    private View.OnClickListener mBlockClick;
    /**
     * Stored as the click-type tag in setData; nothing in this class changes it from 0.
     */
    private int mClickType = 0;
    private LongBlockHolder holder;
    /**
     * Shadows Block.imgRatio, and this class's init reads this field rather than the base one.
     */
    private float imgRatio = 0.41447368f;
    
    public BlockLong(Context context) {
        super(context);
        init();
    }

    /**
     * this(context) runs init once with the default ratio. The second init rebuilds the holder and
     * resizes the image with the new rate; for example, 1080 px wide at 0.5 gives 540 px.
     */
    public BlockLong(Context context, float rate) {
        this(context);
        imgRatio = rate;
        init();
    }

    @Override
    protected void setRealView() {
        realView = View.inflate(mContext, R.layout.block_item_long, null);
    }

    private void init() {
        holder = new LongBlockHolder();
        holder.longBlockLy = realView.findViewById(R.id.jp_pinpailistzk_layout);

        /* 上半部分固定比例 */
        View imgLy = realView.findViewById(R.id.jp_brand_listitem);
        holder.longBlockAd = (ImageView) imgLy.findViewById(R.id.jp_brand_leftImg);
        holder.logo = (ImageView) imgLy.findViewById(R.id.jp_brand_logo);
        holder.jp_brand_pricetip = (TextView) imgLy.findViewById(R.id.jp_brand_pricetip);

        //下半部分
        holder.jp_brand_bottom_ly = realView.findViewById(R.id.jp_brand_ll);
        holder.discount = (TextView) holder.jp_brand_bottom_ly.findViewById(R.id.jp_brand_discount);
        holder.shopname = (TextView) holder.jp_brand_bottom_ly.findViewById(R.id.jp_brand_shopname);
        holder.isNew = (TextView) holder.jp_brand_bottom_ly.findViewById(R.id.jp_brand_isnew);

        // Edits the image's existing LayoutParams object in place rather than setting new params.
        int w = Utils.getInstance().getWidth(mContext);
        ViewGroup.LayoutParams p = holder.longBlockAd.getLayoutParams();
        p.height = (int) (w*imgRatio);
        p.width = w;
    }

    public void setClick(View.OnClickListener l) {
        mBlockClick = l;
    }

    @Override
    public void setData(AdapterGoodsBean bean) {
        // A null bean hides the whole cell rather than clearing its views.
        if(bean != null) {
            holder.longBlockLy.setVisibility(View.VISIBLE);
            String long_block_type = bean.getGoods().getBlock_type();

            // The content description is built from type, title and price, which exposes them to
            // accessibility services.
            holder.longBlockLy.setContentDescription(
                    "type = " + long_block_type
                            + ", title = " + bean.getGoods().getTitle()
                            + ", price = " + bean.getGoods().getCprice()
            );

            if ("1".equals(long_block_type)){
                String tip =bean.getGoods().getCoupon_tips();

                String discount = bean.getGoods().getDiscount();
                String title =bean.getGoods().getTitle();
                String is_new =bean.getGoods().getIs_new();
                String time_left =bean.getGoods().getTime_left();

                holder.jp_brand_bottom_ly.setVisibility(View.VISIBLE);
                setTextShow(holder.jp_brand_pricetip, tip);

                // The suffix is added only to a non-empty discount, so a missing one hides the view.
                setTextShow(holder.discount, TextUtils.isEmpty(discount) ? null : discount+"起");
                setTextShow(holder.shopname, title);

                // Both branches set text, size, colour and background, because a reused cell must
                // drop the style of its previous bean. is_new "1" shows a white 新品 tag on
                // tag_new_bg; otherwise time_left is shown in 14.67 sp grey with no background.
                if ("1".equals(is_new)){
                    holder.isNew.setText("新品");
                    holder.isNew.setTextSize(12);
                    holder.isNew.setTextColor(mContext.getResources().getColor(R.color.white));
                    holder.isNew.setBackgroundResource(R.color.tag_new_bg);
                }else{
                    holder.isNew.setText(time_left);
                    holder.isNew.setTextSize(14.67f);
                    holder.isNew.setTextColor(mContext.getResources().getColor(R.color.common_grey));
                    holder.isNew.setBackgroundResource(0);
                }
            }else {
                holder.jp_brand_bottom_ly.setVisibility(View.GONE);
                holder.jp_brand_pricetip.setVisibility(View.GONE);
            }

            String logo_url =bean.getGoods().getLogo();
            // An empty or null logo URL hides the logo instead of leaving an earlier image
            // showing.
            if(!TextUtils.isEmpty(logo_url)){
                holder.logo.setVisibility(View.VISIBLE);
                GlideImageManager.getInstance().displayImage(mContext, logo_url, GlideImageManager.LOAD_DEFAULT, holder.logo);
            }else {
                holder.logo.setVisibility(View.GONE);
            }

            GlideImageManager.getInstance().displayImage(mContext, bean.getGoods().getPic_url(), 12, holder.longBlockAd);

            // Tags are rewritten on every bind so that one shared click listener can tell which
            // goods was tapped. setClick must come before setData for the listener to be attached.
            holder.longBlockLy.setTag(R.id.tag_block_good, bean.getGoods());
            holder.longBlockLy.setTag(R.id.tag_block_click_type, mClickType);
            holder.longBlockLy.setOnClickListener(mBlockClick);
        }
        else {
            holder.longBlockLy.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the view for null or empty text, so callers pass null to hide a field.
     */
    protected void setTextShow(TextView tv, String text) {
        if(!TextUtils.isEmpty(text)){
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * A plain view cache filled once per init, so that setData avoids repeated findViewById
     * lookups.
     */
    public static class LongBlockHolder {
        protected ImageView longBlockAd; //图片
        protected ImageView logo; //logo
        protected TextView jp_brand_pricetip; //券
        protected View jp_brand_bottom_ly; //下半部分

        protected TextView discount; //折扣
        protected TextView shopname; //店铺名
        protected TextView isNew; //新品

        protected View longBlockLy; //总的
    }
}
