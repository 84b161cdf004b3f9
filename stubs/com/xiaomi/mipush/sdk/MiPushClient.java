/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), not the real SDK. There is no push
 * service behind it: registration and the tag/alias commands are answered at once, as broadcasts to
 * the app's PushMessageReceiver (action com.xiaomi.mipush.RECEIVE_MESSAGE, limited to the app's own
 * package), and messages arrive only when something in the app or its tests hands one to
 * MiPushClient.deliverMessage (dropped while the app is not registered). The registration id is
 * made here, once a process, and kept in memory; every command answers success.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.UUID;

public class MiPushClient {

    private static String sRegId;

    public static synchronized void registerPush(Context context, String appId, String appKey) {
        if (sRegId == null) {
            sRegId = UUID.randomUUID().toString();
        }
        send(context, PushMessageReceiver.REGISTER, new MiPushCommandMessage("register", 0, sRegId));
    }

    public static synchronized void unregisterPush(Context context) {
        sRegId = null;
    }

    public static void subscribe(Context context, String topic, String category) {
        send(context, PushMessageReceiver.COMMAND, new MiPushCommandMessage("subscribe-topic", 0, topic));
    }

    public static void unsubscribe(Context context, String topic, String category) {
        send(context, PushMessageReceiver.COMMAND, new MiPushCommandMessage("unsubscribe-topic", 0, topic));
    }

    public static void setAlias(Context context, String alias, String category) {
        send(context, PushMessageReceiver.COMMAND, new MiPushCommandMessage("set-alias", 0, alias));
    }

    public static void unsetAlias(Context context, String alias, String category) {
        send(context, PushMessageReceiver.COMMAND, new MiPushCommandMessage("unset-alias", 0, alias));
    }

    /**
     * Not in the SDK: the stand-in's way in for a push message. Hands the message to the app's
     * receiver as PushMessageReceiver.PASS_THROUGH, ARRIVED or CLICKED.
     */
    public static void deliverMessage(Context context, MiPushMessage message, String kind) {
        synchronized (MiPushClient.class) {
            if (sRegId == null) {
                return;
            }
        }
        send(context, kind, message);
    }

    private static void send(Context context, String kind, Serializable message) {
        Intent intent = new Intent(PushMessageReceiver.ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_KIND, kind);
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
