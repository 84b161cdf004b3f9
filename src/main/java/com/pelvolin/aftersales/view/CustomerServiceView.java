/*
 * A compound view for one after-sales refund record: initView inflates a layout and keeps
 * references to its step bar, divider, description and message sub-views and consultation row, and
 * setupViews must then fill them from an AftersalesRefundInfoBean. setupViews stores the bean and
 * sgid in fields, hands the caller's click listener to the consultation row and both sub-views,
 * and refreshes the unread-message badge. That badge compares the bean's consult_max_id with the
 * largest id stored locally for the same boid. Two check methods open a contact dialog and return
 * false when a time field is not positive.
 */
package com.pelvolin.aftersales.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.bean.AftersalesRefundInfoBean;
import com.pelvolin.aftersales.util.db.AftersalesDbUtils;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.aftersales.util.SellDialogUtils;

public class CustomerServiceView extends LinearLayout implements View.OnClickListener {

    /**
     * Read only by getCallbackListener and showCancelDialog; setCallbackListener must be called
     * before showCancelDialog, which calls it directly.
     */
    protected CallbackListener callbackListener;

    private CustomerStepView stepView;

    private View stepLine;
    public TextView recode_num;
    AftersalesDescView sadv;
    AftersalesMsgView samv;
    private LinearLayout consultation_record;
    private TextView sell_consultation_record_msg;


    /**
     * Both flags start true and are written only by the two check methods.
     */
    private boolean isCustomerApplyExpired = true;//申请超过投诉时段
    private boolean isApplyExpired = true;//申请售后超时

    /**
     * Both are set by setupViews; sgid goes with each click_claimdetails_service statistic sent
     * from the dialogs and showContactDialog.
     */
    AftersalesRefundInfoBean rib;
    String sgid;

    public interface CallbackListener {
        void tipsSellerDelivery(AftersalesRefundInfoBean rib);

        void onCancelRefund(AftersalesRefundInfoBean rib);

        void onError(String msg);
    }

    public CustomerServiceView(Context context) {
        super(context);
        initView();
    }

    public CustomerServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        // Inflated with no parent, so the root's own layout params are not applied; the addView
        // call below gives it full width and wrapped height instead.
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.aftersales_refund_info_view, null);
        stepView = (CustomerStepView) mView.findViewById(R.id.csv);
        stepLine = mView.findViewById(R.id.step_line);
        recode_num = (TextView) mView.findViewById(R.id.recode_num);
        sadv = (AftersalesDescView) mView.findViewById(R.id.sadv);
        samv = (AftersalesMsgView) mView.findViewById(R.id.samv);
        sell_consultation_record_msg = (TextView) mView.findViewById(R.id.sell_consultation_record_msg);
        consultation_record = (LinearLayout) mView.findViewById(R.id.consultation_record);
        // setupViews replaces this listener with the caller's whenever it shows the row.
        consultation_record.setOnClickListener(this);
        addView(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setupViews(AftersalesRefundInfoBean rib, String sgid, OnClickListener listener) {
        this.rib = rib;
        this.sgid = sgid;

        // The divider uses the same null-or-empty rule that addStepView uses to hide the step bar,
        // so the two appear together.
        if (rib.getItems() != null && !rib.getItems().isEmpty()) {
            stepLine.setVisibility(View.VISIBLE);
        } else {
            stepLine.setVisibility(View.GONE);
        }
        // Type "3" hides the consultation row; any other type, null included, shows it, tags it
        // "consultation_record" and gives it the caller's listener.
        if ("3".equals(rib.getType())) {
            consultation_record.setVisibility(View.GONE);
        } else {
            consultation_record.setVisibility(View.VISIBLE);
            consultation_record.setTag("consultation_record");
            consultation_record.setOnClickListener(listener);
            // The badge is refreshed only when the row is shown.
            showXieShangDot(rib);
        }
        stepView.addStepView(rib.getItems());
        sadv.setupViews(rib, listener);
        samv.setupViews(rib, listener);

    }

    //申请售后是否超时
    public boolean isApplyExpired(AftersalesRefundInfoBean rib) {
        // The field is set from the argument's expire: while that is positive this returns true.
        // Otherwise it shows the dialog, with the argument's message, and returns false.
        isApplyExpired = rib.getExpire() > 0;
        if (!isApplyExpired) {
            String msg = "已经超出申请售后的时段(商品送达15天内)，如有疑问，你可以联系示例客服。";
            if (!TextUtils.isEmpty(rib.getReapplyErr())) {
                msg = rib.getReapplyErr();
            }
            // The contact button dismisses this dialog, opens the contact dialog and logs the
            // statistic with the sgid saved by setupViews; the close button only dismisses. The
            // dialog is already open when false is returned.
            SellDialogUtils.getInstance().showRefundDialog(getContext(), null, msg, "联系客服",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            SellDialogUtils.getInstance().showContactDialog(CustomerServiceView.this.getContext());
                            JPStatistical.getInstance().actionStatist("click_claimdetails_service", sgid);
                        }
                    }, "关闭", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            return false;
        } else {
            return true;
        }
    }

    //申请投诉介入是否超时
    public boolean isCustomerApplyExpired(AftersalesRefundInfoBean rib) {
        // Same pattern as isApplyExpired, but from customer_deal_time, and the server override
        // comes from getCusSerInterErr.
        isCustomerApplyExpired = rib.getCustomer_deal_time() > 0;
        if (!isCustomerApplyExpired) {
            String msg = "已经超出申请示例客服介入的时段(卖家拒绝3天内)，如有疑问，你可以联系示例客服。";
            if (!TextUtils.isEmpty(rib.getCusSerInterErr())) {
                msg = rib.getCusSerInterErr();
            }
            // Same two buttons as isApplyExpired, with the same statistic name and sgid.
            SellDialogUtils.getInstance().showRefundDialog(getContext(), null, msg, "联系客服",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            SellDialogUtils.getInstance().showContactDialog(CustomerServiceView.this.getContext());
                            JPStatistical.getInstance().actionStatist("click_claimdetails_service", sgid);
                        }
                    }, "关闭", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            return false;
        } else {
            return true;
        }
    }

    /**
     * 根据本地记录的最大留言id判断是否有新留言
     */
    public void showXieShangDot(AftersalesRefundInfoBean rib) {
        //数据带过来，判断是否超过
        if (rib != null) {
            // Local record of the largest consultation id already seen for this order's boid.
            int consult_max_id = AftersalesDbUtils.getInstance().getConsultMaxId(String.valueOf(rib.getBoid()));
            rib.getConsult_max_id();
            // Example: server max 12 and local 9 give a badge of "3"; a server value of 0, or one
            // not above the local value, shows no badge.
            if (rib.getConsult_max_id() > 0 && rib.getConsult_max_id() > consult_max_id) {//新消息
                int newsNum = rib.getConsult_max_id() - consult_max_id;
                showConsultView(String.valueOf(newsNum));
            } else {//无新消息
                showConsultView(null);
            }
        } else {//后台数据未返回
            showConsultView(null);
        }
    }

    /**
     * A null or empty count hides the badge and shows the leave-a-message prompt in common_9b; any
     * other string shows the badge with that text and the new-message label in common_app.
     */
    public void showConsultView(String newsNum) {
        if (TextUtils.isEmpty(newsNum)) {
            recode_num.setVisibility(View.GONE);

            sell_consultation_record_msg.setText("给商家留言");
            sell_consultation_record_msg.setTextColor(getContext().getResources().getColor(R.color.common_9b));
        } else {
            recode_num.setVisibility(View.VISIBLE);

            sell_consultation_record_msg.setText("有新留言");
            sell_consultation_record_msg.setTextColor(getContext().getResources().getColor(R.color.common_app));
            recode_num.setText(newsNum);
        }
    }

    /**
     * Colour and size apply to characters from start up to but not including end; the size is in
     * dip because AbsoluteSizeSpan gets true. Example: ("abcdef", 2, 4, c, 14) styles "cd". An end
     * past the string's length makes setSpan throw.
     */
    public SpannableString getSpan(String span, int start, int end, int color, int font) {
        SpannableString msp = new SpannableString(span);
        msp.setSpan(new ForegroundColorSpan(color), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new AbsoluteSizeSpan(font, true), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    /**
     * Only "2" gives the return-goods label; any other value, null included, gives the refund
     * label.
     */
    public String getRefundText(String type) {
        String mType = "退款";
        if ("2".equals(type)) {
            mType = "退货";
        }
        return mType;
    }

    public CallbackListener getCallbackListener() {
        return callbackListener;
    }

    public void setCallbackListener(CallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The statistic is logged before branching, so it is sent for every entry value; only "1"
     * opens a dialog.
     */
    public void showContactDialog(final String customerServiceEntry) {
        JPStatistical.getInstance().actionStatist("click_claimdetails_service", sgid);
        if ("1".equals(customerServiceEntry)) {
            SellDialogUtils.getInstance().showContactDialog(getContext());
        } else if ("2".equals(customerServiceEntry)) {
        } else if ("3".equals(customerServiceEntry)) {
        }
    }

    public void showCancelDialog(AftersalesRefundInfoBean rib) {
        callbackListener.onCancelRefund(rib);
    }
}
