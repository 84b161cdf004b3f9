/*
 * Keeps one Socket.IO connection for a customer-service chat and routes traffic both ways.
 * Outgoing methods build JSON through MessageManager, emit it on the "message" event, and usually
 * echo a local Message to the IUserMessage listener. Incoming "message" events are posted onto
 * mHandler and dispatched by payload cmd in parserNewMessage. That dispatch updates shared state
 * such as conversationId, queue length and the end and evaluate flags before calling the listener.
 * Sent messages with a cmid start a ten-tick timer whose ticks and server confirms meet in
 * mHandler to mark the message failed or delivered. Callers run initSocket, then connectSocket;
 * disConncetSocket drops the singleton so the next getInstance starts fresh.
 */
package com.pelvolin.im.ui.chat.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.pelvolin.im.IMGoodsBean;
import com.pelvolin.im.ui.chat.bean.Message;
import com.pelvolin.im.ui.order.bean.SellGoodsBean;
import com.pelvolin.im.util.ConfigPrefs;
import com.pelvolin.util.JPImageUtil;
import com.pelvolin.im.util.MessageField;
import com.pelvolin.im.util.Utils;
import com.pelvolin.im.view.IUserMessage;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.util.JPLog;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketManager {

    /**
     * Lazily filled by getInstance and reset to null by disConncetSocket; getInstance does no
     * locking.
     */
    private static SocketManager socketManager = null;
    private Socket mSocket;
    /**
     * Taken from the application once at class load and shared by every instance; used for time
     * strings, network checks, prefs and the new-message broadcast.
     */
    private static Context mContext = AppEngine.getApplication();
    /**
     * Local history cache, filled by storageMessageListInfo and setMessageListInfo and, while
     * minimised, by addNewMessage. getMessageList returns this same list, so callers see and can
     * change it directly.
     */
    private List<Message> messageList = new ArrayList<Message>();
    private IUserMessage iUserMessage;

    private Timer timer;
    /**
     * The current task; timer runs and handler cancels compare against this field, so it always
     * points at the most recently started timer.
     */
    private TimerTask task;
    /**
     * Remaining ticks of the resend timer. startTimeTask resets it to 10, the timer thread
     * decrements it, and the handler thread reads it, hence volatile.
     */
    private volatile int TIME = 10;

    /**
     * Last queue length the server reported, kept as a string; a value of "0" in a queueLength
     * reply triggers a request for an agent.
     */
    private String queueLength;
    private boolean isQueue;
    /**
     * Decides whether a rating goes over the socket or through LoginManager; set when the server
     * ends the conversation and cleared on create or enter.
     */
    private boolean isEndConversation;
    private String conversationId;
    /**
     * Set when an evaluateReply arrives with a listener present, and cleared when the conversation
     * ends.
     */
    public boolean hasEvaluate;
    private boolean isClient;
    /**
     * Set through setMins; while true, incoming chat messages are also broadcast and cached by
     * addNewMessage.
     */
    private boolean isMin;

    public SocketManager() {
    }

    /**
     * Starts one timer per outgoing message: it cancels any earlier timer, resets TIME to 10, and
     * fires immediately and then every second. Each run that is still the current task and finds
     * TIME above zero decrements it and posts a what=1 tick with the message's cmid. Runs at 0 s
     * through 9 s take TIME from 10 down to 0, so roughly nine seconds after sending the handler
     * can report failure, unless a confirm (what=0) cancels the task first.
     */
    private void startTimeTask(final Message message) {
        synchronized (this) {
            if (timer != null) {
                timer.cancel();
            }
            TIME = 10;
            timer = new Timer();
            task = new TimerTask() {
                public void run() {
                    synchronized (SocketManager.this) {
                        // Comparing with the current task makes a run of a replaced task do
                        // nothing, even if it was already scheduled when cancel was called.
                        if (task == this && TIME > 0) {
                            --TIME;
                            sendHandlerMessage(1, message.getCmid());
                        }
                    }
                }
            };
            timer.schedule(task, 0, 1000);
        }
    }

    /**
     * Creates the instance on first use, or again after disConncetSocket has cleared it.
     */
    public static SocketManager getInstance() {
        if (socketManager == null) {
            socketManager = new SocketManager();
        }
        return socketManager;
    }

    public void initSocket(String host, String token, IUserMessage imm) {
        try {
            String url = "https://" + host + "/" + "?token=" + Uri.encode(token);
            // Logs the host only; the token is left out of the printed URL.
            System.out.println("imdebug:" + "https://" + host + "/");

            if (mSocket == null) {
                mSocket = IO.socket(url);

            }

            iUserMessage = imm;

        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Registers every handler before connect so no early event is missed; connect error, generic
     * error and connect timeout share one listener. Does nothing until initSocket has created the
     * socket.
     */
    public void connectSocket() {
        if (mSocket != null) {
            mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
            mSocket.on(Socket.EVENT_ERROR, onConnectError);
            mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
            mSocket.on(Socket.EVENT_CONNECT, onConnect);
            mSocket.on(Socket.EVENT_CONNECTING, onConnecting);
            mSocket.on("message", onNewMessage);
            mSocket.connect();
        }
    }

    /**
     * Disconnects and then removes the same listener instances that connectSocket added. This
     * instance keeps its socket object, but later getInstance calls get a new manager with an
     * empty history and no socket.
     */
    public void disConncetSocket() {
        if (mSocket != null) {
            mSocket.disconnect();

            mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
            mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
            mSocket.off(Socket.EVENT_ERROR, onConnectError);
            mSocket.off(Socket.EVENT_CONNECT, onConnect);
            mSocket.off(Socket.EVENT_CONNECTING, onConnecting);
            mSocket.off("message", onNewMessage);
        }
        // Runs even when no socket exists, so any call forces a fresh instance on the next
        // getInstance.
        socketManager = null;
    }

    public boolean isConnected() {
        if (mSocket != null && mSocket.connected()) {
            return true;
        }
        return false;
    }

    /**
     * Replaces the cached history with the given list's elements; the passed list object itself is
     * not kept.
     */
    public void storageMessageListInfo(List<Message> list) {
        if (messageList.size() > 0) {
            messageList.clear();
        }
        messageList.addAll(list);
    }

    /**
     * Appends one message, first swapping in a new list when Utils reports the cache as empty.
     */
    public void setMessageListInfo(Message message) {
        if (Utils.getInstance().isEmpty(messageList)) {
            messageList = new ArrayList<Message>();
        }
        messageList.add(message);
    }

    public List<Message> getMessageList() {
        return messageList;
    }

    public void clearMessageList() {
        if (!Utils.getInstance().isEmpty(messageList)) {
            messageList.clear();
        }
    }

    // 当前历史消息中去掉“您前本排队的序号”信息
    public void removeQueueLengthInfo() {
        // Removes only the first queueLength entry; the break right after remove stops the loop
        // before it reads past the shortened list.
        if (messageList != null && !messageList.isEmpty() && messageList.size() > 0) {
            int size = messageList.size();
            for (int i = 0; i < size; i++) {
                Message msg = messageList.get(i);
                String cmd = msg.getCmd();
                if (MessageField.Cmd.queueLength.toString().equals(cmd)) {
                    messageList.remove(msg);
                    break;
                }
            }
        }
    }

    // 当前历史消息中去掉评价给用户的消息
    public void removeEvaluateToUser() {
        // Removes every evaluateSendToUser entry; the i-- after each removal re-checks the slot
        // the next element moved into. Example: [A, E, E, B] removes E at index 1, steps back,
        // then finds the second E now at index 1, leaving [A, B].
        if (!Utils.getInstance().isEmpty(messageList)) {
            for (int i = 0; i < messageList.size(); i++) {
                String cmd = messageList.get(i).getCmd();
                if (MessageField.Cmd.evaluateSendToUser.toString().equals(cmd)) {
                    messageList.remove(i);
                    i--;
                }
            }
        }
    }

    public void setMins(boolean isMins){
        isMin = isMins;
    }

    public boolean isQueue() {
        return isQueue;
    }

    public void setQueue(boolean flag) {
        isQueue = flag;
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

    public void setiUserMessage(IUserMessage iUserMessage) {
        this.iUserMessage = iUserMessage;
    }

    /**
     * Sends chat text with an empty cmid, then echoes it locally using the time and cmid read back
     * from the built JSON. The echo also starts the resend timer for that cmid.
     */
    public void sendMessageEmit(String content) {
        if (mSocket != null) {
            JSONObject object = MessageManager.getInstance().chatMessageJson(content, "", conversationId);
            mSocket.emit("message", object);

            sendNativeMessage(object, content);
        }
    }

    /**
     * Reuses the cmid of the given message so the server confirm and the timer refer to the same
     * entry; no local echo is made here.
     */
    public void sendPicMessageEmit(Message message, String content) {
        if (mSocket != null) {
            JSONObject object = MessageManager.getInstance().chatMessageJson(content, message.getCmid(), conversationId);
            mSocket.emit("message", object);

            startTimeTask(message);
        }
    }

    /**
     * Skipped entirely when isClient is set. The local echo uses the overload that starts no
     * resend timer.
     */
    public void sendQuestionIdEmit(String qid, String field) {
        if (mSocket != null && !isClient) {
            JSONObject object = MessageManager.getInstance().questionsIDMessageJson(qid, field, conversationId);
            mSocket.emit("message", object);

            sendNativeMessage(object, field, MessageField.MessageContentType.text.toString());
        }
    }

    /**
     * Uses the current conversationId. It does not change isEndConversation, which is set only
     * when the server's endConversation arrives.
     */
    public void sendEndConversationEmit() {
        if (mSocket != null) {
            JSONObject object = MessageManager.getInstance().endConversationMessageJson(conversationId);
            mSocket.emit("message", object);
        }
    }

    /**
     * Empty or null content sends nothing.
     */
    public void sendInspectEmit(String content) {
        if (!TextUtils.isEmpty(content) && mSocket != null) {
            JSONObject object = MessageManager.getInstance().inspectMessageJson(content, conversationId);
            mSocket.emit("message", object);
        }
    }

    /**
     * Local-only echo: no cmid, no timer, and nothing is emitted.
     */
    public void sendNativeMessage(String content) {
        Message message = new Message();
        message.setMsgContent(content);
        message.setTime(Utils.getInstance().getSystemCurrentTime(mContext));
        message.setCmd(MessageField.Cmd.chat.toString());
        message.setMsgType(MessageField.MessageContentType.text.toString());
        if (iUserMessage != null)
            iUserMessage.refreshMessage(message);
    }

    /**
     * Local echo with a caller-chosen message type and no resend timer. If the JSON lacks time or
     * cmid, getString throws and the echo is skipped after the stack trace is printed.
     */
    public void sendNativeMessage(JSONObject object, String content, String field) {
        try {
            Message message = new Message();
            message.setMsgContent(content);
            message.setCmd(MessageField.Cmd.chat.toString());
            message.setTime(object.getString("time"));
            message.setCmid(object.getString("cmid"));
            message.setMsgType(field);
            if (iUserMessage != null)
                iUserMessage.refreshMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the echo for resend when the network is down or the socket is not connected. It then
     * starts the timer before handing the message to the listener.
     */
    public void sendNativeMessage(JSONObject object, String content) {
        try {
            Message message = new Message();
            message.setMsgContent(content);
            message.setCmd(MessageField.Cmd.chat.toString());
            message.setTime(object.getString("time"));
            message.setCmid(object.getString("cmid"));
            message.setMsgType(MessageField.MessageContentType.text.toString());
            if (Utils.getInstance().isNetWorkAvailable(mContext) && isConnected()) {
                message.setResend(false);
            } else {
                message.setResend(true);
            }

            startTimeTask(message);

            if (iUserMessage != null)
                iUserMessage.refreshMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a local picture entry with a fresh 32-character random cmid and shows it at once; the
     * returned message is what callers pass later to sendPicMessageEmit or sendResendMessage.
     */
    public Message getNativePicMessage(String pic) {
        Message message = new Message();
        message.setMsgType("6");
        message.setPhotoStr(pic);
        message.setCmid(Utils.getInstance().getRandomString(32));
        message.setTime(Utils.getInstance().getSystemCurrentTime(mContext));
        if (Utils.getInstance().isNetWorkAvailable(mContext) && isConnected()) {
            message.setResend(false);
        } else {
            message.setResend(true);
        }

        if (iUserMessage != null)
            iUserMessage.refreshMessage(message);

        return message;
    }

    /**
     * Rebuilds the payload with the message's original cmid so confirms match the existing entry,
     * and restarts its timer. Types 1, 3 and 4 re-emit JSON from chatMessageJson,
     * browerRecordMessageJson and orderMessageJson. Type 6 hands the picture to the listener's
     * uploadPicMessage and emits nothing here. Any other type does nothing, and nothing happens
     * without a socket object.
     */
    public void sendResendMessage(Message message, int type) {
        String cmid = message.getCmid();
        JSONObject object = null;
        if (mSocket != null) {
            if (type == 1) {
                String text = message.getMsgContent();
                object = MessageManager.getInstance().chatMessageJson(text, cmid, conversationId);
                startTimeTask(message);
            } else if (type == 3) {
                IMGoodsBean goodsBean = message.getRecordBean();
                object = MessageManager.getInstance().browerRecordMessageJson(goodsBean, cmid, conversationId);
                startTimeTask(message);
            } else if (type == 4) {
                SellGoodsBean sellGoodsBean = message.getSellGoodsBean();
                object = MessageManager.getInstance().orderMessageJson(sellGoodsBean, cmid, conversationId);
                startTimeTask(message);
            } else if (type == 6) {
                String picData = message.getPhotoStr();
                System.out.println("imdebug-->resend pic"+picData);
                if (!TextUtils.isEmpty(picData)) {
                    JPImageUtil.bitmapToString(picData);
                    if (iUserMessage != null)
                        iUserMessage.uploadPicMessage(message);
                }

                // The timer starts for type 6 even when the photo string is empty and no upload
                // was requested.
                startTimeTask(message);
            }
            // object stays null for type 6 and unknown types, so nothing is emitted for them here.
            if (object != null)
                mSocket.emit("message", object);
        }
    }

    /**
     * what 0 carries a server confirm for cmid and what 1 a timer tick; both are handled in
     * mHandler on its own thread.
     */
    public void sendHandlerMessage(int what, String cmid) {
        android.os.Message msg = new android.os.Message();
        msg.what = what;
        msg.obj = cmid;
        mHandler.sendMessage(msg);
    }

    public void sendBrowerRecordEmit(IMGoodsBean bean) {
        if (mSocket != null) {
            JSONObject object = MessageManager.getInstance().browerRecordMessageJson(bean, "", conversationId);
            mSocket.emit("message", object);

            sendNativeBrowerMessage(object, bean);
        }
    }

    /**
     * Same flow as the text echo: cmid and time come from the emitted JSON, the resend flag from
     * network and socket state, and the timer starts before the listener is told.
     */
    public void sendNativeBrowerMessage(JSONObject object, IMGoodsBean bean) {
        try {
            Message message = new Message();
            message.setMsgType(MessageField.MessageContentType.browse.toString());
            message.setRecordBean(bean);
            message.setCmd(MessageField.Cmd.chat.toString());
            message.setTime(object.getString("time"));
            message.setCmid(object.getString("cmid"));
            if (Utils.getInstance().isNetWorkAvailable(mContext) && isConnected()) {
                message.setResend(false);
            } else {
                message.setResend(true);
            }

            startTimeTask(message);

            if (iUserMessage != null)
                iUserMessage.refreshMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendOrderEmit(SellGoodsBean bean) {
        if (mSocket != null) {
            JSONObject object = MessageManager.getInstance().orderMessageJson(bean, "", conversationId);
            mSocket.emit("message", object);

            sendNativeOrderMessage(object, bean);
        }
    }

    /**
     * Order counterpart of sendNativeBrowerMessage, with the same timing and resend rules.
     */
    public void sendNativeOrderMessage(JSONObject object, SellGoodsBean bean) {
        try {
            Message message = new Message();
            message.setSellGoodsBean(bean);
            message.setMsgType(MessageField.MessageContentType.order.toString());
            message.setCmd(MessageField.Cmd.chat.toString());
            message.setTime(object.getString("time"));
            message.setCmid(object.getString("cmid"));
            if (Utils.getInstance().isNetWorkAvailable(mContext) && isConnected()) {
                message.setResend(false);
            } else {
                message.setResend(true);
            }

            startTimeTask(message);

            if (iUserMessage != null)
                iUserMessage.refreshMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the queue-position entry from the last stored queueLength. It carries the queueLength
     * cmd that removeQueueLengthInfo later searches for.
     */
    public Message enterClientMessage() {
        Message message = new Message();
        message.setMsgContent(queueLength);
        message.setCmd(MessageField.Cmd.queueLength.toString());
        message.setMsgType(MessageField.MessageContentType.text.toString());
        message.setTime(Utils.getInstance().getSystemCurrentTime(mContext));
        return message;
    }

    /**
     * System notice with a random cmid so it can be deduplicated like other entries.
     */
    public Message getNativeSystemMessage(String content) {
        Message message = new Message();
        message.setMsgContent(content);
        message.setCmd(MessageField.Cmd.system.toString());
        message.setCmid(Utils.getInstance().getRandomString(32));
        message.setMsgType(MessageField.MessageContentType.text.toString());
        message.setTime(Utils.getInstance().getSystemCurrentTime(mContext));
        return message;
    }

    /**
     * Also fired by onConnect after each successful connect.
     */
    public void createConversion() {
        if (mSocket != null) {
            JSONObject object = MessageManager.getInstance().createConversionJson();
            mSocket.emit("message", object);
        }
    }

    public void sendQueueLengthEmit() {
        if (mSocket != null) {
            JSONObject object = MessageManager.getInstance().queueLengthJson();
            mSocket.emit("message", object);
        }
    }

    /**
     * Acknowledges a server message by its mid.
     */
    public void sendConfirmMessageEmit(String mid) {
        if (mSocket != null) {
            JSONObject object = MessageManager.getInstance().replyConfirmMessageJson(mid);
            mSocket.emit("message", object);
        }
    }

    public void sendUsefulMessageEmit(String cid, String value, String comment) {
        if (mSocket != null) {
            JSONObject object = MessageManager.getInstance().sendUsefulMessageJson(cid, value, comment);
            mSocket.emit("message", object);
        }
    }

    public void sendRequestCSAEmit() {
        if (mSocket != null) {
            JSONObject object = MessageManager.getInstance().requestCSAJson();
            mSocket.emit("message", object);
        }
    }

    /**
     * Type 0 matches on mid and type 1 on cmid; any other type, an empty id or an empty list
     * returns false.
     */
    public boolean isExistSameMsg(List<Message> list, String id, int type) {
        if (TextUtils.isEmpty(id) || list.isEmpty() || !(list.size() > 0)) {
            return false;
        }

        for (int i = 0; i < list.size(); i++) {
            if (type == 0) {
                if (id.equals(list.get(i).getMid())) {
                    return true;
                }
            } else if (type == 1) {
                if (id.equals(list.get(i).getCmid())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Converts the tag list to a JSONArray, then sends the rating over the socket while the
     * conversation is open, or through LoginManager once it has ended. A local system entry
     * follows either way: levels 1, 2 and 3 map to the three labels, and any other level gives an
     * empty label. With is_reply "0" it becomes a text entry with the thank-you prefix; for
     * example, level "2" gives "谢谢您的参与！您对此次的服务评价：满意". Otherwise earlier evaluateSendToUser prompts
     * are removed and the bare label is shown as an evaluate entry.
     */
    public void sendEvaluateRequestEmit(String level, List<String> list, String is_reply) {
        if (mSocket != null) {
            String uid = ConfigPrefs.getInstance(mContext).getUid();
            JSONArray jsonArray = new JSONArray();
            try {
                if (list != null && list.size() > 0) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        jsonArray.put(i, list.get(i));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Built even when it is not emitted, because its time and cmid are reused for the
            // local entry.
            JSONObject object = MessageManager.getInstance().sendEvaluateMessageJson(conversationId, level, jsonArray, uid, is_reply);

            if (isEndConversation()) {
                LoginManager.getInstance().requestSatifyComment(conversationId, level, jsonArray);
            } else {
                mSocket.emit("message", object);
            }

            try {
                Message message = new Message();
                message.setCmd(MessageField.Cmd.system.toString());
                message.setTime(object.getString("time"));
                message.setCmid(object.getString("cmid"));

                String text = "";
                if ("1".equals(level)) {
                    text = "非常满意";
                } else if ("2".equals(level)) {
                    text = "满意";
                } else if ("3".equals(level)) {
                    text = "不满意";
                }

                if ("0".equals(is_reply)) {
                    message.setMsgType(MessageField.MessageContentType.text.toString());
                    text = "谢谢您的参与！您对此次的服务评价：" + text;
                } else {
                    removeEvaluateToUser();
                    message.setMsgType(MessageField.MessageContentType.evaluate.toString());
                }

                message.setMsgContent(text);
                if (iUserMessage != null)
                    iUserMessage.refreshMessage(message);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dispatches on payload.cmd, while type, mid and confirm come from the outer object. A
     * JSONException from any required field aborts the rest of the handling, including the
     * trailing confirm acknowledgement.
     */
    private void parserNewMessage(JSONObject obj) {

        try {
            if (obj != null) {
                JSONObject jsonPayload = obj.optJSONObject("payload");
                String cmd = jsonPayload.optString("cmd");
                String type = obj.optString("type");
                String mid = obj.optString("mid");
                obj.optString("cmid");
                String confirm = obj.optString("confirm");

                JPLog.d("imdebug", "onNewMessage--->" + obj.toString());
                System.out.println("imdebug:onNewMessage--->" + obj.toString());

                //评价系统提示消息
                if (MessageField.Cmd.evaluateSendToUser.toString().equals(cmd)) {
                    JSONObject jcid = jsonPayload.optJSONObject("data");
                    // Refreshes the conversation id from data.cid so a later rating targets that
                    // conversation.
                    conversationId = jcid.optString("cid");
                    if (iUserMessage != null)
                        iUserMessage.evaluateToUser(obj);

                //会话创建成功
                } else if (MessageField.Cmd.createConversation.toString().equals(cmd)) {
                    setEndConversation(false);
                    JSONObject jsonData = jsonPayload.optJSONObject("data");
                    conversationId = jsonData.optString("conversationId");
                    long timeStamp = Long.parseLong(obj.getString("time"));
                    Utils.getInstance().paserTime(timeStamp);

                    if (iUserMessage != null)
                        iUserMessage.createConversation(conversationId);

                //进入会话
                } else if (MessageField.Cmd.enterConversation.toString().equals(cmd)) {
                    setEndConversation(false);
                    JSONObject jsonData = jsonPayload.getJSONObject("data");
                    if (jsonData != null && iUserMessage != null)
                        iUserMessage.enterConversation(jsonData);

                    //结束会话
                } else if (MessageField.Cmd.endConversation.toString().equals(cmd)) {
                    // The flag is set before the listener runs, so a rating sent from that
                    // callback goes through LoginManager. The socket is then torn down and the
                    // singleton cleared.
                    setEndConversation(true);

                    if (iUserMessage != null)
                        iUserMessage.endConversation(obj);

                    hasEvaluate = false;

                    disConncetSocket();

                    //聊天
                } else if (MessageField.Cmd.chat.toString().equals(cmd)) {
                    if (iUserMessage != null)
                        iUserMessage.newMessage(obj);

                    // While minimised, chat messages are broadcast to other components and cached
                    // here, as well as passed to the listener.
                    if(isMin){
                        mContext.sendBroadcast(new Intent("android.intent.aciton.new.message_action"));

                        addNewMessage(obj);
                    }

                    //满意度评价
                } else if (MessageField.Cmd.satisfaction.toString().equals(cmd)) {
                    jsonPayload.getJSONObject("data");
                    if (iUserMessage != null)
                        iUserMessage.feedbackMessage(obj);

                    //系统消息
                } else if (MessageField.Cmd.system.toString().equals(cmd)) {
                    if (iUserMessage != null)
                        iUserMessage.systemMessage(obj);

                } else if (MessageField.Cmd.queueLength.toString().equals(cmd)) {
                    JSONObject jsonData = jsonPayload.getJSONObject("data");
                    queueLength = jsonData.getString("length");
                    // A queue length of "0" asks for an agent straight away instead of showing a
                    // position. Otherwise the position is shown with mode 0 and isQueue is
                    // cleared.
                    if ("0".equals(queueLength)) {
                        sendRequestCSAEmit();
                    } else {
                        setQueue(false);
                        if (iUserMessage != null)
                            iUserMessage.queneLength(queueLength, 0);
                    }
                } else if (MessageField.Cmd.enterQueue.toString().equals(cmd)) {
                    JSONObject jsonData = jsonPayload.getJSONObject("data");
                    queueLength = jsonData.getString("length");
                    // enterQueue and updateQueueIndex both mark the user as queued;
                    // updateQueueIndex reports the new position with mode 1.
                    setQueue(true);
                    if (iUserMessage != null)
                        iUserMessage.enterQuene(jsonData);

                } else if (MessageField.Cmd.updateQueueIndex.toString().equals(cmd)) {
                    JSONObject jsonData = jsonPayload.getJSONObject("data");
                    queueLength = jsonData.getString("length");
                    setQueue(true);
                    if (iUserMessage != null) {
                        iUserMessage.queneLength(queueLength, 1);
                    }
                } else if (MessageField.Cmd.confirm.toString().equals(cmd)) {
                    // A Confirm-type frame is acknowledged by mid, and its nested data is parsed
                    // as a full message of its own. Its cmid is then posted as what=0 to stop that
                    // message's timer; nested data without a cmid throws before the post.
                    if (MessageField.MessageType.Confirm.toString().equals(type)) {
                        sendConfirmMessageEmit(mid);

                        JSONObject data = jsonPayload.optJSONObject("data");
                        if (data != null) {
                            parserNewMessage(data);
                            sendHandlerMessage(0, data.getString("cmid"));
                        }
                    }
                } else if (MessageField.Cmd.suggestion.toString().equals(cmd)) {
                    // suggestions are ignored
                } else if (MessageField.Cmd.evaluateReply.toString().equals(cmd)) {
                    if (iUserMessage != null) {
                        iUserMessage.evaluateMessage(obj);

                        hasEvaluate = true;
                    }
                }

                // Any frame flagged confirm "1" is acknowledged by its mid after the cmd handling.
                if (!TextUtils.isEmpty(confirm) && "1".equals(confirm)) {
                    sendConfirmMessageEmit(mid);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Built with the default constructor, so it runs on the looper of the thread that creates the
     * manager. Every socket event and timer tick passes through it, which keeps parsing and
     * listener calls on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            // Case 0 is a confirm: it cancels the current task and reports state 1 whatever TIME
            // is. Case 1 is a tick: only once TIME has reached zero does it cancel the task and
            // report state 0 for that cmid.
            switch (msg.what) {
                case 0:
                    String msgid = (String) msg.obj;
                    if (TIME <= 0) {
                        TIME = 0;
                        if (task != null) {
                            task.cancel();
                            if (iUserMessage != null)
                                iUserMessage.updateMessageSatate(msgid, 1);
                        }
                    } else {
                        if (task != null) {
                            task.cancel();
                            if (iUserMessage != null)
                                iUserMessage.updateMessageSatate(msgid, 1);
                        }
                    }
                    break;
                case 1:
                    if (TIME <= 0) {
                        TIME = 0;
                        task.cancel();
                        if (iUserMessage != null)
                            iUserMessage.updateMessageSatate((String) msg.obj, 0);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Cancels the task and timer and drops any queued ticks and confirms, so pending ones report
     * no state change afterwards.
     */
    public void stopTimeTask() {
        if (timer != null) {
            if (task != null)
                task.cancel();
            timer.cancel();
        }

        if (mHandler != null) {
            mHandler.removeMessages(0);
            mHandler.removeMessages(1);
        }
    }

    /**
     * Posts to mHandler so the conversation request is sent from the handler's thread rather than
     * the socket callback.
     */
    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    SocketManager.getInstance().createConversion();
                }
            });
        }
    };

    /**
     * Posts an empty runnable; the connecting state is not acted on.
     */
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

    /**
     * Shared by connect error, error and timeout; it posts an empty runnable, so failures change
     * no state here.
     */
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
     * Treats the first argument as a JSONObject and parses it on mHandler's thread, so listener
     * callbacks stay on that thread.
     */
    private Emitter.Listener onNewMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    parserNewMessage((JSONObject) args[0]);

                }
            });
        }
    };

    /**
     * Wraps the raw JSON in a Message and appends it unless the cache already holds one with the
     * same cmid. The mid is used for the check only when cmid is empty, and with both empty
     * nothing is added. Example: an incoming message with cmid "x" is skipped when "x" is already
     * cached, even if its mid differs.
     */
    public void addNewMessage(JSONObject obj){
        Message messages = new Message(obj);
        if(messages != null){
            String mid = messages.getMid();
            String cmid = messages.getCmid();
            if(messageList != null) {
                if (!TextUtils.isEmpty(cmid)) {
                    boolean isExist = false;
                    if (messageList.size() > 0) {
                        for (int i = 0; i < messageList.size(); i++) {
                            if (cmid.equals(messageList.get(i).getCmid())) {
                                isExist = true;
                                break;
                            }
                        }
                    }
                    if (!isExist) {
                        messageList.add(messages);
                    }
                } else if (!TextUtils.isEmpty(mid)) {
                    boolean isSameMid = false;
                    if (messageList.size() > 0) {
                        for (int i = 0; i < messageList.size(); i++) {
                            if (mid.equals(messageList.get(i).getMid())) {
                                isSameMid = true;
                                break;
                            }
                        }
                    }
                    if (!isSameMid) {
                        messageList.add(messages);
                    }
                }
            }
        }
    }
}
