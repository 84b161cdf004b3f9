package com.pelvolin.ui.orderpay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.bean.MethodBean;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The payment method rows of the order confirm page. Each row is tagged with its pay type, and the
 * view's own tag maps each type to its row. Folded methods stay out until the buyer asks for them;
 * a hidden marker tagged "is_hidden" tells that some are folded. A method with a discount changes
 * the price, so choosing it must reload the preview (the isXxRefesh flags).
 */
public class CustomerPayMethodView extends LinearLayout {

    public boolean isZfbRefesh;
    public boolean isWxRefesh;
    public boolean isWxFrendRefesh;
    public boolean isYlBRefesh;
    public boolean isH5Refesh;

    public CustomerPayMethodView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CustomerPayMethodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void initView(List<MethodBean> list, View.OnClickListener listener, boolean isFirstLoad) {
        removeAllViews();
        Map<String, View> rows = new HashMap<>();
        for (MethodBean bean : list) {
            boolean refresh = "1".equals(bean.getHas_discount());
            String type = bean.getType();
            if ("6".equals(type)) {
                isZfbRefesh = refresh;
            } else if ("7".equals(type)) {
                isWxRefesh = refresh;
            } else if ("10".equals(type)) {
                isWxFrendRefesh = refresh;
            } else if ("11".equals(type) || "14".equals(type)) {
                isYlBRefesh = refresh;
            } else {
                isH5Refesh = refresh;
            }
            if (isFirstLoad && "1".equals(bean.getIs_hidden())) {
                if (findViewWithTag("is_hidden") == null) {
                    View marker = new View(getContext());
                    marker.setTag("is_hidden");
                    marker.setVisibility(View.GONE);
                    addView(marker);
                }
                continue;
            }
            View row = View.inflate(getContext(), R.layout.sell_pay_method_item, null);
            row.setTag(type);
            row.setOnClickListener(listener);
            ((TextView) row.findViewById(R.id.pay_name)).setText(bean.getName());
            ((TextView) row.findViewById(R.id.payMsg)).setText(bean.getMsg());
            ImageView logo = (ImageView) row.findViewById(R.id.pay_logo);
            GlideImageManager.getInstance().displayImage(getContext(), bean.getPic_url(), GlideImageManager.LOAD_DEFAULT, logo);
            addView(row);
            rows.put(type, row);
        }
        setTag(rows);
    }
}
