/*
 * Builds the JSON envelopes the client sends to the chat server: conversation setup, queue checks,
 * chat messages of several content kinds, read confirmations, satisfaction answers and
 * evaluations. Every builder first fills the shared header through comMessageJson. It then sets
 * type and a payload object that holds a cmd and, for most commands, a data object. Builders never
 * throw: a JSONException is printed and the partly filled object is still returned. Each finished
 * envelope is logged twice, through JPLog and standard output.
 */
package com.pelvolin.im.manager;

import android.content.Context;
import android.text.TextUtils;

import com.pelvolin.im.IMAppEngine;
import com.pelvolin.im.IMGoodsBean;
import com.pelvolin.im.ui.order.bean.SellGoodsBean;
import com.pelvolin.util.JPLog;
import com.pelvolin.im.util.MessageField;
import com.pelvolin.im.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageManager {
	
	private static MessageManager messageManager;
	/**
	 * Application context captured at class load; it is only used to compute the header time.
	 */
	private static Context mContext = IMAppEngine.getApplication();
	
	public MessageManager(){
		
	}
	
	public static MessageManager getInstance(){
        if (messageManager == null) {
            messageManager = new MessageManager();
        }
        return messageManager;
    }
	
	/**
	 * 获取创建会话 请求json字符串
	 * @return json
	 */
	public JSONObject createConversionJson(){
		JSONObject jsonObjectMessage = new JSONObject();
		
		try {
			comMessageJson(jsonObjectMessage);
			// Must follow comMessageJson, because it overwrites the confirm of 0 set there.
			// Swapping the two lines would send confirm 0.
			jsonObjectMessage.put("confirm", "1");
			
			jsonObjectMessage.put("type", MessageField.MessageType.Conversation);
			
			JSONObject jsonObjectPayload = new JSONObject();
			jsonObjectPayload.put("cmd", MessageField.Cmd.createConversation);
			
			JSONObject jsonObjectData = new JSONObject();
			// The assignment field is sent as an empty string.
			jsonObjectData.put("assignment", "");
			
			jsonObjectPayload.put("data", jsonObjectData);
			
			jsonObjectMessage.put("payload", jsonObjectPayload);
			
			JPLog.d("imdev", "createConversionJson--->" + jsonObjectMessage.toString());
			System.out.println("imdev---createConversionJson--->" + jsonObjectMessage.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return jsonObjectMessage;
    }
	
	
	/**
	 * 获取排队需要的json字符串
	 * @return json
	 */
	public JSONObject queueLengthJson(){
		JSONObject jsonObjectMessage = new JSONObject();
		
		try {
			// Queue length requests keep the header's confirm of 0 and carry no data object, only
			// the cmd.
			comMessageJson(jsonObjectMessage);
			
			jsonObjectMessage.put("type", MessageField.MessageType.Conversation);
			
			JSONObject jsonObjectPayload = new JSONObject();
			jsonObjectPayload.put("cmd", MessageField.Cmd.queueLength);
			
			jsonObjectMessage.put("payload", jsonObjectPayload);
			
			JPLog.d("imdev", "queueLengthJson--->" + jsonObjectMessage.toString());
			System.out.println("imdev---queueLengthJson--->" + jsonObjectMessage.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return jsonObjectMessage;
    }
	
	
	
	/**
	 * 获取requestCSA请求的json字符串
	 * @return json
	 */
	public JSONObject requestCSAJson(){
		JSONObject jsonObjectMessage = new JSONObject();
		
		try {
			comMessageJson(jsonObjectMessage);
			jsonObjectMessage.put("confirm", "1");
			
			jsonObjectMessage.put("type", MessageField.MessageType.Conversation);
			
			JSONObject jsonObjectPayload = new JSONObject();
			// Like the queue length request, the payload holds only a cmd; unlike it, confirm is
			// raised to 1.
			jsonObjectPayload.put("cmd", MessageField.Cmd.requestCSA);
			
			jsonObjectMessage.put("payload", jsonObjectPayload);
			
			JPLog.d("imdev", "requestCSAJson--->" + jsonObjectMessage.toString());
			System.out.println("imdev---requestCSAJson--->" + jsonObjectMessage.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return jsonObjectMessage;
    }
	
	
	/**
	 * 获取正常聊天时，提交给服务器的json字符串
	 * @param messageContent 消息内容
	 * @param cmid 消息id
	 * @param conversationId 服务器返回的对话id
	 * @return json
	 */
	public JSONObject chatMessageJson(String messageContent, String cmid, String conversationId){
		JSONObject jsonObjectMessage = new JSONObject();
		
		try {
			// Keeps the caller's cmid; a null or empty cmid falls back to a random 32-character
			// string.
			comMessageJson(jsonObjectMessage, cmid);
			jsonObjectMessage.put("confirm", "1");
			
			jsonObjectMessage.put("type", MessageField.MessageType.Conversation);
			
			JSONObject jsonObjectPayload = new JSONObject();
			jsonObjectPayload.put("cmd", MessageField.Cmd.chat);
			
			JSONObject jsonObjectData = new JSONObject();
			// Android's JSONObject.put removes the key when the value is null, so a null
			// conversationId leaves it out of data entirely.
			jsonObjectData.put("conversationId", conversationId);
			jsonObjectData.put("msgType", MessageField.MessageContentType.rich);
			// The text goes out as the rich content type, with no escaping beyond what JSON
			// serialisation applies.
			jsonObjectData.put("msgContent", messageContent);
			
			jsonObjectPayload.put("data", jsonObjectData);
			
			jsonObjectMessage.put("payload", jsonObjectPayload);
			
			JPLog.d("imdev", "chatMessageJson--->" + jsonObjectMessage.toString());
			System.out.println("imdev---chatMessageJson--->" + jsonObjectMessage.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return jsonObjectMessage;
    }
	
	/**
	 * 获取浏览记录消息json字符串
	 * @param imGoodsBean 商品信息
	 * @param cmid 消息id
	 * @param conversationId 服务器返回的对话id
	 * @return json
	 */
	public JSONObject browerRecordMessageJson(IMGoodsBean imGoodsBean, final String cmid, String conversationId){
		JSONObject jsonObjectMessage = new JSONObject();
		
		try {
			comMessageJson(jsonObjectMessage, cmid);
			jsonObjectMessage.put("confirm", "1");
			
			jsonObjectMessage.put("type", MessageField.MessageType.Conversation);
			
			JSONObject jsonObjectPayload = new JSONObject();
			jsonObjectPayload.put("cmd", MessageField.Cmd.chat);
			
			JSONObject jsonObjectData = new JSONObject();
			jsonObjectData.put("conversationId", conversationId);
			jsonObjectData.put("msgType", MessageField.MessageContentType.browse);	//浏览记录类型
			
			JSONObject goodObject = new JSONObject();
			goodObject.put("merchId", imGoodsBean.getGoods_id());
			goodObject.put("merch", imGoodsBean.getTitleStr());
			String cprice = "";
            String oprice = "";
			// Strips the currency sign from the price text, so ¥12.50 becomes 12.50. A null or
			// empty price is sent as an empty string.
			if(!TextUtils.isEmpty(imGoodsBean.getCpriceStr())){
                cprice = imGoodsBean.getCpriceStr().replace("¥", "");
            }
            if(!TextUtils.isEmpty(imGoodsBean.getOpriceStr())){
                oprice = imGoodsBean.getOpriceStr().replace("¥", "");
            }
			goodObject.put("price", cprice);
			goodObject.put("originalPrice", oprice);
			goodObject.put("merchImg", imGoodsBean.getPic_url());
			goodObject.put("merchLink", imGoodsBean.getGoods_url());
			
			// msgContent holds the goods object serialised to a string, not a nested object, so
			// the receiver has to parse it a second time. The order and question builders do the
			// same.
			jsonObjectData.put("msgContent", goodObject.toString());
			
			jsonObjectPayload.put("data", jsonObjectData);
			
			jsonObjectMessage.put("payload", jsonObjectPayload);
			
			JPLog.d("imdev", "browerRecordMessageJson--->" + jsonObjectMessage.toString());
			System.out.println("imdev---browerRecordMessageJson--->" + jsonObjectMessage.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return jsonObjectMessage;
    }
	
	
	/**
	 * 获取订单消息json字符串
	 * @param sellGoodsBean 订单商品信息
	 * @param cmid 消息id
	 * @param conversationId 服务器返回的对话id
	 * @return json
	 */
	public JSONObject orderMessageJson(SellGoodsBean sellGoodsBean, final String cmid, String conversationId){
		JSONObject jsonObjectMessage = new JSONObject();
		
		try {
			comMessageJson(jsonObjectMessage, cmid);
			jsonObjectMessage.put("confirm", "1");
			
			jsonObjectMessage.put("type", MessageField.MessageType.Conversation);
			
			JSONObject jsonObjectPayload = new JSONObject();
			jsonObjectPayload.put("cmd", MessageField.Cmd.chat);
			
			JSONObject jsonObjectData = new JSONObject();
			jsonObjectData.put("conversationId", conversationId);
			jsonObjectData.put("msgType", MessageField.MessageContentType.order);	//订单类型
			
			JSONObject goodObject = new JSONObject();
			goodObject.put("orderId", sellGoodsBean.getOrder_no());
			goodObject.put("merchId", sellGoodsBean.getGoods_id());
			goodObject.put("merch", sellGoodsBean.getGoods_title());
			// The price is read from the nested sku object, not from the order bean itself.
			goodObject.put("price", sellGoodsBean.getSku().getCprice());
			goodObject.put("quantity", sellGoodsBean.getNum());
			goodObject.put("timestamp", sellGoodsBean.getTime());
			goodObject.put("sku1", sellGoodsBean.getAv_zvalue());
			goodObject.put("sku2", sellGoodsBean.getAv_fvalue());
			goodObject.put("merchImg", sellGoodsBean.getImages());
			
			jsonObjectData.put("msgContent", goodObject.toString());
			
			jsonObjectPayload.put("data", jsonObjectData);
			
			jsonObjectMessage.put("payload", jsonObjectPayload);
			
			JPLog.d("imdev", "orderMessageJson--->" + jsonObjectMessage.toString());
			System.out.println("imdev---orderMessageJson--->" + jsonObjectMessage.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return jsonObjectMessage;
    }
	
	/**
	 * 进入预览状态时json字符串
	 * @param messageText
	 * @param conversationId
	 * @return json
	 */
	public JSONObject inspectMessageJson(String messageText, String conversationId){
		JSONObject jsonObjectMessage = new JSONObject();
		
		try {
			// Uses a random cmid and, with no confirm override, keeps confirm at 0.
			comMessageJson(jsonObjectMessage);

			jsonObjectMessage.put("type", MessageField.MessageType.Conversation);
			
			JSONObject jsonObjectPayload = new JSONObject();
			jsonObjectPayload.put("cmd", MessageField.Cmd.inspect);
			
			JSONObject jsonObjectData = new JSONObject();
			jsonObjectData.put("conversationId", conversationId);
			jsonObjectData.put("text", messageText);
			
			jsonObjectPayload.put("data", jsonObjectData);
			
			jsonObjectMessage.put("payload", jsonObjectPayload);
			
			JPLog.d("imdev", "inspectMessageJson--->" + jsonObjectMessage.toString());
			System.out.println("imdev---inspectMessageJson--->" + jsonObjectMessage.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return jsonObjectMessage;
    }
	
	/**
	 * 获取问题消息json字符串
	 * @param questionsID 问题id
	 * @param questionsTitle 问题标题
	 * @param conversationId 服务器返回的对话id
	 * @return json
	 */
	public JSONObject questionsIDMessageJson(String questionsID, String questionsTitle, String conversationId){
		JSONObject jsonObjectMessage = new JSONObject();
		
		try {
			// Unlike the other chat builders, this one takes no cmid, so it always gets a random
			// id.
			comMessageJson(jsonObjectMessage);
			jsonObjectMessage.put("confirm", "1");
			
			jsonObjectMessage.put("type", MessageField.MessageType.Conversation);
			
			JSONObject jsonObjectPayload = new JSONObject();
			jsonObjectPayload.put("cmd", MessageField.Cmd.chat);
			
			JSONObject jsonObjectData = new JSONObject();
			jsonObjectData.put("conversationId", conversationId);
			jsonObjectData.put("msgType", MessageField.MessageContentType.questionsID);	//问题类型
			
			JSONObject goodObject = new JSONObject();
			goodObject.put("id", questionsID);
			goodObject.put("title", questionsTitle);
			
			jsonObjectData.put("msgContent", goodObject.toString());
			
			jsonObjectPayload.put("data", jsonObjectData);
			
			jsonObjectMessage.put("payload", jsonObjectPayload);
			
			JPLog.d("imdev", "questionsIDMessageJson--->" + jsonObjectMessage.toString());
			System.out.println("imdev---questionsIDMessageJson--->" + jsonObjectMessage.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return jsonObjectMessage;
    }
	
	/**
	 * 回复消息确认json字符串
	 * @param mid 消息id
	 * @return json
	 */
	public JSONObject replyConfirmMessageJson(String mid){
		JSONObject jsonObjectMessage = new JSONObject();
		
		try {
			comMessageJson(jsonObjectMessage);
			
			// The only builder that uses the Confirm message type instead of Conversation. Its
			// data holds just the mid being acknowledged.
			jsonObjectMessage.put("type", MessageField.MessageType.Confirm);
			
			JSONObject jsonObjectPayload = new JSONObject();
			jsonObjectPayload.put("cmd", MessageField.Cmd.confirm);
			
			JSONObject jsonObjectData = new JSONObject();
			jsonObjectData.put("mid", mid);
	
			jsonObjectPayload.put("data", jsonObjectData);
			
			jsonObjectMessage.put("payload", jsonObjectPayload);
			
			JPLog.d("imdev", "replyConfirmMessageJson--->" + jsonObjectMessage.toString());
			System.out.println("imdev---replyConfirmMessageJson--->" + jsonObjectMessage.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return jsonObjectMessage;
    }
	
	/**
	 * 获取满意度是否选择json字符串
	 * @param mid 消息id
	 * @param answerId 类型
	 * @param contentType 内容
	 * @return json
	 */
	public JSONObject sendUsefulMessageJson(String mid, String answerId, String contentType){
		JSONObject jsonObjectMessage = new JSONObject();
		
		try {
			comMessageJson(jsonObjectMessage);
			
			jsonObjectMessage.put("type", MessageField.MessageType.Conversation);
			
			JSONObject jsonObjectPayload = new JSONObject();
			jsonObjectPayload.put("cmd", MessageField.Cmd.satisfaction);
			
			JSONObject jsonObjectData = new JSONObject();
			jsonObjectData.put("mid", mid);
			jsonObjectData.put("answerId", answerId);
			// The contentType argument is sent under the key status.
			jsonObjectData.put("status", contentType);
			
			jsonObjectPayload.put("data", jsonObjectData);
			
			jsonObjectMessage.put("payload", jsonObjectPayload);
			
			JPLog.d("imdev", "sendUsefulMessageJson--->" + jsonObjectMessage.toString());
			System.out.println("imdev---sendUsefulMessageJson--->" + jsonObjectMessage.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return jsonObjectMessage;
    }
	
	/**
	 * 发送评价json字符串
	 * @param cid 会话id
	 * @param degree 满意程度
	 * @param reason 评价原因
	 * @param uid 用户id
	 * @return json
	 */
	public JSONObject sendEvaluateMessageJson(String cid, String degree, JSONArray reason, String uid){
		JSONObject jsonObjectMessage = new JSONObject();
		
		try {
			comMessageJson(jsonObjectMessage);
			
			jsonObjectMessage.put("type", MessageField.MessageType.Conversation);
			
			JSONObject jsonObjectPayload = new JSONObject();
			jsonObjectPayload.put("cmd", MessageField.Cmd.evaluateRequest);
			
			JSONObject jsonObjectData = new JSONObject();
			jsonObjectData.put("cid", cid);
			jsonObjectData.put("degree", degree);
			// reason goes in as a nested JSON array, not a string, unlike the msgContent values
			// above.
			jsonObjectData.put("reason", reason);
			jsonObjectData.put("uid", uid);
			
			jsonObjectPayload.put("data", jsonObjectData);
			
			jsonObjectMessage.put("payload", jsonObjectPayload);
			
			JPLog.d("imdev", "sendEvaluateMessageJson--->" + jsonObjectMessage.toString());
			System.out.println("imdev---sendEvaluateMessageJson--->" + jsonObjectMessage.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return jsonObjectMessage;
    }
	
	/**
	 * Writes the header fields shared by every envelope: sn, cmid, ver, confirm defaulting to 0,
	 * and time from Utils. Callers that need confirm 1 overwrite it afterwards. A non-empty cmid
	 * is kept; otherwise a random 32-character string is used.
	 */
	private void comMessageJson(JSONObject jsonObject, String cmid) throws JSONException{
		jsonObject.put("sn", "0");
		if(!TextUtils.isEmpty(cmid)){
			jsonObject.put("cmid", cmid);
		}else{
			jsonObject.put("cmid", Utils.getInstance().getRandomString(32));
		}
		jsonObject.put("ver", "1");
		jsonObject.put("confirm", "0");
		jsonObject.put("time", Utils.getInstance().getSystemCurrentTime(mContext));
	}
	
	
	/**
	 * Same header as the two-argument form, but the cmid is always a random 32-character string.
	 */
	private void comMessageJson(JSONObject jsonObject) throws JSONException{
		jsonObject.put("sn", "0");
		jsonObject.put("cmid", Utils.getInstance().getRandomString(32));
		jsonObject.put("ver", "1");
		jsonObject.put("confirm", "0");
		jsonObject.put("time", Utils.getInstance().getSystemCurrentTime(mContext));
	}

}
