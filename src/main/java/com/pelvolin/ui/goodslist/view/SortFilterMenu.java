/*
 * Builds a full-screen popup that holds a titled list of JPCategoryFilter items with one row
 * marked as selected, and animates its content panel in and out. The constructor only builds the
 * window; setMainLy supplies the anchor view and shows it. Tapping the background or the cancel
 * button, or choosing a row, plays the close animation, and the end of that animation dismisses
 * the popup. A newly chosen row is reported to a JPSortListActivity host once the close
 * animation's duration has passed.
 */
package com.pelvolin.ui.goodslist.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.JPCategoryFilter;
import com.pelvolin.ui.goodslist.bean.JPCategoryFilterItem;
import com.pelvolin.ui.goodslist.gui.JPBaseAdapter;
import com.pelvolin.ui.JPSortListActivity;
import com.pelvolin.util.Utils;

public class SortFilterMenu implements View.OnClickListener {

	/**
	 * Index of the checked row. It is kept in step with the adapter's mSelectPosition and read
	 * when the host is notified.
	 */
	private int selPosition = 0;
	private Activity mContext;

	private ListView mListView;
	private MyAdapter adapter;

	private TextView mTextView;

	private JPCategoryFilter filter;

	private PopupWindow popupWin;
	private View mainLy;
	private View bgView;
	private LinearLayout content;
	private TextView cancelBtn;

	private Animation openAnim;
	private Animation closeAnim;

	public SortFilterMenu(Activity activity, int selPosiion,
						  JPCategoryFilter filter) {

		mContext = activity;
		this.selPosition = selPosiion;
		this.filter = filter;
		initPopupWindow();
	}

	/**
	 * Must be called before showPopupWin can work, since that method uses this view as its anchor.
	 */
	public void setMainLy(View view) {
		mainLy = view;
		showPopupWin();
	}

	public void showPopupWin() {
		if (popupWin != null) {
			popupWin.showAtLocation(mainLy, 5, 0, 0);
			openPopupWindowAnim();
			// The dim background appears on open and is hidden again when the close animation
			// starts.
			bgView.setVisibility(View.VISIBLE);
		}
	}

	private void initPopupWindow() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.sort_filter_menu, null);
		// The window covers the screen and the background view can catch
		// taps.
		popupWin = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWin.setTouchable(true);
		popupWin.setFocusable(true);
		popupWin.setOutsideTouchable(true);
		popupWin.setBackgroundDrawable(new BitmapDrawable());

		content = (LinearLayout) view.findViewById(R.id.pop_content_view);
		content.setOnClickListener(this);
		bgView = view.findViewById(R.id.pop_bg);
		bgView.setOnClickListener(this);

		cancelBtn = (TextView) view.findViewById(R.id.sort_filter_btn);
		cancelBtn.setOnClickListener(this);
		mTextView = (TextView) view.findViewById(R.id.sort_filter_title);
		mListView = (ListView) view.findViewById(R.id.sort_filter_list);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) content.getLayoutParams();
		// Panel width is the screen width scaled by 608/720, multiplied before dividing in integer
		// math: a width of 1080 gives 1080*608/720 = 912.
		lp.width = Utils.getInstance().getWidth(mContext)*608/720;
		content.setLayoutParams(lp);

		openAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.push_right_in);
		// fillAfter keeps each animation's final transform applied after it ends.
		openAnim.setFillAfter(true);
		closeAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.push_right_out);
		closeAnim.setFillAfter(true);
		closeAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				bgView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Dismissal is posted to a Handler instead of running inside the animation
				// callback, so it happens after the callback returns.
				Handler h = new Handler();
				h.post(new Runnable() {
					@Override
					public void run() {
						popupWin.dismiss();
					}
				});
			}
		});

		// With a null filter, neither the title nor the adapter is set, so the list has no rows to
		// click.
		if (null != filter) {
			mTextView.setText(filter.getTitle());
			adapter = new MyAdapter(mContext, filter, selPosition);
			mListView.setAdapter(adapter);
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Choosing the row that is already selected only closes the menu, without
				// notifying the host.
				if (selPosition != position) {
					selPosition = position;
					adapter.setSelectedPosition(position);
					// 关闭动画结束后再通知选中项
					Handler h = new Handler();
					// The Runnable reads selPosition when it runs, after a delay equal to the
					// close animation's duration, and does nothing unless the host is a
					// JPSortListActivity.
					h.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (mContext instanceof JPSortListActivity){
								((JPSortListActivity)mContext).setFilterPosition(selPosition);
							}
						}
					}, closeAnim.getDuration());
				}
				finishPopupWindow();
			}
		});
	}

	private void openPopupWindowAnim() {
		// Clearing first cancels any animation still running before the new one starts.
		content.clearAnimation();
		content.startAnimation(openAnim);
	}

	public void finishPopupWindow() {
		content.clearAnimation();
		content.startAnimation(closeAnim);
	}

	@Override
	public void onClick(View v) {
		// Only the cancel button and the background close the menu. The content panel is
		// registered too but has no case here, so taps on it do nothing.
		switch (v.getId()) {
		case R.id.sort_filter_btn:
		case R.id.pop_bg:
			finishPopupWindow();
			break;
		}
	}

	private class MyAdapter extends JPBaseAdapter {
		/**
		 * Row drawn with the pressed tick; it is changed through setSelectedPosition, which
		 * redraws the list.
		 */
		private int mSelectPosition;
		private JPCategoryFilter filter;

		final class HolderView {
			public ImageView img;
			public TextView text;
		}

		public void setSelectedPosition(int item) {
			mSelectPosition = item;
			this.notifyDataSetChanged();
		}

		public MyAdapter(Activity activity, JPCategoryFilter filter, int item) {
			mContext = activity;
			this.filter = filter;
			layoutInflater = LayoutInflater.from(mContext);
			mSelectPosition = item;
		}

		@Override
		public int getCount() {
			return filter.getFilterItem().size();
		}

		@Override
		public Object getItem(int position) {
			return filter.getFilterItem().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled convertView gives back its HolderView from the tag, so a row is inflated
			// and tagged only the first time.
			HolderView holderView = null;
			if (convertView == null){
				holderView = new HolderView();
				convertView = layoutInflater.inflate(R.layout.item_sort_filter, null);
				holderView.text = (TextView)convertView.findViewById(R.id.filter_text);
				holderView.img = (ImageView) convertView.findViewById(R.id.filter_img);
				convertView.setTag(holderView);
			}else {
				holderView = (HolderView)convertView.getTag();
			}
			holderView.text.setText(((JPCategoryFilterItem) filter.getFilterItem().get(position)).getTitle());
			// Every bind sets the icon, so recycled rows never keep a stale tick; with
			// mSelectPosition 2, only row 2 gets the press drawable.
			if (position == mSelectPosition){
				holderView.img.setImageResource(R.drawable.ic_commom_select_press);
			}else {
				holderView.img.setImageResource(R.drawable.ic_commom_select_nor);
			}
			return convertView;
		}
	}
}
