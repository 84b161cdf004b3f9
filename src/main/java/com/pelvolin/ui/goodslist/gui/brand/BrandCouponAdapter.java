/*
 * Adapts a list of BrandCoupon items for an AdapterView and draws each one as either a coupon card
 * or a "more" entry, according to the item's type. getItemViewType reads the type straight from
 * the bean, so both getView's switch and the platform's view recycling depend on that type being 0
 * or 1. Coupon rows cache their child views in a HolderView stored as a tag and are recoloured by
 * status on every bind. The "more" row looks up its two views on each bind and takes grey or
 * normal styling.
 */
package com.pelvolin.ui.goodslist.gui.brand;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.ui.R;
import com.pelvolin.bean.BrandCoupon;

import java.util.List;

public class BrandCouponAdapter extends BaseAdapter {
    /**
     * These must match the values BrandCoupon.getType returns, because getItemViewType passes that
     * value through unchanged. Android requires view types in the range 0 to getViewTypeCount() -
     * 1, which is 0..1 here. A type outside the switch makes getView return convertView untouched.
     */
    private static final int TYPE_COUPON = 0;
    private static final int TYPE_MORE = 1;
    /**
     * Held by reference: the constructor stores the caller's list, and getList hands the same
     * object back.
     */
    private List<BrandCoupon> list;
    private Context mContext;

    public BrandCouponAdapter(Context context, List<BrandCoupon> list) {
        this.mContext = context;
        this.list = list;
        Class<Hack> c = Hack.class;
    }

    public List<BrandCoupon> getList() {
        return list;
    }

    public int getCount() {
        // A null list counts as empty. getItem, getItemViewType and getView index the list without
        // a null check, so they rely on being called only for positions below this count.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getType();
    }

    // coupon items and the "more" item are recycled separately
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case TYPE_COUPON:
                HolderView holderView;
                // A recycled view without the holder tag is inflated again, the same as when
                // convertView is null. R.id.coupon_item serves as the tag key and also as the id
                // of the row's item child.
                if (convertView == null || convertView.getTag(R.id.coupon_item) == null) {
                    // The view is inflated with no parent, so the layout_* attributes on the
                    // layout's root are not applied.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.brand_coupon_item, null);
                    holderView = new HolderView(convertView);
                    convertView.setTag(R.id.coupon_item, holderView);
                } else
                    holderView = (HolderView) convertView.getTag(R.id.coupon_item);
                BrandCoupon coupon = list.get(position);
                holderView.price.setText(coupon.getMoney());
                holderView.rule.setText(coupon.getRule());
                holderView.status.setText(coupon.getStatus_txt());
                // Status 1 gives white text on the coupon background, status 2 gives the app
                // colour on the pink background, and any other status (3, for example) gives grey
                // text on the grey background. Every branch sets all text colours and both
                // backgrounds, so a recycled row keeps nothing from its previous item.
                if (coupon.getStatus() == 1) {
                    setCouponColor(holderView, mContext.getResources().getColor(R.color.white));
                    holderView.status.setTextColor(mContext.getResources().getColor(R.color.white));
                    holderView.item.setBackgroundResource(R.drawable.ic_brandlist_coupon_bg);
                    holderView.statusLy.setBackgroundColor(mContext.getResources().getColor(R.color.brand_coupon_bg));
                } else if (coupon.getStatus() == 2) {
                    setCouponColor(holderView, mContext.getResources().getColor(R.color.common_app));
                    holderView.status.setTextColor(mContext.getResources().getColor(R.color.common_app));
                    holderView.item.setBackgroundResource(R.drawable.ic_brandlist_coupon_pinkbg);
                    holderView.statusLy.setBackgroundColor(mContext.getResources().getColor(R.color.brand_coupon_already_bg));
                } else {
                    setCouponColor(holderView, mContext.getResources().getColor(R.color.common_grey_6b));
                    holderView.status.setTextColor(mContext.getResources().getColor(R.color.white));
                    holderView.item.setBackgroundResource(R.drawable.ic_brandlist_coupon_greybg);
                    holderView.statusLy.setBackgroundColor(mContext.getResources().getColor(R.color.common_grey_bb));
                }
                break;
            case TYPE_MORE:
                // There is no holder here. A recycled view is reused as it is, and both children
                // are found again by id on every bind.
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.brand_coupon_more, null);
                }
                View v = convertView.findViewById(R.id.coupon_more_bg);
                TextView tv = (TextView) convertView.findViewById(R.id.coupon_more_text);
                // Status 4 switches the entry to the grey selector with grey text. Both branches
                // set the background and the text colour, so a recycled view cannot keep the grey
                // look.
                if (list.get(position).getStatus() == 4) {
                    v.setBackgroundResource(R.drawable.more_coupon_grey_selector);
                    tv.setTextColor(mContext.getResources().getColor(R.color.common_grey_6b));
                } else {
                    v.setBackgroundResource(R.drawable.more_coupon_selector);
                    tv.setTextColor(Color.WHITE);
                }
                break;


        }
        return convertView;
    }

    /**
     * Colours the symbol, coupon label, price and rule texts together. The status text is set
     * separately because in the default branch it stays white while these four turn grey.
     */
    private void setCouponColor(HolderView holderView, int color) {
        holderView.moneySymbol.setTextColor(color);
        holderView.coupon.setTextColor(color);
        holderView.price.setTextColor(color);
        holderView.rule.setTextColor(color);
    }

    /**
     * Caches the seven child views of one inflated coupon row, so getView does not look them up
     * again when the row is reused.
     */
    final class HolderView {
        View item;
        TextView moneySymbol;
        TextView coupon;
        TextView price;
        TextView rule;
        View statusLy;
        TextView status;

        public HolderView(View v) {
            this.item = v.findViewById(R.id.coupon_item);
            this.price = (TextView) v.findViewById(R.id.coupon_price);
            this.rule = (TextView) v.findViewById(R.id.coupon_rule);
            this.statusLy = v.findViewById(R.id.coupon_status_rl);
            this.status = (TextView) v.findViewById(R.id.coupon_status);
            this.moneySymbol = (TextView) v.findViewById(R.id.coupon_money_symbol);
            this.coupon = (TextView) v.findViewById(R.id.coupon_text);
            Class<Hack> c = Hack.class;
        }
    }
}
