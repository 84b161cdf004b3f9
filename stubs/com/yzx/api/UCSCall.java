/*
 * Stand-in for the UCPaaS voice-call SDK (com.yzx), not the real SDK. No call ever connects, so
 * dial places none, hangUp has nothing to end and no tone is sent: sendDTMF only types the key
 * (an Android key code, KEYCODE_0 to KEYCODE_POUND) into the dial field, as the dial pad shows it.
 * The speaker setting is kept in memory.
 */
package com.yzx.api;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

public class UCSCall {

    private static boolean sSpeakerphoneOn;

    public static boolean getSpeakerphoneOn() {
        return sSpeakerphoneOn;
    }

    public static void setSpeakerphone(boolean on) {
        sSpeakerphoneOn = on;
    }

    public static void sendDTMF(Context context, int keyCode, EditText dialField) {
        if (dialField != null) {
            dialField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            dialField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
    }

    public static void dial(Context context, int type, String number) {
    }

    public static void hangUp(String callId) {
    }
}
