package com.pelvolin.bean;

import java.io.Serializable;

/**
 * 积分明细的一条: where the score came from, the score, its time (seconds) and the action.
 */
public class JPScoreInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String source;
    private String score;
    private Long datetime;
    private String act;

    public JPScoreInfo(String source, String score, Long datetime, String act) {
        this.source = source;
        this.score = score;
        this.datetime = datetime;
        this.act = act;
    }

    public String getSource() {
        return source;
    }

    public String getScore() {
        return score;
    }

    public Long getDatetime() {
        return datetime;
    }

    public String getAct() {
        return act;
    }
}
