/*
 * Builds the payment part of an order confirmation screen: a wallet switch and a list of pay
 * methods whose selection marks are kept in step with each other. setViewInfo takes the loaded
 * order bean and the presenter. It sets up the wallet row by its status code, fills
 * CustomerPayMethodView, picks a default payType and sets the switch from the bean's checked flag.
 * Clicks on a method go through MyListener and changeSctPayMethodState, which swap the selected
 * icon and can turn the wallet off. Switch changes report to the presenter and can ask it to
 * reload. Callers read the outcome through getPayType, isOpenPurse and the purse getters.
 */
package com.pelvolin.ui.orderpay.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.base.ib.statist.StatHelper;
import com.base.ib.view.SwitchButton;
import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.bean.JPOrderConfirmBean;
import com.pelvolin.ui.orderpay.bean.JPPurseBean;
import com.pelvolin.ui.orderpay.bean.MethodBean;
import com.pelvolin.ui.orderpay.manager.OrderConfirmActivityPresenter;
import com.pelvolin.ui.orderpay.manager.SellUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 确认订单支付方式页面
 * 
 */
public class SellOrderComfirmPayView extends FrameLayout implements
        View.OnClickListener {

    private String TAG = "OrderConfirmActivity.SellOrderComfirmAddressView";
    private RelativeLayout purseLy;// 钱包展示整体
    private TextView purseTitle;// 钱包标题
    private SwitchButton purseSwitch;// 钱包选择开关
    private LinearLayout payHead;// 支付方式头部
    private LinearLayout otherMethodLy;
    private TextView otherMethod;
    private CustomerPayMethodView payMethodView;
    private OrderConfirmActivityPresenter manager;
    private List<MethodBean> supportList;
    private View hiddeView;//需要隐藏的支付方式 view

    JPPurseBean purseBean;

    /**
     * Status code copied from the purse bean in setViewInfo. 1002 disables the switch, 1000 lets
     * the switch and the method selection clear each other, and 1003 keeps a method marked while
     * the wallet is open.
     */
    int purseStatus;
    /**
     * Cleared when a method click turns the wallet off, so the switch listener does not re-mark
     * the old payType. It is set again when the switch is unchecked.
     */
    boolean isClickPurse = true;
    /**
     * Holds the inverse of the switch's checked state: the listener sets it false when checked and
     * true when unchecked.
     */
    boolean isOpenPurse;
    /**
     * Type tag of the selected method. It is kept across setViewInfo calls, so a reload keeps the
     * user's choice.
     */
    String payType;
    private boolean isFirstLoad = true;
    /**
     * Maps a method type to its item view, read from payMethodView's tag by selectPayType.
     */
    Map<String, View> mapPayMethod;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 构造函数 传入2个 构造函数 进行init 初始化
     */
    public SellOrderComfirmPayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SellOrderComfirmPayView(Context context) {
        super(context);
        init();
    }

    public SellOrderComfirmPayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        // Inflated without attaching and then added, so the lookups below search this frame's new
        // child.
        View mView = mInflater.inflate(R.layout.sell_order_confirm_payview,
                this, false);
        addView(mView);
        purseLy = (RelativeLayout) findViewById(R.id.order_confirm_purseLy);
        purseTitle = (TextView) findViewById(R.id.order_confirm_purse_title);
        purseSwitch = (SwitchButton) findViewById(R.id.order_confirm_purse_selected);
        payHead = (LinearLayout) findViewById(R.id.order_confirm_paymethod_head);
        payMethodView = (CustomerPayMethodView) findViewById(R.id.order_confirm_payMethodView);
        otherMethodLy = (LinearLayout) findViewById(R.id.order_confirm_others_paylistLy);
        otherMethod = (TextView) findViewById(R.id.order_confirm_more_paytype);
        otherMethodLy.setOnClickListener(this);
    }

    /**
     * 接口回掉传递 返回数据后开始 初始化view收取
     */
    public void setViewInfo(JPOrderConfirmBean entity,
            OrderConfirmActivityPresenter manager) {
        this.manager = manager;
        purseBean = entity.getPurseBean();
        if (purseBean != null) {

            purseStatus = purseBean.getStatus();
            purseLy.setVisibility(View.VISIBLE);
            purseTitle.setText(Html.fromHtml(purseBean.getMsg()));

            // A 1002 status puts the switch into the checked state that closeSwitch leaves and
            // then disables it.
            if (1002 == purseStatus) {

                closeSwitch();
                purseSwitch.setEnabled(false);

            } else {

                purseSwitch.setEnabled(true);
                purseSwitch.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Reports isOpenPurse as read when the click is handled: "0" if it is
                        // true, "1" otherwise.
                        String isOPen = "";
                        if (isOpenPurse) {
                            isOPen = "0";
                        } else {
                            isOPen = "1";
                        }
                        StatHelper.trackEvent("click_temai_pay_wallet", isOPen);
                    }
                });

                purseSwitch
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                            private ImageView lastPayMethodSelected;

                            @Override
                            public void onCheckedChanged(
                                    CompoundButton buttonView, boolean isChecked) {
                                // Checking the switch turns the wallet flag off. With status 1000
                                // the remembered method is marked again, unless a method click
                                // caused this change.
                                if (isChecked) {// 选中状态

                                    isOpenPurse = false;
                                    if (1000 == purseStatus
                                            && isClickPurse) {
                                        selectPayType();// 强选 支付方式 默认 之前的显示支付方式
                                    }
                                } else {
                                    isOpenPurse = true;
                                    // With status 1000 the wallet replaces the method choice, so
                                    // the current method's icon is reset to unselected.
                                    if (1000 == purseStatus) {

                                        if (mapPayMethod != null
                                                && !TextUtils.isEmpty(payType)) {
                                            View lastSelectedView = mapPayMethod
                                                    .get(payType);
                                            if (lastSelectedView != null) {
                                                lastPayMethodSelected = (ImageView) lastSelectedView
                                                        .findViewById(R.id.pay_method_selected);
                                                if (lastPayMethodSelected != null) {
                                                    lastPayMethodSelected
                                                            .setImageResource(R.drawable.ic_commom_select_nor);
                                                }
                                            }
                                        }
                                    }
                                    isClickPurse = true;
                                }
                                // The presenter receives the wallet-open state, which is the
                                // inverse of isChecked.
                                manager.changePurseStatus(!isChecked);
                                if (purseBean != null) {
                                    int hasDiscount = purseBean.getHas_discount();//是否有优惠信息 1:有  0：无
                                    // Integer.valueOf(1) unboxes against the int, so this is a
                                    // plain numeric check. A value of 1 reloads the order with the
                                    // new wallet state and the chosen address id.
                                    if (Integer.valueOf(1) == hasDiscount) {
                                        //进行刷新页面  接口 
                                        manager.doLoadData(true,
                                                manager.getSelectAddId(),
                                                isOpenPurse);
                                    }
                                }
                            }
                        });
            }
        }

        List<MethodBean> way_list = entity.getPay_way_list();
        supportList = SellUtils.getInstance().getSupportList(way_list, getContext());
        // 设置支付方式 view
        if (supportList != null && supportList.size() > 0) {
            payHead.setVisibility(View.VISIBLE);
            payMethodView.initView(supportList, new MyListener(),isFirstLoad);//初始化支付view
            // The shared data map receives the result of a second getSupportList call, not
            // supportList itself.
            SellUtils.getInstance().getmData()
                    .put("paymethod",
                            SellUtils.getInstance().getSupportList(way_list, getContext()));
            // 初始化 支付方式
            if (TextUtils.isEmpty(payType)) {
                List<MethodBean> list = SellUtils.getInstance()
                        .getSupportListForPayType(supportList);
                // Runs only when no method has been chosen yet. The sort relies on MethodBean's
                // natural order, and list.get(0) needs at least one entry; the first entry after
                // sorting becomes the default.
                Collections.sort(list);
                payType = list.get(0).getType();
            }
            // With the wallet open, a method is marked only for status 1003. With the wallet
            // closed, the current payType is always marked.
            if (isOpenPurse) {
                if(1003 == purseStatus){//选择钱包支付
                    selectPayType();
                }
            }else{
                selectPayType();
            }
        } else {
            payHead.setVisibility(View.GONE);
        }

        // An item tagged "is_hidden" means some methods are folded away, so the "more" row is
        // shown.
        hiddeView = payMethodView.findViewWithTag("is_hidden");
        if (hiddeView != null) {
            otherMethodLy.setVisibility(View.VISIBLE);
            String morePayType = SellUtils.getInstance().getMorePayType(supportList,getContext());
            if (!TextUtils.isEmpty(morePayType)) {
                // Drops the last character of the joined string, so a 5-character result shows its
                // first 4 characters inside the brackets.
                otherMethod.setText("更多支付方式("+morePayType.substring(0, morePayType.length()-1)+")");
            }
        }
        
        // A checked flag of 1 sets the switch checked and then toggles it, so it ends unchecked,
        // which the listener maps to the wallet open. Any other flag, or no purse bean, ends with
        // the switch checked and the wallet closed.
        if (purseBean!=null) {
            int checked = purseBean.getChecked();
            if (Integer.valueOf(1) == checked) {
                purseSwitch.setChecked(true);
                purseSwitch.toggle();
            }else{
                closeSwitch();
            }
        }else{
            closeSwitch();
        }

    }

    
    /**
     * Always leaves the switch checked, which the listener maps to isOpenPurse false. A checked
     * switch returns early, and an unchecked one is toggled to checked.
     */
    private void closeSwitch(){
        if (purseSwitch.isChecked()) {
            return;
        }
        purseSwitch.setChecked(false);
        purseSwitch.toggle();
    }
    
    final void selectPayType(){
        // Reloads mapPayMethod from the tag on every call, so it must run after
        // payMethodView.initView. changeSctPayMethodState and the switch listener use whatever map
        // it stored last.
        mapPayMethod = (Map<String, View>) payMethodView
                .getTag();
        if (mapPayMethod != null
                && !TextUtils.isEmpty(payType)) {
            View viewS = mapPayMethod.get(payType);
            if (viewS != null) {
                ImageView sIv = (ImageView) viewS
                        .findViewById(R.id.pay_method_selected);
                if (sIv != null) {
                    sIv.setImageResource(R.drawable.ic_commom_select_press);
                }
            }
        }
        
    }
    
    
    /**
     * Must run before payType is updated, because it first resets the icon of the method that
     * payType still names.
     */
    private void changeSctPayMethodState(View currView) {
        if (mapPayMethod != null && !TextUtils.isEmpty(payType)) {
            View lastSelectedView = mapPayMethod.get(payType);
            if (lastSelectedView != null) {
                ImageView lastPayMethodSelected = (ImageView) lastSelectedView
                        .findViewById(R.id.pay_method_selected);
                if (lastPayMethodSelected != null) {
                    lastPayMethodSelected
                            .setImageResource(R.drawable.ic_commom_select_nor);
                }
            }
        }
        ImageView currClickIv = (ImageView) currView
                .findViewById(R.id.pay_method_selected);
        if (currClickIv != null) {
            currClickIv.setImageResource(R.drawable.ic_commom_select_press);
        }
        // 改变 钱包状态
        if (isOpenPurse
                && 1000 == purseStatus) {
            isClickPurse = false;
            closeSwitch();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.order_confirm_others_paylistLy:
            if (hiddeView != null) {
                // Runs initView again with isFirstLoad false, then marks payType again under the
                // same wallet rule that setViewInfo uses.
                isFirstLoad = false;
                otherMethodLy.setVisibility(View.GONE);
                payMethodView.initView(supportList, new MyListener(),isFirstLoad);
                
                if(!isOpenPurse || 1003 == purseStatus){
                    selectPayType();
                } 
                StatHelper.trackEvent("click_temai_pay_morepay", "");
            }
            break;

        default:
            break;
        }
    }

    /**
     * 方法说明：用于点击支付方式处理
     * 
     */
    private class MyListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Each item view's tag carries its method type string.
            String type = (String) view.getTag();
            if (!TextUtils.isEmpty(type)
                    && "6".equals(type)) {
                // 已经选择了支付宝不能再选择
                if (!"6".equals(payType) || isOpenPurse) {
                    changeSctPayMethodState(view);
                    // 设置 当前选择的支付方式
                    payType = "6";
                    // Each known type reloads the order only when CustomerPayMethodView's flag for
                    // that type is set; "11" and "14" both read isYlBRefesh.
                    if (payMethodView != null && payMethodView.isZfbRefesh) {
                        manager.doLoadData(true, manager.getSelectAddId(),
                                isOpenPurse);
                    }
                    StatHelper.trackEvent(
                            "click_temai_pay_alipay", "");
                }

            } else if (!TextUtils.isEmpty(type)
                    && "7".equals(type)) {
                if (!"7".equals(payType) || isOpenPurse) {
                    changeSctPayMethodState(view);
                    payType = "7";
                    if (payMethodView != null && payMethodView.isWxRefesh) {
                        manager.doLoadData(true, manager.getSelectAddId(),
                                isOpenPurse);
                    }
                    StatHelper.trackEvent(
                            "click_temai_pay_weixin", "");
                }
            } else if (!TextUtils.isEmpty(type)
                    && "10".equals(type)) {
                if (!"10".equals(payType)
                        || isOpenPurse) {
                    changeSctPayMethodState(view);
                    payType = "10";
                    if (payMethodView != null && payMethodView.isWxFrendRefesh) {
                        manager.doLoadData(true, manager.getSelectAddId(),
                                isOpenPurse);
                    }
                    StatHelper.trackEvent(
                            "click_temai_pay_peerpay", "");
                }

            } else if (!TextUtils.isEmpty(type)
                    && "11".equals(type)) {
                if (!"11".equals(payType)
                        || isOpenPurse) {
                    changeSctPayMethodState(view);

                    payType = "11";
                    if (payMethodView != null && payMethodView.isYlBRefesh) {
                        manager.doLoadData(true, manager.getSelectAddId(),
                                isOpenPurse);
                    }

                    StatHelper.trackEvent(
                            "click_temai_pay_unionpay", "");

                }
            } else if (!TextUtils.isEmpty(type)
                    && "14".equals(type)) {
                if (!"14".equals(payType) || isOpenPurse) {
                    changeSctPayMethodState(view);
                    payType = "14";
                    if (payMethodView != null && payMethodView.isYlBRefesh) {
                        manager.doLoadData(true, manager.getSelectAddId(),
                                isOpenPurse);
                    }
                    StatHelper.trackEvent(
                            "click_temai_pay_cmbchina", "");
                }
            }
            else if (!TextUtils.isEmpty(type)
                    && (!payType.equals(type) || isOpenPurse)) {
                // Any other non-empty type follows the same rule with isH5Refesh and sends no
                // tracking event. The check calls payType.equals, so payType must already be set.
                changeSctPayMethodState(view);
                payType = type;
                if (payMethodView != null && payMethodView.isH5Refesh) {
                    manager.doLoadData(true, manager.getSelectAddId(),
                            isOpenPurse);
                }
            }
        }
    }

    /**
     * Null until setViewInfo picks a default, which happens only when the filtered method list is
     * not empty.
     */
    public String getPayType() {
        return payType;
    }

    public int getPurseStatus() {
        return purseStatus;
    }

    public JPPurseBean getPurseBean() {
        return this.purseBean;
    }
    
    /**
     * True while the switch is unchecked.
     */
    public boolean isOpenPurse(){
        return this.isOpenPurse;
    }
}
