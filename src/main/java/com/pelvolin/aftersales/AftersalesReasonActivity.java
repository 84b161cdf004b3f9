/*
 * Lists the after-sales reasons for one order item and moves on to the refund form once a reason
 * is picked. initData takes the reasons from the intent's AftersalesRefundTypeBean according to
 * refrund_type. CsrAdapter shows them and adds a contact row under the last one when the customer
 * service entry allows it. Tapping a reason stores it in rrb, shows its tip first if it has one,
 * and then asks AftersalesRefundManager.refundReason for step two. On success,
 * AftersalesRefundActivity opens with that data and rrb. This screen stays open until an EventBus
 * event tagged submitSussess finishes it, which is why it registers in onCreate and unregisters in
 * onDestroy.
 */
package com.pelvolin.aftersales;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolin.aftersales.bean.AftersalesDialogBean;
import com.pelvolin.aftersales.bean.AftersalesRefundReasonNewBean;
import com.pelvolin.aftersales.bean.AftersalesRefundReasonStepTwoBean;
import com.pelvolin.aftersales.bean.AftersalesRefundTypeBean;
import com.pelvolin.bean.MapBean;
import com.pelvolin.aftersales.common.gui.TitleBar;
import com.pelvolin.aftersales.manager.AftersalesRefundManager;
import com.pelvolin.aftersales.manager.core.CallBack;
import com.pelvolin.aftersales.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.aftersales.ui.Controller;
import com.pelvolin.aftersales.ui.manager.ContentCallBack;
import com.pelvolin.aftersales.util.AftersalesDialog;
import com.pelvolin.aftersales.util.ConfigPrefs;
import com.pelvolin.aftersales.util.ControllerUtil;
import com.pelvolin.aftersales.util.SellUtils;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.view.ContentLayout;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class AftersalesReasonActivity extends SwipeBackActivity implements TitleBar.TitleItemClickLinstener,
        View.OnClickListener {

    private ContentLayout contentLayout;
    /**
     * Gate for refundReason calls: a new request starts only when this is null or FINISHED.
     */
    private AsyncTask<Void, Void, MapBean> task;
    private String boid;
    private String sgid;
    private String goodsNum;
    private String refrund_type; // 1:退款,2:退货
    private ListView list;
    private CallBack<MapBean> callBack;
    private LinearLayout customer_service_reasonnotice_layout;
    private TextView customer_service_reasonnotice;
    private TextView customer_service_reason; // 选择售后原因
    /**
     * Text from rb that is shown in parentheses after the reason heading; when empty, no suffix is
     * added.
     */
    private String is_support_sevenday;
    private List<AftersalesRefundReasonNewBean> reasons;
    private AftersalesRefundTypeBean rb;
    /**
     * The dialog shown last, either the tip dialog or the contact dialog. The button handlers
     * check that it is still showing before dismissing it.
     */
    Dialog dialog;

    /**
     * Reported together with sgid in onResume and onPause.
     */
    private String page_name = "page_temai_returngoods_reason";

    public static void startSellAftersalesReasonAct(Context mContext, String boid, String sgid,
                                                    AftersalesRefundTypeBean rb, String refrund_type, String goodsNum) {
        Intent mIntent = new Intent(mContext, AftersalesReasonActivity.class);
        mIntent.putExtra("boid", boid);
        mIntent.putExtra("sgid", sgid);
        mIntent.putExtra("rb", rb);
        mIntent.putExtra("goodsNum", goodsNum);
        mIntent.putExtra("refrund_type", refrund_type);
        mContext.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aftersales_reason_activity);
        initData();
        setupViews();
        EventBus.getDefault().register(this);
    }

    private void initData() {
        getTitleBar().showCenterText("申请售后");
        getTitleBar().setRightText("帮助", null, getResources().getColor(R.color.common_grey_4a));

        boid = getIntent().getStringExtra("boid");
        sgid = getIntent().getStringExtra("sgid");
        goodsNum = getIntent().getStringExtra("goodsNum");
        rb = (AftersalesRefundTypeBean) getIntent().getSerializableExtra("rb");
        refrund_type = getIntent().getStringExtra("refrund_type");
        // rb is read without a null check, so the rb extra must be present;
        // startSellAftersalesReasonAct always puts it.
        is_support_sevenday = rb.getIs_support_sevenday();

        // Computed after refrund_type is set, because getReasonByType switches on it.
        reasons = getReasonByType();

    }

    private void setupViews() {
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        customer_service_reasonnotice_layout = (LinearLayout) findViewById(R.id.customer_service_reasonnotice_layout);
        customer_service_reasonnotice = (TextView) findViewById(R.id.customer_service_reasonnotice);
        customer_service_reason = (TextView) findViewById(R.id.customer_service_reason);
        // The heading gets the seven-day text appended; see isSupportSevendayReason for the
        // format.
        customer_service_reason.setText(isSupportSevendayReason(is_support_sevenday));

        list = (ListView) findViewById(R.id.list);
        final CsrAdapter mAdapter = new CsrAdapter(reasons);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                // Kept in a field because the tip dialog's button and the success branch of
                // initCallback both read it later.
                rrb = (AftersalesRefundReasonNewBean) parent.getItemAtPosition(position);
                if (rrb != null) {
                    // A reason with tips shows them first and requests step two only from the
                    // dialog's button; a reason without tips requests it at once.
                    if(!TextUtils.isEmpty(rrb.getTips())) {
                        showToastDialog(rrb.getTips());
                    }else {
                        getData(true, String.valueOf(rrb.getVal()));
                    }
                } else {
                    Toast.makeText(AftersalesReasonActivity.this, "请重新选择售后原因", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The notice row keeps its layout visibility unless rb has notice text.
        if (!TextUtils.isEmpty(rb.getReasonnotice())) {
            customer_service_reasonnotice_layout.setVisibility(View.VISIBLE);
            customer_service_reasonnotice.setText(rb.getReasonnotice());
        }
    }

    private void getData(boolean isShowProgress, String reasonId) {
        // A fresh callback is built on every call, even when the task gate below skips the
        // request.
        initCallback();
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            if (isShowProgress) {
                contentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
            }
            // The first argument is always "2" here; the chosen reason's val travels as reasonId.
            task = AftersalesRefundManager.refundReason("2", sgid, refrund_type, reasonId, goodsNum, callBack);
        }
    }

    private AftersalesRefundReasonStepTwoBean aftersalesRefundReasonStepTwoBean;
    private AftersalesRefundReasonNewBean rrb;

    private void initCallback() {
        callBack = new ContentCallBack(contentLayout) {

            @Override
            public void handleResponse(String code, MapBean response) {
                if (!handleHttpCode()) {
                    if ("1000".equals(code)) {
                        contentLayout.hideViewLayer(IContentLayout.LAYER_LOADING);
                        aftersalesRefundReasonStepTwoBean = (AftersalesRefundReasonStepTwoBean) response.get("data");
                        // This screen does not finish here; it closes later, on the submitSussess
                        // event.
                        AftersalesRefundActivity.startRefundAct(AftersalesReasonActivity.this, boid, sgid,
                                refrund_type, aftersalesRefundReasonStepTwoBean, rrb, goodsNum);
                    } else {
                        showMsg();
                    }
                }
            }

        };
    }

    /**
     * The dialog has a single confirm button. Its click sends the request for the current rrb only
     * if dialog is still showing, so a stale or replaced dialog sends nothing.
     */
    public void showToastDialog(String desc) {
        if (!TextUtils.isEmpty(desc)) {
            AftersalesDialogBean db = new AftersalesDialogBean(desc, "我知道了");
            db.setPosBtnClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        getData(true, String.valueOf(rrb.getVal()));
                    }
                }
            });
            dialog = AftersalesDialog.getMsgPosAlertDialog(this, db);
        }
    }

    /**
     * A non-static inner class, so rows can read the activity's rb and sgid for the contact row.
     */
    class CsrAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        private List<AftersalesRefundReasonNewBean> lists;

        public CsrAdapter(List<AftersalesRefundReasonNewBean> lists) {
            this.lists = lists;
            this.mInflater = LayoutInflater.from(AftersalesReasonActivity.this);
        }

        @Override
        public int getCount() {
            // A null reason list, which comes from a refrund_type other than "1" or "2", gives an
            // empty list view.
            return lists == null ? 0 : lists.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemByPosition(position);
        }

        public AftersalesRefundReasonNewBean getItemByPosition(int position) {
            // Returns null when the list is null or empty; the item click handler turns a null
            // item into a toast asking for a new choice.
            if (lists != null && !lists.isEmpty()) {
                return lists.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ReasonHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.aftersales_customer_service_reason_item, null);
                holder = new ReasonHolder();
                holder.reason = (TextView) convertView.findViewById(R.id.reason);
                holder.reason_item_line = convertView.findViewById(R.id.reason_item_line);
                holder.refrund_goods_tips = (TextView) convertView.findViewById(R.id.refrund_goods_tips);

                holder.contact = (LinearLayout) convertView.findViewById(R.id.contact);

                convertView.setTag(holder);
            } else {
                holder = (ReasonHolder) convertView.getTag();
            }
            AftersalesRefundReasonNewBean bean = getItemByPosition(position);
            if (bean != null) {
                if (!TextUtils.isEmpty(bean.getDesc())) {
                    holder.reason.setText(bean.getDesc());
                }
            }
            // Only the last row shows the divider and the contact row, and its tip and click
            // listener appear only when showContack accepts rb's entry. Rows are recycled, so the
            // else branch must hide whatever an earlier last row made visible.
            if (position == lists.size() - 1) {
                holder.reason_item_line.setVisibility(View.VISIBLE);
                holder.contact.setVisibility(View.VISIBLE);
                if (showContack(rb.getCustomerServiceEntry())) {
                    holder.refrund_goods_tips.setVisibility(View.VISIBLE);
                    holder.contact.setOnClickListener(mClickListener);
                } else {
                    holder.refrund_goods_tips.setVisibility(View.GONE);
                }
            } else {
                holder.reason_item_line.setVisibility(View.GONE);
                holder.contact.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Logs the click with sgid, then offers the contact dialog for rb's customer service
         * entry.
         */
        View.OnClickListener mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JPStatistical.getInstance().actionStatist("click_temai_returngoods_service", sgid);
                showContactDialog(rb.getCustomerServiceEntry());
            }
        };

        class ReasonHolder {
            private TextView reason;
            private View reason_item_line;
            private TextView refrund_goods_tips;
            private LinearLayout contact;
        }

    }

    @Override
    public void disposeTitleBarBtn(int resId) {
        if (resId == R.id.jp_title_right_text) {
            ControllerUtil.startWebViewActivity(rb.getHelp_url(), 0, false, -1);
        }
    }

    /**
     * For the input "X", the result is the base heading followed by "(X)"; null or empty input
     * returns the base heading alone.
     */
    public String isSupportSevendayReason(String is_support_sevenday) {
        String reason = "选择售后原因";
        if (!TextUtils.isEmpty(is_support_sevenday)) {
            reason = reason + "(" + is_support_sevenday + ")";
        }
        return reason;
    }

    /**
     * "1" reads rb.getMoney() and "2" reads rb.getGoods(); any other value returns null.
     */
    public List<AftersalesRefundReasonNewBean> getReasonByType() {
        List<AftersalesRefundReasonNewBean> reason = null;
        if ("1".equals(refrund_type)) {
            reason = rb.getMoney().getRefundReasonBeanList();
        } else if ("2".equals(refrund_type)) {
            reason = rb.getGoods().getRefundReasonBeanList();
        }

        return reason;
    }

    /**
     * Only the first comma-separated token counts: "2,5" gives "2" and true, while "5,1" gives "5"
     * and false. It accepts the same three codes goContact handles, so a clickable contact row
     * always leads to an action.
     */
    public boolean showContack(String customerServiceEntry) {
        boolean flag = false;
        if (!TextUtils.isEmpty(customerServiceEntry)) {
            String[] cses = customerServiceEntry.split(",");
            if (cses != null && cses.length > 0) {
                String cse = cses[0];
                if ("1".equals(cse) || "2".equals(cse) || "8".equals(cse)) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * The negative button only dismisses. The positive button dismisses, then calls goContact
     * whether or not a dialog was showing.
     */
    private void showContactDialog(final String cse) {
        AftersalesDialogBean db = new AftersalesDialogBean("如有其它问题，建议联系卷皮客服", "联系卷皮客服", "取消");
        db.setNegBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        db.setPosBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                goContact(cse);
            }
        });
        dialog = AftersalesDialog.getMsgAlertDialog(this, db);
    }

    /**
     * Routes by the first token. "1" dials the configured online phone, "2" opens the configured
     * online URL in a web view, and "8" opens the configured IP phone link as a URI; any other
     * token does nothing. The entry must be non-null, which showContack has already checked on
     * this path.
     */
    private void goContact(String customerServiceEntry) {
        String[] cses = customerServiceEntry.split(",");
        String cse = cses[0];
        if ("1".equals(cse)) {
            SellUtils.getInstance().startServiceOnlinePhone(this, ConfigPrefs.getInstance(this).getServiceOnlinePhone());
        } else if ("2".equals(cse)) {
            ControllerUtil.startWebViewActivity(ConfigPrefs.getInstance(this)
                    .getServiceOnlineUrl(), 0, false, -1);
        } else if ("8".equals(cse)) {
            String link = ConfigPrefs.getInstance(this).getServiceIpPhone();
            Controller.startActivityForUri(link);
        }
    }

    /**
     * Any EventBus post with the tag submitSussess finishes this screen, which removes the reason
     * step from the back stack.
     */
    @Subscriber(tag = "submitSussess")
    private void submitSussess(String tag) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the same page_name and sgid as onPause, with true here and false there.
        JPStatistParams.getInstance().setPageInfo(true, page_name, sgid);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPStatistical.getInstance().pageStatic(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, sgid);
    }
}
