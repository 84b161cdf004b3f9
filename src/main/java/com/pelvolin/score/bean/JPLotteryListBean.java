/*
 * Holds one lottery record for an order: its time, number and status, stored raw as given to the
 * constructor. Only the time is changed on read, through ScoreUtils.formatGiftTime; the number and
 * status come back unchanged.
 */
package com.pelvolin.score.bean;

import com.pelvolin.score.util.ScoreUtils;

public class JPLotteryListBean {

    /**
     * 抽奖时间
     */
    private String lottery_create_time;

    /**
     * 抽奖订单号
     */
    private String lottery_no;

    /**
     * 抽奖状态
     */
    private String lottery_status;

    /**
     * Formats on every call and leaves the raw value stored, so setting the formatted result back
     * would store formatted text.
     */
    public String getLottery_create_time() {

        return ScoreUtils.formatGiftTime(lottery_create_time);
    }

    public void setLottery_create_time(String lottery_create_time) {
        this.lottery_create_time = lottery_create_time;
    }

    public String getLottery_no() {
        return lottery_no;
    }

    public void setLottery_no(String lottery_no) {
        this.lottery_no = lottery_no;
    }

    public String getLottery_status() {
        return lottery_status;
    }

    public void setLottery_status(String lottery_status) {
        this.lottery_status = lottery_status;
    }

    /**
     * constructed
     *
     * @param lottery_create_time
     * @param lottery_no
     * @param lottery_status
     */
    public JPLotteryListBean(String lottery_create_time, String lottery_no, String lottery_status) {
        // Stores each argument as given, without checks.
        this.lottery_create_time = lottery_create_time;
        this.lottery_no = lottery_no;
        this.lottery_status = lottery_status;
    }

}
