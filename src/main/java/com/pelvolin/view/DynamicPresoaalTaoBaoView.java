/*
 * Builds a horizontal row of text entries, one per JPCenterColumnBean, each opening a web page
 * picked by the bean's type when tapped. initView walks the list in order. For each bean,
 * addPersonalTaobaoView inflates the entry, shows the divider image only on the first one, sets
 * the title and attaches the click handler, then appends the entry with equal weight.
 */
package com.pelvolin.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.personalcenter.bean.JPCenterColumnBean;
import com.pelvolin.util.JPUmeng;
import com.pelvolin.ui.webview.gui.JPWebViewActivity;
import com.pelvolin.util.ControllerUtil;

import java.util.List;

public class DynamicPresoaalTaoBaoView extends LinearLayout {


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public DynamicPresoaalTaoBaoView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

        setOrientation(LinearLayout.HORIZONTAL);
    }

    public DynamicPresoaalTaoBaoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.HORIZONTAL);
    }

    public DynamicPresoaalTaoBaoView(Context context) {
        super(context);

        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void initView(List<JPCenterColumnBean> columnBeans) {

        // A null list adds nothing. Entries are appended after existing children, so repeated
        // calls grow the row.
        if (null == columnBeans) {
            return;
        }

        for (int i = 0; i < columnBeans.size(); i++) {
            if (i == 0) {
                addPersonalTaobaoView(columnBeans.get(i), true);
            } else {
                addPersonalTaobaoView(columnBeans.get(i), false);
            }
        }
    }

    private void addPersonalTaobaoView(final JPCenterColumnBean columnBean, boolean showLine) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.jp_taobao_item, null);
        TextView tv = (TextView) view.findViewById(R.id.jp_user_olist);
        ImageView imageView = (ImageView) view.findViewById(R.id.jp_taobao_line);

        // Only the first entry forces its divider visible; later entries keep whatever visibility
        // the layout gives that image.
        if (showLine) {
            imageView.setVisibility(View.VISIBLE);
        }

        tv.setText(columnBean.getTitle());
        // Weight 1 over wrap_content width shares the leftover width evenly among the entries.
        LayoutParams l = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        l.weight = 1;
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is checked at tap time: 1, 2 and 3 each log a named click event through
                // JPUmeng and then open a fixed page. Any other type makes the tap do nothing.
                if ("1".equals(columnBean.getType())) {
                    // 点击事件统计
                    JPUmeng.getInstance().onEvent(getContext(), "Me_Olist");
                    // Types 1 and 2 go through ControllerUtil, while type 3 calls
                    // JPWebViewActivity directly with this view's context. The trailing arguments
                    // 0, false and -1 are the same in all three.
                    ControllerUtil.startWebViewActivity("http://h5.m.taobao.com/mlapp/olist.html", 0, false, -1);
                } else if ("2".equals(columnBean.getType())) {
                    // 点击事件统计
                    JPUmeng.getInstance().onEvent(getContext(), "Me_Cart");
                    ControllerUtil.startWebViewActivity("http://h5.m.taobao.com/mlapp/cart.html", 0, false, -1);
                } else if ("3".equals(columnBean.getType())) {
                    // 点击事件统计
                    JPUmeng.getInstance().onEvent(getContext(), "Me_Logistics");
                    JPWebViewActivity.startWebViewAct(getContext(), "http://tm.m.taobao.com/order_list.htm?statusId=5", 0, false, -1);
                }
            }
        });
        addView(view, l);
    }

}
