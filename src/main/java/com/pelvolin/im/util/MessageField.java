/*
 * Declares string constants whose values are spelled exactly like their own names, grouped under
 * conversation, message, rating and order headings. It also declares three enums that list
 * command, message content and message type values. There is no behavior here: only the spelling
 * of each value matters, so changing a value changes the text wherever that constant is used.
 */
package com.pelvolin.im.util;

public class MessageField {

    public static final String cmd = "cmd";
    public static final String uid = "uid";
    public static final String sn = "sn";
    public static final String data = "data";
    public static final String merch = "merch";

    /* conversation */
    public static final String conversationId = "conversationId";
    public static final String assignment = "assignment"; // 会话分配方式
    public static final String token = "token"; //请求客服令牌

    /* message */
    public static final String mid = "mid";
    public static final String time = "time";
    public static final String msgType = "msgType";
    public static final String msgContent = "msgContent";
    public static final String cmid = "cmid";
    public static final String cid = "cid";
    public static final String confirm = "confirm";
    public static final String reason = "reason";

    /* 满意度评价 */
    public static final String degree = "degree";
    public static final String type = "type";

    public static final String ver = "ver";
    public static final String timestamp = "timestamp";

    public static final String payload = "payload";

    /* 订单相关 */
    public static final String merchImg = "merchImg"; // 商品图
    public static final String merchId = "merchId"; // 商品 ID
    public static final String merchLink = "merchLink"; // 商品链接
    public static final String orderId = "orderId"; // 订单号
    public static final String price = "price"; // 订单金额
    public static final String quantity = "quantity"; // 数量
    public static final String sku1 = "sku1"; // 商品属性 1
    public static final String sku2 = "sku2"; // 商品属性 2

    /**
     * Unlike the other keys, this one uses an underscore, and its value matches that spelling
     * exactly.
     */
    public static final String is_reply = "is_reply"; // 是否已回复


    public static enum Cmd {
        createConversation, assignConversation,
        enterConversation, leaveConversation,

        queueLength,
        requestCSA,
        enterQueue, userEnterQueue, userLeaveQueue, updateQueueIndex,
        acceptConversation,
        chat,

        inspect, suggestion,
        evaluateRequest, endConversation,

        system,
        closeAcw,
        csaJoin,
        csaLeave,
        leave,
        /**
         * Cmd.confirm has the same spelling as the string constant confirm above, but the two are
         * separate values of different types.
         */
        confirm,
        satisfaction,
        evaluateReply,
        evaluateSendToUser
    }

    public static enum MessageContentType {
        text,
        rich,
        welc,
        interlocution,
        miss,
        alert,
        questionsID,
        dws,
        /**
         * satisfaction also appears in Cmd; the two enum constants are distinct types despite the
         * shared spelling.
         */
        satisfaction,
        browse,
        order,
        evaluate
    }

    public static enum MessageType {
        Chat,
        Conversation,
        Robot,
        Connection,
        UserStatus,
        Confirm,
    }
}
