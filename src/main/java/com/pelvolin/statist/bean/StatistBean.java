package com.pelvolin.statist.bean;

/**
 * One statistics record as stored in the jpstatistical table: its row id, its kind (1 start,
 * 2 page, 3 event, 4 exposure, 5 carousel), the time it was made and its JSON text.
 */
public class StatistBean {

    private int id;
    private int status;
    private long data;
    private String statistical_log;

    public StatistBean() {
    }

    public StatistBean(int status, long data, String statistical_log) {
        this.status = status;
        this.data = data;
        this.statistical_log = statistical_log;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setData(long data) {
        this.data = data;
    }

    public String getStatistical_log() {
        return statistical_log;
    }

    public void setStatistical_log(String statistical_log) {
        this.statistical_log = statistical_log;
    }
}
