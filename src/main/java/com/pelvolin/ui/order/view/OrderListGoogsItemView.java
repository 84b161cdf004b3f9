/*
 * Shows one goods row of an order: title, price, quantity, spec labels, image, a seven-day-refund
 * flag and up to two action buttons. It is filled from one of three sources: a detail-page bean
 * with a presenter, a sub-order bean, or a raw JSON object. Only the presenter-based overload
 * stores the bean and presenter, wires the image and title clicks, and lays out the buttons. The
 * operate buttons dispatch refund-type actions to the presenter's customer-service handler and
 * "reissueOrder" to its check-order handler.
 */
package com.pelvolin.ui.order.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.order.bean.NewOrderDetailBean;
import com.pelvolin.ui.order.bean.NewOrderItemBean;
import com.pelvolin.sell.order.manager.OrderDetailActivityPresenter;
import com.pelvolin.util.imageLoader.GlideImageManager;

import org.json.JSONObject;

/****************
 * 
 * 商品列表View
 *
 */
public class OrderListGoogsItemView extends FrameLayout implements View.OnClickListener {

	private TextView checkOrderButton;
	public TextView goods_num, goods_price, order_list_goods_title, jp_shoppingbag_lables, customer_service;
	public ImageView imageView;
	// 一直显示的七天图标
	public TextView sevenFlagTextView;
	// 有问题时显示的7天标记的View
	private TextView flagView;
	/**
	 * Fixed button slots: index 0 is checkOrderButton and index 1 is customer_service, so slot 1
	 * is the one filled first.
	 */
	private TextView[] buttons;
	private OrderDetailActivityPresenter mActivityPresenter ;
	/**
	 * Stored only by the presenter-based setDataInfo; onClick forwards it to the presenter.
	 */
	private NewOrderDetailBean.GoodsBean mBean ;
	
	public OrderListGoogsItemView(Context context) {
		super(context);
		init();
	}

	public OrderListGoogsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OrderListGoogsItemView(Context context, AttributeSet attrs,
								  int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
        View view = inflate(getContext(),
                R.layout.sell_order_list_goods_item, null);
        // The inflated layout is added as a child, so the findViewById calls below find its views
        // through this FrameLayout.
        addView(view);

		order_list_goods_title = (TextView) this
				.findViewById(R.id.order_list_goods_title);
		goods_price = (TextView) this.findViewById(R.id.goods_price);
		goods_num = (TextView) this.findViewById(R.id.goods_num);
		jp_shoppingbag_lables = (TextView) this
                .findViewById(R.id.jp_shoppingbag_lables);
		customer_service = (TextView) this
                .findViewById(R.id.customer_service);
		imageView = (ImageView) this.findViewById(R.id.order_list_goods_img);

		sevenFlagTextView = (TextView) this
                .findViewById(R.id.sevenFlagTextView);
		flagView = (TextView) this.findViewById(R.id.flagView);
		// 订单支持的按钮操作
		checkOrderButton = (TextView) this
                .findViewById(R.id.checkOrderButton);

		buttons = new TextView[2];
		buttons[0] = checkOrderButton;
		buttons[1] = customer_service;
	}

	/**
	 * Binds the text fields and the image, then enables the click handling and the button layout
	 * only when a presenter is given.
	 */
	public void setDataInfo(Activity mActivity, final NewOrderDetailBean.GoodsBean bean, final OrderDetailActivityPresenter aActivityPresenter ) {
		mBean  = bean ;
		mActivityPresenter  = aActivityPresenter ;
		order_list_goods_title.setText(bean.getTitle());
		// String concatenation shows "¥null" if the price is null.
		goods_price.setText("¥" + bean.getCprice());
		goods_num.setText("×" + bean.getNum());
		jp_shoppingbag_lables.setText(getLableTextArrs(bean.getAv_zvalue(),
				bean.getAv_fvalue()));

        GlideImageManager.getInstance().displayImage(mActivity,bean.getImages(), GlideImageManager.LOAD_DEFAULT, imageView);

		// Without a presenter, the image and title get no listener here and the buttons keep
		// whatever visibility the layout or an earlier bind left.
		if( null !=aActivityPresenter ){
            imageView.setOnClickListener(this);
            order_list_goods_title.setOnClickListener(this);
            showLeftRightBtnByStatus(aActivityPresenter, bean);
        }

		if (bean.getIsSupport7DayRefund() == 1) {
			sevenFlagTextView.setVisibility(View.VISIBLE);
		} else {
			sevenFlagTextView.setVisibility(View.GONE);
		}
	}

    /**
     * 根据商品的左右两个按钮的显示
     * @param bean
     */
	private void showLeftRightBtnByStatus(final OrderDetailActivityPresenter activityPresenter , final NewOrderDetailBean.GoodsBean bean) {
		// INVISIBLE rather than GONE keeps both slots' space, so the row layout does not shift
		// when buttons are hidden.
		checkOrderButton.setVisibility(View.INVISIBLE);
		customer_service.setVisibility(View.INVISIBLE);

		// An empty operate list leaves both buttons invisible.
		if (bean.getOperate().size() == 0)
			return;

		// 最多显示两个按钮
		int buttonCount = 2;
		if (bean.getOperate().size() < 2) {
			buttonCount = bean.getOperate().size();
		}

		int sp = 0;
		// Walks the first two operate entries from last to first, and sp counts the skipped ones
		// so supported buttons pack to the right. With two supported entries, entry 1 goes to slot
		// 1 and entry 0 to slot 0. If entry 1 is unsupported, sp becomes 1, so for entry 0 i+sp=1
		// and it lands in slot 1. With a single entry, position is always 1.
		for (int i = buttonCount - 1; i >= 0; i--) {
            int position = 1;
			if (buttonCount == 1) {
				position = 1;
			} else {
				if ((i + sp) >= (buttonCount - 1)) {
					position = buttonCount - 1;
				} else {
					position = i + sp;
				}
			}

			if (activityPresenter.isCheckSupportBtn(bean.getOperate().get(i).getBtn())) {
				buttons[position].setVisibility(View.VISIBLE);
				buttons[position].setText(bean.getOperate().get(i).getBtnTxt());
				// The OperateBean rides in the tag so the shared click logic can read which action
				// was tapped.
				buttons[position].setTag(bean.getOperate().get(i));
				buttons[position].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						NewOrderDetailBean.OperateBean btn = (NewOrderDetailBean.OperateBean) v.getTag();

						if (btn != null) {
							// Refund-type action names go to clickCustomerService; "reissueOrder"
							// passes the reissue list to clickCheckOrderButton; any other name
							// does nothing.
							if (btn.getBtn().equals("refundBeforeDelivery")
									|| btn.getBtn().equals("refunded")
									|| btn.getBtn().equals("refundAfterDelivery")
									|| btn.getBtn().equals("refundH5")) {
								activityPresenter.clickCustomerService(btn , bean);
							} else if (btn.getBtn().equals("reissueOrder")) {
								activityPresenter.clickCheckOrderButton( bean.getReissueOrder().getList());
							}
						}
					}
				});

                // After a button is placed, sp drops by one but never below zero; with two slots
                // it simply resets to 0.
                if ((sp - 1) <= 0) {
                    sp = 0;
                } else {
                    sp = sp - 1;
                }

			} else {
				sp++;
			}
		}
	}
	
	
	/****************
	 * 添加子订单ITEM
	 */
	public void setDataInfo(Activity mActivity, NewOrderItemBean.GoodsBean bean) {

		// Sub-order rows get no presenter, no click wiring and no button changes, only text,
		// labels, image and the seven-day flag.
		order_list_goods_title.setText(bean.getTitle());
		goods_price.setText("¥" + bean.getCprice());
		goods_num.setText("×" + bean.getNum());
		jp_shoppingbag_lables.setText(getLableTextArrs(bean.getAv_zvalue(),
				bean.getAv_fvalue()));

        GlideImageManager.getInstance().displayImage(mActivity,bean.getImages(), GlideImageManager.LOAD_DEFAULT, imageView);

		if (bean.getIsSupport7DayRefund() == 1) {
			sevenFlagTextView.setVisibility(View.VISIBLE);
		} else {
			sevenFlagTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * optString returns "" for missing keys, so absent fields show as "¥", "×" or empty text,
	 * never "null".
	 */
	public void setDataInfo(Activity mActivity, JSONObject bean) {
		String title = bean.optString("title");
		order_list_goods_title.setText(title);
		goods_price.setText("¥" + bean.optString("cprice"));
		goods_num.setText("×" + bean.optString("num"));
		// flagView is only written when a tag exists, so an empty tag leaves its previous text in
		// place; this overload also leaves the seven-day flag untouched.
		if(!TextUtils.isEmpty(bean.optString("tag"))){
			flagView.setText("[" + bean.optString("tag")+ "]  ");
		}
		jp_shoppingbag_lables.setText(getLableTextArrs(
				bean.optString("av_zvalue"), bean.optString("av_fvalue")));

        GlideImageManager.getInstance().displayImage(mActivity,bean.optString("images"), GlideImageManager.LOAD_DEFAULT, imageView);
	}

	/**
	 * Joins the two spec values with two spaces and skips empty ones: ("Red", "XL") gives "Red
	 * XL", ("", "XL") gives "XL", ("Red", "") gives "Red  " with trailing spaces, and both empty
	 * give "".
	 */
	private String getLableTextArrs(String av_zvalue, String av_fvalue) {
		StringBuffer sb = new StringBuffer();
		if (!TextUtils.isEmpty(av_zvalue)) {
			sb.append(av_zvalue).append("  ");
		}
		if (!TextUtils.isEmpty(av_fvalue)) {
			sb.append(av_fvalue);
		}
		return sb.toString();
	}

	/**
	 * Handles clicks on the image and the title; it does nothing unless the presenter-based
	 * overload has stored a presenter.
	 */
	@Override
	public void onClick(View v) {
		if(mActivityPresenter  != null ){
			mActivityPresenter.clickGoodsItem(mBean);
		}
	}
}
