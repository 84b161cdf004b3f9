/*
 * Builds the JSON envelopes the chat client sends for customer-service conversations. Every public
 * builder first calls one of the two comMessageJson overloads to fill the shared header (sn, cmid,
 * ver, confirm, time), then sets type and a payload holding a cmd and, for most commands, a data
 * object. For the chat command, data carries conversationId, msgType and msgContent; for browse,
 * order and question messages, msgContent is a nested object turned into a string. Each builder
 * logs the finished object and returns it without sending it, and no state is kept between calls
 * apart from the lazily created singleton.
 */
package com.pelvolin.im.ui.chat.manager;

import android.content.Context;
import android.text.TextUtils;

import com.pelvolin.im.IMGoodsBean;
import com.pelvolin.im.ui.order.bean.SellGoodsBean;
import com.pelvolin.im.util.MessageField;
import com.pelvolin.im.util.Utils;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.util.JPLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageManager {

	private static MessageManager messageManager;
	/**
	 * Read once when the class is first loaded; it is only passed to Utils to obtain the header
	 * timestamp.
	 */
	private static Context mContext = AppEngine.getApplication();

	public MessageManager() {

	}

	/**
	 * The instance is created on the first call, and later calls return that same instance.
	 */
	public static MessageManager getInstance() {
		if (messageManager == null) {
			messageManager = new MessageManager();
		}
		return messageManager;
	}

	public JSONObject createConversionJson() {
		JSONObject json = new JSONObject();
		try {
			comMessageJson(json);
			// Must come after comMessageJson, which sets confirm to "0"; putting the key again
			// replaces that value, so this message asks for confirmation. The other builders that
			// set confirm to "1" rely on the same order.
			json.put("confirm", "1");
			json.put("type", MessageField.MessageType.Conversation);
			JSONObject json2 = new JSONObject();
			json2.put("cmd", MessageField.Cmd.createConversation);
			JSONObject json3 = new JSONObject();
			// The data object is sent with assignment as an empty string, not left out.
			json3.put("assignment", "");
			json2.put("data", json3);
			json.put("payload", json2);
			JPLog.d("xiaoping", "createConversionJson--->" + json.toString());
                        System.out.println("xiaoping---createConversionJson--->" + json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If any put throws, the exception is printed and the object with only the keys set so far
		// is still returned; every builder here does this, so none returns null.
		return json;
	}

	
	/**
	 * 获取排队队列长度
	 * @return json
	 */
	public JSONObject queueLengthJson() {
		// No confirm override, so this request keeps confirm "0", and its payload has only the
		// cmd, with no data object.
		JSONObject json = new JSONObject();
		try {
			comMessageJson(json);
			json.put("type", MessageField.MessageType.Conversation);
			JSONObject json2 = new JSONObject();
			json2.put("cmd", MessageField.Cmd.queueLength);
			json.put("payload", json2);
				JPLog.d("xiaoping", "queueLengthJson--->" + json.toString());
                                System.out.println("xiaoping---queueLengthJson--->" + json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 转接客服
	 *
	 * @return json
	 */
	public JSONObject requestCSAJson() {
		// Same header and type as createConversionJson, but the payload carries no data object.
		JSONObject json = new JSONObject();
		try {
			comMessageJson(json);
			json.put("confirm", "1");
			json.put("type", MessageField.MessageType.Conversation);
			JSONObject json2 = new JSONObject();
			json2.put("cmd", MessageField.Cmd.requestCSA);
			json.put("payload", json2);
				JPLog.d("xiaoping", "requestCSAJson--->" + json.toString());
                                System.out.println("xiaoping---requestCSAJson--->" + json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 客服单聊信息
	 *
	 * @param content cmid mConverstationId
	 * @return json
	 */
	public JSONObject chatMessageJson(String content, String cmid,String mConverstationId) {
		// A non-empty cmid is reused as the message id, while null or empty gets a random one.
		// With Android's JSONObject, a null conversationId or content removes that key, so it is
		// absent rather than null.
		JSONObject json = new JSONObject();
		try {
			comMessageJson(json, cmid);
			json.put("confirm", "1");
			json.put("type", MessageField.MessageType.Conversation);
			JSONObject json2 = new JSONObject();
			json2.put("cmd", MessageField.Cmd.chat);
			JSONObject json3 = new JSONObject();
			json3.put("conversationId", mConverstationId);
			// Plain chat text goes into msgContent as given; it is not wrapped in a nested object.
			json3.put("msgType", MessageField.MessageContentType.rich);
			json3.put("msgContent", content);
			json2.put("data", json3);
			json.put("payload", json2);
				JPLog.d("xiaoping", "chatMessageJson--->" + json.toString());
                                System.out.println("xiaoping---chatMessageJson--->" + json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	

	/**
	 * 浏览记录
	 *
	 * @param imGoodsBean
	 * @return json
	 */
	public JSONObject browerRecordMessageJson(IMGoodsBean imGoodsBean,String cmid,String mConverstationId) {
		JSONObject json = new JSONObject();
		try {
			comMessageJson(json, cmid);
			json.put("confirm", "1");
			json.put("type", MessageField.MessageType.Conversation);
			JSONObject json2 = new JSONObject();
			json2.put("cmd", MessageField.Cmd.chat);
			JSONObject json3 = new JSONObject();
			json3.put("conversationId", mConverstationId);
			json3.put("msgType", MessageField.MessageContentType.browse);
			JSONObject json4 = new JSONObject();
			json4.put("merchId", imGoodsBean.getGoods_id());
			json4.put("merch", imGoodsBean.getTitleStr());
			String cpriceStr = "";
			String orpriceStr = "";
			// TextUtils.isEmpty is true for null and "", so a missing price is sent as "".
			// Otherwise every "¥" is removed, so "¥19.90" becomes "19.90".
			if (!TextUtils.isEmpty(imGoodsBean.getCpriceStr())) {
				cpriceStr = imGoodsBean.getCpriceStr().replace("¥", "");
			}
			if (!TextUtils.isEmpty(imGoodsBean.getOpriceStr())) {
				orpriceStr = imGoodsBean.getOpriceStr().replace("¥", "");
			}
			json4.put("price", cpriceStr);
			json4.put("originalPrice", orpriceStr);
			json4.put("merchImg", imGoodsBean.getPic_url());
			json4.put("merchLink", imGoodsBean.getGoods_url());
			// json4 is turned into text here, so the receiver gets msgContent as a JSON string,
			// not as a nested object.
			json3.put("msgContent", json4.toString());
			json2.put("data", json3);
			json.put("payload", json2);
				JPLog.d("xiaoping", "browerRecordMessageJson--->" + json.toString());
                                System.out.println("xiaoping---browerRecordMessageJson--->" + json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	
	/**
	 * 订单消息
	 * @param sellGoodsBean
	 * @return json
	 */
	public JSONObject orderMessageJson(SellGoodsBean sellGoodsBean,String cmid,String mConverstationId) {
		// The bean and the value returned by its getSku() must be non-null. Only JSONException is
		// caught, so a NullPointerException reaches the caller.
		JSONObject json = new JSONObject();
		try {
			comMessageJson(json, cmid);
			json.put("confirm", "1");
			json.put("type", MessageField.MessageType.Conversation);
			JSONObject json2 = new JSONObject();
			json2.put("cmd", MessageField.Cmd.chat);
			JSONObject json3 = new JSONObject();
			json3.put("conversationId", mConverstationId);
			json3.put("msgType", MessageField.MessageContentType.order);
			JSONObject json4 = new JSONObject();
			json4.put("orderId", sellGoodsBean.getOrder_no());
			json4.put("merchId", sellGoodsBean.getGoods_id());
			json4.put("merch", sellGoodsBean.getGoods_title());
			json4.put("price", sellGoodsBean.getSku().getCprice());
			// Quantity, timestamp and the two sku values are copied from the bean unchanged.
			json4.put("quantity", sellGoodsBean.getNum()); 
			json4.put("timestamp", sellGoodsBean.getTime());
			json4.put("sku1", sellGoodsBean.getAv_zvalue());
			json4.put("sku2", sellGoodsBean.getAv_fvalue());
			json4.put("merchImg", sellGoodsBean.getImages());
			json3.put("msgContent", json4.toString());
			json2.put("data", json3);
			json.put("payload", json2);
				JPLog.d("xiaoping", "orderMessageJson--->" + json.toString());
                                System.out.println("xiaoping---orderMessageJson--->" + json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 当前页面和正在聊天的客服
	 * 
	 * @return json
	 */
	public JSONObject inspectMessageJson(String content,String mConverstationId) {
		// Not a chat message: there is no msgType, and the text goes under "text" instead of
		// msgContent. Confirm stays "0".
		JSONObject json = new JSONObject();
		try {
			comMessageJson(json);
			json.put("type", MessageField.MessageType.Conversation);
			JSONObject json2 = new JSONObject();
			json2.put("cmd", MessageField.Cmd.inspect);
			JSONObject json3 = new JSONObject();
			json3.put("conversationId", mConverstationId);
			json3.put("text", content);
			json2.put("data", json3);
			json.put("payload", json2);
				JPLog.d("xiaoping", "inspectMessageJson--->" + json.toString());
                                 System.out.println("xiaoping---inspectMessageJson--->" + json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	
	/**
	 * 推荐问题消息
	 * @param sub_id title mConverstationId
	 * @return json
	 */
	public JSONObject questionsIDMessageJson(String sub_id,String title,String mConverstationId) {
		// Unlike the other chat builders, this one takes no cmid, so each call gets a fresh random
		// message id.
		JSONObject json = new JSONObject();
		try {
			comMessageJson(json);
			json.put("confirm", "1");
			json.put("type", MessageField.MessageType.Conversation);
			JSONObject json2 = new JSONObject();
			json2.put("cmd", MessageField.Cmd.chat);
			JSONObject json3 = new JSONObject();
			json3.put("conversationId", mConverstationId);
			json3.put("msgType", MessageField.MessageContentType.questionsID);
			JSONObject json4 = new JSONObject();
			json4.put("id", sub_id);
			json4.put("title", title);
			json3.put("msgContent", json4.toString());
			json2.put("data", json3);
			json.put("payload", json2);
				JPLog.d("xiaoping", "questionsIDMessageJson--->" + json.toString());
                                System.out.println("xiaoping---questionsIDMessageJson--->" + json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	
	
	
	/**
	 *Server confirm
	 * 
	 * @return json
	 */
	public JSONObject replyConfirmMessageJson(String mid) {
		// The only builder with type Confirm; it sends back the mid of a received message in data.
		JSONObject json = new JSONObject();
		try {
			comMessageJson(json);
			json.put("type", MessageField.MessageType.Confirm);
			JSONObject json2 = new JSONObject();
			json2.put("cmd", MessageField.Cmd.confirm);
			JSONObject json3 = new JSONObject();
			json3.put("mid", mid);
			json2.put("data", json3);
			json.put("payload", json2);
				JPLog.d("xiaoping", "replyConfirmMessageJson--->" + json.toString());
                                System.out.println("xiaoping---replyConfirmMessageJson--->" + json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	
	
	/**
	 * useful json
	 * @param mid answerId useresult
	 * @return json
	 */
	public JSONObject sendUsefulMessageJson(String mid, String answerId,String useresult) {
		// The mid, answerId and status strings are passed through unchanged under the satisfaction
		// cmd.
		JSONObject json = new JSONObject();
		try {
			comMessageJson(json);
			json.put("type", MessageField.MessageType.Conversation);
			JSONObject json2 = new JSONObject();
			json2.put("cmd", MessageField.Cmd.satisfaction);
			JSONObject json3 = new JSONObject();
			json3.put("mid", mid);
			json3.put("answerId", answerId);
			json3.put("status", useresult);
			json2.put("data", json3);
			json.put("payload", json2);
				JPLog.d("xiaoping", "sendUsefulMessageJson--->" + json.toString());
                                System.out.println("xiaoping---sendUsefulMessageJson--->" + json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	
	/**
	 * 满意度调查消息
	 * @param conversationId degree reason uid is_reply
	 * @return json
	 */
	public JSONObject sendEvaluateMessageJson(String conversationId, String degree,JSONArray reason,String uid,String is_reply) {
		// The conversation id goes under "cid", not "conversationId". reason is stored as a real
		// JSON array, not turned into a string.
		JSONObject json = new JSONObject();
		try {
			comMessageJson(json);
			json.put("type", MessageField.MessageType.Conversation);
			JSONObject json2 = new JSONObject();
			json2.put("cmd", MessageField.Cmd.evaluateRequest);
			JSONObject json3 = new JSONObject();
			json3.put("cid", conversationId);
			json3.put("degree", degree);
			json3.put("reason", reason);
			json3.put("uid", uid);
			json3.put("is_reply", is_reply);
			json2.put("data", json3);
			json.put("payload", json2);
				JPLog.d("xiaoping", "sendEvaluateMessageJson--->" + json.toString());
                                System.out.println("xiaoping---sendEvaluateMessageJson--->" + json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	
	/**
	 * 结束会话消息
	 * 
	 * @return json
	 */
	public JSONObject endConversationMessageJson(String mConverstationId) {
		// Ends the conversation named by the id; with a null id the data object is sent empty.
		JSONObject json = new JSONObject();
		try {
			comMessageJson(json);
			json.put("type", MessageField.MessageType.Conversation);
			JSONObject json2 = new JSONObject();
			json2.put("cmd", MessageField.Cmd.endConversation);
			JSONObject json3 = new JSONObject();
			json3.put("conversationId", mConverstationId);
			json2.put("data", json3);
			json.put("payload", json2);
				JPLog.d("xiaoping", "endConversationMessageJson--->" + json.toString());
                                System.out.println("xiaoping---endConversationMessageJson--->" + json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	

	/**
	 * Fills the common header: sn "0", ver "1" and confirm "0", with the time taken from Utils. A
	 * non-empty cmid is used as the message id; null or "" is replaced by a random 32-character
	 * string from Utils.
	 */
	private void comMessageJson(JSONObject json, String cmid)
			throws JSONException {
		json.put("sn", "0");
		if (!TextUtils.isEmpty(cmid)) {
			json.put("cmid", cmid);
		} else {
			json.put("cmid", Utils.getInstance().getRandomString(32));
		}
		json.put("ver", "1");
		json.put("confirm", "0");
		json.put("time", Utils.getInstance().getSystemCurrentTime(mContext));
	}

	/**
	 * Same header as the overload above, except that cmid is always a new random 32-character
	 * string.
	 */
	private void comMessageJson(JSONObject json) throws JSONException {
		json.put("sn", "0");
		json.put("cmid", Utils.getInstance().getRandomString(32));
		json.put("ver", "1");
		json.put("confirm", "0");
		json.put("time", Utils.getInstance().getSystemCurrentTime(mContext));
	}
}
