/*
 * Shows the detail of one gift-exchange or lottery record. The launcher puts the order, goods and
 * log ids and a type into the intent, and onCreate or onNewIntent reads them. showDate then
 * switches the content layout to loading and requests the detail through the callback built in
 * initView. A code-1000 reply carrying a JPGiftDetailBean is rendered by initViewDate, which can
 * start a countdown for a pending lottery and wires the claim button to an address screen. That
 * screen's result returns through onActivityResult, which sends the prize claim and handles the
 * reply in prizeDatacallback.
 */
package com.pelvolin.score.ui;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.bean.MapBean;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.score.bean.JPGiftDetailBean;
import com.pelvolin.score.manager.JPIntegralMallManager;
import com.pelvolin.score.ui.adapter.RecordAdapter;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.ui.address.gui.JPMallAddressListActivity;
import com.pelvolin.ui.JPMallDeliverAddressActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.JPCountDownTimer;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.JPListView;
import com.pelvolin.view.MyScrollView;

import java.util.regex.Pattern;

public class JPMyGiftDetailActivity extends BaseSwipeBackActivity implements JPCountDownTimer.OnDownTimerListener{

	/**
	 * Id from the launching intent, used only for the detail request; the id used for claiming is
	 * mMorder_id, taken from the response.
	 */
	private String morder_id;
	private String goodsId;
	private String logId;
	private Context mContext;
	/**
	 * * 0：礼品兑换  1：抽奖道具记录
	 */
	private int type;

	private ContentLayout content_layout;
	private MyScrollView goods_exchange_content;

	private RelativeLayout rl_state;
	private RelativeLayout rl_top;
	private TextView tv_state; 
	private TextView tv_time; 
	private TextView tv_title; 
	private TextView tv_price; 
	private TextView tv_consume; 
	private TextView tv_kind; 
	private ImageView im_image; 

	private RelativeLayout rl_draw; 
	private TextView tv_draw_num; 
	private TextView tv_draw_get_btn; 

	private RelativeLayout rl_record; 
	private TextView tv_record_amount; 
	private JPListView lv_record_list; 

	private RelativeLayout rl_gift_address;
	private TextView gift_address_name;
	private TextView gift_address_phone;
	private TextView gift_address_detail;

	private RelativeLayout rl_gift_logistic;
	private TextView gift_logistic_company_;
	private TextView gift_logistic_ordernumber_;

	private LayoutInflater layoutInflater;

	private boolean isShowTips = true;
	public ContentCallBack callback;
	/**
	 * Holds the one live countdown. initViewDate cancels the old one before replacing it, and new
	 * intents, the finish tick and onDestroy cancel it too.
	 */
	private JPCountDownTimer timer;

	/**
	 * The extra keys here must match the ones read in onCreate and onNewIntent. The transition
	 * animation is applied after startActivity.
	 */
	public static void startJPMyGiftDetailActivity(Activity paramAct, String morder_id,String goodsId,String logId,int type) {
		Intent intent;
		intent = new Intent(paramAct, JPMyGiftDetailActivity.class);
		intent.putExtra("morder_id", morder_id);
		intent.putExtra("goodsId", goodsId);
		intent.putExtra("logId", logId);
		intent.putExtra("type", type);
		paramAct.startActivity(intent);
		paramAct.overridePendingTransition(com.pelvolin.im.R.anim.push_right_in, com.pelvolin.im.R.anim.push_left_out);
	}
	private String mMorder_id;
	private String page_name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gift_detail);

		mContext = this;
		Intent intent = getIntent();
		morder_id = intent.getStringExtra("morder_id");
		goodsId = intent.getStringExtra("goodsId");
		logId = intent.getStringExtra("logId");
		// A missing type extra gives 0, so the exchange page name is used.
		type = intent.getIntExtra("type", 0);
		if( type ==0 ){
			page_name = "page_exchange_record_details";
		}else{
			page_name = "page_raffle_record_details";
		}
		getTitleBar().showCenterText("详情");
		// initView must run before showDate, because it finds content_layout and builds callback,
		// and showDate uses both.
		initView();
		showDate();
		layoutInflater = getLayoutInflater();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new record's intent rather than the
		// first one.
		setIntent(intent);
		morder_id = intent.getStringExtra("morder_id");
		goodsId = intent.getStringExtra("goodsId");
		logId = intent.getStringExtra("logId");
		type = intent.getIntExtra("type", 0);
		// The old record's countdown must not keep writing over the new record's draw number.
		if (timer != null) {
			timer.cancel();
		}
		showDate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPStatistParams.getInstance().setPageInfo(true, page_name, "");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page info is marked active before pageStatic reports and is cleared afterwards.
		JPStatistParams.getInstance().setPageInfo(true, page_name, "");
		JPStatistical.getInstance().pageStatic(starttime, endtime);
		JPStatistParams.getInstance().setPageInfo(false, page_name, "");
	}

	public void initCallBack() {
		callback = new ContentCallBack(content_layout){
			@Override
			public void handleResponse(String code, MapBean response) {
				// The codes are examined only when handleHttpCode() returns false. Code 1000 with
				// a bean shows the content, while 1000 without a bean or 2001 shows the empty
				// layer. Any other code shows the error layer.
				if (!handleHttpCode()) {
					if ("1000".equals(code)) {
						final JPGiftDetailBean giftDetailBean = (JPGiftDetailBean) response.getOfType("data");
						if (giftDetailBean != null) {
							content_layout.setViewLayer(IContentLayout.LAYER_CONTENT);
							initViewDate(giftDetailBean);
						} else {
							handleEmpty();
						}
					} else if ("2001".equals(code)) {
						handleEmpty();
					}else {
						handleError();
					}
				}
			}
			@Override
			public void handleEmpty() {
				super.handleEmpty();
				// Sets the empty text each time the empty layer appears. initView hides the tips
				// view, so this text and its icon are all that show.
				content_layout.getEmptyMainView().setText(R.string.my_gift_list_tip);
			}
		} ;

	}
	private void showDate() {
		// Shows loading first; the callback later switches to content, empty or error.
		content_layout.setViewLayer(IContentLayout.LAYER_LOADING);
		JPIntegralMallManager.requestGiftDetail(morder_id,goodsId,logId,callback);
	}

	private void addListener() {
		content_layout.setOnReloadListener(new ContentLayout.OnReloadListener() {
			@Override
			public void onReload() {
				// Reload repeats the request with the ids currently held, which onNewIntent may
				// have replaced.
				showDate();
			}
		});
	}

	private void initView() {
		rl_state = (RelativeLayout) findViewById(R.id.rl_gift_detail_state); 
		rl_top = (RelativeLayout) findViewById(R.id.rl_gift_detail_top);
		tv_state = (TextView) findViewById(R.id.tv_rl_gift_detail_state); 
		tv_time = (TextView) findViewById(R.id.tv_rl_gift_detail_time); 
		tv_title = (TextView) findViewById(R.id.tv_gift_detail_title); 
		tv_price = (TextView) findViewById(R.id.tv_gift_detail_pirce); 
		tv_consume = (TextView) findViewById(R.id.tv_gift_detail_consume); 
		tv_kind = (TextView) findViewById(R.id.tv_gift_detail_kind); 
		im_image = (ImageView) findViewById(R.id.iv_gift_detail_image); 

		rl_draw = (RelativeLayout) findViewById(R.id.rl_gift_detail_draw);
		tv_draw_num = (TextView) findViewById(R.id.tv_gift_detail_draw_num);
		tv_draw_get_btn = (TextView) findViewById(R.id.tv_gift_detail_draw_get); 

		rl_record = (RelativeLayout) findViewById(R.id.rl_gift_detail_draw_record); 
		tv_record_amount = (TextView) findViewById(R.id.tv_gift_detail_draw_myrecord_amount); 
		lv_record_list = (JPListView) findViewById(R.id.lv_gift_detail_draw_myrecord_list); 

		rl_gift_address = (RelativeLayout) findViewById(R.id.rl_gift_address);
		gift_address_name = (TextView) findViewById(R.id.gift_address_name) ; 
		gift_address_phone = (TextView) findViewById(R.id.gift_address_phone) ; 
		gift_address_detail = (TextView) findViewById(R.id.gift_address_detail) ; 

		rl_gift_logistic = (RelativeLayout) findViewById(R.id.rl_gift_logistic);
		gift_logistic_company_ = (TextView) findViewById(R.id.gift_logistic_company_) ; 
		gift_logistic_ordernumber_ = (TextView) findViewById(R.id.gift_logistic_ordernumber_) ; 

		goods_exchange_content = (MyScrollView) findViewById(R.id.goods_exchange_content);
		Utils.getInstance().setOverScrollMode(goods_exchange_content);
		content_layout = (ContentLayout) findViewById(R.id.content_layout);
		content_layout.getEmptyMainView().setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_gift_list_tip,
				0, 0);
		content_layout.getEmptyTipsView().setVisibility(View.GONE);


		initCallBack();
		addListener();

	}

	protected void initViewDate(final JPGiftDetailBean giftDetailBean) {
		mMorder_id = giftDetailBean.getMorder_id();
		giftDetailBean.setDrawPropers();
		// These visibilities come from the bean, but the status-code branch further down can
		// override rl_draw, tv_draw_num and the address block.
		tv_draw_num.setVisibility(giftDetailBean.getIs_show_morder_draw_no());
		tv_draw_get_btn.setVisibility(giftDetailBean.getIs_get_lottery_content());
		rl_record.setVisibility(giftDetailBean.getIs_show_lottery_list());
		//它总的是否显示
		rl_draw.setVisibility(giftDetailBean.getIs_show_rl_draw());

		rl_state.setVisibility(View.VISIBLE);
		rl_top.setVisibility(View.VISIBLE);
		// Lottery records (type 1) hide the creation time; exchange records show it.
		if(type == 1){
			tv_time.setVisibility(View.GONE);
		}else{
			tv_time.setVisibility(View.VISIBLE);
			tv_time.setText(giftDetailBean.getMorder_create_time());
		}
		tv_state.setText(giftDetailBean.getMorder_status());

		tv_title.setText(giftDetailBean.getMorder_title()); 
		tv_price.setText(giftDetailBean.getMorder_price()); 
		tv_consume.setText(giftDetailBean.getMorder_point()); 
		tv_kind.setText(giftDetailBean.getGift_detail_kind_str()); 
		GlideImageManager.getInstance().displayImage(mContext, giftDetailBean.getMorder_goods_pic(), GlideImageManager.LOAD_DEFAULT, im_image);

		if(type == 1){
			String lottery_time = giftDetailBean.getOpen_time_staus();
			// The pattern accepts only digits. Together with the isEmpty check, "" or "12a" leads
			// to the waiting text, "3600" starts a countdown from 3600, and "0" also gives the
			// waiting text because it is not positive.
			Pattern pattern = Pattern.compile("[0-9]*");
			//0是抽奖中（等待开奖）
			if( "0".equals(giftDetailBean.getMorder_status_code())){//等待开奖
				if(TextUtils.isEmpty(lottery_time) || !pattern.matcher(lottery_time).matches()){
					tv_draw_num.setText("系统摇奖中");
				} else {
					long open_time = Long.parseLong(lottery_time);
					if(open_time>0){
						// Cancels any earlier timer so that two countdowns never write to
						// tv_draw_num together.
						if (timer != null) {
							timer.cancel();
						}
						timer = new JPCountDownTimer(this, open_time, 1000, tv_draw_num);
						timer.setDownTimerListener(this);
						timer.start();
					}else{
						tv_draw_num.setText("系统摇奖中");
					}
				}
			}else {
				//已开奖
				tv_draw_num.setText(strToFormat(giftDetailBean.getMorder_draw_no()));
			}
		}else{
			tv_draw_num.setText(strToFormat(giftDetailBean.getMorder_draw_no()));
		}
		// On click, "1" in has_address opens the address list; any other value opens the
		// deliver-address screen. The chosen address comes back through onActivityResult.
		tv_draw_get_btn.setText(giftDetailBean.getGet_lottery_content());
		tv_draw_get_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if ("1".equals(giftDetailBean.getHas_address())) {
					JPMallAddressListActivity.startAddressListAct(JPMyGiftDetailActivity.this, null, false, 7, 3, 0);
				} else {
					JPMallDeliverAddressActivity.startDeliverAddressAct(JPMyGiftDetailActivity.this, 1, false, null, 3, 7);
				}
			}
		});

		// Shows the record count in parentheses, for example "我的抽奖记录(4)" for a count of 4.
		tv_record_amount.setText("我的抽奖记录(" + giftDetailBean.getDraw_record_amount()
				+ ")"); 

		// Status "6" forces the draw number visible, hides rl_draw for exchange records, shows it
		// for lottery records, and shows the logistics block.
		if( "6".equals(giftDetailBean.getMorder_status_code()) ){
			tv_draw_num.setVisibility(View.VISIBLE);
			if(type == 0){
				rl_draw.setVisibility(View.GONE);
			}else{
				rl_draw.setVisibility(View.VISIBLE);
			}
			rl_gift_logistic.setVisibility(View.VISIBLE); 

			setUserData(giftDetailBean);

			gift_logistic_company_.setText(giftDetailBean.getMorder_logistics());
			// The tracking number is followed by the 6-character "(点击复制)", and only that suffix is
			// coloured. For "SF123" (length 5) the span covers 5 to 11. Tapping the text copies
			// just the number.
			if (giftDetailBean.getMorder_ups_no() != null) {

				int lenth = giftDetailBean.getMorder_ups_no().length();
				SpannableStringBuilder builder = new SpannableStringBuilder(
						giftDetailBean.getMorder_ups_no() + "(点击复制)");
				builder.setSpan(new ForegroundColorSpan(mContext.getResources().
						getColor(com.pelvolin.im.R.color.sell_text_color)),
						lenth, lenth + 6, 0);
				gift_logistic_ordernumber_.setText(builder);
				gift_logistic_ordernumber_.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						copyOrderNumber(giftDetailBean.getMorder_ups_no());
					}
				});
			} else {
				gift_logistic_ordernumber_.setText(giftDetailBean.getMorder_ups_no());
			}
		}
		else if ( ("3".equals(giftDetailBean.getMorder_status_code()))
				|| ("4".equals(giftDetailBean.getMorder_status_code())) 
				|| ("5".equals(giftDetailBean.getMorder_status_code()))) {

			// Statuses 3, 4 and 5 show the address and hide logistics. setUserData may hide the
			// address block again if no user name is present.
			rl_gift_address.setVisibility(View.VISIBLE);

			rl_gift_logistic.setVisibility(View.GONE); 

			setUserData(giftDetailBean); 
		}else{
			rl_gift_address.setVisibility(View.GONE);
		}

		// A new adapter is built for each response, so the list always reflects the latest
		// lottery_list.
		RecordAdapter mRecordAdapter = new RecordAdapter(giftDetailBean.getLottery_list(),this);
		lv_record_list.setAdapter(mRecordAdapter);

	}


	/**
	 * Shows the address block only when the user name is non-empty and hides it otherwise. This
	 * can undo the VISIBLE that its caller set just before.
	 */
	public void setUserData(final JPGiftDetailBean giftDetailBean) {
		if ( !TextUtils.isEmpty(giftDetailBean.getMorder_user())) {
			rl_gift_address.setVisibility(View.VISIBLE);
			gift_address_name.setText(giftDetailBean.getMorder_user());
			gift_address_phone.setText(Utils.getInstance().convertHiddenText(giftDetailBean.getMorder_mobile())) ;
			gift_address_detail.setText(giftDetailBean.getMorder_address());
		} else {
			rl_gift_address.setVisibility(View.GONE);
		}
	}

	public void copyOrderNumber(String orderNumber) {
		// API 11 and above use android.content.ClipboardManager. Older levels use the android.text
		// one, which has the same setText call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager copy = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			copy.setText(orderNumber);
		} else {
			android.text.ClipboardManager copy = (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			copy.setText(orderNumber);
		}
		Utils.getInstance().showShort("复制成功", this);
	}

	/**
	 * Greys everything after the first ":". For "12:34567", the first part "12" gives len 3, and 3
	 * < 8, so "34567" is greyed. Empty input or a string with no ":" makes len exceed the last
	 * index, and the method returns null, which setText shows as empty text.
	 */
	private SpannableStringBuilder strToFormat(String str){
		SpannableStringBuilder builderStr = null;
		if ( !TextUtils.isEmpty(str)){
			int len = str.split(":")[0].length();
			len++;
			if(len < str.length()){
				builderStr = new SpannableStringBuilder(str);
				builderStr.setSpan(new ForegroundColorSpan(mContext.getResources().
						getColor(R.color.common_grey_4a)),
						len, str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
		}
		return builderStr;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only request code 7 with RESULT_OK and a non-null data intent; other results are
		// ignored.
		if (7 == requestCode && RESULT_OK == resultCode
				&& data != null) {
			String addId = data.getStringExtra("addId");
			// mMorder_id comes from the last rendered detail. If it is empty or "0", or no address
			// id came back, the user sees a failure toast and no request is sent.
			if (!TextUtils.isEmpty(addId) && !TextUtils.isEmpty(mMorder_id) && !"0".equals(mMorder_id)) {
				getPrizeData(addId, mMorder_id);
			} else {
				Utils.getInstance().showShort("领取奖品失败，请稍后再试~",
						mContext);
			}
		}
	}

	public void getPrizeData(String addId, String morderId) {
		// The loading view shown here is hidden again at the start of prizeDatacallback, whatever
		// the outcome.
		content_layout.getLoadingView().setVisibility(View.VISIBLE);
		JPIntegralMallManager.requestPrizeData(addId, morderId, prizeDatacallback);
	}

	public CallBack<MapBean> prizeDatacallback = new CallBack<MapBean>() {
		@Override
		public void callBack(MapBean response) {
			content_layout.getLoadingView().setVisibility(View.GONE);
			// A successful claim needs both the response code and claim_status to be "1000". Then
			// the result screen opens with the claim title, claim content and this record's type.
			// Otherwise the server message or a generic failure toast is shown.
			if ("1000".equals(response.getCode())) {
				String claim_status = (String) response.getOfType("claim_status");
				if (!TextUtils.isEmpty(claim_status) && "1000".equals(claim_status)) {
					JPPrizeResultActivity.startrizeResultActivity(JPMyGiftDetailActivity.this,(String)response.get("claim_title"),(String)response.get("claim_content"),type);
				} else {
					Utils.getInstance().showShort(response.getMsg(),
							mContext);
				}
			} else if ("2001".equals(response.getCode())){
				Utils.getInstance().showShort(response.getMsg(), mContext);
			} else {
				Utils.getInstance().showShort("领取奖品失败，请稍后再试",
						mContext);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}
	@Override
	public void onDownTime(String day, String hour, String minute, String second) {
		// Builds text such as "3天05时09分07秒" from the four parts on each tick.
		StringBuffer buffer = new StringBuffer();
		buffer.append(day);
		buffer.append("天");
		buffer.append(hour);
		buffer.append("时");
		buffer.append(minute);
		buffer.append("分");
		buffer.append(second);
		buffer.append("秒");
		updateDrawOverTimeUI(buffer.toString());
	}
	@Override
	public void onDownFinish() {
		// Only stops the timer, so tv_draw_num keeps the last tick's text.
		if (timer != null) {
			timer.cancel();
		}
	}
	/**
	 * 倒计时
	 */
	private void updateDrawOverTimeUI(String overTime) {

		// The 7-character prefix "距离抽奖结束：" comes before the digits. For "3天05时09分07秒", len is 1
		// and the spans colour 7–8 (day), 9–11 (hour), 12–14 (minute) and 15–17 (second). The
		// offsets assume hour, minute and second are exactly two characters each.
		String [] dayStr = overTime.split("天");
		int len = dayStr[0].length();

		SpannableStringBuilder builderOvertime = new SpannableStringBuilder("距离抽奖结束：" + overTime);
		builderOvertime.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_app)), 7, len + 7, 0);
		builderOvertime.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_app)), len + 8, len + 10, 0);
		builderOvertime.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_app)), len + 11, len + 13, 0);
		builderOvertime.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_app)), len + 14, len + 16, 0);
		tv_draw_num.setText(builderOvertime);
	}

}
