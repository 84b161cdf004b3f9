package com.pelvolin.call;

import java.util.HashMap;
import java.util.Map;

/**
 * The broadcasts between the call screen's VoipManager and the ConnectionService that drives the
 * call SDK, and their extras. initAction puts the app's package before the action names, so that
 * only this app's broadcasts are heard.
 */
public class UIDfineAction {

    public static String ACTION_CONNECTED;
    public static String ACTION_DIAL;
    public static String ACTION_DIAL_STATE;
    public static String ACTION_CALL_BACK;
    public static String ACTION_ANSWER;
    public static String ACTION_CALL_TIME;
    public static String ACTION_DIAL_HANGUP;
    public static String ACTION_NETWORK_STATE;
    public static String ACTION_SERVICE_SHUTDOWN;

    public static final String CALL_PHONE = "call_phone";
    public static final String CALL_UID = "call_uid";

    /** Names of the SDK's dial states, for the log; the SDK gives none. */
    public static final Map<Integer, String> dialState = new HashMap<Integer, String>();

    public static void initAction(String packageName) {
        ACTION_CONNECTED = packageName + ".call.connected";
        ACTION_DIAL = packageName + ".call.dial";
        ACTION_DIAL_STATE = packageName + ".call.dial_state";
        ACTION_CALL_BACK = packageName + ".call.call_back";
        ACTION_ANSWER = packageName + ".call.answer";
        ACTION_CALL_TIME = packageName + ".call.call_time";
        ACTION_DIAL_HANGUP = packageName + ".call.dial_hangup";
        ACTION_NETWORK_STATE = packageName + ".call.network_state";
        ACTION_SERVICE_SHUTDOWN = packageName + ".call.service_shutdown";
    }
}
