package com.pelvolin.ui.search.bean;

/**
 * A suggested keyword shown while typing.
 */
public class SuggestBean {

    private String word;
    private String activityname;

    public SuggestBean(String word, String activityname) {
        this.word = word;
        this.activityname = activityname;
    }

    public String getWord() {
        return word;
    }

    /**
     * 1 when picking the suggestion searches the typed text without the page's item; never for a
     * word from the history.
     */
    public int getClear_item() {
        return 0;
    }

    public String getActivityname() {
        return activityname;
    }

    public String getServer_jsonstr() {
        return "";
    }

    /**
     * A narrower keyword offered with a suggestion; the suggestions built here from the history
     * carry none.
     */
    public static class Key {
    }
}
