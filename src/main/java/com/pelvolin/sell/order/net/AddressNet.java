/*
 * Wraps two address requests as Observables. Each one makes a blocking POST every time it is
 * subscribed, on the subscribing thread, then emits a single MapBean and completes. The list call
 * copies fields from the response's data object into the bean, while the modify call passes the
 * response through unparsed.
 */
package com.pelvolin.sell.order.net;

import com.pelvolin.bean.JPDeliverInfo;
import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.util.JPUrl;
import com.pelvolin.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class AddressNet {
	private static String modify_address_url = "https://api.shop.example/order/editaddr";

	/**
	 * count, limitNum and limitTips are copied only when data is an object, and the opt getters
	 * fill in defaults for absent fields. The "data" key holds JPDeliverInfo items only when the
	 * list array is non-empty, so callers must handle that key being absent.
	 */
	public static Observable<MapBean> getAddressListNet() {
		return Observable.create(new Observable.OnSubscribe<MapBean>() {
			@Override
			public void call(Subscriber<? super MapBean> subscriber) {
				MapBean map = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, JPUrl.Address_List, null);
				JSONObject dataObj = map.popJson().optJSONObject("data");
				if (dataObj != null) {
					int count = dataObj.optInt("count");
					map.put("count", count);
					int limitNum = dataObj.optInt("limitNum");
					map.put("limitNum", limitNum);
					String limitTips = dataObj.optString("limitTips");
					map.put("limitTips", limitTips);

					JSONArray listJson = dataObj.optJSONArray("list");
					if (!Utils.getInstance().isEmpty(listJson)) {
						List<JPDeliverInfo> list = new ArrayList<>();
						for (int i = 0; i < listJson.length(); i++) {
							JPDeliverInfo info = new JPDeliverInfo(listJson.optJSONObject(i));
							list.add(info);
						}
						map.put("data", list);
					}
				}
				// The bean is emitted whether or not a data object was present.
				subscriber.onNext(map);
				subscriber.onCompleted();
			}
		});
	}


	/**
	 * Sends the new address text together with the order number, and the response bean is emitted
	 * as is.
	 */
	public static Observable<MapBean> getModifyAddressNet(final String addr, final String order_no) {
		return Observable.create(new Observable.OnSubscribe<MapBean>() {
			@Override
			public void call(Subscriber<? super MapBean> subscriber) {
				Map<String, String> params = new HashMap<>();
				params.put("addr", addr);
				params.put("order_no", order_no);
				MapBean retMap = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST,modify_address_url ,params);
				subscriber.onNext(retMap);
				subscriber.onCompleted();
			}
		});
	}
}
