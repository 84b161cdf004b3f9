/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), not the real SDK. There is no push
 * service behind it: registration and the tag/alias commands are answered at once, as broadcasts to
 * the app's PushMessageReceiver (action com.xiaomi.mipush.RECEIVE_MESSAGE, limited to the app's own
 * package), and messages arrive only when something in the app or its tests hands one to
 * MiPushClient.deliverMessage. This class is a push message: title, description, content and extra
 * values.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {

    private final String mTitle;
    private final String mDescription;
    private final String mContent;
    private final HashMap<String, String> mExtra;

    public MiPushMessage(String title, String description, String content, Map<String, String> extra) {
        mTitle = title;
        mDescription = description;
        mContent = content;
        mExtra = extra == null ? new HashMap<String, String>() : new HashMap<String, String>(extra);
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getContent() {
        return mContent;
    }

    public Map<String, String> getExtra() {
        return mExtra;
    }

    @Override
    public String toString() {
        return "MiPushMessage{title=" + mTitle + ", description=" + mDescription + ", content=" + mContent
                + ", extra=" + mExtra + "}";
    }
}
