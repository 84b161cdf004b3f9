/*
 * Shows the outcome of a points-mall exchange or lottery entry and sends the request that produces
 * it. The static starter packs goods, delivery info and a type into the intent; onCreate reads
 * them, builds the callback for that type and fires one request while the content layout shows its
 * loading layer. The callback stores the server status in resultCode, fills msgText, renders the
 * result, and on success deducts the goods' points from the locally cached balance. resultCode
 * then drives the button label, the page statistics and where onBackPressed navigates, with
 * clickBtn telling a result-button press from a plain back.
 */
package com.pelvolin.score.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvolin.bean.JPDeliverInfo;
import com.pelvolin.bean.MapBean;
import com.pelvolin.score.bean.JPMallGoodsBean;
import com.pelvolin.score.manager.JPIntegralMallManager;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;
import com.pelvolin.view.ContentLayout;

public class JPMallTradeResultActivity extends BaseSwipeBackActivity{
	private Context mContext;
	private JPMallGoodsBean goods;				//兑换商品
	private JPDeliverInfo info;					//兑换人信息
	/**
	 * Compared against JPIntegralMallActivity.TYPE_DRAW and TYPE_EXCHANGE; stays 0 when the intent
	 * has no "type" extra.
	 */
	private int type = 0;						//0为兑换1为抽奖
	private ScrollView contentView;
	private TextView statusView;				//兑换状态
	private TextView msgView;					//兑换信息
	private ImageView noteView;
	private TextView resultBtn;					//去商城或绑定按钮
	private TextView trade_gift_btn;						//我的礼品
	private String goods_id;					//商品id
	private ContentCallBack dolotteryCallback,doexchangeCallback;
	/**
	 * 1000成功<br>
	 */
	private String resultCode;					//请求状态码

	/**
	 * Starts as the exchange page; showReuslt switches it to the raffle name on a successful draw,
	 * and onResume and onPause report it.
	 */
	private String page_name = "page_exchange_suc";
	/**
	 * On draw success this holds the lottery-number line; on failure it holds the server message
	 * or a default failure text.
	 */
	private String msgText = "";
	private boolean clickBtn = false;			//true为点击了结果按钮

	/**
	 * The goods and info beans go through putExtra as Serializable, since onCreate reads them back
	 * with getSerializableExtra.
	 */
	public static void startMallTradeResultAct(Activity act,JPMallGoodsBean goods,JPDeliverInfo info,int type){
		Intent intent = new Intent(act,JPMallTradeResultActivity.class);
		intent.putExtra("goods", goods);
		intent.putExtra("info", info);
		intent.putExtra("type", type);
		act.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jp_trade_result);
		mContext = this;
		Intent intent = getIntent();
		goods = (JPMallGoodsBean) intent.getSerializableExtra("goods");
		info = (JPDeliverInfo) intent.getSerializableExtra("info");
		type = intent.getIntExtra("type", 0);

		// init must run before initcallback, because each ContentCallBack is built with
		// content_layout, which init assigns.
		init();
		initcallback();
		// Without goods no request is sent and the failure screen shows with resultCode still
		// null, so the button reads "更多商品" and back reopens the mall.
		if(goods!=null){
			goods_id = goods.getGoods_id();
			if(type==JPIntegralMallActivity.TYPE_DRAW) {
				getTitleBar().showCenterText(R.string.integral_draw);
				dolottery();
			}else{
				getTitleBar().showCenterText(R.string.integral_exchange);
				doexchange();
			}
		}else{
			showReuslt(false);
		}
	}
	private ContentLayout content_layout;
	private void init(){
		contentView = (ScrollView) findViewById(R.id.trade_result_content);
		statusView = (TextView) findViewById(R.id.trade_result_status);
		msgView = (TextView) findViewById(R.id.trade_result_success_msg);
		noteView = (ImageView) findViewById(R.id.trade_result_note);
		resultBtn = (TextView) findViewById(R.id.trade_result_btn);
		trade_gift_btn = (TextView) findViewById(R.id.trade_gift_btn);
		// The result area stays hidden until showReuslt runs, so only the loading layer is seen
		// while the request is pending.
		contentView.setVisibility(View.GONE);
		resultBtn.setOnClickListener(this);
		trade_gift_btn.setOnClickListener(this);

		content_layout=(ContentLayout) findViewById(R.id.content_layout);
	}

	/**
	 * A true argument renders success; false hides the note image and the gift button, and falls
	 * back to a default failure message when msgText is empty.
	 */
	private void showReuslt(boolean b){
		contentView.setVisibility(View.VISIBLE);
		trade_gift_btn.setVisibility(View.VISIBLE);
		if(b){
			noteView.setVisibility(View.VISIBLE);
			if(type==JPIntegralMallActivity.TYPE_DRAW){
				statusView.setText("参与成功");
				msgView.setText(msgText);
				noteView.setImageResource(R.drawable.ic_mall_draw_success_note);
				page_name = "page_raffle_suc";
			}else{
				statusView.setText("兑换成功");
				msgView.setText(R.string.trade_success_msg);
				noteView.setImageResource(R.drawable.ic_mall_exchange_success_note);
				page_name = "page_exchange_suc";
			}
		}else{
			noteView.setVisibility(View.GONE);
			if(type==JPIntegralMallActivity.TYPE_DRAW){
				if(TextUtils.isEmpty(msgText)) msgText = "参与失败";
				statusView.setText("参与失败");
			}else{
				if(TextUtils.isEmpty(msgText)) msgText = "兑换失败";
				statusView.setText("兑换失败");
			}
			msgView.setText(msgText);
			trade_gift_btn.setVisibility(View.GONE);
		}

		// The same status maps to different buttons per type. A draw returning "1007" offers phone
		// binding, while an exchange returning "1007" offers earning points; exchange binds the
		// phone on "1009" instead.
		if(type==JPIntegralMallActivity.TYPE_DRAW){
			if("1005".equals(resultCode)){
				resultBtn.setText("去赚积分");
			}else if("1007".equals(resultCode)){
				resultBtn.setText("马上去绑定手机");
			}else{
				resultBtn.setText("更多商品");
			}
		}else{
			if("1007".equals(resultCode)){
				resultBtn.setText("去赚积分");
			}else if("1009".equals(resultCode)){
				resultBtn.setText("马上去绑定手机");
			}else{
				resultBtn.setText("更多商品");
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(R.id.trade_result_btn==v.getId()){//更多商品
			// clickBtn is set before onBackPressed so that the earn-points branch there fires only
			// for this button, not for the system back key.
			clickBtn = true;
			onBackPressed();
		}else if(R.id.trade_gift_btn == v.getId()){//我的礼品
			JPMyGiftListActivity.startJPMyGiftListActivity(this, type, false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setSwipeBackEnable(false);
		// Page statistics are recorded only when the request ended with "1000".
		if(TextUtils.equals("1000",resultCode)) JPStatistParams.getInstance().setPageInfo(true,page_name,"");
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (TextUtils.equals("1000",resultCode)){
			JPStatistParams.getInstance().setPageInfo(true, page_name, "");
			JPStatistical.getInstance().pageStatic(starttime,endtime);
			JPStatistParams.getInstance().setPageInfo(false, page_name, "");
		}
	}

	@Override
	public void onBackPressed() {
		// The super call runs first, then one follow-up screen is started. The earn-points screen
		// needs clickBtn, the phone-binding screen opens on its status alone, and every other case
		// reopens the mall with the type passed as a string.
		super.onBackPressed();
		if(type==JPIntegralMallActivity.TYPE_DRAW){//抽奖
			if(clickBtn && "1005".equals(resultCode)){
				Controller.startActivity("com.pelvolin.ui.JPSignActivity");
			}else if("1007".equals(resultCode)){
				Intent mIntent = Controller.createIntent("com.pelvolin.ui.JPUserRegisterPhoneActivity");
				mIntent.putExtra("type",2);
				Controller.startActivity(mIntent);
			}else{
				JPIntegralMallActivity.startIntegralMallAct(this, "" + type,false);
			}
		}else{//兑换
			if(clickBtn && "1007".equals(resultCode)){
				Controller.startActivity("com.pelvolin.ui.JPSignActivity");
			}else if("1009".equals(resultCode)){
				Intent mIntent = Controller.createIntent("com.pelvolin.ui.JPUserRegisterPhoneActivity");
				mIntent.putExtra("type",2);
				Controller.startActivity(mIntent);
			}else{
				JPIntegralMallActivity.startIntegralMallAct(this, "" + type,false);
			}
		}
	}

	public void initcallback(){
		// Only the callback matching the current type is created; the other field stays null.
		if(type==JPIntegralMallActivity.TYPE_EXCHANGE){
			doexchangeCallback = new ContentCallBack(content_layout) {
				@Override
				public void handleResponse(String status, MapBean response) {
					content_layout.setViewLayer(IContentLayout.LAYER_CONTENT);
					// resultCode is stored before showReuslt because showReuslt reads it to pick
					// the button label.
					resultCode = status;
					if("1000".equals(status)){
						showReuslt(true);
						if(goods != null){
							reduceJifen(goods.getPoint());
						}
					}else{
						// A non-empty server message is shown as is; otherwise a network toast
						// appears only when offline, and the generic failure text is used.
						if(!TextUtils.isEmpty(response.getMsg())){
							msgText = response.getMsg();
							showReuslt(false);
						}else{
							if(!Utils.getInstance().isNetWorkAvailable(mContext))
								Utils.getInstance().showShort(R.string.network_error, mContext);

							showReuslt(false);
						}
					}
				}
			};
		}else{
			dolotteryCallback = new ContentCallBack(content_layout) {
				@Override
				public void handleResponse(String status, MapBean response) {
					content_layout.setViewLayer(IContentLayout.LAYER_CONTENT);
					resultCode = status;
					if("1000".equals(status)){
						// A "1000" status alone is not enough for a draw; success also needs a
						// non-empty "number", shown as "您的抽奖号：" followed by it.
						String number = (String) response.getOfType("number");
						if(!TextUtils.isEmpty(number)){
							msgText = "您的抽奖号："+number;
							showReuslt(true);
							if(goods != null){
								reduceJifen(goods.getPoint());
							}
						}else{
							// Clearing resultCode turns this into a plain failure, so no
							// statistics are sent and the button falls back to "更多商品".
							resultCode = null;
							showReuslt(false);
						}
					}else{
						if(!TextUtils.isEmpty(response.getMsg())){
							msgText = response.getMsg();
							showReuslt(false);
						}else{
							if(!Utils.getInstance().isNetWorkAvailable(mContext))
								Utils.getInstance().showShort(com.pelvolin.im.R.string.network_error2, mContext);

							showReuslt(false);
						}
					}
				}
			};
		}
	}


	private void doexchange(){
		// The parts are joined with no separator, e.g. province, city, town and addr in that
		// order. If all are empty a toast appears, no request is sent and the result area stays
		// hidden.
		String address_detail = "";
		if(!TextUtils.isEmpty(info.getProvince())) address_detail +=info.getProvince();
		if(!TextUtils.isEmpty(info.getCity())) address_detail +=info.getCity();
		if(!TextUtils.isEmpty(info.getTown())) address_detail +=info.getTown();
		if(!TextUtils.isEmpty(info.getAddr())) address_detail +=info.getAddr();
		if(TextUtils.isEmpty(address_detail)){
			Utils.getInstance().showShort("地址不能为空！", mContext);
		}else{
			content_layout.setViewLayer(IContentLayout.LAYER_LOADING);
			JPIntegralMallManager.requestExchangeOrLottery("mall/doexchange", UserPrefs.getInstance(mContext).getUid()
					,goods_id,address_detail,info.getMobile(),info.getUsername(),info.getPostcode(),doexchangeCallback);
		}
	}

	private void dolottery(){
		content_layout.setViewLayer(IContentLayout.LAYER_LOADING);

		// A lottery request carries no address, mobile or postcode, only the uid, goods id and the
		// stored user name.
		JPIntegralMallManager.requestExchangeOrLottery("mall/dolottery", UserPrefs.getInstance(mContext).getUid()
				,goods_id,null,null,UserPrefs.getInstance(mContext).getUserName(),null,dolotteryCallback);
	}

	/**
	 * 扣除积分
	 *
	 * @param reduce 扣除个数
	 */
	private void reduceJifen(int reduce) {
		// An unparsable cached count leaves jifNum at 0, so any positive deduction is skipped.
		// Example: a balance of "120" minus 50 stores "70", while "30" minus 50 leaves the balance
		// unchanged and logs the failure.
		String jifen = UserPrefs.getInstance(getApplicationContext()).getJDcount();
		int jifNum = 0;//扣分前数额
		try {
			jifNum = Integer.parseInt(jifen);
		} catch (Exception e) {

		}
		if (jifNum >= reduce) {//积分足够时才在本地扣除
			jifen = String.valueOf(jifNum - reduce);
			UserPrefs.getInstance(getApplicationContext()).setJDcount(jifen);
			JPLog.i("", "operate success, JPAPP.jdCount current = " + jifen);
		} else {
			JPLog.i("", "operate failed, JPAPP.jdCount=" + jifen + ", reduce=" + reduce);
		}
	}

}
