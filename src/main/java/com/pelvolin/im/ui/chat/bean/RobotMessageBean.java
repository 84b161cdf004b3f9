/*
 * Parses a robot reply JSON object into answer text, title, answer id, a list of related questions
 * and the labels of a satisfaction prompt. Message uses the package-private constructor for its
 * welcome, interlocution, miss and dws types. replyContent and replyState are only filled through
 * setters.
 */
package com.pelvolin.im.ui.chat.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机器人回复类
 */
public class RobotMessageBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String content;// 机器人回复内容
    private String answerId;// 回复的问题id
    private String title;// 标题
    private String isUsefulTitle;//是否有用标题
    private String usefulTitle;//有用
    private String usefulEngTitle;//有用英文关键字
    private String unuserfultitle;//没用
    private String unusefulEngTitle;//没用英文关键字

    /**
     * Null when the reply carries no questions, never an empty list.
     */
    private List<QuestionBean> questionList;// 相关问题类型集合

    //交互模式回复
    private String replyContent;
    private String replyState;


    /**
     * "answer" and "title" are required; if either is missing, everything after it is skipped and
     * left null.
     */
    RobotMessageBean(JSONObject mJson) {
        try {
            content = mJson.getString("answer");
            title = mJson.getString("title");
            answerId = mJson.optString("answerId");
            // "questions" is an array of arrays; each non-empty inner array becomes one
            // QuestionBean, and an absent or empty array sets the list to null.
            JSONArray jArray = mJson.optJSONArray("questions");
            if (jArray != null && jArray.length() > 0) {
                List<QuestionBean> list = new ArrayList<QuestionBean>();
                for (int i = 0; i < jArray.length(); i++) {
                    JSONArray questions = jArray.getJSONArray(i);
                    if (questions != null && questions.length() > 0) {
                        QuestionBean bean = new QuestionBean(questions);
                        list.add(bean);
                    }
                }
                setQuestionList(list);
            } else {
                setQuestionList(null);
            }
            // The satisfaction block is optional, but when present its "title" and "options" are
            // required.
            JSONObject satisfaction = mJson.optJSONObject("satisfaction");
            if (satisfaction != null) {
                isUsefulTitle = satisfaction.getString("title");
                JSONObject options = satisfaction.getJSONObject("options");
                if (options != null) {
                    JSONObject useful = options.getJSONObject("useful");
                    if (useful != null) {
                        usefulTitle = useful.getString("title");
                        // The English keys are fixed strings, not read from the JSON.
                        usefulEngTitle = "useful";
                        // "useless" is expected whenever "useful" exists; if it is missing,
                        // usefulTitle and usefulEngTitle are already set while both useless fields
                        // stay null.
                        unuserfultitle = options.getJSONObject("useless").getString("title");
                        unusefulEngTitle = "useless";
                    }
                }
            }

        } catch (JSONException e) {
            // The error is only printed, so a partly filled bean is still returned to Message.
            e.printStackTrace();
        }
    }

    public RobotMessageBean() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setQuestionList(List<QuestionBean> questionList) {
        this.questionList = questionList;
    }

    public List<QuestionBean> getQuestionList() {
        return questionList;
    }

    public String getContent() {
        return content;
    }

    public String getIsUsefulTitle() {
        return isUsefulTitle;
    }

    public void setIsUsefulTitle(String isUsefulTitle) {
        this.isUsefulTitle = isUsefulTitle;
    }

    public String getUsefulTitle() {
        return usefulTitle;
    }

    public void setUsefulTitle(String usefulTitle) {
        this.usefulTitle = usefulTitle;
    }

    public String getUnuserfultitle() {
        return unuserfultitle;
    }

    public void setUnuserfultitle(String unuserfultitle) {
        this.unuserfultitle = unuserfultitle;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getReplyState() {
        return replyState;
    }

    public void setReplyState(String replyState) {
        this.replyState = replyState;
    }

    public String getUsefulEngTitle() {
        return usefulEngTitle;
    }

    public void setUsefulEngTitle(String usefulEngTitle) {
        this.usefulEngTitle = usefulEngTitle;
    }

    public String getUnusefulEngTitle() {
        return unusefulEngTitle;
    }

    public void setUnusefulEngTitle(String unusefulEngTitle) {
        this.unusefulEngTitle = unusefulEngTitle;
    }
}
