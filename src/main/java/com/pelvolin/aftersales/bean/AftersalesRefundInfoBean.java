/*
 * Turns the JSON detail of one after-sales request into a view model. The constructor copies
 * top-level values and flattens the applyInfo, sellerInfo and messages objects into fields. It
 * hands nested parts to other beans: logistics, flow steps, view info, refund steps, description,
 * operations, subsidy coupons, gift and buyer info. The lists and the amount map are created by
 * their field initializers and only appended to, so they are empty rather than null when their
 * JSON is absent. In contrast, flows and the nested beans other than express stay null. After
 * construction buyerInfo is the only field with a setter.
 */
package com.pelvolin.aftersales.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AftersalesRefundInfoBean implements Serializable {

	/**
	 * A null argument returns at once and leaves every field at its default. The pre-built lists
	 * and map stay empty, while express, flows and the other nested beans stay null.
	 */
	public AftersalesRefundInfoBean(JSONObject json) {
		super();
		if(json==null){
			return;
		}
		expire=json.optLong("expire");
		operate_time=json.optString("operate_time");
		helpurl=json.optString("helpurl");
		// applyInfo is used without a null check, so the payload must include it.
		JSONObject applyInfo=json.optJSONObject("applyInfo");
		apply_time=applyInfo.optString("apply_time");
		left_num=applyInfo.optInt("left_num");
		reason=applyInfo.optString("reason");
		type=applyInfo.optString("type");
		order_no=applyInfo.optString("order_no");
		goods_nums=applyInfo.optString("goods_nums");
		boid=json.optString("boid");
		dealStatus=json.optInt("dealStatus");
		JSONObject sellerInfo=json.optJSONObject("sellerInfo");
		// The seller fields stay null when sellerInfo is missing. This differs from fields read
		// with optString straight from the payload, which fall back to optString's default.
		if(sellerInfo!=null){
			seller_name=sellerInfo.optString("seller_name");
			seller_adress=sellerInfo.optString("seller_adress");
			seller_phone=sellerInfo.optString("seller_phone");
		}
		// express is built even when the express key is missing: optJSONObject gives null and the
		// logistics constructor then returns early. So getExpress is non-null whenever this
		// constructor received a non-null payload.
		express=new AftersalesLogisticsBean(json.optJSONObject("express"));
        shop_name=json.optString("shop_name");
        pageTitle=json.optString("pageTitle");
        apply_num=json.optInt("apply_num");
        consult_max_id=json.optInt("consult_max_id");
        express_money=json.optString("express_money");
        show_remind_seller=json.optInt("show_remind_seller");
        reapply_status=json.optInt("reapply_status");
        customer_apply_status=json.optInt("customer_apply_status");
        // Like applyInfo, messages is read without a null check, so the payload must carry it; its
        // texts feed reapplyErr, cusSerInterErr and applyMaxErr.
        JSONObject messages=json.optJSONObject("messages");
        reapplyErr=messages.optString("reapplyErr");
        cusSerInterErr=messages.optString("cusSerInterErr");
        customer_deal_time=json.optLong("customer_deal_time");
        refuseReason=json.optString("refuseReason");
        applyMaxErr=messages.optString("applyMaxErr");
        returnAddrTips=json.optString("returnAddrTips");
        JSONArray array=json.optJSONArray("flow");
        // flows is created only for a non-empty array, so getFlows returns null, not an empty
        // list, when there are no flow entries. Elements go through optJSONObject, so a non-object
        // element reaches AftersalesFlowBean as null.
        if(array!=null){
        	if(array.length()>0){
        		flows=new ArrayList<AftersalesFlowBean>();
        		for(int i=0;i<array.length();i++){
        			JSONObject flow=array.optJSONObject(i);
        			AftersalesFlowBean bean=new AftersalesFlowBean(flow);
        			flows.add(bean);
        		}
        	}
        }
        JSONObject viewinfo=json.optJSONObject("viewinfo");
        if(viewinfo!=null){
        	// This reads viewinfo a second time; it is the same object that was checked for null
        	// just above.
        	svib=new AftersalesViewInfoBean(json.optJSONObject("viewinfo"));
        }

        JSONArray itemsArray=json.optJSONArray("refundFlow");
        if(itemsArray!=null){
        	if(itemsArray.length()>0){
        		// items already exists from its field initializer, so steps are appended to an
        		// existing list that may stay empty.
        		for(int i=0;i<itemsArray.length();i++){
        			JSONObject item=itemsArray.optJSONObject(i);
        			AftersalesCustomerStepItem bean=new AftersalesCustomerStepItem(item);
        			items.add(bean);
        		}
        	}
        }
        JSONObject goodsInfo=json.optJSONObject("amountInfo");
        // goodsMap gets all seven keys or none. For example, a payload without amountInfo leaves
        // getGoodsMap() empty, so get("real_amount") returns null instead of a string.
        if(goodsInfo!=null){
        	goodsMap.put("coupon_amount", goodsInfo.optString("coupon_amount"));//券
        	goodsMap.put("reduce_amount", goodsInfo.optString("reduce_amount"));//减
        	goodsMap.put("goods_amount", goodsInfo.optString("goods_amount"));//商品总价
        	goodsMap.put("real_amount", goodsInfo.optString("real_amount"));//实付
        	goodsMap.put("shipping_amount", goodsInfo.optString("shipping_amount"));//运费
        	goodsMap.put("pay_type_name", goodsInfo.optString("pay_type_name"));//支付方式
        	goodsMap.put("shipping_coupon", goodsInfo.optString("shipping_coupon"));//运费券
        }
        JSONObject desc=json.optJSONObject("desc");
        if(desc!=null){
        	descBean=new AftersalesDescBean(desc);
        }
        closeReason=json.optString("closeReason");
        JSONArray arrays=json.optJSONArray("oprate");
        if(arrays!=null){
        	if(arrays.length()>0){
        		for(int i=0;i<arrays.length();i++){
        			// A non-object element is passed on as null to AftersalesOprateBean rather
        			// than skipped, unlike in the subsidy loop below.
        			AftersalesOprateBean ob=new AftersalesOprateBean(arrays.optJSONObject(i));
        			obs.add(ob);
        		}        		
        	}
        }
        JSONArray bosubsidycouponJson=json.optJSONArray("subsidy");//补偿金
        if(bosubsidycouponJson!=null){
        	if(bosubsidycouponJson.length()>0){
        		for(int i=0;i<bosubsidycouponJson.length();i++){
        			JSONObject subsidy=bosubsidycouponJson.optJSONObject(i);
        			// Non-object elements are skipped, so subsidys can be shorter than the JSON
        			// array; for example, three elements with one null give two coupons.
        			if(subsidy!=null){
        					AftersalesCouponBean bean=new AftersalesCouponBean(subsidy);
        					subsidys.add(bean);
        			}
        		}
        	}
        }
        JSONObject giftJson=json.optJSONObject("giftInfo");//赠品
        if(giftJson!=null){
        	giftInfo=new GiftInfoBean(giftJson);
        }
        JSONObject buyerInfoJson=json.optJSONObject("buyerInfo");//买手信息
        if(buyerInfoJson!=null){
        	buyerInfo=new AftersalesBuyerInfoBean(buyerInfoJson);
        }
	}

    /**
     * expire and customer_deal_time are read with optLong and are 0 when absent.
     */
    private long expire;//退货期限
	private String operate_time;//操作时间
	private String helpurl;//帮助链接
	private GiftInfoBean giftInfo;//退货赠品
	private String apply_time;//退货申请时间
	private int left_num;//剩余提交量
	int consult_max_id;//最大的客服id
	private String reason;//退货原因
	private String type;//退货类型
	private String order_no;//订单号
	private String goods_nums;//退货商品数量
	private String boid;//退货申请单号
	private int apply_num;//已提交量
	private String applyMaxErr;
	private int dealStatus;//处理状态
	private int reapply_status;//退货申请状态
	private long customer_deal_time;//客服处理时间
	private String refuseReason;//拒接退货理由
	private String seller_name;//商家
	private String seller_adress;//商家地址
	private String seller_phone;//商家电话
	private AftersalesLogisticsBean express;//物流信息
	private String shop_name;
	private String pageTitle;
	private String express_money;//金额
	private String returnAddrTips;//退货地址提醒
	private int show_remind_seller;//是否显示提醒卖家处理
	private String cusSerInterErr;//客户处理时候的错误
	
	private String reapplyErr;//重新申请的错误
	
	private List<AftersalesFlowBean> flows;//流程实体
	private AftersalesViewInfoBean svib;//视觉信息实体
	private String closeReason;//关闭理由
	/**
	 * These initializers run before the constructor body even though they are declared after it.
	 * That is what lets the loops above append to items, obs and subsidys and put entries into
	 * goodsMap.
	 */
	private List<AftersalesCustomerStepItem> items=new ArrayList<AftersalesCustomerStepItem>();
	private Map<String,String> goodsMap=new HashMap<String,String>();
	AftersalesDescBean descBean;
	private int customer_apply_status;
	List<AftersalesOprateBean> obs=new ArrayList<AftersalesOprateBean>();
	private List<AftersalesCouponBean> subsidys=new ArrayList<AftersalesCouponBean>();
	private AftersalesBuyerInfoBean buyerInfo;
	public String getOrder_no() {
		return order_no;
	}

	public String getGoods_nums() {
		return goods_nums;
	}

	public List<AftersalesCouponBean> getSubsidys() {
		return subsidys;
	}

	public String getHelpurl() {
		return helpurl;
	}
	
	public GiftInfoBean getGiftInfo() {
		return giftInfo;
	}

	public AftersalesBuyerInfoBean getBuyerInfo() {
		return buyerInfo;
	}

	/**
	 * This is the only setter in the class; it replaces the buyer info parsed in the constructor.
	 */
	public void setBuyerInfo(AftersalesBuyerInfoBean buyerInfo) {
		this.buyerInfo = buyerInfo;
	}

	public long getExpire() {
		return expire;
	}

	public String getOperate_time() {
		return operate_time;
	}

	public String getApply_time() {
		return apply_time;
	}

	public String getReason() {
		return reason;
	}

	public String getType() {
		return type;
	}

	public String getBoid() {
		return boid;
	}

	/**
	 * Returns the same dealStatus value as getDealStatus.
	 */
	public int getDeal_status() {
		return dealStatus;
	}

	public String getSeller_adress() {
		return seller_adress;
	}

	public String getSeller_name() {
		return seller_name;
	}

	public String getSeller_phone() {
		return seller_phone;
	}

	public AftersalesLogisticsBean getExpress() {
		return express;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getPageTitle() {
		return pageTitle;
	}

	public int getApply_num() {
		return apply_num;
	}

	public String getApplyMaxErr() {
		return applyMaxErr;
	}

	public int getConsult_max_id() {
		return consult_max_id;
	}

	public int getLeft_num() {
		return left_num;
	}

	public String getExpress_money() {
		return express_money;
	}

	public int getShow_remind_seller() {
		return show_remind_seller;
	}

	public String getRefuseReason() {
		return refuseReason;
	}
	

	
	public List<AftersalesFlowBean> getFlows() {
		return flows;
	}

	public AftersalesViewInfoBean getSvib() {
		return svib;
	}


	public int getReapply_status() {
		return reapply_status;
	}

	public int getCustomer_apply_status() {
		return customer_apply_status;
	}

	public String getReapplyErr() {
		return reapplyErr;
	}

	public String getCusSerInterErr() {
		return cusSerInterErr;
	}

	public int getDealStatus() {
		return dealStatus;
	}

	
	public long getCustomer_deal_time() {
		return customer_deal_time;
	}

	public String getReturnAddrTips() {
		return returnAddrTips;
	}
	
	

	public List<AftersalesCustomerStepItem> getItems() {
		return items;
	}

	public Map<String, String> getGoodsMap() {
		return goodsMap;
	}

	public String getCloseReason() {
		return closeReason;
	}

	public AftersalesDescBean getDescBean() {
		return descBean;
	}

	public List<AftersalesOprateBean> getObs() {
		return obs;
	}

	
}
