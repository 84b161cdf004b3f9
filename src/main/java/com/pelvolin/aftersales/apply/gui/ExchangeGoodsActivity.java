/*
 * Shows the exchange-goods detail screen for an after-sales item. onCreate reads the order
 * identifiers and two serialized beans from the launching Intent, then fills a title, a message
 * and a single action button from the item's exchange data. The button's operation bean is stored
 * as the view tag so onClick can branch on its code, and the contact code opens a customer-service
 * list dialog. goods_is_online is set while the views are built and is read by the page start and
 * end statistics hooks. The activity registers with EventBus in onCreate, unregisters in
 * onDestroy, and finishes when a "submitSussess" event arrives.
 */
package com.pelvolin.aftersales.apply.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.apply.bean.AftersalesExchangeBean;
import com.pelvolin.aftersales.apply.bean.AftersalesTypeBean;
import com.pelvolin.aftersales.apply.bean.AftersalesTypeItemBean;
import com.pelvolin.aftersales.tools.dialog.ContactAdapter;
import com.pelvolin.aftersales.apply.manager.AftersalesApplyPresenter;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.aftersales.util.ControllerUtil;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.aftersales.tools.dialog.AftersalesDialog;
import com.pelvolin.aftersales.bean.AftersalesOprateBean;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.aftersales.statist.JPStatistParams;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 功能描述：换货详情
 */
public class ExchangeGoodsActivity extends SwipeBackActivity implements
		View.OnClickListener {
	private String sgid;
	private String boid;
	private String goodsNum;
	/**
	 * Serialized type bean from the Intent extra "rb". It supplies the help URL and the
	 * customer-service entry list and URL. onCreate dereferences it without a check, so the extra
	 * must be present.
	 */
	private AftersalesTypeBean rb;
	private AftersalesTypeItemBean infoBean;
	
	private TextView exchange_goods_btn;
	private JPBaseTitle titleBar;
	private TextView title,msg;
	private String page_name="page_aftersale_exchange";

	/**
	 * Statistics flag taken from the button code: "0" for contactCusSer and "1" for refundGoods.
	 * It stays null when no button is wired or the code matches neither.
	 */
	private String goods_is_online;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_goods);
		// initData must run first because the title bar check below reads rb.
		initData();
		titleBar = (JPBaseTitle) findViewById(R.id.title);
		titleBar.showCenterText("换货详情");
		// The right-hand title text appears only when a help URL exists, and its clicks reach
		// onClick through the tv_right id.
		if (!TextUtils.isEmpty(rb.getHelp_url())){
			titleBar.setRightText("帮助",this);
		}
		title = (TextView) findViewById(R.id.exchange_title);
		msg = (TextView) findViewById(R.id.msg);
		exchange_goods_btn = (TextView) findViewById(R.id.exchange_goods_btn);
		// setupViews needs the three views found above; calling it earlier would dereference null
		// fields.
		setupViews();
		EventBus.getDefault().register(this);
	}

	public void setupViews(){
		// Without exchange data the layout keeps its default texts and the button gets no
		// listener.
		if (infoBean == null || infoBean.getExchangeBean() == null)
			return;
		AftersalesExchangeBean exchangeBean=infoBean.getExchangeBean();
		if (!TextUtils.isEmpty(exchangeBean.getTitle())){
			title.setText(exchangeBean.getTitle());
		}
		if (!TextUtils.isEmpty(exchangeBean.getContent())){
			msg.setText(exchangeBean.getContent());
		}
		//btn只有一个
		if(exchangeBean.getObs()!=null&&exchangeBean.getObs().size()>0){
			AftersalesOprateBean mBean=exchangeBean.getObs().get(0);
			if (mBean!=null&&!TextUtils.isEmpty(mBean.getBtnTxt()) && !TextUtils.isEmpty(mBean.getBtn())){
				exchange_goods_btn.setText(mBean.getBtnTxt());
				// Tagging the bean lets onClick recover the operation without keeping a field.
				exchange_goods_btn.setTag(mBean);
				exchange_goods_btn.setOnClickListener(this);

				//曝光
				String btn=mBean.getBtn();
				if(btn.equals("contactCusSer")) {//联系客服
					goods_is_online="0";
				} else if(btn.equals("refundGoods")) {//申请售后
					goods_is_online="1";
				}
			}
		}

	}
	/**
	 * 跳到换货详情
	 * @param context
	 * @param sgid
	 * @param boid
	 * @param goodsNum
	 * @param bean
	 * @param infoBean
	 */
	public static void startExchangeGoodsActivityAct(Context context,String sgid,String boid,String goodsNum,AftersalesTypeBean bean, AftersalesTypeItemBean infoBean){
		Intent intent = new Intent(context,ExchangeGoodsActivity.class);
		intent.putExtra("sgid", sgid);
		intent.putExtra("boid", boid);
		intent.putExtra("goodsNum", goodsNum);
		intent.putExtra("rb", bean);
		intent.putExtra("infoBean", infoBean);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.exchange_goods_btn){
			// The tag is set only where setupViews also sets this listener, so this click path
			// always has a bean.
			AftersalesOprateBean bean = (AftersalesOprateBean) v.getTag();
			String btn = bean.getBtn();
			if (btn.equals("contactCusSer")) {
				// Passes the comma-separated entry list and the URL from rb. The dialog appears
				// only if the presenter reports that contact is supported.
				showContactDialog(this,rb.getCustomerServiceEntry(), rb.getCustomerServiceUrl());
			} else if (btn.equals("refundGoods")){
			}
		}else if (v.getId() == R.id.tv_right){//帮助
 			ControllerUtil.startWebViewActivity(rb.getHelp_url(), 0, false, -1);
		}
	}
	
	private void initData() {
		sgid = getIntent().getStringExtra("sgid");
		boid = getIntent().getStringExtra("boid");
		goodsNum = getIntent().getStringExtra("goodsNum");
		rb = (AftersalesTypeBean) getIntent().getSerializableExtra("rb");
		infoBean = (AftersalesTypeItemBean) getIntent().getSerializableExtra("infoBean");
	}

	/**
	 * Returns null when contact is not supported. Otherwise it splits customerServiceEntry on
	 * commas, so "a,b" gives two list rows, and binds an item listener that holds the dialog, the
	 * context and the URL.
	 */
	public static AftersalesDialog showContactDialog(Context mContext, String customerServiceEntry, String customerServiceUrl){
		AftersalesDialog dialog = null;
		if (AftersalesApplyPresenter.isSupportContact(mContext,customerServiceEntry,customerServiceUrl)){
			dialog =new AftersalesDialog(mContext, R.style.MyDialog);
			View dialogView = LayoutInflater.from(mContext).inflate(R.layout.aftersales_dialog_list,null);
			ListView entryListView = (ListView) dialogView.findViewById(R.id.list);
			ContactAdapter contactAdapter = new ContactAdapter(mContext,customerServiceEntry.split(","));
			entryListView.setAdapter(contactAdapter);
			entryListView.setOnItemClickListener(new ContactItemClickListener(dialog,mContext,customerServiceUrl));

			dialog.setContentView(dialogView);
			dialog.show();
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus calls this for posts tagged "submitSussess", so this screen closes when a
	 * submission elsewhere reports success.
	 */
	@Subscriber(tag = "submitSussess")
	private void submitSussess(String str) {
		finish();
	}





	@Override
	protected void onPageStart() {

		super.onPageStart();
		JPStatistParams.getInstance().setPageInfo(true, page_name, goods_is_online);
	}

	@Override
	protected void onPageEnd() {
		super.onPageEnd();
		// Sets the page info with the flag true, sends the timed page event, then sets the info
		// again with the flag false.
		JPStatistParams.getInstance().setPageInfo(true, page_name, goods_is_online);
		StatisticAgent.onPage(starttime, endtime);
		JPStatistParams.getInstance().setPageInfo(false, page_name, goods_is_online);
	}
}
