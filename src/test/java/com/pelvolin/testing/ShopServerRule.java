package com.pelvolin.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.pelvolin.bean.UserBean;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.util.JPApiPrefs;
import com.pelvolin.util.UserPrefs;

import java.io.IOException;
import java.net.URL;
import java.util.concurrent.ThreadPoolExecutor;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import server.ShopServer;
import server.Tunnel;

/**
 * The shop's server stand-in, started once (per test class loader, so once for the Robolectric
 * sandbox) and pointing the app at it with the JVM proxy settings. As a @Rule it lets the app's
 * start settle before each test; server() gives the running server.
 */
public class ShopServerRule extends ExternalResource {

    private static ShopServer server;

    @Override
    protected void before() throws Exception {
        server();
        settle();
        if (AppEngine.getApplication() != null) { // a test's first start, as on a new install
            JPApiPrefs.getInstance(AppEngine.getApplication()).setFirshOpen(true);
        }
    }

    /**
     * Waits until the app's background tasks are done (each new Application starts its own start
     * request) and runs the main looper, so a test sets its state after them.
     */
    public static void settle() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long done;
        long end = System.currentTimeMillis() + 15000;
        // a task handed to an idle worker is not counted active until that worker takes it: quiet
        // means no task ran or ended over a short while
        do {
            waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
            shadowOf(Looper.getMainLooper()).idle();
            done = pool.getCompletedTaskCount();
            Thread.sleep(50);
        } while ((pool.getActiveCount() != 0 || pool.getCompletedTaskCount() != done) && System.currentTimeMillis() < end);
    }

    /**
     * Started by the test Application (TestJPAPP) before the app, so each class's first start is answered.
     * One https request through the tunnel right away sets up the JDK's TLS before Robolectric puts
     * Conscrypt first among the security providers.
     */
    public static synchronized ShopServer server() throws IOException {
        if (server != null) {
            return server;
        }
        server = ShopServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.tunnel.getPort()));
        try {
            HttpsURLConnection.setDefaultSSLSocketFactory(server.tunnel.clientContext().getSocketFactory());
            // the chat's socket.io client (OkHttp) trusts the JVM's trust store
            System.setProperty("javax.net.ssl.trustStore", server.tunnel.trustStore());
            System.setProperty("javax.net.ssl.trustStorePassword", Tunnel.PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        } catch (Exception e) {
            throw new IOException(e);
        }
        ((HttpsURLConnection) new URL("https://mapi.shop.example/").openConnection()).getResponseCode();
        return server;
    }

    /**
     * Logs a catalogue user in on the server and stores the session in the app as a login does
     * (UserPrefs and JPAPP), so the app's common parameters carry the user.
     */
    public static void login(String username) throws Exception {
        JSONObject user = null;
        for (int i = 0; i < server().catalogue.getJSONArray("users").length(); i++) {
            JSONObject candidate = server().catalogue.getJSONArray("users").getJSONObject(i);
            if (username.equals(candidate.optString("username"))) {
                user = candidate;
            }
        }
        if (user == null) {
            throw new IllegalArgumentException("no catalogue user " + username);
        }
        String sign = server().login(user);
        UserBean bean = new UserBean(new JSONObject().put("uid", user.optString("uid")).put("sign", sign)
                .put("username", user.optString("username")).put("mobile", user.optString("mobile")));
        UserPrefs.getInstance(AppEngine.getApplication()).setUserInfo(bean);
        JPAPP.isLogin = true;
        JPAPP.uid = bean.getUid();
        JPAPP.sign = sign;
        JPAPP.username = bean.getUsername();
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static void waitFor(Condition condition) throws Exception {
        waitFor(condition, 15000);
    }

    /**
     * Runs the main looper until the condition holds; fails after timeoutMs.
     */
    public static void waitFor(Condition condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The screen that the context (a screen, or the app for its router) started last, of the class expected, set up. */
    public static <T extends Activity> T next(ContextWrapper from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
