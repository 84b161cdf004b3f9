package com.pelvolin.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.pelvolin.testing.ShopServerRule;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.TestLifecycleApplication;

/**
 * Robolectric's test twin of the app's Application (it takes the class named Test + the manifest's):
 * the host that a device stands for here. Before the app starts as JPAPP does, the shop's server runs
 * and the app has a folder for its native libraries, as a device gives it; after each test the app's background tasks (its start request
 * among them) finish before Robolectric resets the environment, so none of them writes its
 * preferences across that reset and hangs.
 */
public class TestJPAPP extends JPAPP implements TestLifecycleApplication {

    @Override
    public void onCreate() {
        try {
            ShopServerRule.server();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        getApplicationInfo().nativeLibraryDir = new File(getFilesDir().getParentFile(), "lib").getPath();
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10000;
        while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
