/*
 * Stand-in for the Getui push SDK (com.igexin.sdk), not the real SDK. There is no push service
 * behind it: initialize turns the service on and gives the app's receiver a client id (action
 * 10002, "clientid"); turnOffPush and stopService turn it off. While it is on, a message arrives
 * only when something in the app or its tests hands one to deliverMessage, which broadcasts it to
 * the app's receiver (action ACTION, limited to the app's own package) with the extras the SDK's
 * receivers read ("action" 10001, "payload", "taskid", "messageid"); while it is off, messages
 * are dropped. sendFeedbackMessage accepts a receipt for a message delivered that way, once.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushManager {

    /** Action of the message broadcasts; the app's receiver declares it in the manifest. */
    public static final String ACTION = "com.igexin.sdk.action.MESSAGE";

    private static final int ACTION_PAYLOAD = 10001;
    private static final int ACTION_CLIENT_ID = 10002;

    private static final PushManager sInstance = new PushManager();

    private final Set<String> mAwaitingFeedback = new HashSet<String>();

    private String mClientId;
    private String mAlias;
    private boolean mOn;

    public static PushManager getInstance() {
        return sInstance;
    }

    public void initialize(Context context) {
        synchronized (this) {
            if (mClientId == null) {
                mClientId = UUID.randomUUID().toString().replace("-", "");
            }
            mOn = true;
        }
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", ACTION_CLIENT_ID);
        intent.putExtra("clientid", mClientId);
        context.sendBroadcast(intent);
    }

    public synchronized void turnOffPush(Context context) {
        mOn = false;
    }

    public synchronized void stopService(Context context) {
        mOn = false;
        mClientId = null;
    }

    public synchronized boolean bindAlias(Context context, String alias) {
        mAlias = alias;
        return mOn;
    }

    public synchronized boolean unBindAlias(Context context, String alias, boolean isSelf) {
        if (alias != null && alias.equals(mAlias)) {
            mAlias = null;
            return true;
        }
        return false;
    }

    public synchronized String getClientid(Context context) {
        return mClientId;
    }

    public String getVersion(Context context) {
        return "stand-in";
    }

    public synchronized boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return mAwaitingFeedback.remove(taskId + "/" + messageId);
    }

    /** Not in the SDK: the stand-in's way in for a push message; dropped while the service is off. */
    public void deliverMessage(Context context, byte[] payload, String taskId, String messageId) {
        synchronized (this) {
            if (!mOn) {
                return;
            }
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
