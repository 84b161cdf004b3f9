/*
 * Shows the detail page of one after-sales refund, identified by boid and sgid, and carries out
 * the actions offered on it. onCreate reads the extras, wires the views, registers a broadcast
 * receiver and builds two callbacks before the first load; the loaded bean is kept in rib, which
 * every button handler reads. The single task field is shared by the detail load, the cancel
 * request and the seller reminder, so one request runs at a time and a click made while another is
 * pending is silently dropped. callbackType tells the shared cancelCallBack which of the two
 * actions answered.
 */
package com.pelvolin.aftersales;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.pelvolin.aftersales.bean.AftersalesBuyerInfoBean;
import com.pelvolin.aftersales.gui.AftersalesLotterInfoActivity;
import com.pelvolin.aftersales.gui.AftersalesRightsActivity;
import com.pelvolin.aftersales.gui.AftersalesTypeActivity;
import com.pelvolin.aftersales.gui.AftersalesUpdateRefundActivity;
import com.pelvolin.aftersales.gui.AftersalesUpdatePickupAddressActivity;
import com.pelvolin.aftersales.gui.AftersalesWhereMoneyActivity;
import com.pelvolin.aftersales.bean.AftersalesDialogBean;
import com.pelvolin.aftersales.bean.AftersalesOprateBean;
import com.pelvolin.aftersales.bean.AftersalesRefundInfoBean;
import com.pelvolin.aftersales.bean.GiftInfoBean;
import com.pelvolin.bean.MapBean;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.aftersales.manager.AftersalesRefundManager;
import com.pelvolin.aftersales.manager.core.CallBack;
import com.pelvolin.aftersales.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.aftersales.ui.manager.BaseCallBack;
import com.pelvolin.aftersales.ui.manager.ContentCallBack;
import com.pelvolin.aftersales.util.AftersalesDialog;
import com.pelvolin.aftersales.util.AftersalesUtils;
import com.pelvolin.aftersales.util.ControllerUtil;
import com.pelvolin.aftersales.util.SellDialogUtils;
import com.pelvolin.aftersales.util.Utils;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.aftersales.view.CustomerServiceView;

public class AftersalesRefundInfoActivity extends BaseSwipeBackActivity implements TitleBar.TitleItemClickLinstener,
		View.OnClickListener {

	private String page_name = "page_temai_returnwait";
	private String boid, sgid; // boid:售后唯一标识id、sgid:订单sg_码
	/**
	 * A value above zero means the page was opened from a push; it turns off swipe-back and makes
	 * the back key start the main activity first.
	 */
	private int push_noti = 0;
	/**
	 * Stays null until the first successful load; the click handlers and the title-bar handler
	 * dereference it without a check.
	 */
	private AftersalesRefundInfoBean rib;

	private ContentLayout contentLayout;
	private CustomerServiceView csv;
	private CallBack<MapBean> callBack, cancelCallBack;
	/**
	 * Last request started; each starter proceeds only when this is null or FINISHED.
	 */
	private AsyncTask<Void, Void, MapBean> task;
	private AftersalesRefundInfoBroadcastReceiver receiver;
	/**
	 * Holds the most recently shown alert; the dismiss handlers act on whatever it holds when
	 * clicked, not on the dialog that created them.
	 */
	Dialog dialog;
	private int callbackType = -1; // -1: 初始化值;0:申请撤销回调;1:催促卖家回调

	/**
	 * sgid is stored under the "content" key, which onCreate reads back into sgid.
	 * FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing instance in the task.
	 */
	public static void startAftersalesRefundInfoActivity(Context mContext, String boid, String sgid, int push_noti) {
		Intent intent = new Intent(mContext, AftersalesRefundInfoActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("content", sgid);
		intent.putExtra("boid", boid);
		intent.putExtra("push_noti", push_noti);
		mContext.startActivity(intent);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the returned intent be started from a context that is not an
	 * activity.
	 */
	public static Intent getCSDIntent(Context paramAct, String paramBoid, String paramSgid, int paramPushNoti,
			String paramSource) {
		Intent intent = new Intent(paramAct, AftersalesRefundInfoActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("boid", paramBoid);
		intent.putExtra("content", paramSgid);
		intent.putExtra("push_noti", paramPushNoti);
		intent.putExtra("source", paramSource);
		intent.putExtra("boid", paramBoid);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aftersales_refund_info_activity);
		if (getIntent() != null) {
			boid = getIntent().getStringExtra("boid");
			sgid = getIntent().getStringExtra("content");
			push_noti = getIntent().getIntExtra("push_noti", 0);
		}
		if (push_noti > 0) {
			setSwipeBackEnable(false);
		}
		// Order matters: initCallBack hands contentLayout to its callback, so setupViews must run
		// first, and getData needs callBack already built.
		setupViews();
		registerReceiver();
		initCallBack();
		initCancelCallBack();
		getData(true);
	}

	/**
	 * 撤销申请及催促卖家的callback
	 */
	private void initCancelCallBack() {
		cancelCallBack = new BaseCallBack() {
			public void handleResponse(String statusCode, MapBean response) {
				contentLayout.hideViewLayer(IContentLayout.LAYER_LOADING);
				// "1000" is success. After a successful cancel (callbackType 0), a change
				// broadcast goes out and the page reloads. A successful reminder or any failure
				// only shows a message.
				if ("1000".equals(statusCode)) {
					if (callbackType == 0) {
						sendRefreshReceiver();
						// Posting defers getData until this callback has returned, so the reload
						// is not started inside the cancel request's own callback, where getData's
						// busy check on task could skip it.
						contentLayout.post(new Runnable() {
							@Override
							public void run() {
								getData(true);
							}
						});
					} else {
						showMsg();
					}
				} else {
					showMsg();
				}
			};
		};
	}

	/**
	 * 初始化控件
	 */
	public void setupViews() {
		contentLayout = (ContentLayout) findViewById(R.id.content_layout);
		contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
			public void onReload() {
				getData(true);
			}
		});
		csv = (CustomerServiceView) findViewById(R.id.csv);
		csv.setCallbackListener(new CustomerServiceView.CallbackListener() {
			@Override
			public void onError(String statusCode) {
				// The error from the service view switches to the server-error layer and toasts
				// the returned text, or a fallback string when it is empty.
				contentLayout.setViewLayer(IContentLayout.LAYER_SERVER_ERROR);
				if (!TextUtils.isEmpty(statusCode)) {
					Utils.getInstance().showShort(statusCode, AftersalesRefundInfoActivity.this);
				} else {
					Utils.getInstance().showShort(R.string.data_error2, AftersalesRefundInfoActivity.this);
				}
			}

			@Override
			public void onCancelRefund(AftersalesRefundInfoBean rib) {
				showCancelRefundDialog(rib);
			}

			@Override
			public void tipsSellerDelivery(AftersalesRefundInfoBean rib) {
				tipsRemindSeller(rib);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPStatistParams.getInstance().setPageInfo(true, page_name, "");
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPStatistical.getInstance().pageStatic(starttime, endtime);
		JPStatistParams.getInstance().setPageInfo(false, page_name, "");
	}

	public void showCancelRefundDialog(final AftersalesRefundInfoBean rib) {
		String content = "确定要撤销本次申请吗？";
		// A non-positive remaining count adds a warning that, once cancelled, no further
		// application is possible.
		if (rib.getLeft_num() <= 0) {
			content = "确定要撤销本次申请吗？(申请次数已达5次，取消后将无法再次申请)";
		}
		final AftersalesDialogBean db = new AftersalesDialogBean(content, "撤销申请", "返回");
		db.setNegBtnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		db.setPosBtnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// The dialog is dismissed before the request starts the loading layer.
				cancelRefund(rib);
			}
		});
		dialog = AftersalesDialog.getMsgAlertDialog(AftersalesRefundInfoActivity.this, db);
	}

	protected void cancelRefund(AftersalesRefundInfoBean rib) {
		// Setting callbackType here before starting the request lets cancelCallBack pick the
		// reload path.
		if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
			callbackType = 0;
			contentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
			task = AftersalesRefundManager.refundCancel(rib.getType(), rib.getBoid(), cancelCallBack);
		}
	}

	/**
	 * 点击事件
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			String btn = null;
			AftersalesOprateBean oprate = null;
			// A tag is either a plain button key or an AftersalesOprateBean. Only the bean form
			// carries an entry, so "contactCusSer" with a String tag does nothing.
			if (tag instanceof String) {
				btn = (String) tag;
			} else if (tag instanceof AftersalesOprateBean) {
				oprate = (AftersalesOprateBean) v.getTag();
				if (oprate != null) {
					btn = oprate.getBtn();
				}
			}
			if ("moneyTrace".equals(btn)) {
				AftersalesWhereMoneyActivity.startWhereMoneyActivity(AftersalesRefundInfoActivity.this, rib.getBoid(),
						"1", sgid);
			} else if ("cancel".equals(btn)) {// 撤销申请
				showCancelRefundDialog(rib);
			} else if ("urgeProcess".equals(btn)) {// 催促处理
				tipsRemindSeller(rib);
			} else if ("delivView".equals(btn)) {// 物流查看
				AftersalesDeliveryActivity.startJPDeliveryAct(AftersalesRefundInfoActivity.this, null,
						rib.getExpress(), true, true);
			} else if ("contactCusSer".equals(btn)) {
				if (oprate != null) {
					showContactDialog(oprate.getEntry());
				}
			} else if ("reapply".equals(btn)) {// 申请售后
				// isApplyExpired returns true while reapplying is still allowed. Otherwise it
				// shows the expiry dialog itself.
				if (isApplyExpired(rib)) {
					startSellAftersalesTypeAct(rib, sgid, rib.getType());
				}
			} else if ("cusSerInter".equals(btn)) { // 申请卷皮客服介入
				// Same pattern, gated on the customer-intervention window.
				if (isCustomerApplyExpired(rib)) {
					AftersalesRightsActivity.startRightsAct(AftersalesRefundInfoActivity.this, null, sgid,
							rib.getBoid());
				}
			} else if ("inputDeliv".equals(btn)) { // 填写物流
				// Without gift info, both texts are passed as empty strings.
				GiftInfoBean gi = rib.getGiftInfo();
				String incontent = "";
				String bcontent = "";
				if (gi != null) {
					incontent = gi.getIncontent();
					bcontent = gi.getBcontent();
				}
				AftersalesWriteExpressInfoActivity.startWriteExpressInfoAct(AftersalesRefundInfoActivity.this, sgid,
						rib.getBoid(), incontent, bcontent);
			} else if (AftersalesOprateBean.UPDATE_REFUND.equals(btn)) {// 修改申请
				AftersalesUpdateRefundActivity.startUpdateRefundAct(AftersalesRefundInfoActivity.this, sgid,
						rib.getBoid());
			} else if ("consultation_record".equals(btn)) {// 协商历史
				AftersalesLotterInfoActivity.startLotterInfoAct(AftersalesRefundInfoActivity.this, sgid,
						rib.getBoid());
			}
			// This check is separate from the tag chain. It matches by view id, so it can also run
			// after one of the branches above.
			if (v.getId() == R.id.update_address) { // 修改收货信息
				AftersalesUpdatePickupAddressActivity.startUpdatePickupAddressAct(AftersalesRefundInfoActivity.this,
						rib.getBuyerInfo(), 2);
			}
		}
	};

	public void setTitleText(String text) {
		if (!TextUtils.isEmpty(text) && getTitleBar() != null) {
			getTitleBar().showCenterText(text);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.consultation_record) {// 点击协商历史
			AftersalesLotterInfoActivity.startLotterInfoAct(AftersalesRefundInfoActivity.this, sgid,
					rib.getBoid());
		}
	}

	/**
	 * 发送售后状态变更广播
	 */
	public void sendRefreshReceiver() {
		AftersalesUtils.sendAftersalesChangeReceiver(AftersalesRefundInfoActivity.this);
	}

	class AftersalesRefundInfoBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context mContext, Intent mIntent) {
			if (mIntent != null) {
				// The refresh action reloads the detail. The consultation action only redraws the
				// consult view.
				if ("android.intent.actio n.refund.refresh_action".equals(mIntent.getAction())) {
					getData(true);
				} else if ("android.intent.lotter_info_red_action".equals(mIntent.getAction())) {
					csv.showConsultView(null);
				}
			}
		}
	}

	private void registerReceiver() {
		receiver = new AftersalesRefundInfoBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.actio n.refund.refresh_action");
		filter.addAction("android.intent.lotter_info_red_action");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guards against a receiver that was never created.
		if (receiver != null)
			unregisterReceiver(receiver);
	}

	@Override
	public void disposeTitleBarBtn(int p) {
		if (p == R.id.jp_title_right_text) {
			ControllerUtil.startWebViewActivity(rib.getHelpurl(), 0, false, -1);
		}
	}

	/**
	 * 请求售后详情数据
	 * @param showProgress 是否显示加载进度
	 */
	private void getData(boolean showProgress) {
		// With showProgress false, the request runs without the loading layer; every call here
		// passes true.
		if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
			if (showProgress) {
				contentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
			}
			task = AftersalesRefundManager.getCustomerServiseDetail(boid, sgid, callBack);
		}
	}

	private void initCallBack() {
		callBack = new ContentCallBack(contentLayout) {
			public void handleResponse(String statusCode, MapBean response) {
				// When the base class reports it has handled the HTTP code itself, nothing more is
				// done.
				if (handleHttpCode()) {
				} else if ("1000".equals(statusCode)) {
					contentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
					// Each successful load replaces rib, so later clicks act on the newest data.
					rib = (AftersalesRefundInfoBean) response.get("data");
					if (rib != null) {
						setTitleText(rib.getPageTitle());
						csv.setupViews(rib, sgid, mClickListener);
						if (getTitleBar() != null) {
							// The help button appears only when a help URL exists.
							// disposeTitleBarBtn opens that URL.
							if (!TextUtils.isEmpty(rib.getHelpurl())) {
								getTitleBar().setRightText("帮助", null, getResources().getColor(R.color.black));
								getTitleBar().setRightTextVisi(true);
							} else {
								getTitleBar().setRightTextVisi(false);
							}
						}
					} else {
						// A success code with no data is treated the same as "2002", as empty. Any
						// other code shows the error state.
						handleEmpty();
					}
				} else if ("2002".equals(statusCode)) {
					handleEmpty();
				} else {
					handleError();
				}
			}
		};
	}

	public void showContactDialog(String entry) {
		JPStatistical.getInstance().actionStatist("click_temai_returngoods_popup_service", sgid);
		if (!TextUtils.isEmpty(entry)) {
			// entry holds comma-separated contacts, e.g. "a,b" gives ["a","b"]. An entry without
			// commas yields one element.
			String[] numStrs = entry.split(",");
			if (numStrs != null && numStrs.length > 0) {
				SellDialogUtils.getInstance().showContactDialog(this, numStrs);
			}
		}
	}

	/**
	 * 进入到申请售后选择类型页面
	 * @param rib
	 * @param sgid
	 * @param type
	 */
	public void startSellAftersalesTypeAct(AftersalesRefundInfoBean rib, String sgid, String type) {
		if (rib != null) {
			// A positive remaining count opens the type-selection page. Otherwise the server's
			// limit message is toasted, or the default text when the server sent none.
			if (rib.getLeft_num() > 0) {
				AftersalesTypeActivity.startSellAftersalesTypeAct(AftersalesRefundInfoActivity.this, rib.getBoid(),
						sgid, push_noti);
			} else {
				if (!TextUtils.isEmpty(rib.getApplyMaxErr())) {
					Utils.getInstance().showShort(rib.getApplyMaxErr(), AftersalesRefundInfoActivity.this);
				} else {
					Utils.getInstance()
							.showShort("最多只能申请5次售后信息", AftersalesRefundInfoActivity.this);
				}
			}
		} else {
			Utils.getInstance().showShort("暂无售后信息", AftersalesRefundInfoActivity.this);
		}
	}

	/**
	 * 判断是否申请售后过期
	 * @return 未过期返回true，已过期弹窗提示并返回false
	 */
	public boolean isApplyExpired(AftersalesRefundInfoBean rib) {
		boolean isApply = true;
		// A non-positive expire means the window has closed. A server-supplied reapplyErr replaces
		// the default text, and the positive button opens the contact dialog and logs a click.
		if (rib.getExpire() <= 0) {
			String content = "已经超出申请售后的时段(商品送达15天内)，如有疑问，你可以联系卷皮客服。";
			if (!TextUtils.isEmpty(rib.getReapplyErr())) {
				content = rib.getReapplyErr();
			}
			final AftersalesDialogBean db = new AftersalesDialogBean(content, "联系卷皮客服", "关闭");
			db.setNegBtnClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
			db.setPosBtnClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					SellDialogUtils.getInstance().showContactDialog(AftersalesRefundInfoActivity.this);
					JPStatistical.getInstance().actionStatist("click_claimdetails_service", sgid);
				}
			});
			dialog = AftersalesDialog.getMsgAlertDialog(this, db);
			isApply = false;
		}
		return isApply;
	}

	protected void tipsRemindSeller(AftersalesRefundInfoBean rib) {
		// Unlike the request, the statistic below is sent even when a pending task makes this
		// click skip the reminder.
		if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
			callbackType = 1;
			contentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
			task = AftersalesRefundManager.refundRemindSeller(AftersalesRefundInfoActivity.this, sgid, rib.getType(),
					cancelCallBack);
		}
		// Deal status 85 is logged as remind1; any other status as remind2.
		if (rib.getDeal_status() == 85) {
			JPStatistical.getInstance().actionStatist("click_returngoods_remind1", "");
		} else {
			JPStatistical.getInstance().actionStatist("click_returngoods_remind2", "");
		}
	}

	@Override
	public void onBackPressed() {
		// When the page was opened from a push, the main activity is started before this one
		// finishes, so back does not leave the app.
		if (push_noti > 0) {
			ControllerUtil.startMainActivity();
		}
		super.onBackPressed();
	}

	public boolean isCustomerApplyExpired(AftersalesRefundInfoBean rib) {
		boolean isApply = true;
		// Mirrors isApplyExpired but checks customer_deal_time and uses cusSerInterErr as the
		// override text.
		if (rib.getCustomer_deal_time() <= 0) {
			String content = "已经超出申请卷皮客服介入的时段(卖家拒绝3天内)，如有疑问，你可以联系卷皮客服。";
			if (!TextUtils.isEmpty(rib.getCusSerInterErr())) {
				content = rib.getCusSerInterErr();
			}
			final AftersalesDialogBean db = new AftersalesDialogBean(content, "联系卷皮客服", "关闭");
			db.setNegBtnClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
			db.setPosBtnClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					SellDialogUtils.getInstance().showContactDialog(AftersalesRefundInfoActivity.this);
					JPStatistical.getInstance().actionStatist("click_claimdetails_service", sgid);
				}
			});
			dialog = AftersalesDialog.getMsgAlertDialog(this, db);
			isApply = false;
		}
		return isApply;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 matches the one passed when opening the address editor from
		// mClickListener.
		if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
			// 取修改后的地址值
			AftersalesBuyerInfoBean buyerInfo = (AftersalesBuyerInfoBean) data.getExtras().getSerializable("buyerInfo");
			if (buyerInfo != null) {
				// The edited address is put into the cached bean and the view is redrawn without a
				// new request.
				rib.setBuyerInfo(buyerInfo);
				csv.setupViews(rib, sgid, mClickListener);
			}
		}
	}

}
