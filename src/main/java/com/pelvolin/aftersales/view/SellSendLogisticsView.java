package com.pelvolin.aftersales.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 寄回信息中的买家地址, 与售后详情的地址视图相同
 */
public class SellSendLogisticsView extends AftersalesSendLogisticsView {

	public SellSendLogisticsView(Context context) {
		super(context);
	}

	public SellSendLogisticsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
