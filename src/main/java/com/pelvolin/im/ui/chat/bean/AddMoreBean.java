package com.pelvolin.im.ui.chat.bean;

/**
 * One entry of the chat's "more" panel: its icon and its name.
 */
public class AddMoreBean {

    private int icon;
    private String name;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
