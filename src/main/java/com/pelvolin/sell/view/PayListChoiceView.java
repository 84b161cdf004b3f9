/*
 * Renders the available payment methods as inflated rows inside a frame and reports the chosen one
 * to an OnChoiceChangeListener. setData rebuilds all rows and marks the given type selected, and
 * onClick moves the selection mark between rows and notifies the listener. Unless the list is
 * expanded, rows whose is_hidden is "1" stay collapsed behind a "more payment methods" text until
 * it is tapped. Each row is tagged with its type string and its logo with its MethodBean, and
 * selection and click handling find rows through those tags.
 */
package com.pelvolin.sell.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.orderpay.bean.MethodBean;
import com.pelvolin.ui.orderpay.manager.SellUtils;
import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.List;

public class PayListChoiceView extends FrameLayout implements View.OnClickListener{
    private static final String ZHIFUBAO = "6";
    private static final String WEIXIN   = "7";
    private static final String WEIXIN_HAOYOU = "10";
    private static final String YINLIAN = "11";

    private LinearLayout mPayListLayout;
    private TextView otherPaytypeTextView;
    private OnChoiceChangeListener mOnChangeListener;
    /**
     * Type string of the row now marked selected. It is compared against row tags, so it must
     * equal the type of a MethodBean in the current list.
     */
    private String nowChoicePayType;
    /**
     * Once true it stays true. setData only recomputes it while it is false, and the expand text
     * only ever sets it to true.
     */
    private boolean mIsShowAll;
    public PayListChoiceView(Context context) {
        super(context);
        init();
    }

    public PayListChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PayListChoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addView(View.inflate(getContext(), R.layout.sell_pay_choice_layout, null));
        otherPaytypeTextView = (TextView) findViewById(R.id.otherPaytypeTextView);
        mPayListLayout = (LinearLayout) findViewById(R.id.payListLayout);
        otherPaytypeTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reveals the rows, hides the expand text, then reports "-1" with no discount flag
                // to the listener.
                setIsShowAllPayList(true);
                otherPaytypeTextView.setVisibility(View.GONE);
                if (mOnChangeListener != null) {
                    mOnChangeListener.changePayType("-1", false);
                }
            }
        });
    }

    /**
     * Clears and rebuilds every row, then marks payType selected. payType must match some row's
     * type, because the selected row is found by that tag.
     */
    public void setData(List<MethodBean> payList, String payType) {
        mPayListLayout.removeAllViews();
        if (!mIsShowAll) {
            mIsShowAll = !SellUtils.getInstance().isHiddlenView(payList);
        }
        for (int i=0; i<payList.size(); i++) {
            // When expanded, every row is visible. Otherwise a row shows only when its is_hidden
            // value is not "1".
            setUpPayView(payList.get(i), mIsShowAll ? true : !payList.get(i).getIs_hidden().equals("1"));
        }
        if (mIsShowAll) {
            otherPaytypeTextView.setVisibility(View.GONE);
        } else {
            otherPaytypeTextView.setVisibility(View.VISIBLE);
        }
        String s = SellUtils.getInstance().getMorePayType(payList, getContext());
        if (!TextUtils.isEmpty(s)) {
            // The last character of the SellUtils string is dropped before it goes into the label.
            // The text changes only when that string is non-empty.
            otherPaytypeTextView.setText("更多支付方式("+s.substring(0,s.length()-1)+")");
        }
        nowChoicePayType = payType;
        mPayListLayout.findViewWithTag(payType).findViewById(R.id.pay_method_selected).setSelected(true);
    }

    private void setUpPayView(MethodBean bean, boolean visible) {
        View payView = View.inflate(getContext(), R.layout.sell_pay_method_item, null);
        payView.setTag(bean.getType());
        payView.setOnClickListener(this);

        ((TextView) payView.findViewById(R.id.pay_name)).setText(bean.getName());
        ImageView payLogo = (ImageView) payView.findViewById(R.id.pay_logo);
        // The bundled icon for the type shows at once and also serves as the placeholder and error
        // image while GlideImageManager loads pic_url.
        payLogo.setImageDrawable(getResources().getDrawable(getLoadResId(bean.getType())));
        GlideImageManager.getInstance().displayImage(getContext(),bean.getPic_url(),getLoadResId(bean.getType()), getLoadResId(bean.getType()), payLogo);


        TextView payMsg = (TextView) payView.findViewById(R.id.payMsg);
        payMsg.setText(bean.getMsg());
        payLogo.setTag(bean);
        payView.setVisibility(visible ? VISIBLE : GONE);

        // Messages of type "2" get the app accent text color and a stroked background. Other types
        // keep the layout defaults.
        if ("2".equals(bean.getMsg_type())) {
            payMsg.setTextColor(getResources().getColor(com.pelvolin.im.R.color.common_appcolor_text));
            payMsg.setBackgroundResource(com.pelvolin.im.R.drawable.common_appstroke_transbg_normal);
        }
        mPayListLayout.addView(payView);
    }


    @Override
    public void onClick(View v) {
        // Tapping the row that is already selected does nothing. Otherwise the old row's mark is
        // cleared before the new one is set, so only one row looks selected.
        String payType = (String) v.getTag();
        if (nowChoicePayType != null) {
            if (nowChoicePayType.equals(payType)){
                return;
            }else {
                mPayListLayout.findViewWithTag(nowChoicePayType).findViewById(R.id.pay_method_selected).setSelected(false);
            }
        }
        v.findViewById(R.id.pay_method_selected).setSelected(true);
        nowChoicePayType = payType;
        if (mOnChangeListener != null) {
            // The discount flag is true only when the tapped bean's has_discount equals "1".
            mOnChangeListener.changePayType(payType,((MethodBean)v.findViewById(R.id.pay_logo).getTag()).getHas_discount().equals("1"));
        }
    }


    /**
     * Maps the four known type codes to bundled icons. Any other type, for example "3", falls back
     * to the alipay icon.
     */
    private int getLoadResId(String type) {
        int loading_resId = R.drawable.sell_alipay_icon;
        if (type.equals(ZHIFUBAO)) {
            loading_resId = R.drawable.sell_alipay_icon;
        } else if (type.equals(WEIXIN)) {
            loading_resId = R.drawable.sell_wx_icon;
        } else if (type.equals(WEIXIN_HAOYOU)) {
            loading_resId = R.drawable.sell_wxfriend_icon;
        } else if (type.equals(YINLIAN)) {
            loading_resId = R.drawable.sell_yinlian_icon;
        }
        return loading_resId;
    }


    private void setIsShowAllPayList(boolean isShow){
        mIsShowAll = isShow;
        for (int i=0; i<mPayListLayout.getChildCount(); i++) {
            // The first row stays visible in both modes, so collapsing never empties the list.
            if (i==0) {
                mPayListLayout.getChildAt(i).setVisibility(View.VISIBLE);
            } else {
                mPayListLayout.getChildAt(i).setVisibility(isShow ? View.VISIBLE : View.GONE);
            }


            //当是最后一个是 支付方式下的分割线 设置为0
            if (i == mPayListLayout.getChildCount() - 1) {
                mPayListLayout.getChildAt(i).findViewById(R.id.line1).setPadding(0,0,0,0);
            } else {
                mPayListLayout.getChildAt(i).findViewById(R.id.line1).setPadding(Utils.getInstance().dip2px(getContext(),12),0,0,0);
            }
        }
    }

    public void setOnChangeListener(OnChoiceChangeListener listener){
        mOnChangeListener = listener;
    }

    public interface OnChoiceChangeListener{
        void changePayType(String payType, boolean isShowDiscount);
    }
}
