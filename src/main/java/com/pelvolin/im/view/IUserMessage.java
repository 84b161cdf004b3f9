/*
 * Callbacks that a chat screen implements to receive conversation, queue, evaluation and message
 * events. Some arrive as JSON bodies, some as a message ID, optionally with a number, and some as
 * Message beans.
 */
package com.pelvolin.im.view;

import com.pelvolin.im.ui.chat.bean.Message;

import org.json.JSONObject;

public interface IUserMessage {

    void enterConversation(JSONObject body);

    void enterQuene(JSONObject body);

    void createConversation(String msgid);

    void queneLength(String msgid, int i);

    void endConversation(JSONObject body);

    void evaluateMessage(JSONObject body);

    void evaluateToUser(JSONObject body);

    void feedbackMessage(JSONObject body);

    void systemMessage(JSONObject body);

    void newMessage(JSONObject body);

    void suggestMessage(JSONObject body);

    void refreshMessage(Message bean);

    void uploadPicMessage(Message bean);

    void updateMessageSatate(String msgid,int state);

}
