/*
 * A screen with no layout that handles a push deep link. It reads the source, action and pushid
 * query parameters from the launching intent's data URI, passes the decoded action to
 * ControllerUtil.startActivityOnPush, records a statistics event for the push and finishes inside
 * onCreate. If parsing or forwarding throws, it opens a fixed default URI with source "push"
 * instead.
 */
package com.pelvolin.ui.push.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.base.ib.Logger;
import com.base.ib.statist.event.EventUtils;
import com.base.ib.utils.NotificationSettings;
import com.pelvolin.util.ControllerUtil;

import java.net.URLDecoder;

public class PushTranslateActivity extends Activity {

    public static final String TAG = PushTranslateActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These start empty so the event below still has values when parsing fails partway; a null
        // data URI throws before any assignment, and the event then logs action and pushId as
        // empty strings.
        String action = "";
        String source = "";
        String pushId = "";

        try {
            Logger.d(TAG, "onCreate# intent=" + getIntent());
            source = getIntent().getData().getQueryParameter("source");
            action = getIntent().getData().getQueryParameter("action");

            pushId = getIntent().getData().getQueryParameter("pushid");
            Logger.d(TAG, "onCreate# action=" + action + ", source=" + source);
            //Decode the action url
            action = URLDecoder.decode(action, "UTF-8");

            Logger.d(TAG, "onCreate# action=" + action);

            // A missing or empty source query parameter is replaced by "push".
            ControllerUtil.startActivityOnPush(action, TextUtils.isEmpty(source) ? "push" : source);
        } catch (Exception e) {
            // Any exception lands here, for example a launching intent with no data URI, so a push
            // still opens a screen.
            ControllerUtil.startActivityOnPush("qimi://app.example?type=33", "push");
            e.printStackTrace();
        }

        // This runs on both the success and the failure path, so it logs whatever action held when
        // the try block ended, decoded or not.
        EventUtils.onEvent("厂商推送",
                EventUtils.toParamMap(new String[]{
                        "action", action,
                        "消息ID", pushId,
                        "推送渠道", "厂商推送",
                        "厂商",NotificationSettings.getInstance().getChannel()}));

        // Finishing here means this screen does not stay behind once the target screen has been
        // started.
        finish();
    }


    /**
     * Builds a view intent for a template push URI with FLAG_ACTIVITY_CLEAR_TOP and logs its
     * intent-scheme string form.
     */
    private void getIntentUri() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("push://push.example/notification?source=huaweipush&action=${qimi_uri}"));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String uri = intent.toUri(Intent.URI_INTENT_SCHEME);

        Logger.d(TAG, "getIntentUri# uri=" + uri);
    }
}
