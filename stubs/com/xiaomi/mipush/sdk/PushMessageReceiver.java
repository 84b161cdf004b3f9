/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), not the real SDK. There is no push
 * service behind it: registration and the tag/alias commands are answered at once, as broadcasts to
 * the app's PushMessageReceiver (action com.xiaomi.mipush.RECEIVE_MESSAGE, limited to the app's own
 * package), and messages arrive only when something in the app or its tests hands one to
 * MiPushClient.deliverMessage. This class turns those broadcasts into the receiver's callbacks; a
 * receiver overrides the ones it wants.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    /** Action of the broadcasts; the app's receiver declares it in the manifest. */
    public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    /** Kinds of message for MiPushClient.deliverMessage. */
    public static final String PASS_THROUGH = "pass_through";
    public static final String ARRIVED = "arrived";
    public static final String CLICKED = "clicked";

    static final String REGISTER = "register";
    static final String COMMAND = "command";
    static final String EXTRA_KIND = "mipush_kind";
    static final String EXTRA_MESSAGE = "mipush_message";

    @Override
    public void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra(EXTRA_KIND);
        Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (REGISTER.equals(kind)) {
            onReceiveRegisterResult(context, (MiPushCommandMessage) message);
        } else if (COMMAND.equals(kind)) {
            onCommandResult(context, (MiPushCommandMessage) message);
        } else if (PASS_THROUGH.equals(kind)) {
            onReceivePassThroughMessage(context, (MiPushMessage) message);
        } else if (ARRIVED.equals(kind)) {
            onNotificationMessageArrived(context, (MiPushMessage) message);
        } else if (CLICKED.equals(kind)) {
            onNotificationMessageClicked(context, (MiPushMessage) message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
