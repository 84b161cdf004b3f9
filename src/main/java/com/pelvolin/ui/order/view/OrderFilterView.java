/*
 * Shows a drop-down popup listing the presenter's order filter menu, one tappable row per entry,
 * with the current period's entry marked. initView, run by every constructor, inflates the popup
 * content once and sets the dimmed background and the header row to close it; the inflated layout
 * becomes the popup's content, not a child of this FrameLayout. showPopupWin stores the presenter,
 * rebuilds the rows through setInfo, shows the popup under the anchor and turns the arrow. Tapping
 * a row closes the popup and hands that row's MenuBean to the stored presenter, so rows only work
 * after showPopupWin has run.
 */
package com.pelvolin.ui.order.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.Space;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.ui.R;
import com.pelvolin.ui.order.bean.NewOrderDataBean;
import com.pelvolin.ui.order.manager.OrderListActivityPresenter;
import com.pelvolin.util.Utils;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

/**
 * 订单列表下拉筛选弹框
 */
public class OrderFilterView extends FrameLayout implements View.OnClickListener {

    /**
     * Check mark placed at the right end of the row whose value equals the current period; this
     * one instance is shared by every row setInfo builds.
     */
    private Drawable selectDrawable;// 选中的状态
    private LinearLayout mLayout;
    private OrderListActivityPresenter mPresenter;
    private RelativeLayout line1RelativeLayout;
    private ImageView arrowView;
    private View bgView;
    public Space mSpace;
    PopupWindow popupWin;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public OrderFilterView(Context context) {
        super(context);
        initView();
    }


    public OrderFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OrderFilterView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        View topView = LayoutInflater.from(getContext()).inflate(R.layout.sell_order_list_headitem_new, null);
        mSpace = (Space) topView.findViewById(R.id.mSpace);
        // 选中的框
        selectDrawable = getResources().getDrawable(R.drawable.icon_check_select);
        // 初始化弹框
        popupWin = new PopupWindow(topView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWin.setTouchable(true);
        popupWin.setFocusable(true);
        popupWin.setOutsideTouchable(true);// 设置点击空白可以消失
        // ColorDrawable() defaults to color 0, so the background is transparent; a non-null
        // background lets the popup close on outside touches and the back key on older platform
        // versions.
        popupWin.setBackgroundDrawable(new ColorDrawable());
        popupWin.setAnimationStyle(0);

        line1RelativeLayout = (RelativeLayout) topView.findViewById(R.id.line1RelativeLayout);
        arrowView = (ImageView) topView.findViewById(R.id.sell_order_list_head_arrow);
        bgView = topView.findViewById(R.id.bgView);

        line1RelativeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWin.dismiss();
            }
        });

        bgView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWin.dismiss();
            }
        });

        mLayout = (LinearLayout) topView.findViewById(R.id.mLayout);
    }


    /**
     * 显示弹框
     */
    public void showPopupWin(OrderListActivityPresenter mPresenter, View parent) {
        this.mPresenter = mPresenter;
        // The presenter is stored before this check, so an empty or missing menu still replaces it
        // but leaves the popup and arrow untouched.
        if (mPresenter.getOrderDataBean() == null || mPresenter.getOrderDataBean().getMenu() == null || mPresenter.getOrderDataBean().getMenu().size() == 0) {// 没有数据,没显示不给显示弹框
            return;
        }
        setInfo(mPresenter.getOrderDataBean().getMenu(), mPresenter.getPeriod());
        popupWin.showAsDropDown(parent);

        // 设置箭头方向
        ObjectAnimator arrAnim = ObjectAnimator.ofFloat(arrowView, "rotation", 0, -180);
        arrAnim.setDuration(350).start();
    }

    /**
     * 设置数据
     */
    private void setInfo(List<NewOrderDataBean.MenuBean> menu, int nowCode) {
        // Never true when called from showPopupWin, which already rejects an empty menu; here an
        // empty list would leave the previous rows in place.
        if (menu.size() == 0) {
            return;
        }
        // Clearing first keeps repeated shows from stacking a second set of rows.
        mLayout.removeAllViews();

        // Every row is 48 dp tall with 18 dp side padding, converted to pixels through
        // Utils.dip2px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getInstance().dip2px(getContext().getApplicationContext(), 48));
        int padding = Utils.getInstance().dip2px(getContext().getApplicationContext(), 18);
        for (int i = 0; i < menu.size(); i++) {
            TextView textView = new TextView(getContext());
            // Example: with menu values 0, 1 and 2 and a period of 1, only the second row gets the
            // check mark and the highlight color; both branches set drawable and color explicitly.
            if (nowCode == menu.get(i).getValue()) {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, selectDrawable, null);
                textView.setTextColor(Color.parseColor("#ff464e"));
            } else {
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPadding(padding, 0, padding, 0);
            textView.setBackgroundResource(R.drawable.common_white_btn);
            // The tag carries the MenuBean that onClick casts back and passes to the presenter.
            textView.setTag(menu.get(i));
            textView.setOnClickListener(this);
            textView.setText(menu.get(i).getTxt());
            mLayout.addView(textView, params);
        }
    }

    @Override
    public void onClick(View v) {
        // Only rows built in setInfo register this listener, so the tag is a MenuBean here; the
        // popup closes before the presenter reacts.
        popupWin.dismiss();
        NewOrderDataBean.MenuBean bean = (NewOrderDataBean.MenuBean) v.getTag();
        mPresenter.clickOrderFilterView(bean);
    }
}
