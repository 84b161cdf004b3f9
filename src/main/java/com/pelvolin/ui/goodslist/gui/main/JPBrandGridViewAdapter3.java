/*
 * Adapts a list of JPBrandsListBean rows for a ListView with two view types. A row with a
 * non-empty tab name becomes a header showing that name, and every other row becomes a brand row.
 * Brand rows are drawn by block_type: "1" is a banner with a price tip and time left, "3" is a
 * bare banner, and "4" is two products side by side with current and struck-through original
 * prices. Any other block_type is rewritten to "1". Holders are kept as view tags so recycled rows
 * skip the lookups, and each branch sets visibility explicitly because a recycled row may last
 * have shown another type.
 */
package com.pelvolin.ui.goodslist.gui.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.click.SingleClickEvent;
import com.pelvolin.ui.goodslist.bean.AdapterBrandBean;
import com.pelvolin.ui.goodslist.bean.JPBrandsListBean;
import com.pelvolin.ui.goodslist.gui.JPBaseAdapter;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.List;

public class JPBrandGridViewAdapter3 extends JPBaseAdapter {
    private List<JPBrandsListBean> list;

    public JPBrandGridViewAdapter3(Context mContext, List<JPBrandsListBean> mList) {
        this.mContext = (Activity) mContext;
        list = mList;
        layoutInflater = LayoutInflater.from(mContext);
        // Side length of each product image in block 4 rows: half the screen width, less 24dp.
        // Example: at 1080px and density 3, 24dp is 72px, so width = (1080 - 72) / 2 = 504px. The
        // cast requires the context to be an Activity.
        width = (Utils.getInstance().getWidth(mContext) - Utils.getInstance().dip2px(mContext, 24)) / 2;
    }

    public List<JPBrandsListBean> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * Looks up every child view once and stores the holder as the view's tag; position is not
     * used. Only brand-row layouts go through here, so header views never carry a holder.
     */
    public ViewHolder initView(View convertView, int position) {
        final ViewHolder listItemView = new ViewHolder();

        listItemView.isNew = (TextView) convertView.findViewById(R.id.jp_brand_isnew);
        listItemView.shopname = (TextView) convertView.findViewById(R.id.jp_brand_shopname);
        listItemView.imgLeft = (ImageView) convertView.findViewById(R.id.jp_brand_leftImg);
        listItemView.imgRight = (ImageView) convertView.findViewById(R.id.jp_brand_rightImg);
        listItemView.infoLeft = (LinearLayout) convertView.findViewById(R.id.jp_brand_leftLy);
        listItemView.infoRight = (LinearLayout) convertView.findViewById(R.id.jp_brand_rightLy);
        listItemView.cpriceLeft = (TextView) convertView.findViewById(R.id.jp_brand_left_cprice);
        listItemView.cpriceRight = (TextView) convertView.findViewById(R.id.jp_brand_right_cprice);
        listItemView.opriceLeft = (TextView) convertView.findViewById(R.id.jp_brand_left_oprice);
        listItemView.opriceRight = (TextView) convertView.findViewById(R.id.jp_brand_right_oprice);
        listItemView.discount = (TextView) convertView.findViewById(R.id.jp_brand_discount);
        listItemView.jp_brand_pricetip = (TextView) convertView.findViewById(R.id.jp_brand_pricetip);
        listItemView.brand_layout = (LinearLayout) convertView.findViewById(R.id.brand_layout);
        listItemView.jp_brand_ll = (RelativeLayout) convertView.findViewById(R.id.jp_brand_ll);
        listItemView.opriceLeft.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        listItemView.opriceRight.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        listItemView.superscriptView = (ImageView) convertView.findViewById(R.id.jpSuperscript);
        listItemView.discountInfoTextView = (TextView) convertView.findViewById(R.id.discountInfoTextView);
        convertView.setTag(listItemView);
        return listItemView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Stays null for header rows, because headers are inflated without a holder and their
        // recycled views have no tag; the null check below then skips binding for them.
        ViewHolder listItemView = null;
        if (convertView == null) {
            // With getViewTypeCount at 2, the ListView only hands back a convertView made for the
            // same type, so the tag cast below meets either a holder or null.
            if (1 == getItemViewType(position)) {
                // Inflated with a null parent, so the layout params from the XML root are not
                // applied.
                convertView = layoutInflater.inflate(R.layout.jp_pinpailistzk_list, null);
                listItemView = initView(convertView, position);
            } else if (getItemViewType(position) == 0) {
                convertView = layoutInflater.inflate(R.layout.block_item_header, null);
                convertView.setPadding(0, Utils.getInstance().dip2px(mContext, 4), 0, Utils.getInstance().dip2px(mContext, 4));
                TextView tv = (TextView) convertView.findViewById(R.id.jp_blocks_header_title);
                tv.setText(list.get(position).getTabname());

            }
        } else {
            listItemView = (ViewHolder) convertView.getTag();
            // 复用的标题栏也要刷新标题
            if (getItemViewType(position) == 0) {
                TextView tv = (TextView) convertView.findViewById(R.id.jp_blocks_header_title);
                tv.setText(list.get(position).getTabname());
            }
        }
        if (listItemView != null) {
            // Binding runs on every call, for fresh and recycled views alike, so each row shows
            // the data at its current position.
            setItem(position, listItemView);
            setGoodsClickEvent(position, listItemView);
        }

        return convertView;
    }

    public void setGoodsClickEvent(final int position, ViewHolder listItemView) {
        // A new listener is set on each bind so that it captures this row's position; the jump URL
        // is read from list when the click happens.
        listItemView.brand_layout.setOnClickListener(new SingleClickEvent(500) {
            @Override
            public void singleClick(View v) {
                Controller.startActivityForUri(list.get(position).getJump_url());
            }
        });
    }

    /**
     * Only changes the backing list; the caller must call notifyDataSetChanged for the ListView to
     * show the new row.
     */
    public void addMore(JPBrandsListBean bean) {
        list.add(bean);
    }

    /**
     * Replaces the list reference without copying, so later changes to the passed list show in the
     * adapter; calling notifyDataSetChanged is still the caller's job.
     */
    public void setList(List<JPBrandsListBean> list) {
        this.list = list;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, which is 0 or 1.
        return 2;
    }

    // 0：标题栏，1：品牌条目
    @Override
    public int getItemViewType(int position) {
        // A null or empty tab name makes a brand row; any text makes the row a header that shows
        // it.
        if (TextUtils.isEmpty(list.get(position).getTabname())) {
            return 1;
        } else {
            return 0;
        }
    }

    private void setItem(int position, ViewHolder listItemView) {
        String block_type = list.get(position).getBlock_type();
        // Holds display strings derived from the list item; the branches below read from it rather
        // than from the raw bean.
        AdapterBrandBean bean = new AdapterBrandBean(mContext, list.get(position));
        listItemView.shopname.setText(bean.getShopnameStr());
        // Reset here because block 3 rows add 4dp of top padding, which a recycled row would
        // otherwise keep.
        listItemView.imgLeft.setPadding(0, 0, 0, 0);
        if ("1".equals(block_type)) {
            // Block 1 hides the right-hand product and both price blocks, leaving the banner in
            // imgLeft plus jp_brand_ll.
            listItemView.discount.setVisibility(View.GONE);
            listItemView.imgRight.setVisibility(View.GONE);
            listItemView.infoRight.setVisibility(View.GONE);
            listItemView.infoLeft.setVisibility(View.GONE);
            int w = Utils.getInstance().getWidth(mContext) - Utils.getInstance().dip2px(mContext, 16);
            // Height keeps a 304:126 ratio of the width inset by 16dp.
            // Example: on a 1080px screen at density 3, w = 1032, so the height is 1032 × 126 /
            // 304 = 427px.
            listItemView.imgLeft.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, w * 126 / 304));
            GlideImageManager.getInstance().displayImage(mContext, bean.getBanner_url(), 12, listItemView.imgLeft);
            listItemView.jp_brand_ll.setVisibility(View.VISIBLE);
            listItemView.discount.setText(bean.getRebateStr());
            // The price tip is shown only when the discount string is non-empty. Both states are
            // set because the row may be recycled.
            if (TextUtils.isEmpty(bean.getDiscountStr())) {
                listItemView.jp_brand_pricetip.setVisibility(View.GONE);
            } else {
                listItemView.jp_brand_pricetip.setVisibility(View.VISIBLE);
                listItemView.jp_brand_pricetip.setText(bean.getDiscountStr());
            }
            // isNew shows the time left in grey with its background removed, the same styling
            // block 4 uses.
            listItemView.isNew.setText(bean.getTime_left());
            listItemView.isNew.setTextColor(mContext.getResources().getColor(R.color.common_grey));
            listItemView.isNew.setBackgroundResource(0);

        } else if ("3".equals(block_type)) {
            // Same banner size as block 1, but with 4dp above it and every other part of the row
            // hidden.
            listItemView.imgLeft.setPadding(0, Utils.getInstance().dip2px(mContext, 4), 0, 0);
            int w = Utils.getInstance().getWidth(mContext) - Utils.getInstance().dip2px(mContext, 16);
            listItemView.imgLeft.setLayoutParams(new RelativeLayout.LayoutParams((ViewGroup.LayoutParams.FILL_PARENT), w * 126 / 304));
            listItemView.jp_brand_pricetip.setVisibility(View.GONE);
            listItemView.jp_brand_ll.setVisibility(View.GONE);
            listItemView.discount.setVisibility(View.GONE);
            listItemView.imgRight.setVisibility(View.GONE);
            listItemView.infoRight.setVisibility(View.GONE);
            listItemView.infoLeft.setVisibility(View.GONE);
            GlideImageManager.getInstance().displayImage(mContext, bean.getBanner_url(), 12, listItemView.imgLeft);
        } else if ("4".equals(block_type)) {
            // Every part that blocks 1 and 3 hide is turned back on, since a recycled row may come
            // from either of them.
            listItemView.jp_brand_ll.setVisibility(View.VISIBLE);
            listItemView.discount.setVisibility(View.VISIBLE);
            listItemView.imgRight.setVisibility(View.VISIBLE);
            listItemView.infoRight.setVisibility(View.VISIBLE);
            listItemView.infoLeft.setVisibility(View.VISIBLE);
            // Existing params are edited in place. The cast assumes imgLeft sits in a
            // RelativeLayout, which matches the params that blocks 1 and 3 set. Both images become
            // width × width squares, e.g. 504 × 504px on the screen from the constructor example.
            RelativeLayout.LayoutParams imgParam = (RelativeLayout.LayoutParams) listItemView.imgLeft.getLayoutParams();
            imgParam.width = width;
            imgParam.height = width;
            listItemView.imgLeft.setLayoutParams(imgParam);
            RelativeLayout.LayoutParams imgParamR = (RelativeLayout.LayoutParams) listItemView.imgRight.getLayoutParams();
            imgParamR.width = width;
            imgParamR.height = width;
            listItemView.imgRight.setLayoutParams(imgParamR);

            GlideImageManager.getInstance().displayImage(mContext, bean.getLeft_pic_url(), GlideImageManager.LOAD_DEFAULT, listItemView.imgLeft);
            listItemView.cpriceLeft.setText(bean.getLeft_cprice());
            listItemView.opriceLeft.setText(bean.getLeft_oprice());
            GlideImageManager.getInstance().displayImage(mContext, bean.getRight_pic_url(), GlideImageManager.LOAD_DEFAULT, listItemView.imgRight);
            listItemView.cpriceRight.setText(bean.getRight_cprice());
            listItemView.opriceRight.setText(bean.getRight_oprice());

            listItemView.isNew.setText(bean.getTime_left());
            listItemView.isNew.setTextColor(mContext.getResources().getColor(R.color.common_grey));
            listItemView.isNew.setBackgroundResource(0);
            listItemView.discount.setText(bean.getDiscountStr());

            // The corner badge loads only when a superscript address exists; otherwise it is
            // hidden so a recycled row does not keep an old badge.
            if (TextUtils.isEmpty(bean.getInfo().getSuperscript())) {
                listItemView.superscriptView.setVisibility(View.GONE);
            } else {
                listItemView.superscriptView.setVisibility(View.VISIBLE);
                GlideImageManager.getInstance().displayImage(mContext, bean.getInfo().getSuperscript(), GlideImageManager.LOAD_NULL, listItemView.superscriptView);
            }

            // Same show-or-hide rule for the discount info text.
            if (TextUtils.isEmpty(bean.getInfo().getDiscount_info())) {
                listItemView.discountInfoTextView.setVisibility(View.GONE);
            } else {
                listItemView.discountInfoTextView.setVisibility(View.VISIBLE);
                listItemView.discountInfoTextView.setText(bean.getInfo().getDiscount_info());
            }
        } else {
            // Any block_type other than "1", "3" or "4", including null, is written back to the
            // list item as "1" and rendered again. The row then shows as a block 1 banner, and
            // later binds take that branch directly.
            list.get(position).setBlock_type("1");
            setItem(position, listItemView);
        }
    }

    /**
     * Holds the looked-up views of one brand row; initView stores it as that row's tag.
     */
    private class ViewHolder {
        private TextView isNew, shopname, cpriceLeft, cpriceRight, opriceLeft, opriceRight, discount, jp_brand_pricetip, discountInfoTextView;
        private ImageView imgLeft,imgRight;
        private LinearLayout brand_layout, infoLeft, infoRight;
        private RelativeLayout jp_brand_ll;
        private ImageView superscriptView;
    }
}
