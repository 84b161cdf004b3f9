/*
 * Stand-in for the Wisemedia ad-tracking SDK (cn.wisemedia.mob), not the real SDK: sendPoint
 * reports nothing and sends the device ids it was given nowhere.
 */
package cn.wisemedia.mob;

import android.content.Context;

public class WMMobSDK {

    public WMMobSDK(Context context, String appId, String channel, String mac, String imei, String androidId) {
    }

    public void sendPoint() {
    }
}
