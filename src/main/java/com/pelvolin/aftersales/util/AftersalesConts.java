/*
 * Collects the broadcast actions, intent extra keys, EventBus event and tag, type codes and
 * request endpoints used by the aftersales code. ORDER_SALES_BACK_URL is chosen once, at class
 * initialization, from ConfigPrefs.getIsMtradeHttps: a value of 1 gives the https base and any
 * other value gives the http base. Every URL constant built on that base is concatenated at the
 * same moment, so the first read of one needs AppEngine.getApplication() to be usable. Under
 * Java's constant-variable rules, reading literal constants such as AFTERSALES_ACTION does not
 * initialize the class.
 */
package com.pelvolin.aftersales.util;

import com.pelvolin.lib.AppEngine;

/**
 * 售后通用常量
 *
 */
public final class AftersalesConts {

    /**
     * 发送售后改变的广播action
     */
    public static final String AFTERSALES_ACTION = "android.intent.aftersales.action";

    /**
     * This is the extra key under which AftersalesUtils.sendAftersalesChangeReceiver stores
     * AFTERSALES_CHANGE_ACTION_TYPE. Receivers of AFTERSALES_ACTION read the event kind from this
     * key.
     */
    public static final String ACTION_TYPE = "action_type";

    /**
     * 售后发生改变的标识
     */
    public static final String AFTERSALES_CHANGE_ACTION_TYPE = "aftersales_change_action_type";

    /**
     * 售后消息中心 刷新消息中心 action
     */
    public static final String REFRESH_MAIN_DIALOG = "android.intent.action.refresh_main_dialog";

    /**
     * 售后消息中心 售后进入页面 发送 悬浮红点
     */
    public final static String REFRESH_LOTTER_INFO_RED_ACTION = "android.intent.lotter_info_red_action";

    /**
     * 售后消息中心 刷新运单号状态 发送广播 action
     */
    public final static String REFRESH_WRITE_EXPRESS_ACTION = "android.intent.write_express_action";

    /**
     * 售后消息中心 刷新运单号状态 标签
     */
    public final static String JUMP_AFTERSALES_TAG_WRITE_EXPRESS = "money_write_express";

    /**
     * 售后消息中心 刷新悬浮错铺红点标签
     */
    public final static String JUMP_AFTERSALES_TYPE_LOTTER_INFO = "52";


    /**
     * 售后列表type
     */
    public final static String JUMP_AFTERSALES_TYPE_INFO = "38";

    /**
     * 退款申请
     */
    public final static String JUMP_AFTERSALES_TYPE_APPLY = "41";

    /**
     * 售后标签
     */
    public final static String JUMP_AFTERSALES_TAG_MONEY_WHERE = "tag_money_where";

    /**
     * 维护、停售页面返回码
     */
    public static final String CODE_MAINTAIN = "3006";

    /**
     * 退款申请成功后返回提交成功结果广播
     */
    public static final String EVENT_BUS_REFUND_APPLY_SUSSESS_EVENT = "refund_apply_sussess_event";
    /**
     * AftersalesUtils.sendFinishActivityReceiver posts the event string above with this tag. A
     * subscriber must register for this tag to receive it.
     */
    public static final String EVENT_BUS_REFUND_APPLY_SUSSESS_TAG = "submitSussess";

    /**
     * 小红点消息推送
     */
    public static final String AFTERSALES_CONSULTATION_RECORD = "consultation_record";

    /**
     * 相册调用请求标识
     */
    public static final int SELECT_GALLERY_PHOTO = 2;

    /**
     * 售后开关
     */
    public final static String REFRUND = "1";
    /**
     * 货物问题售后开关
     */
    public final static String REFRUND_GOODS = "2";

    /**
     * 待发货退款
     */
    public static final String REFUND_BEFORE_SHIPMENT = "3";

    /**
     * 售后显示客服按钮
     */
    public static final String SHOW_CUSTOMER_BTN = "1";

    /**
     * 售后发送运单号 1-通过上门自取 2-顾客自己发货
     */
    public static final String SEND_BY_PICKUP = "1";
    public static final String SEND_BY_SELF = "2";

    /**
     * ordersales服务器地址
     */
    public static final String ORDER_SALES_BACK_URL = ConfigPrefs.getInstance(AppEngine.getApplication()).getIsMtradeHttps()==1 ?
            "https://mtrade.shop.example/":"http://mtrade.shop.example/";

    /**
     * 填写物流
     */
    public static final String REFUND_EXPRESS_URL = "refund/express";

    /**
     * 售后单列表
     */
    public static final String ORDER_SALES_BACK = "order/salesback";

    /**
     * 退款原因
     */
    public static final String REFUND_REASON_URL = ORDER_SALES_BACK_URL + "refund/reason";
    public static final String REFUND_REASON2_URL = ORDER_SALES_BACK_URL + "refund/reason2";


    /**
     * 我要退款接口
     */
    public static final String REFUND_APPLY_URL_NEW = ORDER_SALES_BACK_URL + "refund/apply";
    /**
     * 退款图片上传
     */
    public static final String UPLOAD_IMAGE = ORDER_SALES_BACK_URL + "refund/upimg";

    /**
     * Unlike most constants here, this is an int; its value of -1 marks the default webview flag.
     */
    public static final int FLAG_WEBVIEW_DEFAULT =-1;
    /**
     * 维权信息
     */
    public static final String REFUND_INFO_URL = ORDER_SALES_BACK_URL + "refund/info";

    /**
     * 填写物流
     */
    public static final String REFUND_DELIVERY_URL = ORDER_SALES_BACK_URL + "refund/express";

    /**
     * 取消退款
     */
    public static final String REFUND_CANCEL_URL = ORDER_SALES_BACK_URL + "refund/cancel";

    /**
     * 提醒商家快速处理
     */
    public static final String REFUND_REMIND_SELLER_URL = ORDER_SALES_BACK_URL + "refund/urgeprocess";

    /**
     * 待发货退款填写物流
     */
    public static final String REFUND_DELIVERY = ORDER_SALES_BACK_URL + "refund/delivery";

    /**
     * 协商方案
     */
    public static final String REFUND_CONSULT_URL = ORDER_SALES_BACK_URL + "refund/consult";

    /**
     * 售后协商信息接口
     */
    public static final String REFUND_LOTTER_INFO_URL = ORDER_SALES_BACK_URL + "refund/negotiation";


    /**
     * 修改上门自去地址
     */
    public static final String MODIFY_PICKUP_URL = ORDER_SALES_BACK_URL + "refund/modifypickup";

    /**
     * 退款说明
     */
    public static final String MONEYTRACE_URL = ORDER_SALES_BACK_URL + "refund/moneytrace";

    /**
     * 取退款需要返回的现金券信息
     */
    public static final String REFUND_REFDETAIL_URL = ORDER_SALES_BACK_URL + "constant/refdetail";

    /**
     * 获取取退款取件信息,提交填写运单号
     */
    public static final String REFUND_PICKUP_URL = ORDER_SALES_BACK_URL + "refund/pickup";

    /**
     * 获取创建取件传入参数
     */
    public static final String CREATE_PICKUP_URL = ORDER_SALES_BACK_URL + "refund/createpickup";

    /**
     * 取退款 申请成功，填写运单号,预约取件
     */
    public static final String REFUND_SAMPLE_URL = ORDER_SALES_BACK_URL + "refund/sample";

    /**
     * 售后草稿箱 保存售后申请信息
     */
    public static final String REFUND_SAVE_APPLY = ORDER_SALES_BACK_URL + "refund/saveapply";

    /**
     * 售后草稿箱 申请 或 草稿 获取缓存的售后申请信息
     */
    public static final String REFUND_APPLY_INFO = ORDER_SALES_BACK_URL + "refund/applyinfo";



    /**
     * 售后数据 维护表
     */
    public final static String AFTERSALES_DB = "jp_aftersales.db";

    /**
     * 我的资金去向type
     */
    public final static String MONEY_TRACE_ORDER = "2";
    /**
     * The values run opposite to the declaration order: the aftersales type is "1" and the order
     * type is "2". Compare them as strings with equals.
     */
    public final static String MONEY_TRACE_AFTERSALES = "1";


}
