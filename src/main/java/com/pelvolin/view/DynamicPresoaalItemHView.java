/*
 * Builds a horizontal row of equally weighted menu entries, one per JPSubBean, each with an icon,
 * a title and, for some types, a count badge. initView walks the list in order, and
 * addPersonalItemHView inflates each entry and uses the bean's type string to pick its fallback
 * icon, badge and click target before appending it. The badge TextViews are kept in fields and
 * tagged, so they stay reachable after the row is built. isLogin is a separate check that opens
 * the login screen when the shared login flag is false.
 */
package com.pelvolin.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.login.gui.JPUserLoginActivity;
import com.pelvolin.ui.personalcenter.bean.JPCenterColumnBean.JPSubBean;
import com.pelvolin.ui.personalcenter.manager.UserRefreshRedCountManager;
import com.pelvolin.ui.start.manager.InitManager;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.List;

// 初始化交易相关菜单
public class DynamicPresoaalItemHView extends LinearLayout {

    /**
     * Size of the list given to the latest initView, not the number of children, since earlier
     * entries are never removed.
     */
    private int rowCount;

    /**
     * Reassigned each time a type "16" entry is built, so with duplicate types it points at the
     * badge of the last one.
     */
    private TextView tvOrderNumber; // 交易个数显示

    private TextView orderdelivery; // 交易进度个数
    private TextView orderlogistic; // 物流轨迹个数

    private Activity mActivity;


    public TextView getTvOrderNumber() {
        return tvOrderNumber;
    }

    public void setACActivity(Activity mActivity) {

        this.mActivity = mActivity;
    }

    /**
     * Each constructor sets horizontal orientation after super, so it overrides any orientation
     * given in XML attributes.
     */
    public DynamicPresoaalItemHView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 设置自动布局为水平
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public DynamicPresoaalItemHView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 设置自动布局为水平
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public DynamicPresoaalItemHView(Context context) {
        super(context);

        // 设置自动布局为水平
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * A null list leaves the row untouched. Entries are appended after any existing children, so
     * calling this twice doubles the row rather than replacing it.
     */
    public void initView(final List<JPSubBean> subbeanArrayList) {

        if (null == subbeanArrayList) {
            return;
        }

        rowCount = subbeanArrayList.size();
        for (int i = 0; i < rowCount; i++) {
            if (i == 0) {
                addPersonalItemHView(subbeanArrayList.get(i), true, i);
            } else {
                addPersonalItemHView(subbeanArrayList.get(i), false, i);
            }
        }

    }

    private void addPersonalItemHView(final JPSubBean subBean, boolean show, int value) {

        Drawable tempDrawable = null;

        // Inflated without a parent, so the root's layout params from XML are dropped; the
        // weighted params built below are the ones applied by addView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.jp_user_horizontal_item, null);

        /************************** 添加点击效果显示 *****************************/
        view.setBackgroundResource(R.drawable.common_white_btn);
        TextView title = (TextView) view.findViewById(R.id.jp_user_item_title);
        ImageView userItemImg = (ImageView) view.findViewById(R.id.jp_user_item_img);

        // Weight 1 with wrap_content width splits the leftover width evenly, so four entries each
        // get a quarter of the free space on top of their own width.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;

        // Type codes: 16 opens the order list with content 1 and has the order badge, 17 uses
        // content 4 with the logistic badge, 18 opens the bean's link, and 19 uses content 10 with
        // the delivery badge. Any other type gets no click listener and a null fallback icon.
        if ("16".equals(subBean.getType())) {
            tempDrawable = getResources().getDrawable(R.drawable.my_nopay);
            tvOrderNumber = (TextView) view.findViewById(R.id.jp_user_item_ordernumbe);
            // The string tag lets findViewWithTag on this row locate the badge without the field.
            tvOrderNumber.setTag("tvOrderNumber");

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The three order-list entries differ only in the content value (1, 4 or 10);
                    // pay_Result and user_flag are the same for all of them.
                    Controller.startActivity(
                            "com.pelvolin.ui.order.gui.OrderListActivity",
                            "content", "1",
                            "pay_Result", "0",
                            "user_flag", UserRefreshRedCountManager.REFRESH_USER_REDCOUNT);
                }
            });

        } else if ("17".equals(subBean.getType())) {
            tempDrawable = getResources().getDrawable(R.drawable.my_logistic);
            orderlogistic = (TextView) view.findViewById(R.id.jp_user_item_orderlogistic);
            orderlogistic.setTag("tvOrderlogistic");

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Controller.startActivity(
                            "com.pelvolin.ui.order.gui.OrderListActivity",
                            "content", "4",
                            "pay_Result", "0",
                            "user_flag", UserRefreshRedCountManager.REFRESH_USER_REDCOUNT);
                }
            });
        } else if ("18".equals(subBean.getType())) {
            tempDrawable = getResources().getDrawable(R.drawable.my_afterservice);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The link is read from the captured bean at tap time and turned into an
                    // intent then.
                    Controller.startActivity(
                            Controller.getIntentByUrl(subBean.getLink())
                    );
                }
            });

        } else if ("19".equals(subBean.getType())) {
            tempDrawable = getResources().getDrawable(R.drawable.pay_delivery);
            orderdelivery = (TextView) view.findViewById(R.id.jp_user_item_orderdelivery);
            orderdelivery.setTag("tvOrderdelivery");

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Controller.startActivity(
                            "com.pelvolin.ui.order.gui.OrderListActivity",
                            "content", "10",
                            "pay_Result", "0",
                            "user_flag", UserRefreshRedCountManager.REFRESH_USER_REDCOUNT);

                }
            });

        }

        // A non-empty logo URL takes priority and goes to GlideImageManager. Only an empty or null
        // logo uses the type's built-in drawable, which is null for unrecognised types.
        if (!TextUtils.isEmpty(subBean.getLogo())) {
            GlideImageManager.getInstance().displayImage(getContext(), subBean.getLogo(), GlideImageManager.LOAD_PERSONALCENTER, userItemImg);
        } else {
            userItemImg.setImageDrawable(tempDrawable);
        }

        title.setText(subBean.getTitle());
        addView(view, layoutParams);
    }


    /**
     * The view's context must be an Activity because it is cast before the login screen is
     * launched. The shared flag is read again after that call and returned.
     */
    public boolean isLogin() {
        if (!InitManager.isLogin) {
            JPUserLoginActivity.startUserLoginActivity((Activity) getContext());
        }
        return InitManager.isLogin;
    }

}
