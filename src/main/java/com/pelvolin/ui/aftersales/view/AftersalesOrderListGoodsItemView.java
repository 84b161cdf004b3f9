/*
 * A FrameLayout that inflates the order-list goods row layout and exposes its child views as
 * fields, so owners fill them directly. Every constructor runs init, which inflates the layout,
 * adds it as the only child and looks up each view by id.
 */
package com.pelvolin.ui.aftersales.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.ui.R;

/**
 * 订单列表商品View
 */
public class AftersalesOrderListGoodsItemView extends FrameLayout {

	public TextView order_list_goods_title;

	public TextView goods_price;

	public TextView goods_num;

	public TextView jp_shoppingbag_lables;

	public TextView leftBtn;

	public TextView rightBtn;
	
	public TextView customer_service;

	public TextView sevenFlagTextView;

	private TextView flagView;

	public ImageView imageView;

	private TextView goodsTimeoutTips;

	private TextView checkOrderButton;

	private View globalFlagView;

	public AftersalesOrderListGoodsItemView(Context context) {
		super(context);
		init();
	}

	/**
	 * 初始化View方法
	 */
	private void init() {
		// The layout is inflated with a null root and then added, so its own root becomes the
		// child of this FrameLayout.
		View view = View.inflate(getContext(),
				R.layout.sell_order_list_goods_item, null);
		addView(view);

		order_list_goods_title = (TextView) findViewById(R.id.order_list_goods_title);
		goods_price = (TextView) findViewById(R.id.goods_price);
		goods_num = (TextView) findViewById(R.id.goods_num);
		jp_shoppingbag_lables = (TextView) findViewById(R.id.jp_shoppingbag_lables);
		customer_service = (TextView) findViewById(R.id.customer_service);

		imageView = (ImageView) findViewById(R.id.order_list_goods_img);
		sevenFlagTextView = (TextView) findViewById(R.id.sevenFlagTextView);
		flagView = (TextView) findViewById(R.id.flagView);

		goodsTimeoutTips = (TextView) findViewById(R.id.goods_timeout_tips);

		checkOrderButton = (TextView) findViewById(R.id.checkOrderButton);
		// leftBtn and rightBtn use the ids of checkOrderButton and customer_service, so they refer
		// to the same views as those fields.
		leftBtn = (TextView) findViewById(R.id.checkOrderButton);
		rightBtn = (TextView) findViewById(R.id.customer_service);
		globalFlagView = findViewById(R.id.globalFlagView);
	}

    

	public AftersalesOrderListGoodsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AftersalesOrderListGoodsItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Joins the two labels with two spaces and skips empty parts. ("Red", "Cotton") gives "Red
	 * Cotton", ("Red", null) gives "Red  ", and (null, "Cotton") gives "Cotton".
	 */
	private String getLableTextArrs(String color, String material) {
		StringBuffer labels = new StringBuffer();
		if (!TextUtils.isEmpty(color)) {
			labels.append(color);
			labels.append("  ");
		}

		if (!TextUtils.isEmpty(material)){
			labels.append(material);
		}
		return labels.toString();
	}

	/**
	 * Returns the global flag view, which has no public field.
	 */
	public View getGlobalFlagView(){
		return globalFlagView;
	}
	
}
