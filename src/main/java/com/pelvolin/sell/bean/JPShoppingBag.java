/*
 * Parses a shopping-cart JSON response into one serializable bag object. The constructor builds
 * the activity groups first, then flattens their cart goods into goodsbean. It then appends
 * history goods to both goodsbean and historyGoodsbean, so the same objects sit in both lists. Hot
 * recommended goods, notice fields, coupon, price totals and the gift array are collected
 * separately. After construction only setCoupon changes the object; everything else is read
 * through getters.
 */
package com.pelvolin.sell.bean;

import com.pelvolin.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPShoppingBag implements Serializable{

	private static final long serialVersionUID = 1L;

	private int cart_sku;
	private long server_current_time;
	private long cart_time_out;
	private String activity_ids;
	private List<JPShoppingBagGoods> goodsbean; //重新设计的goods
	private List<JPShoppingBagGoods> historyGoodsbean; // 历史商品
	private List<JPShoppingGoodsBean> goods; // 热门推荐的商品
	private List<ActivityGoods> activity_goods;//有活动的商品
	private Map<String, String> noticeData; //公告栏数据
	private JPCoupon coupon;
	private String total_goods_price;
	private String total_act_price;
	private String total_real_price;
	private String total_act_reduce_money;
	private String total_reduce_money;
	private JSONArray giftList;
	/**
	 * The field default of 0 is overwritten by the constructor with optInt, which also gives 0
	 * when the key is absent.
	 */
	private int isSupportQuickSett = 0;

	public JPShoppingBag(){

	}

	public JPShoppingBag(JSONObject json){

		// With null input every list field stays null; getHistoryGoodsbean, getGoods and
		// getNoticeData then create empty containers, but getGoodsbean and getActivity_goods
		// return null.
		if(json==null){
			return;
		}

		cart_sku = json.optInt("cart_sku");
		server_current_time = json.optLong("server_current_time");
		cart_time_out = json.optLong("cart_time_out");
		activity_ids = json.optString("activity_ids");

		activity_goods = new ArrayList<ActivityGoods>();

		JSONArray activityGoodsArray = json.optJSONArray("activity_goods");


		if (!Utils.isEmpty(activityGoodsArray)) {
			ActivityGoods goods;
			// Each group gets its index, and the flag is true only for the last element: three
			// groups get false, false, true.
			for (int i = 0; i < activityGoodsArray.length(); i++) {
				if(i == activityGoodsArray.length() - 1){
					 goods = new ActivityGoods(activityGoodsArray.optJSONObject(i),i,true);
				}else{
					 goods = new ActivityGoods(activityGoodsArray.optJSONObject(i),i,false);
				}
				activity_goods.add(goods);
			}
		}

		goodsbean = new ArrayList<>();
		historyGoodsbean = new ArrayList<>();
		goods = new ArrayList<>();
		// Activity groups must be built before this flattening; groups holding 3 and 2 cart goods
		// put 5 entries into goodsbean, in group order, ahead of any history goods.
		for (int i = 0; i < activity_goods.size(); i++) {
			List<JPShoppingBagGoods> cart_goods = activity_goods.get(i).getCart_goods();
			goodsbean.addAll(cart_goods);
		}
		
		//添加历史商品
		JSONArray history_goods = json.optJSONArray("history_goods");
		if (!Utils.isEmpty(history_goods)) {
			JPShoppingBagGoods bean;
			for (int i = 0; i < history_goods.length(); i++) {
				bean = new JPShoppingBagGoods(history_goods.optJSONObject(i));
				// Position -1 keeps history goods apart from the activity group indexes, which
				// start at 0.
				bean.setActivity_position(-1);
				bean.setHistory(true);
				// Only index 0 is flagged, so with two history goods after five activity goods,
				// the entry at goodsbean index 5 is the flagged one.
				if(i == 0){
					bean.setHistoryFirst(true);
				}
				goodsbean.add(bean);
				historyGoodsbean.add(bean);
			}
		}
		
		//添加热门推荐的商品
		JSONArray arrygoods = json.optJSONArray("hot_goods");
		if (!Utils.isEmpty(arrygoods)) {
			JPShoppingGoodsBean bean;
			for (int i = 0; i < arrygoods.length(); i++) {
				bean = new JPShoppingGoodsBean(arrygoods.optJSONObject(i));
				goods.add(bean);
			}
		}
		JSONObject notice_obj = json.optJSONObject("notice");
		// The map is always created; when a notice is present it holds exactly these four keys,
		// with an empty string for any the notice lacks.
		noticeData = new HashMap<String, String>();
		if (!Utils.isEmpty(notice_obj)) {
			noticeData.put("txt", notice_obj.optString("txt"));
			noticeData.put("url", notice_obj.optString("url"));
			noticeData.put("event", notice_obj.optString("event"));
			noticeData.put("id", notice_obj.optString("id"));
		}

		coupon = new JPCoupon(json.optJSONObject("coupon"));
		
		// Totals are kept as the server's strings, and optString gives an empty string when a key
		// is missing.
		total_goods_price = json.optString("total_goods_price");
		total_act_price = json.optString("total_act_price");
		total_real_price = json.optString("total_real_price");
		total_act_reduce_money = json.optString("total_act_reduce_money");
		total_reduce_money = json.optString("total_reduce_money");

		JSONObject giftObj = json.optJSONObject("gift");
		// giftList stays null when there is no gift object or the object has no list array.
		if(giftObj != null){
			giftList = giftObj.optJSONArray("list");
		}
		isSupportQuickSett = json.optInt("isSupportQuickSett");

	}
	
	public int getIsSupportQuickSett() {
		return isSupportQuickSett;
	}
	
	public JSONArray getGiftList() {
		return giftList;
	}

	public List<JPShoppingBagGoods> getHistoryGoodsbean() {
		if (historyGoodsbean == null) {
			historyGoodsbean = new ArrayList<>();
		}
		return historyGoodsbean;
	}

	public List<JPShoppingGoodsBean> getGoods() {
		if (goods == null) {
			goods = new ArrayList<>();
		}
		return goods;
	}

	public Map<String, String> getNoticeData() {
		if (noticeData == null) {
			noticeData = new HashMap<String, String>();
		}
		return noticeData;
	}

	public int getCart_sku() {
		return cart_sku;
	}

	public long getServer_current_time() {
		return server_current_time;
	}

	public long getCart_time_out() {
		return cart_time_out;
	}

	public String getActivity_ids() {
		return activity_ids;
	}

	public List<JPShoppingBagGoods> getGoodsbean() {
		return goodsbean;
	}

	public JPCoupon getCoupon() {
		return coupon;
	}

	public void setCoupon(JPCoupon coupon) {
		this.coupon = coupon;
	}

	public List<ActivityGoods> getActivity_goods() {
		return activity_goods;
	}

	public String getTotal_goods_price() {
		return total_goods_price;
	}

	public String getTotal_act_price() {
		return total_act_price;
	}

	public String getTotal_real_price() {
		return total_real_price;
	}

	public String getTotal_act_reduce_money() {
		return total_act_reduce_money;
	}

	public String getTotal_reduce_money() {
		return total_reduce_money;
	}

}
