/*
 * Fetches one CPS goods detail by id with a GET to a URL from ApiUrlUtils. It then overrides the
 * MapBean's code and message with the body's "code" and "info". On code "1000" it stores a
 * JPGoodsBean3 under "goods", and lists of CommentBean and ImageBean under "comments" and
 * "img_urls". The two private parsers throw JSONException out to requestCpsDetail's catch. Because
 * comments are parsed first, a bad comment entry stops image parsing, while the goods bean already
 * put stays.
 */
package com.pelvolin.net;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.CommentBean;
import com.pelvolin.bean.ImageBean;
import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.util.ApiUrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaobaoInfoNet
{
	public static MapBean requestCpsDetail(String goods_id)
	{
		String url = ApiUrlUtils.getInstance().getCpsDetailUrl();
		Map<String, String> params = new HashMap();
		params.put("goods_id", goods_id);
		MapBean mapBean = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, url, params);
		JSONObject detail_result = null;
		JSONObject dataObject = null;
		try
		{
			detail_result = mapBean.popJson();
			// A body without "code" leaves "" here, which fails the "1000" check below.
			mapBean.setCode(detail_result.optString("code"));
			mapBean.setMsg(detail_result.optString("info"));
			if ("1000".equals(mapBean.getCode()))
			{
				dataObject = detail_result.optJSONObject("data");
				if (dataObject != null)
				{
					JPGoodsBean3 bean = new JPGoodsBean3(dataObject);
					mapBean.put("goods", bean);
					parseComments(mapBean, dataObject);
					parseImageUrls(mapBean, dataObject);
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return mapBean;
	}

	private static void parseImageUrls(MapBean mapBean, JSONObject dataObject)
			throws JSONException
	{
		// A missing array leaves "img_urls" unset; an empty one gives an empty list.
		JSONArray array = dataObject.optJSONArray("img_urls");
		JSONObject obj = null;
		if (array != null)
		{
			List<ImageBean> list = new ArrayList();
			for (int i = 0; i < array.length(); ++i)
			{
				// getJSONObject throws for an entry that is not an object, abandoning the whole
				// list before it is stored.
				obj = array.getJSONObject(i);
				if (obj != null)
				{
					ImageBean bean = new ImageBean(obj);
					list.add(bean);
				}
			}
			mapBean.put("img_urls", list);
		}
	}

	private static void parseComments(MapBean mapBean, JSONObject dataObject)
			throws JSONException
	{
		// Same shape as parseImageUrls: a missing array means no "comments" key, and a non-object
		// entry throws.
		JSONArray array = dataObject.optJSONArray("comments");
		JSONObject obj = null;
		if (array != null)
		{
			List<CommentBean> list = new ArrayList();
			for (int i = 0; i < array.length(); ++i)
			{
				obj = array.getJSONObject(i);
				if (obj != null)
				{
					CommentBean bean = null;
					bean = new CommentBean(obj);
					list.add(bean);
				}
			}
			mapBean.put("comments", list);
		}
	}
}
