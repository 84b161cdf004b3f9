package com.pelvolin.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.base.ib.utils.ForegroundManager;
import com.pelvolin.testing.ShopServerRule;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Engine;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycleApplication;

/**
 * Robolectric's test twin of the app's Application (it takes the class named Test + the manifest's):
 * the host that a device stands for here. Before the app starts as JPAPP does, the shop's server runs
 * and the app has a folder for its native libraries, as a device gives it; after each test the app's
 * background tasks (its start request among them) and picture loads finish before Robolectric resets the environment,
 * so none of them writes its preferences across that reset and hangs.
 */
public class TestJPAPP extends JPAPP implements TestLifecycleApplication {

    /** Each test's Application; the app's process-wide objects keep some of the earlier ones. */
    private static final List<WeakReference<Application>> APPS = new ArrayList<WeakReference<Application>>();

    /**
     * Each test's device is a new phone (the server stand-in keeps the devices it met), whose IMEI
     * the app reads, also through the earlier Applications that its process-wide objects keep.
     */
    @Override
    public void onCreate() {
        try {
            ShopServerRule.server();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        getApplicationInfo().nativeLibraryDir = new File(getFilesDir().getParentFile(), "lib").getPath();
        APPS.add(new WeakReference<Application>(this));
        String imei = String.format("86%013d", System.nanoTime() % 10000000000000L);
        for (WeakReference<Application> app : APPS) {
            if (app.get() != null) {
                shadowOf((TelephonyManager) app.get().getSystemService(TELEPHONY_SERVICE)).setDeviceId(imei);
            }
        }
        super.onCreate();
    }

    /**
     * The process's watch of its screens, kept by the app's process-wide objects on an earlier
     * test's Application, watches this test's screens (a phone's process has one Application).
     */
    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        if (RuntimeEnvironment.getApplication() != this) {
            RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(callback);
        } else {
            super.registerActivityLifecycleCallbacks(callback);
        }
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        // the process ends with the test, its foreground watch with it, as the app's own exit ends them
        ForegroundManager.getInstance().unregisterListener(this);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10000;
        while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || pictureLoads() > 0) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * The picture loads under way in Glide, which the process keeps from test to test: one that
     * ends after the reset loses its answer to the main looper, and a later load of that picture
     * would wait on it for ever.
     */
    private int pictureLoads() {
        if (!Glide.isSetup()) {
            return 0;
        }
        try {
            Method engine = Glide.class.getDeclaredMethod("getEngine");
            engine.setAccessible(true);
            Field jobs = Engine.class.getDeclaredField("jobs");
            jobs.setAccessible(true);
            return ((Map<?, ?>) jobs.get(engine.invoke(Glide.get(this)))).size();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
