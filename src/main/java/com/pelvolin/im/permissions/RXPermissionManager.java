/*
 * Requests Android runtime permissions as RxJava streams. requestForPermission answers already
 * granted permissions at once. For the rest, it registers a PublishSubject per permission in
 * mSubjects and starts JPPermissionActivity with their names. The activity's result must come back
 * through onRequestPermissionsResult, which emits to and completes each subject. The
 * per-permission streams are joined in request order and buffered into one list, which request and
 * the two transformers reduce to a single all-granted answer.
 */
package com.pelvolin.im.permissions;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.pelvolin.util.JPLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class RXPermissionManager {

    public static final String TAG = "RXPermissionManager";

    public static final String PERMISSION_MICROPHONE = Manifest.permission.RECORD_AUDIO;
    public static final String PERMISSION_CAMERA = Manifest.permission.CAMERA;
    public static final String PERMISSION_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String PERMISSION_PHONE = Manifest.permission.READ_PHONE_STATE;
    public static final String PERMISSION_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
    public static final String PERMISSION_CONTACTS = Manifest.permission.READ_CONTACTS;

    private PublishSubject<Boolean> mDialogSubject;

    private Context mCtx;
    /**
     * Pending requests by permission name. An entry lives from its creation in
     * requestForPermission until onRequestPermissionsResult removes it.
     */
    private Map<String, PublishSubject<Permission>> mSubjects = new HashMap<>();

    private static RXPermissionManager sSingleton;

    /**
     * Creates the shared instance on the first call, keeping only the application context so no
     * Activity is held; later calls ignore the argument.
     */
    public static RXPermissionManager getInstance(Context application) {
        if (sSingleton == null) {
            sSingleton = new RXPermissionManager(application.getApplicationContext());
        }

        return sSingleton;
    }

    public RXPermissionManager(Context context) {
        mCtx = context;
    }

    public PublishSubject<Boolean> getmDialogSubject() {
        return mDialogSubject;
    }

    private void startShadowActivity(String[] permissions) {
        JPLog.d(TAG, "startShadowActivity " + TextUtils.join(", ", permissions));

        Intent intent = new Intent(mCtx, JPPermissionActivity.class);
        intent.putExtra("permissions", permissions);
        // Required because mCtx is not an Activity when it comes from getInstance.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mCtx.startActivity(intent);
    }

    private boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= 23;
    }

    @TargetApi(23)
    private boolean isGranted(String permission) {
        // Below API 23, permissions are granted at install time, so they count as granted without
        // asking.
        return !isMarshmallow() || mCtx.checkSelfPermission(permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    @TargetApi(23)
    private boolean isRevoked(String permission) {
        // Asks whether a device policy has revoked the permission for this package; needs API 23.
        return mCtx.getPackageManager().isPermissionRevokedByPolicy(permission, mCtx.getPackageName());
    }

    /**
     * Emits one list with a Permission per requested name, in the order given. Throws
     * IllegalArgumentException for null or no arguments.
     */
    public Observable<List<Permission>> requestForPermission(final String... permissions) {
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("RXPermissionManager.request 至少需要一个参数");
        }

        // Drops pending subjects from an earlier call, so a late result for them finds no entry
        // and is logged and skipped.
        mSubjects.clear();
        // The checks and the activity launch run inside flatMap, so they happen when the stream is
        // subscribed, not when this method returns.
        return Observable.just(true).flatMap(new Func1<Boolean, Observable<Permission>>() {
            @Override
            public Observable<Permission> call(Boolean shouldHandle) {
                List<Observable<Permission>> list = new ArrayList<>(permissions.length);
                List<String> unrequestedPermissions = new ArrayList<>();

                // In case of multiple permissions, we create an Observable for each of them.
                // At the end, the observables are combined to have a unique response.
                for (String permission : permissions) {
                    JPLog.d(TAG, "Requesting permission " + permission);

                    if (isGranted(permission)) {
                        // Already granted, or not Android M
                        // Return a granted Permission object.
                        list.add(Observable.just(new Permission(permission, true, true)));
                        continue;
                    }

                    // A permission that is already waiting reuses its subject and is not sent to
                    // the activity again.
                    PublishSubject<Permission> subject = mSubjects.get(permission);
                    // Create a new subject if not exists
                    if (subject == null) {
                        unrequestedPermissions.add(permission);
                        subject = PublishSubject.create();
                        mSubjects.put(permission, subject);
                    }
                    list.add(subject);
                }

                // The activity starts only when at least one permission needs asking.
                if (!unrequestedPermissions.isEmpty()) {
                    startShadowActivity(unrequestedPermissions.toArray(new String[unrequestedPermissions.size()]));
                }

                // concat keeps input order, and buffer(permissions.length) collects the results
                // into one list. Example: with CAMERA granted and STORAGE not, CAMERA is emitted
                // at once and the activity is asked for STORAGE. When its result arrives, the list
                // [CAMERA, STORAGE] is emitted.
                return Observable.concat(Observable.from(list));
            }
        }).buffer(permissions.length);
    }

    /**
     * 请求权限，发现权限有被拒绝，自动交由调用方统一处理，另外此方法可用于授权之后的任务
     *
     * @param permissions 需要请求的权限
     * @return 是否通过
     */
    @TargetApi(23)
    public Observable<Boolean> request(final String... permissions) {
        // Maps the list to true only if every permission is granted; the first denied one gives
        // false.
        return requestForPermission(permissions).flatMap(new Func1<List<Permission>, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(List<Permission> objects) {
                for (Permission p : objects) {
                    JPLog.d(TAG, "Permission = " + p + "---p.granted =" + p.granted + "shouldShowRequestPermissionRationale ="
                            + p.shouldShowRequestPermissionRationale);
                    if (!p.granted) {
                        return Observable.just(Boolean.valueOf(false));
                    }
                }
                return Observable.just(Boolean.valueOf(true));
            }
        });
    }

    /**
     * Transformer that applies the same all-granted check as request to a stream of permission
     * lists.
     */
    public Observable.Transformer<List<Permission>, Boolean> defultHandler(final Activity activity) {
        return new Observable.Transformer<List<Permission>, Boolean>() {
            @Override
            public Observable<Boolean> call(Observable<List<Permission>> listObservable) {
                return listObservable.flatMap(new Func1<List<Permission>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(List<Permission> objects) {
                        for (Permission p : objects) {
                            JPLog.d(TAG, "Permission = " + p + "---p.granted =" + p.granted + "shouldShowRequestPermissionRationale ="
                                    + p.shouldShowRequestPermissionRationale);
                            if (!p.granted) {
                                return Observable.just(Boolean.valueOf(false));
                            }
                        }
                        return Observable.just(Boolean.valueOf(true));
                    }
                });
            }
        };
    }

    /**
     * The same all-granted check as defultHandler, with no dialog, as a result code: 1 when all
     * are granted, 2 when one is denied.
     */
    public Observable.Transformer<List<Permission>, Integer> defultHandlerNoDialog() {
        return new Observable.Transformer<List<Permission>, Integer>() {
            @Override
            public Observable<Integer> call(Observable<List<Permission>> listObservable) {
                return listObservable.map(new Func1<List<Permission>, Integer>() {
                    @Override
                    public Integer call(List<Permission> objects) {
                        for (Permission p : objects) {
                            if (!p.granted) {
                                return 2;
                            }
                        }
                        return 1;
                    }
                });
            }
        };
    }

    /**
     * The three arrays are read by the same index, so grantResults and the rationale array must be
     * at least as long as permissions. Each matched permission yields one Permission carrying its
     * grant state and rationale flag, and then its subject completes.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, boolean[] shouldShowRequestPermissionRationale) {
        for (int i = 0, size = permissions.length; i < size; i++) {
            JPLog.d(TAG, "onRequestPermissionsResult  " + permissions[i]);
            // Find the corresponding subject
            PublishSubject<Permission> subject = mSubjects.get(permissions[i]);
            if (subject == null) {
                // No subject found
                JPLog.e(TAG, "RXPermissionManager.onRequestPermissionsResult invoked but didn't find the corresponding permission request.");
                continue;
            }
            // Removed before emitting, so a repeated result for the same name is logged as
            // unmatched.
            mSubjects.remove(permissions[i]);
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            subject.onNext(new Permission(permissions[i], granted, shouldShowRequestPermissionRationale[i]));
            subject.onCompleted();
        }
    }
}
