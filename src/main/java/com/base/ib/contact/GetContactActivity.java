/*
 * Opens the system phone-contact picker, reads the chosen contact's name and number, and strips
 * spaces, a leading +86 and hyphens from the number. It reports a JSONObject with "name" and
 * "telePhone" to the callback held by ContactResultCenter, then finishes. Each cancel or failure
 * path also ends in finishWithResult, so the callback gets the same object with whatever fields
 * were set, possibly none. A failed contacts query first shows a permission hint dialog and
 * reports only when that dialog closes.
 */
package com.base.ib.contact;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;

import com.pelvolin.lib.AppEngine;
import com.base.ib.utils.ToastUtils;
import com.pelvolin.view.CustomDialog;

import org.json.JSONObject;

public class GetContactActivity extends Activity {
    /**
     * Created empty in onCreate and filled in onActivityResult before being handed to the
     * callback.
     */
    JSONObject contactResult;

    /**
     * The activity is started from the application context, which has no task to join, so
     * FLAG_ACTIVITY_NEW_TASK is required.
     */
    public static void startPicker() {
        Intent intent = new Intent(AppEngine.getApplication(), GetContactActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppEngine.getApplication().startActivity(intent);
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contactResult = new JSONObject();
        try {
            // Picking from Phone.CONTENT_URI returns the URI of a single phone data row, so that
            // URI can be queried for the number directly.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            // 判断系统中是否有处理该 Intent 的 Activity
            if (intent.resolveActivity(getPackageManager()) != null) {
                // Request code 200 must match the check in onActivityResult.
                startActivityForResult(intent, 200);
            } else {
                finishWithResult();
                ToastUtils.showToast("打开联系人失败");
            }
        } catch (Exception e) {
            finishWithResult();
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data reports the still-empty result.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 200) {
                Cursor phone = null;
                try {
                    Uri contactData = data.getData();
                    //查询就是输入URI等参数,返回一个cursor结果集
                    String[] PHONES_PROJECTION = new String[] {
                            ContactsContract.Contacts.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER
                    };
                    phone = getContentResolver().query(contactData, PHONES_PROJECTION, null, null, null);
                    int nameFieldColumnIndex = phone.getColumnIndex(
                            ContactsContract.Contacts.DISPLAY_NAME);
                    int numberFieldColumnIndex = phone.getColumnIndex(
                            ContactsContract.CommonDataKinds.Phone.NUMBER);
                    phone.moveToFirst();
                    do {
                        //手机号码
                        String name = phone.getString(nameFieldColumnIndex);
                        String telePhone = phone.getString(numberFieldColumnIndex);
                        // Example: "+86 123-4567-8901" becomes "+86123-4567-8901" without spaces,
                        // then "123-4567-8901" without the prefix, then "12345678901" without
                        // hyphens.
                        telePhone = telePhone.replaceAll(" ", "");
                        if (telePhone.startsWith("+86")) {
                            telePhone = telePhone.replace("+86", "");
                        }
                        if (telePhone.contains("-")) {
                            telePhone = telePhone.replaceAll("\\-", "");
                        }
                        contactResult.put("name", name);
                        contactResult.put("telePhone", telePhone);
                        finishWithResult();
                    } while (phone.moveToNext()); //防止内存泄露，要记得关闭掉这个结果集
                    phone.close();
                } catch (Exception e) {
                    if (phone != null) {
                        phone.close();
                    }
                    showPermissionDialog();
                }
            } else {
                finishWithResult();
            }
        } else {
            finishWithResult();
        }
    }

    /**
     * ContactResultCenter must already hold a callback; onSuccess is called even when
     * contactResult has no fields.
     */
    private void finishWithResult() {
        ContactResultCenter.getInstance().getCallback().onSuccess(contactResult);
        finish();
    }

    /**
     * The confirm button and a touch outside both dismiss the dialog. The dismiss listener then
     * reports the result and closes the activity.
     */
    private void showPermissionDialog() {
        CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(this);
        builder.setTitle("信息获取失败").setMessage("请确认是否开启通讯录访问权限").setPositiveButton(
                "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                finishWithResult();
            }
        });
        dialog.show();
    }
}
