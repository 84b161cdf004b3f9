/*
 * Adapter for a list of coupons shown in a fragment. Each row gets one of four layouts, chosen by
 * comparing its coupon's canUse flag with the previous row's. Only plain coupon rows reuse
 * recycled views. The three special rows are inflated anew on every bind and carry header or
 * footer parts driven by the presenter given to setMyCouponPresenter. setData fills each row's
 * coupon data and tags the row with its bean, so a tap can open the bean's URL.
 */
package com.pelvolin.sell.coupon.gui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.sell.bean.CouponBean;
import com.pelvolin.sell.coupon.manager.MyCouponPresenter;
import com.pelvolin.sell.util.PresenterHelper;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;

import java.util.List;

public class AllCouponAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * View type ids; getItemViewType returns only these four values, which must stay between 0 and
     * getViewTypeCount minus one.
     */
    private final int TYPE_DEFULE = 0;
    private final int TYPE_NOT_CAN_USE = 1;
    private final int TYPE_EMPTY_CANUSE = 2;
    private final int TYPE_USE_LAST = 3;

    private String selectCode = "";
    private MyCouponPresenter myCouponPresenter;
    private List<CouponBean> mCouponBeans;
    private MyCouponFragment mContext;


    /**
     * The list must be non-null, since getCount calls size on it directly.
     */
    public AllCouponAdapter(List<CouponBean> mCouponBeans) {
        this.mCouponBeans = mCouponBeans;
    }

    /**
     * Must be called before any non-plain row is bound, since those branches read couponcenter and
     * ruleUrl from the presenter and the empty-usable row passes the fragment to PresenterHelper.
     */
    public void setMyCouponPresenter(MyCouponFragment mContext, MyCouponPresenter myCouponPresenter){
        this.myCouponPresenter = myCouponPresenter;
        this.mContext = mContext;
    }

    public void setCouponBeans(List<CouponBean> mCouponBeans) {
        this.mCouponBeans = mCouponBeans;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getCount() {
        return mCouponBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the coupon bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 gets the empty-usable layout when its coupon cannot be used. It gets the
        // last-usable footer layout when its coupon is usable and it is the only row, and the
        // plain layout otherwise.
        if (position == 0) {
            if (!mCouponBeans.get(0).canUse) {
                return TYPE_EMPTY_CANUSE;
            } else {
                if (mCouponBeans.get(position).canUse && (position == getCount() - 1)) {
                    return TYPE_USE_LAST;
                }
            }
            return TYPE_DEFULE;

        } else {
            // Later rows: a usable coupon in the last position gets the footer layout; a row whose
            // canUse equals the previous row's is plain; a change of canUse gives the not-usable
            // header. For canUse values [true, true, false, false] the types are 0, 0, 1, 0; for
            // [false, true] they are 2, 3.
            if (mCouponBeans.get(position).canUse && (position == getCount() - 1)) {
                return TYPE_USE_LAST;
            } else if (mCouponBeans.get(position - 1).canUse == mCouponBeans.get(position).canUse) {
                return TYPE_DEFULE;
            }
        }
        return TYPE_NOT_CAN_USE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The header, empty-usable and footer branches ignore convertView and inflate a fresh
        // layout every time, so only the plain branch below reads getTag; the header view is never
        // tagged.
        if (getItemViewType(position) == TYPE_NOT_CAN_USE) {//不可用的头部
            convertView = View.inflate(parent.getContext(), R.layout.sell_coupon_header, null);
            // HolderView looks up every coupon id in these layouts and setData dereferences each
            // one, so every inflated layout needs all of those ids.
            HolderView holder = new HolderView(convertView);//获得对应的holder
            setData(parent.getContext(), mCouponBeans.get(position), holder);//设置对应数据

            TextView jp_blocks_header_title = (TextView) convertView.findViewById(R.id.jp_blocks_header_title);

            if (!TextUtils.isEmpty(mCouponBeans.get(position).division_name)) {
                jp_blocks_header_title.setText(mCouponBeans.get(position).division_name);
            } else {
                jp_blocks_header_title.setText("以下优惠券不可用");
            }
            TextView CouponcenterViewFooterView = (TextView) convertView.findViewById(R.id.goBtn);
            // The go button shows only when the presenter's couponcenter is non-empty, and its tap
            // is handed to the presenter.
            if (!TextUtils.isEmpty(myCouponPresenter.couponcenter)) {
                CouponcenterViewFooterView.setVisibility(View.VISIBLE);
                CouponcenterViewFooterView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        myCouponPresenter.clickGoButton();
                    }
                });
            } else {
                CouponcenterViewFooterView.setVisibility(View.GONE);
            }

        } else if (getItemViewType(position) == TYPE_EMPTY_CANUSE) {
            convertView = View.inflate(parent.getContext(), R.layout.sell_mycoupon_first_empty, null);
            HolderView holder = new HolderView(convertView);//获得对应的holder
            convertView.setTag(holder);
            setData(parent.getContext(), mCouponBeans.get(position), holder);//设置对应数据

            TextView jp_blocks_header_title = (TextView) convertView.findViewById(R.id.jp_blocks_header_title);

            // Reads the first bean, which is this row's bean because this type is only returned
            // for row 0.
            if (!TextUtils.isEmpty(mCouponBeans.get(0).division_name)) {
                jp_blocks_header_title.setText(mCouponBeans.get(0).division_name);
            } else {
                jp_blocks_header_title.setText("以下优惠券不可用");
            }

            TextView CouponcenterViewFooterView = (TextView) convertView.findViewById(R.id.goBtn);
            if (!TextUtils.isEmpty(myCouponPresenter.couponcenter)) {
                CouponcenterViewFooterView.setVisibility(View.VISIBLE);
                CouponcenterViewFooterView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        myCouponPresenter.clickGoButton();
                    }
                });
            } else {
                CouponcenterViewFooterView.setVisibility(View.GONE);
            }
            // Runs again on every bind of this row, since this branch never reuses a view.
            PresenterHelper.doRefreshView(mContext,"setTypeView",-1);

            TextView ruleTextView = (TextView) convertView.findViewById(R.id.useRuleTextView);
            ruleTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The rule URL is read at tap time, not at bind time, so a value the presenter
                    // sets later is still used.
                    String tag = myCouponPresenter.ruleUrl;
                    if (!TextUtils.isEmpty(tag)) {
                        Controller.startActivityForUri(myCouponPresenter.ruleUrl);
                    }
                }
            });

        } else if (getItemViewType(position) == TYPE_USE_LAST) {//可用列表最后一张
            convertView = View.inflate(parent.getContext(), R.layout.sell_coupon_use_last, null);
            HolderView holder = new HolderView(convertView);//获得对应的holder
            convertView.setTag(holder);
            setData(parent.getContext(), mCouponBeans.get(position), holder);//设置对应数据

            TextView CouponcenterViewFooterView = (TextView) convertView.findViewById(R.id.goBtn);
            if (!TextUtils.isEmpty(myCouponPresenter.couponcenter)) {
                CouponcenterViewFooterView.setVisibility(View.VISIBLE);
                CouponcenterViewFooterView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        myCouponPresenter.clickGoButton();
                    }
                });
            } else {
                CouponcenterViewFooterView.setVisibility(View.GONE);
            }

        } else {//可用item
            HolderView holder;
            // ListView hands back only views of this same type, so a recycled view here always
            // carries the HolderView set below.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.sell_coupon_list_item, null);
                holder = new HolderView(convertView);//获得对应的holder
                convertView.setTag(holder);
            } else {
                holder = (HolderView) convertView.getTag();//获得对应的holder
            }
            setData(parent.getContext(), mCouponBeans.get(position), holder);//设置对应数据
        }

        return convertView;
    }

    private static class HolderView {
        public RelativeLayout couponItem;
        public TextView couponMoney;
        public TextView couponUseType;
        public TextView couponUseCond;
        public ImageView couponSelected;
        public TextView endTime;
        public ImageView couponUsedFlag;
        public TextView conditionTextView;
        public LinearLayout leftLayout;

        public HolderView(View convertView) {
            couponItem = (RelativeLayout) convertView.findViewById(R.id.coupon_item);
            couponMoney = (TextView) convertView.findViewById(R.id.coupon_money);
            couponUseType = (TextView) convertView.findViewById(R.id.coupon_use_type);
            couponUseCond = (TextView) convertView.findViewById(R.id.coupon_use_cond);
            couponSelected = (ImageView) convertView.findViewById(R.id.coupon_selected);
            endTime = (TextView) convertView.findViewById(R.id.end_time);
            couponUsedFlag = (ImageView) convertView.findViewById(R.id.coupon_used_flag);
            conditionTextView = (TextView) convertView.findViewById(R.id.conditionTextView);
            leftLayout = (LinearLayout) convertView.findViewById(R.id.leftLayout);
            // couponSelected is never shown by this adapter; it is hidden once, when the holder is
            // built.
            couponSelected.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // The bean comes from the keyed tag set at the end of setData.
        CouponBean bean = (CouponBean) view.getTag(R.id.coupon_item);
        if (!TextUtils.isEmpty(bean.getUrl())) {
            Controller.startActivityForUri(bean.getUrl());
            String type = Uri.parse(bean.getUrl()).getQueryParameter("type");
            // When the URL's type query parameter is 26, the hosting screen is closed after the
            // new one starts; the cast needs the row to live in an Activity context.
            if (type != null && type.equals("26")) {
                ((Activity) view.getContext()).finish();
            }
        }
    }

    private void setData(Context mContext, CouponBean bean, HolderView holder) {

        holder.couponMoney.setText("¥" + bean.money);

        if (!TextUtils.isEmpty(bean.ab_use_platform)) {
            holder.couponUseType.setVisibility(View.VISIBLE);
            holder.couponUseType.setText(bean.ab_use_platform);
        } else {
            // INVISIBLE keeps the label's space in the layout, unlike the GONE used for the scope
            // line below.
            holder.couponUseType.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(bean.apBeloneName)) {
            holder.couponUseCond.setVisibility(View.VISIBLE);
            holder.couponUseCond.setText("适用范围: " + bean.apBeloneName);
        } else {
            holder.couponUseCond.setVisibility(View.GONE);
        }

        holder.endTime.setText("使用期限: " + bean.getStartTime() + " 至 " + bean.getEndTime());
        holder.conditionTextView.setText(bean.getCoupon_use_condition());

        // Hidden first so a reused row does not keep a flag from its previous bean.
        holder.couponUsedFlag.setVisibility(View.GONE);
        // Status 0 shows the usable background, 1 the used flag and 2 the expired flag, both with
        // the not-usable background. Any other status leaves the flag hidden and the background as
        // the layout or the reused view last had it.
        if (bean.getStatus() == 0) {

            holder.couponUsedFlag.setVisibility(View.GONE);
            holder.leftLayout.setBackgroundResource(R.drawable.sell_coupon_use_bg);

        } else if (bean.getStatus() == 1) {

            holder.couponUsedFlag.setVisibility(View.VISIBLE);
            holder.couponUsedFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.sell_coupon_used));
            holder.leftLayout.setBackgroundResource(R.drawable.sell_coupon_notuse_bg);

        } else if (bean.getStatus() == 2) {
            holder.couponUsedFlag.setVisibility(View.VISIBLE);
            holder.couponUsedFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.sell_expire_flag_bg));
            holder.leftLayout.setBackgroundResource(R.drawable.sell_coupon_notuse_bg);
        }
        // Keyed by the coupon_item id so onClick can read it back; the adapter itself is the click
        // listener for every row.
        holder.couponItem.setTag(R.id.coupon_item, bean);
        holder.couponItem.setOnClickListener(this);
    }
}
