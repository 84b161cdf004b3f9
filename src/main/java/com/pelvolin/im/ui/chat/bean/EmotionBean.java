package com.pelvolin.im.ui.chat.bean;

/**
 * One face of the face panel: the drawable that shows it and the text, such as "[微笑]", that
 * stands for it in a message.
 */
public class EmotionBean {

    private int id;
    private String character;

    public EmotionBean(int id, String character) {
        this.id = id;
        this.character = character;
    }

    public int getId() {
        return id;
    }

    public String getCharacter() {
        return character;
    }
}
