package com.base.ib.contact;

import org.json.JSONObject;

/**
 * Hands the contact picked in GetContactActivity ("name", "telePhone"; empty when none) to the
 * one who asked for it.
 */
public class ContactResultCenter {

    public interface ContactCallback {
        void onSuccess(JSONObject contact);
    }

    private static final ContactResultCenter instance = new ContactResultCenter();
    private ContactCallback callback;

    public static ContactResultCenter getInstance() {
        return instance;
    }

    public void setCallback(ContactCallback callback) {
        this.callback = callback;
    }

    public ContactCallback getCallback() {
        return callback;
    }
}
