/*
 * Adapter for choosing at most one coupon from a list whose rows come in three kinds, picked by
 * two flags on each bean: a header row, an activation row with a code field, and a coupon row. The
 * choice is held as a coupon code plus the chosen bean. Tapping a usable coupon toggles it,
 * redraws the list and reports the new choice, or null, to CanUseActivityPresenter. The activation
 * row writes one adapter-wide actNum field and sends the typed code to the same presenter.
 */
package com.pelvolin.sell.coupon.gui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.sell.bean.CouponBean;
import com.pelvolin.sell.coupon.manager.CanUseActivityPresenter;
import com.pelvolin.ui.R;

import java.util.List;

public class CanUseCouponAdapter extends BaseAdapter implements View.OnClickListener {

    private final int TYPE_DEFULE = 0;
    private final int TYPE_NOT_CAN_USE = 1;

    private final int TYPE_ACTIVATION_COUPON = 2;

    /**
     * Code of the chosen coupon, empty when none; never null because setSelectCode maps null to
     * empty, which lets setData and onClick call equals on it directly.
     */
    private String selectCode = "";

    /**
     * Bean matching the choice, or null when nothing is chosen; updated only in onClick, and
     * setSelectCode does not touch it.
     */
    private CouponBean selectCouponBean;
    private List<CouponBean> mCouponBeans;
    private CanUseActivityPresenter mCanUseActivityPresenter;

    /**
     * Last text typed into any activation row; one field for the whole adapter, emptied by reset.
     */
    private String actNum = "";

    public CouponBean getSelectCouponBean() {
        return selectCouponBean;
    }

    /**
     * The presenter stays null here; onClick and the activation submit both call it, so they need
     * the two-argument constructor.
     */
    public CanUseCouponAdapter(List<CouponBean> mCouponBeans) {
        this.mCouponBeans = mCouponBeans;
    }

    public CanUseCouponAdapter(List<CouponBean> mCouponBeans,CanUseActivityPresenter mCanUseActivityPresenter) {
        this.mCouponBeans = mCouponBeans;
        this.mCanUseActivityPresenter = mCanUseActivityPresenter;
    }

    public void setCouponBeans(List<CouponBean> mCouponBeans) {
        this.mCouponBeans = mCouponBeans;
    }

    public void setSelectCode(String selectCode) {

        if (selectCode == null) {
            this.selectCode = "";
        } else {
            this.selectCode = selectCode;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Covers the three type ids 0 to 2 returned by getItemViewType.
        return 3;
    }

    @Override
    public int getCount() {
        return mCouponBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // isNUseCoupon is tested first, so a bean with both flags set becomes a header row.
        return mCouponBeans.get(position).isNUseCoupon() ? TYPE_NOT_CAN_USE :
                mCouponBeans.get(position).isAcitivtCoupon() ? TYPE_ACTIVATION_COUPON :
                TYPE_DEFULE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HolderView holder = null;
        ViewHolder2 viewHolder2 = null;
        int type = getItemViewType(position);
        // The header layout gets no holder and no data; it is inflated and returned as is.
        if (convertView == null) {
            switch (type) {
                case TYPE_NOT_CAN_USE:
                    convertView = View.inflate(parent.getContext(), R.layout.sell_blocks_header, null);
                    break;
                case TYPE_DEFULE:
                    convertView = View.inflate(parent.getContext(), R.layout.sell_coupon_list_item, null);
                    holder = new HolderView(convertView);
                    convertView.setTag(holder);
                    break;
                case TYPE_ACTIVATION_COUPON:
                    convertView = View.inflate(parent.getContext(), R.layout.sell_coupon_activity_layout, null);
                    viewHolder2 = new ViewHolder2(convertView);
                    convertView.setTag(viewHolder2);
                    break;
            }
        } else {
            // ListView passes back only a view of the same type, so the tag holds the holder made
            // for that type; header rows need nothing here.
            switch (type) {
                case TYPE_DEFULE:
                    holder = (HolderView) convertView.getTag();
                    break;
                case TYPE_ACTIVATION_COUPON:
                    viewHolder2 = (ViewHolder2) convertView.getTag();
                    break;
            }
        }


        switch (type) {
            case TYPE_DEFULE:
                setData(parent.getContext(), mCouponBeans.get(position), holder);
                break;
            case TYPE_ACTIVATION_COUPON:
                setActivationCoupon(viewHolder2);
                break;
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
        }

    }

    private void setData(Context mContext, CouponBean bean, HolderView holder) {

        holder.couponMoney.setText("¥" + bean.money);

        if (!TextUtils.isEmpty(bean.ab_use_platform)) {
            holder.couponUseType.setVisibility(View.VISIBLE);
            holder.couponUseType.setText(bean.ab_use_platform);
        } else {
            holder.couponUseType.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(bean.apBeloneName)) {
            holder.couponUseCond.setVisibility(View.VISIBLE);
            holder.couponUseCond.setText("适用范围: " + bean.apBeloneName);
        } else {
            holder.couponUseCond.setVisibility(View.GONE);
        }

        holder.endTime.setText("有效时间: " + bean.getStartTime() + " 至 " + bean.getEndTime());

        holder.conditionTextView.setText(bean.getCoupon_use_condition());
        holder.couponUsedFlag.setVisibility(View.GONE);

        // Usable coupons show the selection mark, filled when their code equals selectCode, and
        // accept taps. Unusable ones drop any click listener a reused view carries and show the
        // not-usable tag instead.
        if (bean.canUse) {
            holder.couponSelected.setVisibility(View.VISIBLE);
            holder.couponUsedFlag.setVisibility(View.GONE);

            if (selectCode.equals(bean.couponCode)) {
                holder.couponSelected.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_commom_select_press));

            } else {
                holder.couponSelected.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_commom_select_nor));
            }

            // Plain, unkeyed tag, read back by onClick.
            holder.couponItem.setTag(bean);
            holder.couponItem.setOnClickListener(this);
            holder.leftLayout.setBackgroundResource(R.drawable.sell_coupon_use_bg);

        } else {

            holder.couponItem.setOnClickListener(null);
            holder.couponSelected.setVisibility(View.GONE);
            holder.couponUsedFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.sell_tag_nmr));
            holder.couponUsedFlag.setVisibility(View.VISIBLE);
            holder.leftLayout.setBackgroundResource(R.drawable.sell_coupon_notuse_bg);

        }

    }

    @Override
    public void onClick(View v) {
        CouponBean bean = (CouponBean) v.getTag();
        // Toggle: tapping the chosen coupon clears the choice, and tapping any other usable coupon
        // replaces it. With selectCode A, tapping A gives an empty code and a null bean; tapping B
        // gives code B and bean B.
        if (selectCode.equals(bean.getCouponCode())) {
            selectCode = "";
            selectCouponBean = null;
        } else {
            selectCode = bean.getCouponCode();
            selectCouponBean = bean;
        }
        // Rebinds the rows so only the new choice shows the filled mark.
        notifyDataSetChanged();
        mCanUseActivityPresenter.clickChoiceCoupon(selectCouponBean);
    }

    private static class ViewHolder2 {
        public EditText mEditText;
        public TextView okTextView;
        public ImageView actCleanImg;
        /**
         * Watcher last added to this row's field, kept so the next bind can remove it.
         */
        public TextWatcher mWatcher;

        public ViewHolder2(View convertView) {
            mEditText = (EditText) convertView.findViewById(R.id.activation_coupon_edit);
            okTextView = (TextView) convertView.findViewById(R.id.activation_coupon_text);
            actCleanImg = (ImageView) convertView.findViewById(R.id.activation_coupon_clean);
        }
    }

    private void setActivationCoupon(final ViewHolder2 viewHolder2){
        // Recycled activation rows are bound again and again. Without removing the previous
        // watcher, each bind would add another, and every keystroke would run all of them. The
        // click listeners below need no such step, since setOnClickListener replaces the old one.
        if (viewHolder2.mWatcher != null) {
            viewHolder2.mEditText.removeTextChangedListener(viewHolder2.mWatcher);
        }
        viewHolder2.mWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Writes the adapter-wide actNum, so with two activation rows the last edited one
                // decides what gets submitted.
                actNum = viewHolder2.mEditText.getText().toString();
                if (!TextUtils.isEmpty(actNum)) {
                    viewHolder2.okTextView.setEnabled(true);
                    viewHolder2.actCleanImg.setVisibility(View.VISIBLE);
                } else {
                    viewHolder2.actCleanImg.setVisibility(View.GONE);
                    viewHolder2.okTextView.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        viewHolder2.mEditText.addTextChangedListener(viewHolder2.mWatcher);
        viewHolder2.actCleanImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset(viewHolder2);
            }
        });
        viewHolder2.okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always sends "1" as the second argument, then clears the field; the cleared text
                // fires the watcher, which hides the clear icon and disables the submit text
                // again.
                mCanUseActivityPresenter.doActivationCouponData(actNum, "1");
                reset(viewHolder2);
            }
        });

    }

    /**
     * Empties both the shared actNum and this row's field; setText also fires the row's watcher,
     * which reapplies the same disabled state.
     */
    private void reset(ViewHolder2 viewHolder2) {
        actNum = "";
        viewHolder2.mEditText.setText(actNum);
        viewHolder2.actCleanImg.setVisibility(View.GONE);
        viewHolder2.okTextView.setEnabled(false);
    }
}
