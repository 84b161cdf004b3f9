/*
 * Shows an in-between payment check screen for one order. When the user leaves it, it opens that
 * order's detail screen. Swipe-back is disabled, so leaving always goes through onBackPressed,
 * either from the system back key or from the title bar back button.
 */
package com.pelvolin.sell;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelvolin.sell.order.manager.OrderDetailActivityPresenter;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.fragment.TitleBar;

public class JPPayInterimPageActivity extends BaseSwipeBackActivity implements TitleBar.TitleItemClickLinstener {
	/**
	 * Stays "" when there is no intent. It is null when the intent lacks the "orderNo" extra.
	 */
	private String order_no = "";
	
	public static void startPayInterimPageAct(Activity paramAct, String order_no) {
		Intent intent = new Intent(paramAct, JPPayInterimPageActivity.class);
		intent.putExtra("orderNo", order_no);
		paramAct.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sell_pay_interim_page);
		getTitleBar().showCenterText(R.string.sell_pay_text_title_check);
		Intent intent = getIntent();
		setSwipeBackEnable(false);
		if (intent != null) {
			order_no= intent.getStringExtra("orderNo");
		}
	}
	
	/**
	 * The empty body skips super, so the default saving of view state does not happen.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	
	@Override
	public void disposeTitleBarBtn(int btnId) {
		if (btnId == R.id.jp_title_back) {
			onBackPressed();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed. It passes order_no and the constant 2 to the order
		// detail screen.
		OrderDetailActivityPresenter.startJPOrderDetailAct(JPPayInterimPageActivity.this,order_no,2);
	}
}
