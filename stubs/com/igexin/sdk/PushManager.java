/*
 * Stand-in for the Getui push SDK (com.igexin.sdk), not the real SDK. There is no push service
 * behind it: a message arrives only when something in the app or its tests hands one to
 * deliverMessage, which broadcasts it to the app's receiver (action ACTION, limited to the app's
 * own package) with the extras the SDK's receivers read ("action" 10001, "payload", "taskid",
 * "messageid"). sendFeedbackMessage accepts a receipt for a message delivered that way, once.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public class PushManager {

    /** Action of the message broadcasts; the app's receiver declares it in the manifest. */
    public static final String ACTION = "com.igexin.sdk.action.MESSAGE";

    private static final int ACTION_PAYLOAD = 10001;

    private static final PushManager sInstance = new PushManager();

    private final Set<String> mAwaitingFeedback = new HashSet<String>();

    public static PushManager getInstance() {
        return sInstance;
    }

    public synchronized boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return mAwaitingFeedback.remove(taskId + "/" + messageId);
    }

    /** Not in the SDK: the stand-in's way in for a push message. */
    public void deliverMessage(Context context, byte[] payload, String taskId, String messageId) {
        synchronized (this) {
            mAwaitingFeedback.add(taskId + "/" + messageId);
        }
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", ACTION_PAYLOAD);
        intent.putExtra("payload", payload);
        intent.putExtra("taskid", taskId);
        intent.putExtra("messageid", messageId);
        context.sendBroadcast(intent);
    }
}
