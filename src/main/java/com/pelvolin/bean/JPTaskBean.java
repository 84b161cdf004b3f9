package com.pelvolin.bean;

/**
 * One newcomer task of the task list: its id, label, reward, the icons for open and done, and its
 * state from the server ("1" done, "0" open).
 */
public class JPTaskBean {

    private String tid;
    private String label;
    private String dou;
    private int icon;
    private int iconDone;
    private String states;

    public JPTaskBean(String tid, String label, String dou, int icon, int iconDone, String states) {
        this.tid = tid;
        this.label = label;
        this.dou = dou;
        this.icon = icon;
        this.iconDone = iconDone;
        this.states = states;
    }

    public String getTid() {
        return tid;
    }

    public String getLabel() {
        return label;
    }

    public String getDou() {
        return dou;
    }

    public int getIcon() {
        return icon;
    }

    public int getIconDone() {
        return iconDone;
    }

    public String getStates() {
        return states;
    }

    public void setStates(String states) {
        this.states = states;
    }
}
