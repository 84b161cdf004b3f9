/*
 * Wraps two POST requests made through NetEngine with common parameters: one requests a client id,
 * the other releases one using its number and password. Both return NetEngine's MapBean. On code
 * "1000", applyClientId copies clientNumber and clientPwd from the JSON "data" object into that
 * MapBean. Exceptions are printed and the result is returned as is.
 */
package com.pelvolin.call.net;

import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ClientNet {

	public ClientNet(){

	}
	
	public static MapBean applyClientId(String link){

		Map<String, String> params = new HashMap<String, String>();

		MapBean result = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, link, params);

		try {
			JSONObject json = result.popJson();
			if("1000".equals(result.getCode())){
				// With no "data" object, optJSONObject returns null and the next line throws. The
				// catch prints it, and the result comes back without the two keys.
				JSONObject data = json.optJSONObject("data");
				result.put("clientNumber", data.optString("clientNumber"));
				result.put("clientPwd", data.optString("clientPwd"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
		
	}
	
	public static MapBean releaseClientId(String link, String clientNumber, String clientPwd){
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("clientNumber", clientNumber);
		params.put("clientPwd", clientPwd);

		MapBean result = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, link, params);

		try {
			result.popJson();
			"1000".equals(result.getCode());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

}
