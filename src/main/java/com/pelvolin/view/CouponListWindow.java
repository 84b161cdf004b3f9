/*
 * An overlay that slides a coupon list up from below and slides it away again. setData stores the
 * list, binds it through the inner adapter and plays the entry slide. The exit button and the
 * shadow both run the exit slide, which hides the window when it ends or is cancelled. Each row
 * owns a GetCouponView that forwards claim clicks to OnGetClickListener and later shows a spinner
 * and the claim result. A row-position check keeps a recycled row from being updated for a claim
 * made on a different coupon.
 */
package com.pelvolin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvolin.bean.BrandCoupon;
import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.List;

public class CouponListWindow extends FrameLayout {
    private View mExitView;
    private ListView mCouponListView;
    private View mBgView;
    private View mCouponArea;

    /**
     * Slide distance in pixels: the Utils height for this context minus 260 dp; the coupon area
     * starts here when sliding in and ends here when sliding out.
     */
    private int mHeight;
    private Context mContext;
    private OnGetClickListener mListener;
    private List<BrandCoupon> mCoupons;
    private ObjectAnimator mExitAnimator;

    private View.OnClickListener mExitListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            exitAnimation();
        }
    };
    private CouponWindowListAdapter mAdapter;

    public CouponListWindow(Context context) {
        super(context);
        init();
    }

    public CouponListWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mContext = getContext();
        View v = LayoutInflater.from(mContext).inflate(R.layout.coupon_list_window, this, true);
        mCouponListView = (ListView) v.findViewById(R.id.coupon_window_list);
        mExitView = v.findViewById(R.id.coupon_window_exit);
        mBgView = v.findViewById(R.id.coupon_window_shadow);
        mCouponArea = v.findViewById(R.id.coupon_area);
        mExitView.setOnClickListener(mExitListener);
        mBgView.setOnClickListener(mExitListener);

        mHeight = Utils.getInstance().getHeight(mContext)
            - Utils.getInstance().dip2px(mContext, 260F);
    }

    public void setData(List<BrandCoupon> coupons) {
        // The list is kept by reference and read by the adapter on each bind, so the first call
        // creates the adapter and later calls only notify it.
        mCoupons = coupons;
        if (mAdapter == null) {
            mAdapter = new CouponWindowListAdapter();
            mCouponListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        if (mExitAnimator != null) {
            // The exit animator's cancel callback sets GONE, so it must be cancelled before the
            // window is made VISIBLE; in the other order, reopening during the exit slide would
            // leave the window hidden.
            mExitAnimator.cancel();
            mExitAnimator = null;
        }
        setVisibility(VISIBLE);
        startAnimation();
    }

    public void setGetClickListener(OnGetClickListener l) {
        mListener = l;
    }

    public void startAnimation() {
        // The area jumps to the offset first, so each entry slide starts from below even if the
        // list was already shown.
        ViewHelper.setTranslationY(mCouponArea, mHeight);
        ViewPropertyAnimator.animate(mCouponArea).translationY(0F).start();
    }

    /**
     * Given a single value, ObjectAnimator animates from the current translation, so an exit
     * started in the middle of the entry slide begins from wherever the area is.
     */
    public void exitAnimation() {
        // slide the coupon area down, then hide the window
        ObjectAnimator exitAnimator = ObjectAnimator.ofFloat(mCouponArea,
            "translationY", mHeight);
        exitAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mExitAnimator = exitAnimator;
        exitAnimator.start();
    }

    /**
     * Reads mCoupons on every call; the adapter is created only inside setData, after the list has
     * been assigned.
     */
    class CouponWindowListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mCoupons.size();
        }

        @Override
        public Object getItem(int position) {
            return mCoupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through the holder stored as the view tag; every text and the
            // button state are rebound from the coupon on each call.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).
                    inflate(R.layout.pickup_coupon_item_layout, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.mMoneyView.setText(mCoupons.get(position).getMoney());
            viewHolder.mZhekouView.setText(mCoupons.get(position).getPop_rule());
            viewHolder.mInfoView.setText(mCoupons.get(position).getExpire_time());
            viewHolder.mGetCouponView.setText(mCoupons.get(position).getPop_status_text());
            viewHolder.mGetCouponView.setTextState(mCoupons.get(position).getStatus());
            // When a recycled row now shows another coupon, any spinner left over from a claim on
            // the old coupon is hidden and the button is shown again.
            if (viewHolder.mGetCouponView.pos != position) {
                viewHolder.mGetCouponView.mProgressBar.setVisibility(View.GONE);
                viewHolder.mGetCouponView.mGetView.setVisibility(View.VISIBLE);
            }
            viewHolder.mGetCouponView.pos = position;
            return convertView;
        }

        final class ViewHolder {
            TextView mMoneyView;
            TextView mZhekouView;
            TextView mInfoView;
            GetCouponView mGetCouponView;

            public ViewHolder(View v) {
                mMoneyView = (TextView) v.findViewById(R.id.pickup_coupons_price);
                mZhekouView = (TextView) v.findViewById(R.id.pickup_coupons_info);
                mInfoView = (TextView) v.findViewById(R.id.pickup_coupons_limit_time);

                TextView mGetView = (TextView) v.findViewById(R.id.pickup_coupons_pickup);
                ProgressBar mProgressBar = (ProgressBar) v.findViewById(R.id.pickup_coupons_progressBar);
                View getLayout = v.findViewById(R.id.pickup_coupons_btn_group);
                mGetCouponView = new GetCouponView(getLayout, mGetView, mProgressBar);
            }
        }
    }

    public class GetCouponView implements OnClickListener {
        TextView mGetView;
        ProgressBar mProgressBar;
        /**
         * pos is the coupon the row currently shows; claimPos is the position captured when the
         * button was tapped, and it stays -1 until then.
         */
        int pos;
        int claimPos = -1;
        View mView;

        public GetCouponView(View view, TextView getView, ProgressBar mProgressBar) {
            this.mGetView = getView;
            this.mProgressBar = mProgressBar;
            mGetView.setOnClickListener(this);
            // The spinner starts hidden; showProgress swaps it in for the button, and the result
            // methods swap the button back.
            this.mProgressBar.setVisibility(View.GONE);
            mView = view;
        }

        public void showProgress() {
            mProgressBar.setVisibility(View.VISIBLE);
            mGetView.setVisibility(View.GONE);
        }

        public void getCouponSuccess() {
            // Example: tapping row 3 sets claimPos to 3; if the row is then reused for coupon 8,
            // pos becomes 8 and a late result for coupon 3 returns here without touching the row.
            if (pos != claimPos) {
                return;
            }
            mProgressBar.setVisibility(View.GONE);
            mGetView.setVisibility(View.VISIBLE);
            // The claimed text and grey state are not written back to the coupon, so the next bind
            // from the list shows whatever the coupon bean holds.
            mGetView.setText("已领取");
            setTextState(2);
        }

        public void getCouponFailure() {
            if (pos != claimPos) {
                return;
            }
            mProgressBar.setVisibility(View.GONE);
            mGetView.setVisibility(View.VISIBLE);
            setTextState(1);
        }

        public void setText(String string) {
            mGetView.setText(string);
        }

        /**
         * @param status 1--非灰色 其他--灰色
         */
        private void setTextState(int status) {
            if (status == 1) {
                mView.setBackgroundResource(com.pelvolin.im.R.drawable.common_appstroke_transbg_btn);
                mGetView.setTextColor(getContext().getResources().getColor(
                    com.pelvolin.im.R.color.common_appcolor_text));
            } else {
                mView.setBackgroundResource(R.drawable.common_9bstroke_transbg_btn);
                mGetView.setTextColor(getContext().getResources().getColor(
                    com.pelvolin.im.R.color.common_grey_db));
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pickup_coupons_pickup:
                    if (mListener != null) {
                        // claimPos is taken only when a listener exists, so without one a click
                        // changes nothing.
                        claimPos = pos;
                        mListener.onGetClick(this, pos);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public interface OnGetClickListener {
        /**
         * Receives the row's GetCouponView, so the caller can call showProgress and later
         * getCouponSuccess or getCouponFailure on the same row.
         */
        void onGetClick(GetCouponView view, int pos);
    }
}
