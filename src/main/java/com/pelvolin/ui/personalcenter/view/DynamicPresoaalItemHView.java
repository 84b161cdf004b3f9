/*
 * Builds a horizontal row of personal-center entries from a list of JPSubBean items. An entry's
 * type picks its default icon and click action: types "16", "17" and "19" open
 * TabOrderListActivity with content "1", "4" and "10", and type "18" opens the entry's own link.
 * For types "16", "17" and "19" the entry's count TextView is also kept in a field, and only
 * tvOrderNumber is exposed by a getter. A non-empty logo URL replaces the default icon.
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
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.personalcenter.bean.JPCenterColumnBean;
import com.pelvolin.ui.personalcenter.manager.UserRefreshRedCountManager;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.List;

public class DynamicPresoaalItemHView extends LinearLayout {

    private TextView tvOrderNumber;
    private TextView orderlogistic;
    private TextView orderdelivery;

    private int rowCount;

    private Activity mActivity;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns the count view of the last type "16" entry added, or null if none has been added
     * yet.
     */
    public TextView getTvOrderNumber() {
        return tvOrderNumber;
    }

    public void setACActivity(Activity activity) {
        mActivity = activity;
    }

    public DynamicPresoaalItemHView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public DynamicPresoaalItemHView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public DynamicPresoaalItemHView(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Appends one entry per element in list order without removing existing children, so calling
     * this twice shows each entry twice; a null list adds nothing and keeps the old rowCount.
     */
    public void initView(List<JPCenterColumnBean.JPSubBean> subList) {
        if (subList != null) {
            rowCount = subList.size();
            for (int i = 0; i < rowCount; i++) {
                if (i == 0) {
                    addPersonalItemHView(subList.get(i), true, i);
                } else {
                    addPersonalItemHView(subList.get(i), false, i);
                }
            }
        }
    }

    /**
     * 按类型添加一个横向入口（"16"/"17"/"19" 打开订单列表对应分页，"18" 打开链接）
     */
    private void addPersonalItemHView(final JPCenterColumnBean.JPSubBean bean, boolean showLine, int position) {
        Drawable drawable = null;
        // Inflated without a parent, so the item's root layout params come from the params built
        // below rather than from the XML.
        View itemHView = LayoutInflater.from(getContext()).inflate(R.layout.jp_user_horizontal_item, null);
        itemHView.setBackgroundResource(R.drawable.common_white_btn);
        TextView itemTitle = (TextView) itemHView.findViewById(R.id.jp_user_item_title);
        ImageView itemImageView = (ImageView) itemHView.findViewById(R.id.jp_user_item_img);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // With WRAP_CONTENT width and weight 1 on every entry, the space left after each entry's
        // own width is split equally; with three entries each gets a third of it.
        params.weight = 1;
        if ("16".equals(bean.getType())) {
            drawable = getResources().getDrawable(R.drawable.my_nopay);
            // If several type "16" entries arrive, this field ends up pointing at the last one's
            // view; the same holds for the "17" and "19" fields.
            tvOrderNumber = (TextView) itemHView.findViewById(R.id.jp_user_item_ordernumbe);
            tvOrderNumber.setTag("tvOrderNumber");
            itemHView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each order-tab entry passes the same pay_Result and user_flag extras; only
                    // the content value differs between types.
                    Controller.startActivity("com.pelvolin.ui.order.gui.taborder.TabOrderListActivity", "content", "1",
                            "pay_Result", "0",
                            "user_flag", UserRefreshRedCountManager.REFRESH_USER_REDCOUNT);
                }
            });
        } else if ("17".equals(bean.getType())) {
            drawable = getResources().getDrawable(R.drawable.my_logistic);
            orderlogistic = (TextView) itemHView.findViewById(R.id.jp_user_item_orderlogistic);
            orderlogistic.setTag("tvOrderlogistic");
            itemHView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Controller.startActivity("com.pelvolin.ui.order.gui.taborder.TabOrderListActivity", "content", "4",
                            "pay_Result", "0",
                            "user_flag", UserRefreshRedCountManager.REFRESH_USER_REDCOUNT);
                }
            });
        } else if ("18".equals(bean.getType())) {
            drawable = getResources().getDrawable(R.drawable.my_afterservice);
            itemHView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The intent is built from this entry's link at tap time, not when the entry
                    // is created.
                    Controller.startActivity(Controller.getIntentByUrl(bean.getLink()));
                }
            });
        } else if ("19".equals(bean.getType())) {
            drawable = getResources().getDrawable(R.drawable.pay_delivery);
            orderdelivery = (TextView) itemHView.findViewById(R.id.jp_user_item_orderdelivery);
            orderdelivery.setTag("tvOrderdelivery");
            itemHView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Controller.startActivity("com.pelvolin.ui.order.gui.taborder.TabOrderListActivity", "content", "10",
                            "pay_Result", "0",
                            "user_flag", UserRefreshRedCountManager.REFRESH_USER_REDCOUNT);
                }
            });
        }
        // A non-empty logo takes priority over the type icon and is loaded through
        // GlideImageManager with its personal-center option.
        if (!TextUtils.isEmpty(bean.getLogo())) {
            GlideImageManager.getInstance().displayImage(getContext(), bean.getLogo(), GlideImageManager.LOAD_PERSONALCENTER, itemImageView);
        } else {
            // An unknown type with no logo reaches here with a null drawable, which clears the
            // image, and it also gets no click listener.
            itemImageView.setImageDrawable(drawable);
        }
        itemTitle.setText(bean.getTitle());
        addView(itemHView, params);
    }

}
