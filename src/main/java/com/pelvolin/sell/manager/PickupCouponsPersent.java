/*
 * Shows a bottom-sheet dialog listing the coupons for a product, and claims a coupon when its row
 * is tapped. A tap sets the row to a pending status at once and sends the claim request. The
 * response then sets the row's final status and redraws the list. Only one dialog is kept: each
 * call dismisses the previous one. The optional PickupCallback is told of the change only for the
 * two handled server codes.
 */
package com.pelvolin.sell.manager;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.pelvolin.bean.MapBean;
import com.pelvolin.sell.adapter.PickupCouponAdapter;
import com.pelvolin.sell.bean.JPCouponDetailBean;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;

import java.util.ArrayList;

public class PickupCouponsPersent{

    private Context mContext;

    /**
     * Reused across calls; the close button and the login redirect dismiss whichever dialog this
     * field holds at that moment.
     */
    private Dialog dialog;

    /**
     * Holds only the latest claim callback, so each tap replaces the one before.
     */
    private BaseCallBack pickupCallback;

    public PickupCouponsPersent(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 点击领取优惠券显示Dialog
     *
     * @param goods_id   商品的id
     */
    public void clickToPickupCoupons(String goods_id, int brand_id, int shop_id,ArrayList<JPCouponDetailBean> couponDetailList) {
        JPStatistical.getInstance().actionStatist("click_temai_coupons",goods_id);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new Dialog(mContext, R.style.MyDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.pickup_coupons_dialog_layout, null);
        View closeView = view.findViewById(R.id.exit_btn);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ListView listView = (ListView) view.findViewById(R.id.pickup_coupons_list);
        final PickupCouponAdapter adapter = new PickupCouponAdapter(mContext);
        adapter.setData(couponDetailList);
        adapter.setOnItemClick(new PickupCouponAdapter.OnItemClick() {
            @Override
            public void onClick(View view, int pos) { //处理点击领取优惠券的动作。


                // A guest is sent to the login screen and the dialog closes; no claim is sent.
                if (!UserPrefs.getInstance(mContext).isLogin()) {
                    Controller.startActivity("com.pelvolin.ui.login.gui.JPUserLoginActivity");
                    dialog.dismiss();
                }else {
                    final JPCouponDetailBean item = (JPCouponDetailBean)adapter.getItem(pos);
                    JPStatistical.getInstance().actionStatist("click_temai_coupons_receive",item.getCoupon_id()+"");
                    // Status 4 is shown before the request returns, so the row changes at once.
                    // Every response path below replaces it.
                    item.setStatus(4);
                    adapter.notifyDataSetChanged();

                    pickupCallback = new BaseCallBack() {
                        @Override
                        public void handleResponse(String mUrl, MapBean mapBean) {
                            showMsg();
                            // When handleHttpCode() returns true, the row goes back to status 1
                            // and the listener is not told.
                            if (handleHttpCode()) {
                                item.setStatus(1);
                                adapter.notifyDataSetChanged();
                            } else {
                                if ("1000".equals(mapBean.getCode())) {
                                    item.setStatus(2);
                                    item.setStatus_txt(mContext.getString(R.string.pickuped));
                                } else if ("2002".equals(mapBean.getCode())) {
                                    item.setStatus(3);
                                    item.setStatus_txt(mContext.getString(R.string.pickup_empty));
                                } else{
                                    item.setStatus(1);
                                    adapter.notifyDataSetChanged();
                                    return;
                                }

                                if(mPickupCallback != null){
                                    mPickupCallback.updatePickupCoupons(); //通知更新内容，主要是优惠券
                                }
                                adapter.notifyDataSetChanged();

                            }
                        }
                    };
                    // The shop key joins the brand and shop ids; for example, brand 12 and shop 7
                    // give "12_7".
                    TemaiDetailManager.pickupCoupons(brand_id + "_" + shop_id, item.getCoupon_id() + "", pickupCallback);

                }
            }
        });
        listView.setAdapter(adapter);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(R.style.dialog_updwon_anim);
        dialog.show();
        // The size and gravity are set after show(); the height is 322 dp converted to pixels, and
        // the width fills the screen.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, Utils.getInstance().dip2px(mContext,322));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Read when a response arrives, so it can be set or changed after the dialog opens, and null
     * is allowed.
     */
    private PickupCallback mPickupCallback;

    public void setPickupCallback(PickupCallback pickupCallback) {
        mPickupCallback = pickupCallback;
    }

    public interface PickupCallback{
        void updatePickupCoupons();
    }

}
