package com.pelvolin.push;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.ui.JPWelGuideActivity;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * What the push and links tests share: the program's start, the notifications
 * posted, the screens started and the dialogs a screen shows.
 */
public final class PushTesting {

    private PushTesting() {
    }

    public static Application app() {
        return (Application) AppEngine.getApplication();
    }

    /**
     * Opens the app as its launcher does and goes on from the welcome guide to the main screen,
     * the guide closing as Android closes a finished screen.
     */
    public static ActivityController<JPMainActivity> startApp() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityController<JPWelGuideActivity> guide = Robolectric.buildActivity(JPWelGuideActivity.class, launch).setup();
        guide.get().onBackPressed();
        Intent next = shadowOf(guide.get()).getNextStartedActivity();
        guide.pause().stop().destroy();
        return Robolectric.buildActivity(JPMainActivity.class, next).setup();
    }

    static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    static String title(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /** The next screen started from the app's context of that class, the others before it passed over; or null. */
    public static Intent started(String className) {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && className.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Forgets the screens started so far from the app's context. */
    public static void clearStarted() {
        started("");
    }

    /** The latest dialog shown over that screen that holds a view of that id, or null. */
    public static Dialog dialogOf(Activity screen, int viewId) {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context == screen && dialog.findViewById(viewId) != null) {
                found = dialog;
            }
        }
        return found;
    }
}
