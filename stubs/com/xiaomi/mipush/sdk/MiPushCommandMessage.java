/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), not the real SDK. There is no push
 * service behind it: registration and the tag/alias commands are answered at once, as broadcasts to
 * the app's PushMessageReceiver (action com.xiaomi.mipush.RECEIVE_MESSAGE, limited to the app's own
 * package), and messages arrive only when something in the app or its tests hands one to
 * MiPushClient.deliverMessage. This class is the answer to a command: its name, result code (0:
 * done) and argument.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushCommandMessage implements Serializable {

    private final String mCommand;
    private final long mResultCode;
    private final String mArgument;

    MiPushCommandMessage(String command, long resultCode, String argument) {
        mCommand = command;
        mResultCode = resultCode;
        mArgument = argument;
    }

    @Override
    public String toString() {
        return "MiPushCommandMessage{command=" + mCommand + ", resultCode=" + mResultCode + ", argument=" + mArgument + "}";
    }
}
