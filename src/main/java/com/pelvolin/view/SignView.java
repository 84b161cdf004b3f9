/*
 * Shows a row of seven sign-in cells built from the stored sign-in day count. init and
 * updateSignProgressStatus read the count from UserPrefs, derive the first day number, clear the
 * row and inflate one cell per day. Each cell is styled as done or not and shows the points for
 * its day. init must run first, since it stores the context used for preferences and sizing.
 */
package com.pelvolin.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;

public class SignView extends LinearLayout {
	private Context mContext ; // 上下文
	private View view ; // 布局文件的view
	/**
	 * sign_day, sign_score and sign_dot point at the cell being built; setColorAndBg and
	 * setSignProgressView act on the cell initView inflated last.
	 */
	private TextView sign_day ;
	private TextView sign_score ;
	private View sign_dot ;

	private int startDay = 1 ;
	private int days = 0; // 签到天数
	private static final int COUNT = 7 ; // 显示签到信息天数
	private String signDays = "0" ;
	public SignView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(LinearLayout.HORIZONTAL);

	}


	public SignView(Context context) {
		this(context, null);

	}

	public SignView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void init(Context mContext){
		this.mContext = mContext ;
		removeAllViews();
		initSignDaysAndStartDay();
		initView();
	}

	/**
	 * 设置小圈样式(被点亮和没被点亮时的样式)
	 */
	public void setColorAndBg(boolean flag){
		if(flag){
			sign_score.setTextColor(getResources().getColor(R.color.sign_txt_bg));
			sign_day.setTextColor(getResources().getColor(R.color.sign_txt_bg));
			sign_dot.setBackgroundResource(R.drawable.jp_signs_circle);
		}else{
			sign_score.setTextColor(getResources().getColor(R.color.white));
			sign_day.setTextColor(getResources().getColor(R.color.white));
			sign_dot.setBackgroundResource(R.drawable.jp_nosign_circle);
		}

	}
	/**
	 * 读取签到天数并计算起始天
	 */
	private void initSignDaysAndStartDay() {
		signDays = UserPrefs.getInstance(mContext).getSigndays();
		// Empty or unparseable values are reset to 0 and written back, so later reads get a valid
		// count.
		if(TextUtils.isEmpty(signDays)){ // 判空 为空设为0
			days = 0 ;
			signDays = "0";
			UserPrefs.getInstance(mContext).setSigndays(signDays);
		}else{
			try{
				days = Integer.parseInt(signDays);
			}catch(NumberFormatException e){
				days = 0 ;
				signDays = "0";
				UserPrefs.getInstance(mContext).setSigndays(signDays); // 异常设为0
			}
		}
		JPLog.i("", "sign days = " + days) ;
		// 签到不足4天，起始从1 表示第一天到第七天; 否则起始为days - 2，已签到的最后三天显示在前三格
		startDay = 1 ;
		// COUNT/2 + 1 is 4 with integer division. Example: days 10 gives startDay 8, so the cells
		// show days 8 to 14 and the first three (8, 9, 10) are the signed ones.
		if(days < (SignView.COUNT)/2 + 1){
			startDay = 1;
		}else{
			startDay = days - 2 ;
		}

	}

	/**
	 * 用户签到成功后更新小圈样式
	 */
	public void updateSignProgressStatus() {
		removeAllViews();
		initSignDaysAndStartDay();
		initView();
	}
	/**
	 * 初始化布局
	 */
	public void initView() {
		for (int i=0;i<COUNT;i++) {
			view = View.inflate(getContext(), R.layout.sign_view_item, null);

			sign_day = (TextView) view.findViewById(R.id.sign_day);
			sign_score = (TextView) view.findViewById(R.id.sign_score);
			sign_dot = view.findViewById(R.id.sign_dot);
			sign_day.setText(String.valueOf(startDay+i+"天"));

			setSignProgressView(i);
			LinearLayout.LayoutParams lp = new LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each cell's width is the screen width minus dip2px(2), split evenly over COUNT cells
			// with integer division.
			lp.width = (Utils.getInstance().getWidth(getContext()) -  Utils.getInstance().dip2px(mContext,2))/COUNT ;
			addView(view, lp);
		}
	}

	/**
	 * 设置第i格的点亮状态和积分
	 */
	public void setSignProgressView(int i) {
		// With 4 or more days the first three cells are lit; otherwise the first days cells are
		// lit, e.g. days 2 lights cells 0 and 1.
		if(days >= (SignView.COUNT)/2 + 1){
			if(i < (SignView.COUNT)/2){
				setColorAndBg(true);
			}else{
				setColorAndBg(false);
			}
		}else{
			if(i < days){
				setColorAndBg(true);
			}else{
				setColorAndBg(false);
			}
		}
		// 积分为天数乘5，最高40
		if( 5 * (startDay+i) > 40){
			sign_score.setText("+" + 40);
		}else{
			sign_score.setText("+" + 5 * (startDay+i));
		}

	}
}
