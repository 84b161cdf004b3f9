/*
 * Builds a vertical list of personal-center rows from the column entries of a personal-center
 * bean. initView passes each entry, with its index and a last-item flag, to addPersonalView. That
 * method inflates one row, fills in its title, label and icon, and picks a click action by the
 * entry's type string. Entries of type "30" and "4" are not added as rows; they are kept in bean
 * and orderbean for getBean and getOrderBean. The coupon, wallet and customer-service rows also
 * store their label TextViews in fields, so those fields stay null until initView has processed
 * such an entry.
 */
package com.pelvolin.ui.personalcenter.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.login.gui.JPUserLoginActivity;
import com.pelvolin.ui.personalcenter.bean.JPCenterColumnBean;
import com.pelvolin.ui.personalcenter.bean.JPPersonalCenterBean;
import com.pelvolin.ui.personalcenter.manager.UserRefreshRedCountManager;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.util.JPUmeng;
import com.pelvolin.ui.webview.gui.JPWebViewActivity;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

import org.simple.eventbus.EventBus;

import java.util.List;

/**
 * 个人中心模块部分Item
 */
public class DynamicPresoaalView extends LinearLayout {

    /**
     * Assigned only for a type "20" row; it points at that row's jp_tv_coupon_lable view, the same
     * id the coupon row uses, but inside a separately inflated row.
     */
    private TextView tvWalletBalance;
    /**
     * Assigned only for a type "8" row.
     */
    private TextView tvCustomService;
    /**
     * Assigned only for a type "5" row.
     */
    private TextView tvCouponNumber;
    /**
     * Returns whatever setUserShoppingTime stored; nothing else in this class assigns the field,
     * so it is null until that setter is called.
     */
    public TextView getUserShoppingTime() {
        return userShoppingTime;
    }

    /**
     * Returns the type "8" row's label, or null if no such row has been built; the activity
     * argument is not read.
     */
    public TextView getTvCustomService(Activity activity) {
        return tvCustomService;
    }

    public void setUserShoppingTime(TextView userShoppingTime) {
        this.userShoppingTime = userShoppingTime;
    }

    private TextView userShoppingTime;

    public DynamicPresoaalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Vertical orientation makes each row added by addPersonalView stack below the previous
        // one.
        setOrientation(LinearLayout.VERTICAL);
    }

    public DynamicPresoaalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    public DynamicPresoaalView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Holds the entry count from the most recent initView call.
     */
    private int rowCount;


    /**
     * Appends rows without removing earlier ones, so a second call adds a second set; a null
     * column list adds nothing, while a null beans argument throws NullPointerException.
     */
    public void initView(JPPersonalCenterBean beans) {
        List<JPCenterColumnBean> list = beans.getCenterColumn();
        if(null != list) {
            rowCount = list.size();

            for(int i = 0; i < rowCount; i++) {
                // The flag is true only for the final index: with 3 entries, index 2 gets true and
                // indexes 0 and 1 get false.
                if(i == rowCount -1){
                    addPersonalView(list.get(i), true,i);
                }else{
                    addPersonalView(list.get(i), false,i);
                }
            }
        }

    }
    /**
     * Holds the most recent type "30" entry; with several such entries, the last one wins.
     */
    public JPCenterColumnBean bean ;
    public JPCenterColumnBean orderbean ;//我的订单
    /**
     * 给个人中心添加view
     */
    private void addPersonalView(final JPCenterColumnBean itemData, boolean isLastItem,int index) {
        // An entry without a type produces no row and is not stored in bean or orderbean.
        if(null == itemData.getType()) {
            return;
        }

        // With a null parent, the root layout params from the XML are dropped, so addView gives
        // the row default LinearLayout params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.jp_user_presonal_item, null);
        RelativeLayout item_root = (RelativeLayout) view.findViewById(R.id.jp_user_item_root);
        item_root.setBackgroundResource(R.drawable.common_white_btn);

        View bottom_line = view.findViewById(R.id.jp_user_item_bottom_line);
        View top_line = view.findViewById(R.id.jp_user_item_top_line);
        View center_line = view.findViewById(R.id.jp_user_item_center_line);

        // All three divider lines are hidden whatever the row's position.
        top_line.setVisibility(View.GONE);
        bottom_line.setVisibility(View.GONE);
        center_line.setVisibility(View.GONE);

        ImageView logImg = (ImageView) view.findViewById(R.id.jp_user_persoal_logo);

        TextView titleTv = (TextView) view.findViewById(R.id.jp_user_persoal_title);
        titleTv.setText(itemData.getTitle());

        final  TextView lableTv = (TextView) view.findViewById(R.id.jp_user_personal_lable);
        lableTv.setText(itemData.getExplain());

        // Stays null for types that match no branch below; such a row then shows no icon unless
        // the entry has a logo URL.
        Drawable drawable = null;




        if("1".equals(itemData.getType())) {//我喜欢的商品
            drawable = getResources().getDrawable(R.drawable.my_love);
            item_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JPUmeng.getInstance().onEvent(getContext(), "Favorite_Set");
                    Controller.startActivity("com.pelvolin.ui.JPFavorListActivity");
                }
            });

        } else if("2".equals(itemData.getType())) {// 我的积分
            drawable = getResources().getDrawable(R.drawable.my_score);
            item_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JPUmeng.getInstance().onEvent(getContext(), "User_Score_Touch");
                    Controller.startActivity("com.pelvolin.ui.JPUserScoreActivity");
                }
            });

        }  else if("5".equals(itemData.getType())) {//我拥有的优惠券
            tvCouponNumber = (TextView) view.findViewById(R.id.jp_tv_coupon_lable);
            tvCouponNumber.setTag("tvCouponNumber");

            drawable = getResources().getDrawable(R.drawable.my_crash);
            item_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Controller.startActivity("com.pelvolin.sell.coupon.gui.JPCouponActivity");
                    // Posts the string "tvCouponNumber" under the "onUserCenterItemClick" tag on
                    // the default EventBus, matching the tag set on the coupon label above, so
                    // subscribers to that tag learn which row was tapped.
                    EventBus.getDefault().post("tvCouponNumber","onUserCenterItemClick");
                }
            });
        } else if("8".equals(itemData.getType())) {//客服
            drawable = getResources().getDrawable(R.drawable.my_customer_service);
            tvCustomService = (TextView) view.findViewById(R.id.jp_tv_custome_lable);
            tvCustomService.setTag("tvCustomService");

            item_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                // A non-empty link from the entry wins; otherwise a fixed help page is opened.
                String url;
                if(!TextUtils.isEmpty(itemData.getLink())) {
                    url = itemData.getLink();
                } else {
                    url = "http://m.shop.example/help/customer";
                }
                    // Casts getContext() to Activity, so this view must be created with an
                    // Activity context or the click throws ClassCastException.
                    JPWebViewActivity.startWebViewCustomAct((Activity) getContext(), url, 0, false, -1, "0", "", false,UserRefreshRedCountManager.REFRESH_USER_REDCOUNT);
                }
            });

        } else if("14".equals(itemData.getType())) {//关于我们
            drawable = getResources().getDrawable(R.drawable.my_about);
            item_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    JPWebViewActivity.startWebViewAct(getContext(), "http://m.shop.example/about/company", 0, false, 0);
                }
            });

        } else if("10".equals(itemData.getType())) {//消息中心
            drawable = getResources().getDrawable(R.drawable.my_message);
            item_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Controller.startActivity("com.pelvolin.ui.message.gui.MessageListActivity");
                }
            });

        }else if ("15".equals(itemData.getType())) {//我的足迹
            drawable = getResources().getDrawable(R.drawable.my_brows);
            item_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigates through a URI route instead of an activity class name.
                    Controller.startActivityForUri("qimi://pelvolin?type=42");
                }
            });

        }else if("20".equals(itemData.getType())) {//我的钱包
            drawable = getResources().getDrawable(R.drawable.my_wallet);
            // The wallet row shows its balance in the same label view id as the coupon row.
            tvWalletBalance = (TextView) (view.findViewById(R.id.jp_tv_coupon_lable));
            tvWalletBalance.setTag("tvWalletBalance");

            item_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Controller.startActivity("com.pelvolin.ui.moneybag.gui.MoneyBagBalanceActivity");

                }
            });
        }else if ("21".equals(itemData.getType())) {//好友推荐

            // Types "21" and "22" get an icon but no click listener, so tapping the row starts
            // nothing.
            drawable = getResources().getDrawable(R.drawable.recommend_default);
        }else if ("22".equals(itemData.getType())) {//帮助中心

            drawable = getResources().getDrawable(R.drawable.feedback_default);
        }else if("100".equals(itemData.getType())) {
            // Built-in fallback icon, used by the shared step below when the entry has no logo.
            drawable = getResources().getDrawable(R.drawable.default_icon_pic);
            if(!TextUtils.isEmpty(itemData.getLogo())){
                GlideImageManager.getInstance().displayImage(getContext(), itemData.getLogo(), GlideImageManager.LOAD_PERSONALCENTER,logImg);
            }
            // Without a link, this row gets no click listener.
            if(!TextUtils.isEmpty(itemData.getLink())) {
                item_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JPWebViewActivity.startWebViewAct(getContext(), itemData.getLink(), 0, false, -1);

                    }
                });
            }

            // The highlighted coupon style applies only when the label text is non-empty and the
            // item string contains "sendcoupon"; whenever the label is non-empty, getItem() must
            // be non-null or this throws.
            if(!TextUtils.isEmpty(itemData.getExplain()) && itemData.getItem().contains("sendcoupon")) {
                lableTv.setTextColor(getResources().getColor(R.color.common_app));
                lableTv.setPadding(Utils.getInstance().dip2px(getContext(), 5), 0, Utils.getInstance().dip2px(getContext(), 5), 0);
                lableTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.preson_coupon_bg));
            } else {
                // Resets the label to plain grey with no padding and no background.
                lableTv.setTextColor(getResources().getColor(R.color.common_grey_6b));
                lableTv.setPadding(0, 0, 0, 0);
                lableTv.setBackgroundDrawable(null);
            }


        }



        // A non-empty logo URL replaces the built-in icon for every type; otherwise the drawable
        // chosen by the type branch is shown.
        if(!TextUtils.isEmpty(itemData.getLogo())) {
            GlideImageManager.getInstance().displayImage(getContext(), itemData.getLogo(),GlideImageManager.LOAD_PERSONALCENTER,logImg);
        } else {
            logImg.setImageDrawable(drawable);
        }
        // Rows of type "30" and "4" are fully built, click listeners included, but are kept for
        // the getters instead of being shown here.
        if("30".equals(itemData.getType())){
            bean = itemData;
        }else if("4".equals(itemData.getType())){
            orderbean = itemData;
        }else{
            addView(view);
        }
    }

    /**
     * 判断用户是否登录，未登录时打开登录页
     * @return 是否已登录
     */
    public boolean isLogin(){
        // Reads the global login flag. When it is false, the login screen is opened and false is
        // still returned, so callers must check the result before continuing. This also needs an
        // Activity context.
        if(!JPAPP.isLogin){
            JPUserLoginActivity.startUserLoginActivity((Activity) getContext());
        }
        return JPAPP.isLogin;
    }

    /**
     * Null until initView has processed a type "30" entry.
     */
    public JPCenterColumnBean getBean() {
        return bean;
    }

    /**
     * Null until initView has processed a type "4" entry.
     */
    public JPCenterColumnBean getOrderBean() {
        return orderbean;
    }
}
