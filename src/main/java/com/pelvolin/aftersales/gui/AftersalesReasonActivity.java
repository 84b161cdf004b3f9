/*
 * Android screen in the after-sales flow that lists refund reasons for the refund type picked
 * earlier and, once a reason is tapped, asks the server for the next step before opening
 * AftersalesRefundActivity. The launch extras (order id, goods id, a serialized refund type bean,
 * refund type and goods count) are read in initData, and setupViews then builds the list from
 * them. A tap stores the row in rrb and either shows its tips in a dialog whose button starts the
 * request, or starts the request at once. The callback built in initCallback opens
 * AftersalesRefundActivity on code "1000". An EventBus event tagged "submitSussess" closes the
 * screen.
 */
package com.pelvolin.aftersales.gui;

import android.content.Context;
import android.content.Intent;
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

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.bean.AftersalesRefundReasonNewBean;
import com.pelvolin.aftersales.bean.AftersalesRefundReasonStepTwoBean;
import com.pelvolin.aftersales.bean.AftersalesRefundTypeBean;
import com.pelvolin.ui.common.callback.BaseCallback;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.fragment.TitleBar;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.aftersales.manager.AftersalesRefundManager;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.aftersales.statist.JPStatistParams;
import com.pelvolin.aftersales.tools.ContactTools;
import com.pelvolin.aftersales.tools.dialog.AftersalesDialogTools;
import com.pelvolin.aftersales.tools.dialog.bean.AftersalesDialogBean;
import com.pelvolin.aftersales.util.ControllerUtil;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class AftersalesReasonActivity extends SwipeBackActivity implements
		TitleBar.TitleItemClickLinstener, View.OnClickListener {

	/**
	 * Hosts the loading layer that getData shows and the callback hides.
	 */
	private ContentLayout contentLayout;

	private ListView list;

	/**
	 * Latest request; getData starts another only when MyAsyncTask.isFinish returns true for this
	 * one, so taps made while it is pending send nothing.
	 */
	private MyAsyncTask<Void, Void, MapBean> task;

	/**
	 * Read from the "rb" extra and never null-checked, so every launch must supply it; it feeds
	 * the reason lists, notice text, help URL and customer service data.
	 */
	private AftersalesRefundTypeBean rb;
	/**
	 * 提醒
	 */
	private LinearLayout customer_service_reasonnotice_layout;
	/**
	 * 提醒
	 */
	private TextView customer_service_reasonnotice;

	private TextView customer_service_reason;
	/**
	 * 订单编号
	 */
	private String boid;
	
	/**
	 * 商品ID
	 */
	private String sgid;

	/**
	 * "1" selects the money reasons and "2" the goods reasons; any other value leaves reasons
	 * null, which the adapter shows as an empty list.
	 */
	private String refrund_type;

	private List<AftersalesRefundReasonNewBean> reasons;
	
	private AftersalesRefundReasonStepTwoBean aftersalesRefundReasonStepTwoBean;
	
	/**
	 * Row last tapped; the tips dialog and the success callback both read it, so it is set before
	 * any request starts.
	 */
	private AftersalesRefundReasonNewBean rrb;
	
	private String goodsNum;
	
	 private String page_name = "page_temai_returngoods_reason";

	/**
	 * The extra keys here must match the ones initData reads back; goodsNum travels as a String.
	 */
	public static void startSellAftersalesReasonAct(Context mContext, String boid,
			String sgid, AftersalesRefundTypeBean rb,
			String refrund_type,String goodsNum) {
		Intent mIntent = new Intent(mContext,
				AftersalesReasonActivity.class);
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
		// The callback has to exist before any request uses it, and initData must fill rb and
		// reasons before setupViews reads them.
		initCallback();
		initData();
		setupViews();
		// Lets submitSussess close this screen; onDestroy removes the registration.
		EventBus.getDefault().register(this);
	}

	private void initData() {
		getTitleBar().showCenterText("申请售后");
		getTitleBar().setRightText("帮助", null, getResources().getColor(R.color.common_grey_4a));
		boid = getIntent().getStringExtra("boid");
		sgid = getIntent().getStringExtra("sgid");
		goodsNum = getIntent().getStringExtra("goodsNum");
		rb = (AftersalesRefundTypeBean) getIntent()
				.getSerializableExtra("rb");
		refrund_type = getIntent().getStringExtra("refrund_type");
		// Kept for the heading that setupViews builds with isSupportSevendayReason.
		is_support_sevenday = rb.getIs_support_sevenday();

		reasons = getReasonByType();
	}

	private void setupViews() {
		contentLayout = (ContentLayout) findViewById(R.id.content_layout);
		customer_service_reasonnotice_layout = (LinearLayout) findViewById(R.id.customer_service_reasonnotice_layout);
		customer_service_reasonnotice = (TextView) findViewById(R.id.customer_service_reasonnotice);
		customer_service_reason = (TextView) findViewById(R.id.customer_service_reason);
		customer_service_reason.setText(isSupportSevendayReason(is_support_sevenday));

		list = (ListView) findViewById(R.id.list);
		CsrAdapter mAdapter = new CsrAdapter(reasons);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Resolved through the adapter's getItem, which returns null when the list is
				// empty.
				rrb = (AftersalesRefundReasonNewBean) parent
						.getItemAtPosition(position);
				if(rrb!=null){
					if(!TextUtils.isEmpty(rrb.getTips())){
						showToastDialog(rrb.getTips());
					}else{
						// The reason value goes out as text, so a value of 3 is sent as "3".
						getData(true, String.valueOf(rrb.getVal()));
					}
				}else{
					Toast.makeText(AftersalesReasonActivity.this, "请重新选择售后原因", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		// The notice row is only ever made visible here, when the bean carries non-empty notice
		// text.
		if(!TextUtils.isEmpty(rb.getReasonnotice())){
			customer_service_reasonnotice_layout.setVisibility(View.VISIBLE);
			customer_service_reasonnotice.setText(rb.getReasonnotice());
		}
	}

	private void getData(boolean isShowProgress, String reasonId) {
		if (MyAsyncTask.isFinish(task)) {
			if (isShowProgress) {
				contentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
			}
			// The request carries the goods id, refund type, reason id and goods count, and its
			// result arrives in callBack.
			task = AftersalesRefundManager.refundReason("2",
					sgid, refrund_type, reasonId,goodsNum,
					callBack);
		}
	}

	private com.pelvolin.lib.Callback<MapBean> callBack;

	private void initCallback() {
		callBack = new BaseCallback() {
			@Override
			public void handleResponse(String code, MapBean response) {
				// Hidden on every response, whatever the code.
				contentLayout.hideViewLayer(IContentLayout.LAYER_LOADING);
				// Only "1000" goes on; the "data" entry is cast to the step-two bean and passed on
				// with the tapped reason.
				if ("1000".equals(code)) {
					aftersalesRefundReasonStepTwoBean = (AftersalesRefundReasonStepTwoBean) response.get("data");
					AftersalesRefundActivity.startRefundAct(
							AftersalesReasonActivity.this, 
							boid, 
							sgid, 
							refrund_type, 
							aftersalesRefundReasonStepTwoBean, 
							rrb,
							goodsNum);
				} else {
					// Any other code ends here and stays on this screen.
					showMsg();
				}
			}
		};
	}
	
	/**
	 * Empty text shows nothing and starts no request.
	 */
	public void showToastDialog(String desc){
		if (!TextUtils.isEmpty(desc)) {
			AftersalesDialogBean db = new AftersalesDialogBean(desc, "我知道了");
			db.setDialogInterface(new AftersalesDialogBean.DialogInterface() {

				@Override
				public void clickDialogLeftBtn() {
					// The single button continues with the request for the reason tapped before
					// the dialog opened.
					getData(true, String.valueOf(rrb.getVal()));
				}

				@Override
				public void clickDialogRightBtn() {

				}
			});
			AftersalesDialogTools.getMsgPosAlertDialog(this, db);
		}
	}

	/**
	 * Inner class, so rows reach the activity's rb and sgid.
	 */
	class CsrAdapter extends BaseAdapter {

		class ReasonHolder {
			private TextView reason;

			private View reason_item_line;

			private TextView refrund_goods_tips;

			private LinearLayout contact;
		}

		private List<AftersalesRefundReasonNewBean> lists;
		private LayoutInflater mInflater;

		public CsrAdapter(List<AftersalesRefundReasonNewBean> lists) {
			this.lists = lists;
			this.mInflater = LayoutInflater
					.from(AftersalesReasonActivity.this);
		}

		@Override
		public int getCount() {
			return lists == null ? 0 : lists.size();
		}

		@Override
		public Object getItem(int position) {
			return getItemByPosition(position);
		}

		public AftersalesRefundReasonNewBean getItemByPosition(int position) {
			// Gives null for a null or empty list; otherwise position must lie in 0 to size minus
			// 1.
			return (lists != null && !lists.isEmpty()) ? lists.get(position)
					: null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ReasonHolder holder;
			// A new row is inflated only when none is recycled; its views are kept in a holder
			// stored as the view tag.
			if (convertView == null) {

				convertView = mInflater.inflate(
						R.layout.aftersales_customer_service_reason_item, null);
				holder = new ReasonHolder();
				holder.reason = (TextView) convertView
						.findViewById(R.id.reason);
				holder.reason_item_line = convertView
						.findViewById(R.id.reason_item_line);

				holder.refrund_goods_tips = (TextView) convertView
						.findViewById(R.id.refrund_goods_tips);
				holder.contact = (LinearLayout) convertView
						.findViewById(R.id.contact);

				convertView.setTag(holder);
			} else {
				holder = (ReasonHolder) convertView.getTag();
			}

			AftersalesRefundReasonNewBean bean = getItemByPosition(position);
			// Row text is set only when the bean and its description are both present.
			if (bean != null && !TextUtils.isEmpty(bean.getDesc())) {
				holder.reason.setText(bean.getDesc());
			}

			// The last row carries the customer service entry
			if (position == lists.size() - 1) {
				holder.reason_item_line.setVisibility(View.VISIBLE);
				holder.contact.setVisibility(View.VISIBLE);
				// The click listener is attached, and the tips text shown, only when a contact is
				// available.
				if (!TextUtils.isEmpty(ContactTools.getFirstSupportContact(AftersalesReasonActivity.this, rb.getCustomerServiceEntry(), rb.getCustomerServiceUrl()))) {
					holder.refrund_goods_tips.setVisibility(View.VISIBLE);
					holder.contact.setOnClickListener(mClickListener);
				} else {
					holder.refrund_goods_tips.setVisibility(View.GONE);
				}
			} else {
				// A recycled view may come from the last row, so the line and contact entry are
				// hidden again here.
				holder.reason_item_line.setVisibility(View.GONE);
				holder.contact.setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * One listener shared by the rows; it logs a click event with the goods id, then offers
		 * the contact dialog.
		 */
		View.OnClickListener mClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				StatisticAgent.onEvent("click_temai_returngoods_service", sgid);
				showContactDialog(rb.getCustomerServiceEntry(), rb.getCustomerServiceUrl());
			}
		};
	}

	@Override
	public void disposeTitleBarBtn(int id) {
		// Only the right title text is handled; it opens the help URL from the refund type bean.
		if (id == R.id.jp_title_right_text) {
			ControllerUtil.startWebViewActivity(rb.getHelp_url(),
					0, false, -1);
		}
	}

	private String is_support_sevenday;

	/**
	 * For an input "A" this returns "选择售后原因(A)"; null or empty input gives the base text alone.
	 */
	public String isSupportSevendayReason(String is_support_sevenday) {
		String reason = "选择售后原因";
		if (!TextUtils.isEmpty(is_support_sevenday)) {
			reason = reason + "(" + is_support_sevenday + ")";
		}
		return reason;
	}

	/**
	 * With refrund_type "2" this returns the list from rb.getGoods().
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
	 * The left "取消" button does nothing; the right one starts the contact flow.
	 */
	private void showContactDialog(final String entry, final String serviceOnlineUrl) {
		AftersalesDialogBean db = new AftersalesDialogBean("如有其它问题，建议联系卷皮客服", "取消", "联系卷皮客服");
		db.setDialogInterface(new AftersalesDialogBean.DialogInterface() {
			@Override
			public void clickDialogLeftBtn() {
			}

			@Override
			public void clickDialogRightBtn() {
				goContact(entry, serviceOnlineUrl);
			}
		});
		AftersalesDialogTools.getMsgAlertDialog(this, db);
	}
	
	/**
	 * Chooses the first supported contact from the entry and URL, then hands it to
	 * ContactTools.goContact together with the URL.
	 */
	private void goContact(String customerServiceEntry, String serviceOnlineUrl) {
		String contact = ContactTools.getFirstSupportContact(this, customerServiceEntry, serviceOnlineUrl);
		ContactTools.goContact(this, contact, serviceOnlineUrl);
	}

	/**
	 * Any event with this tag closes the screen; the String argument is not read.
	 */
	@Subscriber(tag = "submitSussess")                                           
    private void submitSussess(String tag){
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
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
    protected void onPageStart() {
        super.onPageStart();
        // Records page info for this page name and goods id on start.
        JPStatistParams.getInstance().setPageInfo(true, page_name, sgid);
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // On end, page info is set with true, the inherited start and end times are reported, then
        // page info is set again with false, in that order.
        JPStatistParams.getInstance().setPageInfo(true, page_name, sgid);
        StatisticAgent.onPage(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, sgid);
    }
}
