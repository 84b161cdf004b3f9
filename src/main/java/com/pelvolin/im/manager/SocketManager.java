/*
 * Manages one socket.io connection to a customer-service chat server. initSocket builds the
 * socket, connectSocket registers listeners and connects, and on connect a create-conversation
 * request goes out. Outgoing chat, browse, order and picture messages are emitted as JSON from
 * MessageManager, echoed to the screen through IUserMessage, and given a per-cmid receipt
 * countdown. Incoming "message" events are posted to mHandler and dispatched by payload cmd in
 * parserNewMessage, which updates shared state such as conversationId, queueLength and the queue
 * and end flags. disConncetSocket and stopTimeTask tear down the socket and the timers.
 */
package com.pelvolin.im.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pelvolin.im.IMAppEngine;
import com.pelvolin.im.IMGoodsBean;
import com.pelvolin.im.ui.order.bean.SellGoodsBean;
import com.pelvolin.im.util.ConfigPrefs;
import com.pelvolin.util.JPImageUtil;
import com.pelvolin.util.JPLog;
import com.pelvolin.im.util.MessageField;
import com.pelvolin.im.util.Utils;
import com.pelvolin.im.view.IUserMessage;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * socket.io
 * emit 发数据
 * on 接收数据
 */
public class SocketManager {

    /**
     * Shared instance, created lazily by getInstance on first use.
     */
    private static SocketManager socketManager = null;

    /**
     * Null until initSocket runs; every emit method checks it and does nothing while it is null.
     */
    private Socket mSocket;
    /**
     * Application context taken once when the class loads; used for clock, network checks, prefs
     * and broadcasts.
     */
    private static Context mContext = IMAppEngine.getApplication();

    private IUserMessage iUserMessage;//消息处理类

    /**
     * Set true by enterQueue and updateQueueIndex replies, set false by a non-zero queueLength
     * reply.
     */
    private boolean isQueue;//是否排队
    private boolean isEndConversation;
    private boolean isClient;
    /**
     * While true, incoming chat messages are also broadcast and buffered into messageList.
     */
    private boolean isMin;//是否被挂起

    /**
     * Raw "length" string from the server's queue replies; read back by enterClientMessage and may
     * be null before any reply.
     */
    private String queueLength;//排队长度
    /**
     * Filled only by a createConversation reply; messages built before that carry a null
     * conversation id.
     */
    private String conversationId;//会话ID

    /**
     * Buffer of messages received while minimized plus those added by storageMessageListInfo;
     * addNewMessage skips duplicates.
     */
    private List<com.pelvolin.im.bean.Message> messageList = new ArrayList<com.pelvolin.im.bean.Message>();

    /**
     * 等待消息回执的倒计时（秒）
     */
    private int TIME = 10;
    /**
     * One Timer thread runs every receipt countdown; created on demand and discarded by
     * stopTimeTask.
     */
    private Timer timer;
    /**
     * Holds only the most recently started countdown; older ones are reached through tasks.
     */
    private TimerTask task;
    /**
     * cmid to pending countdown. Whichever of receipt or timeout removes the entry first decides
     * the outcome, so each cmid gets at most one status update per countdown.
     */
    private final Map<String, TimerTask> tasks = Collections.synchronizedMap(new HashMap<String, TimerTask>());

    public SocketManager() {
    }

    /**
     * Not synchronized; callers are expected to reach it from one thread.
     */
    public static SocketManager getInstance() {
        if (socketManager == null) {
            socketManager = new SocketManager();
        }
        return socketManager;
    }

    /**
     * 初始化 socket 连接
     *
     * @param host
     * @param token
     */
    public void initSocket(String host, String token, IUserMessage iUserMessage) {
        try {
            // The token is URI-encoded so characters such as & or = cannot break the query; for
            // example "a&b" becomes "a%26b".
            String url = "https://" + host + "/?token=" + Uri.encode(token);
            System.out.println("imdebug:" + "https://" + host);
            // IO.socket only builds the client from the URL; nothing connects until connectSocket.
            mSocket = IO.socket(url);
            this.iUserMessage = iUserMessage;
        } catch (URISyntaxException e) {
            // A malformed host surfaces as an unchecked exception instead of a checked one.
            throw new RuntimeException(e);
        }
    }

    /**
     * 连接 socket
     */
    public void connectSocket() {

        // connect_error, error and connect_timeout share one listener; connect leads to
        // createConversion.
        if (mSocket != null) {
            mSocket.on("connect_error", onConnectError);
            mSocket.on("error", onConnectError);
            mSocket.on("connect_timeout", onConnectError);
            mSocket.on("connect", onConnect);
            mSocket.on("connecting", onConnecting);
            mSocket.on("message", onNewMessage);
            mSocket.connect();//连接
        }
    }

    /**
     * 断开 Socket连接
     */
    public void disConncetSocket() {
        // Removes the same listener instances that connectSocket added, so a later connectSocket
        // starts with one listener per event.
        if (mSocket != null) {
            mSocket.disconnect();

            mSocket.off("connect_error", onConnectError);
            mSocket.off("connect_timeout", onConnectError);
            mSocket.off("error", onConnectError);
            mSocket.off("connect", onConnect);
            mSocket.off("connecting", onConnecting);
            mSocket.off("message", onNewMessage);
        }
    }

    public boolean isConnected() {
        // Reports false before initSocket as well as after a disconnect.
        return mSocket != null ? mSocket.connected() : false;
    }

    /**
     * Appends as-is, without the duplicate checks that addNewMessage applies.
     */
    public void storageMessageListInfo(List<com.pelvolin.im.bean.Message> list) {
        messageList.addAll(list);

    }

    /**
     * Returns the internal list itself, so changes by the caller affect the buffer.
     */
    public List<com.pelvolin.im.bean.Message> getMessageList() {
        return messageList;
    }

    public void setMins(boolean isMins) {
        isMin = isMins;
    }

    public boolean isQueue() {
        return isQueue;
    }

    public void setQueue(boolean queue) {
        isQueue = queue;
    }

    public boolean isEndConversation() {
        return isEndConversation;
    }

    public void setEndConversation(boolean endConversation) {
        isEndConversation = endConversation;
    }

    public boolean isClient() {
        return isClient;
    }

    public void setClient(boolean client) {
        isClient = client;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getQueueLength() {
        return queueLength;
    }

    /**
     * 状态处理类
     *
     * @param iUserMessage
     */
    public void setiUserMessage(IUserMessage iUserMessage) {
        this.iUserMessage = iUserMessage;
    }

    /**
     * 发送消息
     *
     * @param text
     */
    public void sendMessageEmit(String text) {

        // The JSON is emitted first and then reused for the local echo, so the echoed copy has the
        // same time and cmid that the server confirm will carry.
        if (mSocket != null) {
            JSONObject data = MessageManager.getInstance().chatMessageJson(text, "", conversationId);
            mSocket.emit("message", data);

            sendNativeMessage(data, text);//发送消息到当前界面做显示
        }
    }

    /**
     * 发送图片数据
     *
     * @param content
     */
    public void sendPicMessageEmit(com.pelvolin.im.bean.Message message, String content) {

        if (mSocket != null) {
            // Reuses the cmid of the picture message created by getNativePicMessage, so the
            // countdown at the next step matches the server confirm.
            JSONObject data = MessageManager.getInstance().chatMessageJson(content, message.getCmid(), conversationId);
            mSocket.emit("message", data);

            startTimeTask(message);
        }
    }

    /**
     * 发送常见问题
     *
     * @param questionId
     * @param content
     */
    public void sendQuestionIdEmit(String questionId, String content) {

        // Skipped when isClient is set; the echo uses the text-only overload, so no cmid and no
        // receipt countdown.
        if (mSocket != null && !isClient) {
            JSONObject data = MessageManager.getInstance().questionsIDMessageJson(questionId, content, conversationId);
            mSocket.emit("message", data);

            sendNativeMessage(content);
        }
    }

    /**
     * 发送商品链接
     *
     * @param url
     */
    public void sendInspectEmit(String url) {

        // An empty or null url sends nothing; nothing is echoed and no countdown starts.
        if (!TextUtils.isEmpty(url) && mSocket != null) {

            JSONObject data = MessageManager.getInstance().inspectMessageJson(url, conversationId);
            mSocket.emit("message", data);
        }
    }

    /**
     * 添加新的消息到当前页面中
     *
     * @param text
     */
    public void sendNativeMessage(String text) {
        // Local-only text message with no cmid, stamped with the device clock; it never gets a
        // delivery state.
        com.pelvolin.im.bean.Message mMessage = new com.pelvolin.im.bean.Message();
        mMessage.setMsgContent(text);
        mMessage.setTime(Utils.getInstance().getSystemCurrentTime(mContext));
        mMessage.setCmd(MessageField.Cmd.chat.toString());
        mMessage.setMsgType(MessageField.MessageContentType.text.toString());

        if (iUserMessage != null) {
            iUserMessage.refreshMessage(mMessage);
        }
    }

    /**
     * 添加新的消息到当前页面中
     *
     * @param msg
     */
    public void sendNativeMessage(JSONObject msg, String text) {

        try {
            com.pelvolin.im.bean.Message message = new com.pelvolin.im.bean.Message();
            message.setMsgContent(text);
            message.setCmd(MessageField.Cmd.chat.toString());
            // getString throws if time or cmid is missing; the catch then skips the countdown and
            // the UI refresh.
            message.setTime(msg.getString("time"));
            message.setCmid(msg.getString("cmid"));
            message.setMsgType(MessageField.MessageContentType.text.toString());

            // Marks the message for resend right away when there is no network or the socket is
            // down; the countdown still starts.
            if (Utils.getInstance().isNetWorkAvailable(mContext) && isConnected()) {
                message.setResend(false);
            } else {
                message.setResend(true);
            }
            startTimeTask(message);

            if (iUserMessage != null) {
                iUserMessage.refreshMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 通过图片地址 创建本地图片消息并显示
     *
     * @param path
     */
    public com.pelvolin.im.bean.Message getNativePicMessage(String path) {

        com.pelvolin.im.bean.Message message = new com.pelvolin.im.bean.Message();
        // Same type value that sendResendMessage handles in its picture branch.
        message.setMsgType("6");
        message.setPhotoStr(path);
        // A random 32-character cmid identifies the picture until its confirm arrives.
        message.setCmid(Utils.getInstance().getRandomString(32));
        message.setTime(Utils.getInstance().getSystemCurrentTime(mContext));

        if (Utils.getInstance().isNetWorkAvailable(mContext) && isConnected()) {
            message.setResend(false);
        } else {
            message.setResend(true);
        }

        if (iUserMessage != null) {
            iUserMessage.refreshMessage(message);
        }
        return message;
    }

    /**
     * 重新发送消息
     *
     * @param message
     */
    public void sendResendMessage(com.pelvolin.im.bean.Message message, int type) {
        // The type picks the builder: 1 chat text, 3 browse record, 4 order, 6 picture. Any other
        // type sends nothing and starts no countdown. The message keeps its cmid, so startTimeTask
        // replaces the old countdown for it.
        String cmid = message.getCmid();

        JSONObject data = null;
        if (mSocket != null) {
            if (type == 1) {
                String content = message.getMsgContent();
                data = MessageManager.getInstance().chatMessageJson(content, cmid, conversationId);

                startTimeTask(message);
            } else if (type == 3) {

                IMGoodsBean bean = message.getRecordBean();
                data = MessageManager.getInstance().browerRecordMessageJson(bean, cmid, conversationId);
                startTimeTask(message);
            } else if (type == 4) {

                SellGoodsBean bean = message.getSellGoodsBean();
                data = MessageManager.getInstance().orderMessageJson(bean, cmid, conversationId);
                startTimeTask(message);
            } else if (type == 6) {
                // Pictures are not emitted here; the message goes back to the UI through
                // uploadPicMessage, and the countdown still restarts.
                String photoPath = message.getPhotoStr();
                System.out.println("imdebug-->resend pic" + photoPath);
                if (!TextUtils.isEmpty(photoPath)) {
                    JPImageUtil.bitmapToString(photoPath);
                    if (iUserMessage != null) {
                        iUserMessage.uploadPicMessage(message);
                    }
                }
                startTimeTask(message);
            }
            if (data != null) {
                mSocket.emit("message", data);
            }
        }
    }


    /**
     * 发送信息到 handler
     *
     * @param type
     */
    public void sendHandlerMessage(int type, String cmid) {
        // what 0 means receipt received and 1 means countdown expired, with the cmid in obj.
        // Posting through mHandler moves the map update and UI callback off the Timer thread.
        Message msg = new Message();
        msg.what = type;
        msg.obj = cmid;
        mHandler.sendMessage(msg);
    }

    /**
     * 发送最近浏览记录到 客服端
     *
     * @param bean
     */
    public void sendBrowerRecordEmit(IMGoodsBean bean) {

        // Same emit-then-echo flow as sendMessageEmit, but for a browse record.
        if (mSocket != null) {
            JSONObject data = MessageManager.getInstance().browerRecordMessageJson(bean, "", conversationId);
            mSocket.emit("message", data);
            sendNativeBrowerMessage(data, bean);
        }
    }

    /**
     * 最近浏览记录 到当前界面
     *
     * @param msg
     * @param bean
     */
    public void sendNativeBrowerMessage(JSONObject msg, IMGoodsBean bean) {

        try {
            com.pelvolin.im.bean.Message message = new com.pelvolin.im.bean.Message();
            message.setMsgType(MessageField.MessageContentType.browse.toString());
            message.setRecordBean(bean);
            message.setCmd(MessageField.Cmd.chat.toString());
            message.setTime(msg.getString("time"));
            message.setCmid(msg.getString("cmid"));

            // Same resend rule as text messages: offline or disconnected means the resend state
            // shows at once.
            if (Utils.getInstance().isNetWorkAvailable(mContext) && isConnected()) {
                message.setResend(false);
            } else {
                message.setResend(true);
            }
            startTimeTask(message);

            if (iUserMessage != null) {
                iUserMessage.refreshMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 最近订单 到客服端
     *
     * @param bean
     */
    public void sendOrderEmit(SellGoodsBean bean) {

        // Same emit-then-echo flow, but for an order.
        if (mSocket != null) {
            JSONObject data = MessageManager.getInstance().orderMessageJson(bean, "", conversationId);
            mSocket.emit("message", data);
            sendNativeOrderMessage(data, bean);
        }
    }

    /**
     * 最近订单 到当前界面 用于显示
     *
     * @param msg
     * @param bean
     */
    public void sendNativeOrderMessage(JSONObject msg, SellGoodsBean bean) {

        try {
            com.pelvolin.im.bean.Message message = new com.pelvolin.im.bean.Message();
            message.setSellGoodsBean(bean);
            message.setMsgType(MessageField.MessageContentType.order.toString());
            message.setCmd(MessageField.Cmd.chat.toString());
            message.setTime(msg.getString("time"));
            message.setCmid(msg.getString("cmid"));

            if (Utils.getInstance().isNetWorkAvailable(mContext) && isConnected()) {
                message.setResend(false);
            } else {
                message.setResend(true);
            }
            startTimeTask(message);

            if (iUserMessage != null) {
                iUserMessage.refreshMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入 会话
     */
    public com.pelvolin.im.bean.Message enterClientMessage() {

        // Builds a local queue-length notice for display only; nothing is emitted, and the content
        // is null if no queue reply has arrived yet.
        com.pelvolin.im.bean.Message message = new com.pelvolin.im.bean.Message();
        message.setMsgContent(queueLength);
        message.setCmd(MessageField.Cmd.queueLength.toString());
        message.setMsgType(MessageField.MessageContentType.text.toString());
        message.setTime(Utils.getInstance().getSystemCurrentTime(mContext));

        return message;
	}
    /**
     * 创建会话
     */
    public void createConversion() {

        // Called automatically from onConnect once the socket connects.
        if (mSocket != null) {
            JSONObject data = MessageManager.getInstance().createConversionJson();
            mSocket.emit("message", data);
        }
    }

    /**
     * 获取排队长度
     */
    public void sendQueueLengthEmit() {

        if (mSocket != null) {
            JSONObject data = MessageManager.getInstance().queueLengthJson();
            mSocket.emit("message", data);
        }
    }

    /**
     * 回复确认消息
     *
     * @param mid
     */
    public void sendConfirmMessageEmit(String mid) {

        // Acknowledges a server message by its mid.
        if (mSocket != null) {
            JSONObject data = MessageManager.getInstance().replyConfirmMessageJson(mid);
            mSocket.emit("message", data);
        }
    }

    /**
     * 发送回答是否有用的反馈
     *
     * @param val
     * @param mid
     * @param isUseful
     */
    public void sendUsefulMessageEmit(String val, String mid, String isUseful) {

        if (mSocket != null) {
            JSONObject data = MessageManager.getInstance().sendUsefulMessageJson(val, mid, isUseful);
            mSocket.emit("message", data);
        }
    }

    /**
     * 请求客服
     */
    public void sendRequestCSAEmit() {
        if (mSocket != null) {
            JSONObject data = MessageManager.getInstance().requestCSAJson();
            mSocket.emit("message", data);
        }
    }

    /**
     * 发送评论内容
     *
     * @param grade
     * @param label
     */
    public void sendEvaluateRequestEmit(String grade, List<String> label) {

        if (mSocket != null) {

            // Labels are copied into a JSONArray by index; a null or empty list gives an empty
            // array.
            String userId = ConfigPrefs.getInstance(mContext).getUid();
            JSONArray lab = new JSONArray();
            if (label != null && label.size() > 0) {
                try {
                    for (int i = 0; i < label.size(); i++) {
                        lab.put(i, label.get(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            JSONObject data = MessageManager.getInstance().sendEvaluateMessageJson(conversationId, grade, lab, userId);
            // After the conversation has ended the rating goes through LoginManager instead of the
            // socket; before that it is emitted.
            if (isEndConversation()) {//会话已结束
                LoginManager.getInstance().requestSatifyComment(conversationId, grade, lab);
            } else {
                mSocket.emit("message", data);
            }
            // The thank-you system message is shown whichever path sent the rating, using the time
            // and cmid from the built JSON.
            try {
                com.pelvolin.im.bean.Message message = new com.pelvolin.im.bean.Message();
                message.setMsgType(MessageField.MessageContentType.text.toString());
                message.setCmd(MessageField.Cmd.system.toString());
                message.setTime(data.getString("time"));
                message.setCmid(data.getString("cmid"));

                String str = "";
                // Grade "1" reads very satisfied, "2" satisfied, "3" dissatisfied; any other grade
                // leaves the suffix empty, so only the fixed prefix shows.
                if ("1".equals(grade)) {
                    str = "非常满意";
                } else if ("2".equals(grade)) {
                    str = "满意";
                } else if ("3".equals(grade)) {
                    str = "不满意";
                }

                str = "谢谢您的参与！您对此次的服务评价：" + str;

                message.setMsgContent(str);
                if (iUserMessage != null) {
                    iUserMessage.refreshMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析 接收到的消息
     *
     * @param msg
     */
    private void parserNewMessage(JSONObject msg) {
        // Any JSONException thrown in a branch jumps to the catch, so the trailing confirm at the
        // end is skipped for that message.
        try {
            if (msg != null) {

                // The command comes from payload.cmd; type, mid, cmid and confirm come from the
                // outer envelope.
                JSONObject payload = msg.optJSONObject("payload");//取消息体
                String cmd = payload.optString("cmd");
                String typestr = msg.optString("type");
                String mid = msg.optString("mid");
                String cmid = msg.optString("cmid");
                String confirm = msg.optString("confirm");
                JPLog.d("imdebug", "onNewMessage--->" + msg.toString());
                System.out.println("imdebug:onNewMessage--->" + msg.toString());

                // Clears the ended flag and stores the new conversationId. Later messages use it;
                // until then they carry null.
                if (MessageField.Cmd.createConversation.toString().equals(cmd)) {//请求会话

                    setEndConversation(false);
                    JSONObject data = payload.optJSONObject("data");
                    conversationId = data.optString("conversationId");

                    // The server time must be a decimal number of milliseconds as a string, so
                    // Long.parseLong can read it.
                    long time = Long.parseLong(msg.getString("time"));
                    Utils.getInstance().paserTime(time);

                    if (iUserMessage != null) {
                        iUserMessage.createConversation(conversationId);
                    }
                } else if (MessageField.Cmd.enterConversation.toString().equals(cmd)) {//进入会话
                    setEndConversation(false);
                    // getJSONObject throws if data is missing, so the later null check cannot be
                    // false.
                    JSONObject data = payload.getJSONObject("data");
                    if (data != null) {
                        if (iUserMessage != null) {
                            iUserMessage.enterConversation(data);
                        }
                    }
                } else if (MessageField.Cmd.endConversation.toString().equals(cmd)) {//会话结束
                    // Flags the conversation as ended; sendEvaluateRequestEmit then routes ratings
                    // through LoginManager.
                    setEndConversation(true);
                    if (iUserMessage != null) {
                        iUserMessage.endConversation();
                    }
                } else if (MessageField.Cmd.chat.toString().equals(cmd)) {//消息聊天
                    // Chat messages always go to the UI; when minimized they are also broadcast
                    // and buffered.
                    if (iUserMessage != null) {
                        iUserMessage.newMessage(msg);
                    }
                    if (isMin) {
                        mContext.sendBroadcast(new Intent("android.intent.aciton.new.message_action"));

                        addNewMessage(msg);
                    }
                } else if (MessageField.Cmd.satisfaction.toString().equals(cmd)) {//评论

                    // Needs a data object: without one the JSONException skips the feedback
                    // callback and the confirm.
                    JSONObject data = payload.getJSONObject("data");
                    if (iUserMessage != null) {
                        iUserMessage.feedbackMessage(msg);
                    }
                } else if (MessageField.Cmd.system.toString().equals(cmd)) {//系统消息

                    if (iUserMessage != null) {
                        iUserMessage.systemMessage(msg);
                    }
                } else if (MessageField.Cmd.queueLength.toString().equals(cmd)) {//排队长度
                    // A length of "0" means no wait, so an agent is requested at once and isQueue
                    // is left unchanged. Otherwise the UI gets mode 0; for example "3" calls
                    // queneLength("3", 0).
                    JSONObject data = payload.getJSONObject("data");
                    queueLength = data.getString("length");

                    if ("0".equals(queueLength)) {//进入会话 不用显示
                        sendRequestCSAEmit();
                    } else {
                        setQueue(false);//已经排解
                        if (iUserMessage != null) {
                            iUserMessage.queneLength(queueLength, 0);
                        }
                    }

                } else if (MessageField.Cmd.enterQueue.toString().equals(cmd)) {//进入排队长度
                    // Entering the queue sets isQueue and passes the whole data object to the UI.
                    JSONObject data = payload.getJSONObject("data");
                    queueLength = data.getString("length");
                    setQueue(true);
                    if (iUserMessage != null) {
                        iUserMessage.enterQuene(data);
                    }

                } else if (MessageField.Cmd.updateQueueIndex.toString().equals(cmd)) {//更新排队长度
                    // Position updates use mode 1, which lets the UI tell them apart from the
                    // first length reply.
                    JSONObject data = payload.getJSONObject("data");
                    queueLength = data.getString("length");
                    setQueue(true);
                    if (iUserMessage != null) {
                        iUserMessage.queneLength(queueLength, 1);
                    }

                } else if (MessageField.Cmd.confirm.toString().equals(cmd)) {//确定回执

                    // Only a Confirm-type envelope is handled: the server mid is acknowledged, the
                    // inner message is parsed again by recursion, and then a receipt is posted for
                    // the inner cmid.
                    if (MessageField.MessageType.Confirm.toString().equals(typestr)) {//服务器回执
                        sendConfirmMessageEmit(mid);//回执消息

                        JSONObject data = payload.optJSONObject("data");//解析 cfm 消息体，刷新UI
                        if (data != null) {
                            // The recursive call dispatches the inner command and can send its own
                            // confirm if the inner message asks for one.
                            parserNewMessage(data);//解析消息
                            // getString throws if the inner message has no cmid; no receipt is
                            // posted and the countdown later reports a timeout.
                            sendHandlerMessage(0, data.getString("cmid"));
                        }
                    }
                } else if (MessageField.Cmd.suggestion.toString().equals(cmd)) {
                    //建议消息不做处理
                } else if (MessageField.Cmd.evaluateReply.toString().equals(cmd)) {//评论回复

                    if (iUserMessage != null) {
                        iUserMessage.evaluateMessage(msg);
                    }
                }

                // Any message whose envelope has confirm "1" is acknowledged with its mid after
                // its command is handled.
                if (!TextUtils.isEmpty(confirm) && "1".equals(confirm)) {//服务器消息确认
                    sendConfirmMessageEmit(mid);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Built with the no-arg constructor, so it runs on the looper of the thread that first creates
     * the instance.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0://消息 回执
                    String cmid = (String) msg.obj;
                    // Removing the entry first means a timeout that has already fired finds
                    // nothing and makes no change; state 1 marks delivery within the countdown.
                    TimerTask received = tasks.remove(cmid);
                    if (received != null) {
                        received.cancel();
                        if (iUserMessage != null) {
                            iUserMessage.updateMessageSatate(cmid, 1);//计时内收到回执
                        }
                    }

                    break;

                case 1://消息 计时
                    String timeoutCmid = (String) msg.obj;
                    // Null here means a receipt already won, so no timeout state is reported;
                    // state 0 marks failure.
                    TimerTask expired = tasks.remove(timeoutCmid);
                    if (expired != null) {
                        expired.cancel();
                        if (iUserMessage != null) {
                            iUserMessage.updateMessageSatate(timeoutCmid, 0);//已超时
                        }
                    }

                    break;
            }
        }
    };

    /**
     * 开启 计时器[检查 消息回执的]
     *
     * @param message
     */
    private void startTimeTask(final com.pelvolin.im.bean.Message message) {
        // The task runs at once and then every 1000 ms, counting 10 down to 0. Ticks at 0 s, 1 s,
        // … 9 s bring time to 9, 8, … 0, so the timeout is posted about 9 seconds after
        // scheduling. After that the task idles until mHandler cancels it.
        TIME = 10;
        if (timer == null) {
            timer = new Timer();
        }
        task = new TimerTask() {
            private int time = TIME;

            @Override
            public void run() {
                if (time > 0) {
                    time--;
                    if (time == 0) {
                        sendHandlerMessage(1, message.getCmid());
                    }
                }
            }
        };
        // A second countdown for the same cmid, as on resend, cancels the previous one so the
        // count starts again from 10.
        TimerTask old = tasks.put(message.getCmid(), task);
        if (old != null) {
            old.cancel();
        }
        timer.schedule(task, 0, 1000);
    }

    /**
     * 结束 计时
     */
    public void stopTimeTask() {
        // Cancelling the Timer drops every scheduled countdown; a new Timer is created by the next
        // startTimeTask.
        if (timer != null) {
            if (task != null) {
                task.cancel();
            }
            timer.cancel();
            timer = null;
        }
        // The map and the queued 0 and 1 handler messages are cleared so no stale receipt or
        // timeout updates reach the UI.
        tasks.clear();

        if (mHandler != null) {
            mHandler.removeMessages(0);
            mHandler.removeMessages(1);
        }
    }


    /**
     * Duplicate rules when the list is not empty: with cmid and mid, skip if any stored message
     * has that cmid; with cmid only, always add; with mid only, skip if a stored mid matches; with
     * neither, the message is not added. An empty list accepts anything.
     */
    public void addNewMessage(JSONObject mesage) {
        com.pelvolin.im.bean.Message mMessage = new com.pelvolin.im.bean.Message(mesage);
        System.out.println("imdebug--->addNewMessage");
        if (mMessage != null) {

            String mid = mMessage.getMid();
            String cmid = mMessage.getCmid();

            if (messageList != null && messageList.size() > 0) {
                if (!TextUtils.isEmpty(cmid)) {
                    if (!TextUtils.isEmpty(mid)) {
                        boolean isSameCmid = false;
                        for (int i = 0; i < messageList.size(); i++) {
                            // Stored messages without a cmid are skipped instead of compared.
                            if (TextUtils.isEmpty(messageList.get(i).getCmid())) {
                                continue;
                            } else if (cmid.equals(messageList.get(i).getCmid())) {
                                isSameCmid = true;
                                break;
                            }
                        }
                        if (!isSameCmid) {//不重复时添加数据
                            messageList.add(mMessage);
                        }
                    } else {
                        messageList.add(mMessage);
                    }
                } else if (!TextUtils.isEmpty(mid)) {
                    boolean isSameMid = false;
                    for (int i = 0; i < messageList.size(); i++) {
                        if (mid.equals(messageList.get(i).getMid())) {
                            isSameMid = true;
                            break;
                        }
                    }
                    if (!isSameMid) {//不重复
                        messageList.add(mMessage);
                    }
                }
            } else {
                messageList.add(mMessage);
            }
        }
    }

    /**
     * socket 连接监听
     */
    private Emitter.Listener onConnect = new Emitter.Listener() {

        @Override
        public void call(final Object... args) {
            // socket.io calls listeners on its own thread; posting moves createConversion onto the
            // handler thread.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    SocketManager.getInstance().createConversion();//连接上 发起会话请求
                }
            });
        }
    };

    private Emitter.Listener onConnecting = new Emitter.Listener() {

        @Override
        public void call(final Object... args) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {

                }
            });
        }
    };

    private Emitter.Listener onConnectError = new Emitter.Listener() {

        @Override
        public void call(final Object... args) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {

                }
            });
        }
    };

    /**
     * 消息接收
     */
    private Emitter.Listener onNewMessage = new Emitter.Listener() {

        @Override
        public void call(final Object... args) {
            // args[0] must be a JSONObject; parsing on the handler thread keeps shared state and
            // UI callbacks on one thread.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    JSONObject data = (JSONObject) args[0];
                    parserNewMessage(data);
                }
            });
        }
    };
}
