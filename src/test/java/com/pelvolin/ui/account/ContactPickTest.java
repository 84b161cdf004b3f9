package com.pelvolin.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.base.ib.contact.ContactResultCenter;
import com.base.ib.contact.GetContactActivity;
import com.pelvolin.lib.AppEngine;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Picking a contact: the picker hands the chosen name and number (without "+86", spaces or dashes)
 * to whoever asked, and an empty answer when nothing was picked or no contacts app is there.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactPickTest {

    /** The phone's contacts, one row. */
    public static class Contacts extends ContentProvider {
        static String number;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {"张三", number});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private final JSONObject[] picked = new JSONObject[1];

    @Before
    public void askForAContact() {
        ContactResultCenter.getInstance().setCallback(contact -> picked[0] = contact);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    private ActivityController<GetContactActivity> openPicker() {
        GetContactActivity.startPicker();
        Intent intent = shadowOf(AppEngine.getApplication()).getNextStartedActivity();
        shadowOf(AppEngine.getApplication()).clearNextStartedActivities();
        return Robolectric.buildActivity(GetContactActivity.class, intent).setup();
    }

    private JSONObject pick(String number) {
        Contacts.number = number;
        ActivityController<GetContactActivity> picker = openPicker();
        Intent asked = shadowOf(picker.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, asked.getAction());
        shadowOf(picker.get()).receiveResult(asked, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "1")));
        assertTrue(picker.get().isFinishing());
        return picked[0];
    }

    @Test
    public void thePickedNumberComesBackWithoutCountryCodeSpacesOrDashes() throws Exception {
        ResolveInfo contactsApp = new ResolveInfo();
        contactsApp.activityInfo = new ActivityInfo();
        contactsApp.activityInfo.packageName = "com.android.contacts";
        contactsApp.activityInfo.name = "Picker";
        shadowOf(AppEngine.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK).setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI), contactsApp);

        JSONObject contact = pick("+86 138 0000 0001");
        assertEquals("张三", contact.getString("name"));
        assertEquals("13800000001", contact.getString("telePhone"));
        assertEquals("01012345678", pick("010-1234-5678").getString("telePhone"));
        assertEquals("13800000001", pick("+86 138-0000-0001").getString("telePhone"));

        ActivityController<GetContactActivity> cancelled = openPicker();
        Intent asked = shadowOf(cancelled.get()).getNextStartedActivityForResult().intent;
        shadowOf(cancelled.get()).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertEquals(0, picked[0].length());
    }

    @Test
    public void withoutAContactsAppTheAnswerIsEmpty() throws Exception {
        assertTrue(openPicker().get().isFinishing());
        assertEquals(0, picked[0].length());
    }
}
