/*
 * Fills the header of an order detail from the order's status maps. setData stores the bean and
 * presenter, which the delivery-panel and refund-button click listeners later pass along, then
 * runs three independent passes. The passes set the state text and background image from the
 * status code, the delivery message panel from the status code and deliver status, and the refund
 * panel from the refund-direction map. The status map is read by the keys code, content and msg,
 * and the refund map by isShow, subject and desc.
 */
package com.pelvolin.sell.order.view.detail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.aftersales.bean.JPLogisticsBean;
import com.pelvolin.sell.bean.JPLogisticsMsgBean;
import com.pelvolin.sell.bean.JPOrdersDetailBean;
import com.pelvolin.sell.order.manager.OrderDetailActivityPresenter;
import com.pelvolin.ui.R;

public class OrderDetailStateView extends FrameLayout {
    private TextView mStateTextView;
    /**
     * The field is public, unlike the others, so code holding this view can reach the secondary
     * status line directly.
     */
    public TextView mOtherStateInfoTextView;
    private RelativeLayout deliverLayout;
    private TextView deliverMsgTextView;
    private TextView deliverTime;

    private TextView seeMoneyBackBtn;

    private OrderDetailActivityPresenter mActivityPresenter;
    private JPOrdersDetailBean mBean;

    private RelativeLayout mMoneyBackLayout;

    private TextView errorTitleTextView;
    private TextView errorMsgTextView;

    private ImageView stateBgImageView;

    private LinearLayout topLayout;

    public OrderDetailStateView(Context context) {
        super(context);
        init();
    }

    public OrderDetailStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderDetailStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addView(View.inflate(getContext(), R.layout.sell_order_detail_header_state, null));
        mStateTextView = (TextView) findViewById(R.id.mStateTextView);
        mOtherStateInfoTextView = (TextView) findViewById(R.id.mOtherStateInfoTextView);
        deliverLayout = (RelativeLayout) findViewById(R.id.deliverLayout);
        deliverMsgTextView = (TextView) findViewById(R.id.deliver_msg);
        deliverTime = (TextView) findViewById(R.id.deliver_time);
        // The listener reads mActivityPresenter and mBean when clicked, not when registered, so it
        // always uses the values from the latest setData call.
        deliverLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivityPresenter.clickDeliverOrder(mBean);

            }
        });
        mMoneyBackLayout = (RelativeLayout) findViewById(R.id.mMoneyBackLayout);
        seeMoneyBackBtn = (TextView) findViewById(R.id.seeMoneyBackBtn);
        seeMoneyBackBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivityPresenter.clickMoneyBackButton(mBean);

            }
        });

        errorTitleTextView = (TextView) findViewById(R.id.errorTitleTextView);
        errorMsgTextView = (TextView) findViewById(R.id.errorMsgTextView);

        stateBgImageView = (ImageView) findViewById(R.id.stateBgImageView);
        topLayout = (LinearLayout) findViewById(R.id.topLayout);
    }

    public void setData(JPOrdersDetailBean bean, OrderDetailActivityPresenter activityPresenter) {
        mBean = bean;
        mActivityPresenter = activityPresenter;
        setStateInfo(bean);
        setDeliverInfo(bean);
        setMoneyBackInfo(bean);

    }

    private void setMoneyBackInfo(JPOrdersDetailBean bean) {
        // An empty refund map hides the panel and returns before any key is read.
        if (bean.getRefundDirection().size() == 0) {

            mMoneyBackLayout.setVisibility(View.GONE);

            return;
        }

        // Only the exact string "1" shows the panel; any other value hides it. lineView is made
        // visible here but is never hidden again in this class.
        if (bean.getRefundDirection().get("isShow").equals("1")) {// 显示维权
            mMoneyBackLayout.setVisibility(View.VISIBLE);
            errorTitleTextView.setText(bean.getRefundDirection().get("subject"));
            errorMsgTextView.setText(bean.getRefundDirection().get("desc"));
            findViewById(R.id.lineView).setVisibility(View.VISIBLE);

        } else {
            mMoneyBackLayout.setVisibility(View.GONE);
        }

    }

    private void setStateInfo(JPOrdersDetailBean bean) {
        String status = bean.getStatus().get("code");
        Drawable myImage = null;
        Resources res = getContext().getResources();
        String content = bean.getStatus().get("content");

        // When content is non-empty, this secondary line shows it as-is. Otherwise the line is
        // hidden and its text cleared, so text from an earlier order does not linger.
        if (!TextUtils.isEmpty(content)) {
            mOtherStateInfoTextView.setVisibility(View.VISIBLE);
            mOtherStateInfoTextView.setText(content);
        } else {
            mOtherStateInfoTextView.setVisibility(View.GONE);
            mOtherStateInfoTextView.setText("");
        }

        // Code "1" only recolors the state text and leaves the image null. Codes "8", "3", "4",
        // "21", "5" and "9" each pick a drawable. Code "6" picks none and instead greys the
        // secondary line and prefixes the content with a close-reason label. Any unmatched code,
        // including null, falls through to the same drawable as "9".
        if ("1".equals(status)) {

            mStateTextView.setTextColor(getContext().getResources().getColor(
                    R.color.common_app));
        } else if ("8".equals(status)) {
            myImage = res.getDrawable(R.drawable.sell_bhz);
        } else if ("3".equals(status)) {
            myImage = res.getDrawable(R.drawable.sell_dfh);
        } else if ("4".equals(status) || "21".equals(status)) {
            myImage = res.getDrawable(R.drawable.sell_dsh);
        } else if ("6".equals(status)) {
            mOtherStateInfoTextView.setTextColor(getContext()
                    .getResources()
                    .getColor(com.pelvolin.im.R.color.common_grey_bb));

            // This repeats the emptiness check so that an empty content keeps the line hidden, as
            // the earlier branch already left it.
            if (!TextUtils.isEmpty(content)) {
                mOtherStateInfoTextView.setVisibility(View.VISIBLE);
                mOtherStateInfoTextView.setText("关闭原因:" + content);
            }

        } else if ("5".equals(status)) {// 已收到
            myImage = res.getDrawable(R.drawable.sell_ysd);

        } else if ("9".equals(status)) {
            myImage = res.getDrawable(R.drawable.sell_dql);

        } else {
            myImage = res.getDrawable(R.drawable.sell_dql);
        }

        // Only codes "1" and "6" leave the image null, so only those two hide the background
        // image.
        if (myImage != null) {
            stateBgImageView.setImageDrawable(myImage);
            stateBgImageView.setVisibility(View.VISIBLE);
        } else {
            stateBgImageView.setVisibility(View.GONE);
        }

        // The state text is replaced only when msg is non-empty. Otherwise it keeps whatever it
        // already showed, whether the layout default or an earlier order's message.
        if (bean != null && bean.getStatus() != null && !TextUtils.isEmpty(bean.getStatus().get("msg"))) {
            mStateTextView.setText(bean.getStatus().get("msg"));
        }
    }

    /**
     * These are fallback texts for the delivery panel, used when the logistics data has no usable
     * message. The first is for code "3", the second for code "8", and the third for deliver
     * status "10" or "20".
     */
    private static final String PAY_SUCCESS_MSG = "您的订单支付成功,商家将尽快安排发货。";
    private static final String SHEN_HE_TONG_GUO_MSG = "您的订单已经开始备货,即将安排快递运送。";

    private static final String WEI_CHA_XUN_INFO = "非常抱歉，暂未跟踪到相关物流信息，您可以到官网查询物流详情";


    private void setDeliverInfo(JPOrdersDetailBean bean) {
        String code = bean.getStatus().get("code");

        // The panel is hidden first, so it becomes visible only when one of the cases below
        // matches.
        deliverLayout.setVisibility(View.GONE);
        if (code.equals("3")) {
            setDeliverDetialInfo(bean.getLogistic(), PAY_SUCCESS_MSG);
            deliverLayout.setVisibility(View.VISIBLE);
            findViewById(com.pelvolin.im.R.id.line).setVisibility(View.VISIBLE);
        } else if (code.equalsIgnoreCase("8")) {
            setDeliverDetialInfo(bean.getLogistic(), SHEN_HE_TONG_GUO_MSG);
            deliverLayout.setVisibility(View.VISIBLE);
            findViewById(com.pelvolin.im.R.id.line).setVisibility(View.VISIBLE);
        }

        String deliverStatus = bean.getDeliver_status();

        // The deliver-status check runs after the code check and can overwrite its text. For
        // example, code "3" with deliver status "10" calls setDeliverDetialInfo twice, and with no
        // logistics messages the panel ends up showing WEI_CHA_XUN_INFO.
        if (!TextUtils.isEmpty(deliverStatus)) {
            if ("10".equals(deliverStatus) || "20".equals(deliverStatus)) {
                setDeliverDetialInfo(bean.getLogistic(), WEI_CHA_XUN_INFO);
                deliverLayout.setVisibility(View.VISIBLE);
                findViewById(com.pelvolin.im.R.id.line).setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * A null bean or an empty message list shows defaultDeliver. Otherwise the first message's
     * HTML text is shown if it is non-empty, followed by its time when present. Failing that,
     * defaultTrace is shown when non-empty, and defaultDeliver when it is not. The fallback paths
     * leave deliverTime's visibility as it was.
     */
    private void setDeliverDetialInfo(JPLogisticsBean bean, String defaultDeliver) {
        if (bean == null || bean.getMsgs().isEmpty()) {
            deliverMsgTextView.setText(defaultDeliver);
            return;
        }

        String defaultTrace = bean.getDefaultTrace();

        // Only the first entry in the message list is ever displayed.
        JPLogisticsMsgBean msg = bean.getMsgs().get(0);
        if (msg != null && !TextUtils.isEmpty(msg.getContext())) {
            // The message text is parsed as HTML, so markup in it is rendered rather than shown
            // literally.
            deliverMsgTextView.setText(Html.fromHtml(msg.getContext()));

            String lMsg = msg.getTime();
            if (!TextUtils.isEmpty(lMsg)) {
                deliverTime.setText(lMsg);
                deliverTime.setVisibility(View.VISIBLE);
            } else {
                deliverTime.setVisibility(View.GONE);
            }

        } else {
            if (!TextUtils.isEmpty(defaultTrace)) {
                deliverMsgTextView.setText(defaultTrace);
            } else {
                deliverMsgTextView.setText(defaultDeliver);
            }

        }

    }

}
