/*
 * Adapts a list of balance ledger items to list rows. Each row shows the message, the formatted
 * time, the running balance and a signed amount, and an indicator is shown or hidden by validity.
 * Rows are recycled through a ViewHolder kept in the view's tag. Each bind stores the current item
 * on the row's main layout, so the shared click listener can hand that item to the presenter.
 */
package com.pelvolin.ui.moneybag.gui;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.moneybag.bean.BalanceDetailBean;
import com.pelvolin.ui.moneybag.manager.MoneyBagBalanceDetailPresenter;
import com.pelvolin.sell.util.DateUtils;

import java.util.ArrayList;

public class MoneyBagBalanceDetailAdapter extends BaseAdapter implements View.OnClickListener  {

	private ArrayList<BalanceDetailBean.BalanceItemBean> mData;
	private MoneyBagBalanceDetailPresenter mPresenter;


	public MoneyBagBalanceDetailAdapter(){
		setmData(new ArrayList<BalanceDetailBean.BalanceItemBean>());
	}

	/**
	 * onClick forwards to this presenter, so it must be set before any row can be clicked.
	 */
	public void setmPresenter(MoneyBagBalanceDetailPresenter mPresenter) {
		this.mPresenter = mPresenter;
	}

	/**
	 * Only swaps the backing list; it does not call notifyDataSetChanged itself.
	 */
	public void setmData(ArrayList<BalanceDetailBean.BalanceItemBean> mData) {
		this.mData = mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
		
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		ViewHolder viewHolder;

		if (convertView == null) {
			// A fresh row is inflated only when there is no recycled view; the holder then caches
			// its child views so later binds skip findViewById.
			convertView = View.inflate(viewGroup.getContext(), R.layout.moneybag_balance_detial_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		BalanceDetailBean.BalanceItemBean balanceItemBean = mData.get(position);

		viewHolder.titleTextView.setText(balanceItemBean.getTrade_msg());
		// The time string gets three zeros appended, so "1500000000" is passed on as
		// "1500000000000", a value scaled by 1000.
		viewHolder.timeTextView.setText(DateUtils.formatOrderColoseTime(balanceItemBean.getAdd_time() + "000"));
		viewHolder.balanceTextView.setText("余额: ¥" + balanceItemBean.getBalance());

		// "0" shows "-¥" plus the amount in gray, and "1" shows "+¥" in red. Any other value
		// leaves the amount view as it was.
		if (balanceItemBean.getDirection().equals("0")){ //支出
			viewHolder.spendMoneyTextView.setText("-¥"+balanceItemBean.getAmount());
			viewHolder.spendMoneyTextView.setTextColor(Color.parseColor("#4a4a4a"));
		}else if (balanceItemBean.getDirection().equals("1")){
			viewHolder.spendMoneyTextView.setText("+¥"+balanceItemBean.getAmount());
			viewHolder.spendMoneyTextView.setTextColor(Color.parseColor("#ff464e"));
		}

		// Only "0" hides the indicator; anything else, including "", shows it. INVISIBLE keeps the
		// indicator's space in the layout.
		if (balanceItemBean.getValid_check().equals("0")){
			viewHolder.rigthButton.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.rigthButton.setVisibility(View.VISIBLE);
		}

		// The tag is rewritten on every bind, so a click on a recycled row reports the item bound
		// to it now.
		viewHolder.mainLayout.setTag(balanceItemBean);

		return convertView;
	}

	public class ViewHolder {

		TextView titleTextView;
		TextView timeTextView;
		TextView balanceTextView;
		TextView spendMoneyTextView;
		RelativeLayout mainLayout;
		ImageView rigthButton;

		public ViewHolder(View convertView) {
			titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
			balanceTextView = (TextView) convertView.findViewById(R.id.balanceTextView);
			spendMoneyTextView = (TextView) convertView.findViewById(R.id.spendMoneyTextView);
			timeTextView = (TextView) convertView.findViewById(R.id.timeTextView);
			mainLayout = (RelativeLayout) convertView.findViewById(R.id.mainLayout);
			rigthButton = (ImageView) convertView.findViewById(R.id.rigthButton);

			// The listener is attached once per inflated row, and the adapter itself serves as the
			// listener for all rows.
			mainLayout.setOnClickListener(MoneyBagBalanceDetailAdapter.this);
		}
	}

	@Override
	public void onClick(View v) {
		// If the tag holds no item, the click is ignored.
		BalanceDetailBean.BalanceItemBean balanceItemBean = (BalanceDetailBean.BalanceItemBean) v.getTag();
		if (balanceItemBean != null){
			mPresenter.clickSpendItem(balanceItemBean);
		}
	}
}
