package com.pelvolin.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.File;
import java.util.Arrays;

/**
 * 验签: a patch or plugin file is accepted only when it is signed with the same certificates as
 * the installed app. A file whose signatures cannot be read is refused.
 */
public class SecurityChecker {

    private final Context context;

    public SecurityChecker(Context context) {
        this.context = context;
    }

    public boolean verifyApk(File file) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo apk = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo app = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (apk == null || app == null || apk.signatures == null || app.signatures == null
                    || apk.signatures.length == 0) {
                return false;
            }
            return Arrays.equals(sorted(apk.signatures), sorted(app.signatures));
        } catch (Exception e) {
            JPLog.e("SecurityChecker", "verifyApk# " + file, e);
            return false;
        }
    }

    private static String[] sorted(Signature[] signatures) {
        String[] result = new String[signatures.length];
        for (int i = 0; i < signatures.length; i++) {
            result[i] = signatures[i].toCharsString();
        }
        Arrays.sort(result);
        return result;
    }
}
