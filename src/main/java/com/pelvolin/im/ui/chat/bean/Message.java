/*
 * Builds a chat message from JSON in one of two shapes. One is a flat data object; the other is a
 * received envelope with mid, cmid and time plus a payload holding cmd and data. The suggestion
 * command fills a SuggestionBean list. Every other message goes through getMessageContent, which
 * picks the field to fill from msgType, or in one case from cmd: plain msgContent text, a
 * RobotMessageBean, an IMGoodsBean record or a SellGoodsBean order. The display flags, photo path
 * and evaluation bean are only set by callers through setters. A JSON error is printed and leaves
 * the object partly filled.
 */
package com.pelvolin.im.ui.chat.bean;

import com.pelvolin.im.IMGoodsBean;
import com.pelvolin.im.ui.order.bean.JPTemaiGoodsSku;
import com.pelvolin.im.ui.order.bean.SellGoodsBean;
import com.pelvolin.im.util.MessageField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息类
 */
public class Message implements Serializable {
    private String mid;
    private String cmid;
    private String uid;
    private String cmd;
    private String conversationId;
    private String msgContent;
    private String msgType;
    private String time;
    /**
     * Order details sent from seller to buyer; only set for msgType order.
     */
    private SellGoodsBean sellGoodsBean;//卖家发给买家的消息实体bean
    /**
     * Goods record; only set for msgType browse.
     */
    private IMGoodsBean recordBean;
    private RobotMessageBean robotMessageBean;//机器人消息实体bean
    private String photoStr;//本地图片path
    private List<SuggestionBean> suggestionBeanList;//联动数据List
    private boolean isShowTime;//是否显示时间
    private boolean isResend;//是否需要重新发送图片
    private boolean isQueue;//是否在排队


    private EvaluateBean evaluateBean;

    /**
     * Flat form: msgType, uid and time are required, while cmd falls back to an empty string when
     * absent; the int argument is not read. msgType and cmd are assigned before getMessageContent
     * because it branches on both.
     */
    public Message(JSONObject dataJson, int type) {
        if (dataJson != null) {
            try {
                msgType = dataJson.getString("msgType");
                uid = dataJson.getString("uid");
                time = dataJson.getString("time");
                cmd = dataJson.optString("cmd");
                getMessageContent(dataJson);
            } catch (JSONException e) {
                // Fields assigned before the failing key keep their values; the rest stay null.
                e.printStackTrace();
            }
        }
    }

    public Message() {
    }

    //接受处理
    public Message(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                mid = jsonObject.optString("mid");
                cmid = jsonObject.optString("cmid");
                time = jsonObject.getString("time");
                JSONObject json = jsonObject.getJSONObject("payload");
                if (null != json) {
                    cmd = json.getString("cmd");
                    JSONObject dJson = json.getJSONObject("data");
                    if (dJson != null) {
                        conversationId = dJson.optString("conversationId");
                        msgType = dJson.optString("msgType");
                        uid = dJson.optString("uid");
                        // For the suggestion command, "contents" is an array of arrays and each
                        // non-empty inner array becomes one SuggestionBean; for example,
                        // [[a],[],[b]] gives two beans. An empty "contents" leaves the list null.
                        if (MessageField.Cmd.suggestion.toString().equals(cmd)) {
                            JSONArray jsonArray = dJson.getJSONArray("contents");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                List<SuggestionBean> list = new ArrayList<SuggestionBean>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONArray array = jsonArray.getJSONArray(i);
                                    if (array != null && array.length() > 0) {
                                        SuggestionBean bean = new SuggestionBean(array);
                                        list.add(bean);
                                    }
                                }
                                setSuggestionBeanList(list);
                            }
                        } else {
                            // Every other command is decoded by msgType from the data object,
                            // after cmd and msgType have already been set above.
                            getMessageContent(dJson);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The first matching branch wins, and no match leaves all content fields null. Text, rich and
     * questionsID copy "msgContent" as it is. The four robot types parse it as JSON into a
     * RobotMessageBean. Browse and order parse it into goods beans.
     */
    private void getMessageContent(JSONObject dataJsonTemp) {
        try {
            if (MessageField.MessageContentType.text.toString().equals(msgType)) {
                msgContent = dataJsonTemp.getString("msgContent");
            } else if (MessageField.MessageContentType.rich.toString().equals(msgType)) {
                msgContent = dataJsonTemp.getString("msgContent");
            } else if (MessageField.MessageContentType.questionsID.toString().equals(msgType)) {
                msgContent = dataJsonTemp.getString("msgContent");
            } else if (MessageField.MessageContentType.welc.toString().equals(msgType)) {
                // "msgContent" holds JSON as text, not as a nested object, so it is parsed a
                // second time here.
                JSONObject mJson = new JSONObject(dataJsonTemp.getString("msgContent"));
                robotMessageBean = new RobotMessageBean(mJson);
            } else if (MessageField.MessageContentType.interlocution.toString().equals(msgType)) {
                JSONObject mJson = new JSONObject(dataJsonTemp.getString("msgContent"));
                robotMessageBean = new RobotMessageBean(mJson);
            } else if (MessageField.MessageContentType.miss.toString().equals(msgType)) {
                JSONObject mJson = new JSONObject(dataJsonTemp.getString("msgContent"));
                robotMessageBean = new RobotMessageBean(mJson);
            } else if (MessageField.MessageContentType.dws.toString().equals(msgType)) {
                JSONObject mJson = new JSONObject(dataJsonTemp.getString("msgContent"));
                robotMessageBean = new RobotMessageBean(mJson);
            } else if (MessageField.Cmd.evaluateSendToUser.toString().equals(cmd)) {
                msgContent = dataJsonTemp.optString("msg");
            } else if (MessageField.MessageContentType.browse.toString().equals(msgType)) {//浏览记录
                JSONObject mJson = new JSONObject(dataJsonTemp.getString("msgContent"));
                if (mJson != null) {
                    IMGoodsBean bean = new IMGoodsBean();
                    // All six keys are required; a missing one aborts before setRecordBean,
                    // leaving recordBean null.
                    String goods_id = mJson.getString("merchId");// 商品ID
                    String title = mJson.getString("merch");// 商品名
                    String cPriceStr = mJson.getString("price");// 团购价
                    String oPriceStr = mJson.getString("originalPrice");//原价
                    String pic_url = mJson.getString("merchImg");// 商品图片
                    String url = mJson.getString("merchLink");
                    bean.setGoods_id(goods_id);
                    bean.setTitleStr(title);
                    bean.setCpriceStr(cPriceStr);
                    bean.setOpriceStr(oPriceStr);
                    bean.setPic_url(pic_url);
                    bean.setGoods_url(url);
                    setRecordBean(bean);
                }
            } else if (MessageField.MessageContentType.order.toString().equals(msgType)) {//订单信息
                JSONObject mJson = new JSONObject(dataJsonTemp.getString("msgContent"));
                if (mJson != null) {
                    SellGoodsBean bean = new SellGoodsBean();
                    String order_no = mJson.getString("orderId");
                    String goods_id = mJson.getString("merchId");
                    String goods_title = mJson.getString("merch");
                    String cprice = mJson.getString("price");
                    String num = mJson.getString("quantity");
                    // This local shadows the time field, so the order's timestamp goes into the
                    // bean while the message's own time is unchanged.
                    String time = mJson.getString("timestamp");
                    String av_zvalue = mJson.getString("sku1");
                    String av_fvalue = mJson.getString("sku2");
                    String images = mJson.getString("merchImg");
                    bean.setOrder_no(order_no);
                    bean.setGoods_id(goods_id);
                    bean.setGoods_title(goods_title);

                    // Only the current price is carried on the sku object.
                    JPTemaiGoodsSku sku = new JPTemaiGoodsSku();
                    sku.setCprice(cprice);
                    bean.setSku(sku);
                    // The quantity must be a decimal integer string, for example "2".
                    bean.setNum(Integer.valueOf(num));
                    bean.setAv_zvalue(av_zvalue);
                    bean.setAv_fvalue(av_fvalue);

                    bean.setTime(time);
                    bean.setImages(images);
                    setSellGoodsBean(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCmid() {
        return cmid;
    }

    public void setCmid(String cmid) {
        this.cmid = cmid;
    }

    public IMGoodsBean getRecordBean() {
        return recordBean;
    }

    public void setRecordBean(IMGoodsBean recordBean) {
        this.recordBean = recordBean;
    }

    public RobotMessageBean getRobotMessageBean() {
        return robotMessageBean;
    }

    public void setRobotMessageBean(RobotMessageBean robotMessageBean) {
        this.robotMessageBean = robotMessageBean;
    }

    public String getPhotoStr() {
        return photoStr;
    }

    public void setPhotoStr(String photoStr) {
        this.photoStr = photoStr;
    }

    public SellGoodsBean getSellGoodsBean() {
        return sellGoodsBean;
    }

    public void setSellGoodsBean(SellGoodsBean sellGoodsBean) {
        this.sellGoodsBean = sellGoodsBean;
    }

    public List<SuggestionBean> getSuggestionBeanList() {
        return suggestionBeanList;
    }

    public void setSuggestionBeanList(List<SuggestionBean> suggestionBeanList) {
        this.suggestionBeanList = suggestionBeanList;
    }

    public boolean isResend() {
        return isResend;
    }

    public void setResend(boolean resend) {
        isResend = resend;
    }

    public boolean isShowTime() {
        return isShowTime;
    }

    public void setShowTime(boolean showTime) {
        isShowTime = showTime;
    }

    public boolean isQueue() {
        return isQueue;
    }

    public void setQueue(boolean queue) {
        isQueue = queue;
    }

    public EvaluateBean getEvaluateBean() {
        return evaluateBean;
    }

    public void setEvaluateBean(EvaluateBean evaluateBean) {
        this.evaluateBean = evaluateBean;
    }
}
