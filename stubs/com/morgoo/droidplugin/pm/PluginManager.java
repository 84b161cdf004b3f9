/*
 * Stand-in for the DroidPlugin plug-in host (com.morgoo.droidplugin), not the real library. There
 * is no plug-in service: it never connects (a waiting connection is kept but never called), no
 * plug-in is installed (getPackageInfo answers null, so the app opens its own screens), installing
 * fails and there is no plug-in process to end.
 */
package com.morgoo.droidplugin.pm;

import android.content.ServiceConnection;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

public class PluginManager {

    /** Result of installPackage when the plug-in was not installed. */
    private static final int INSTALL_FAILED = -100001;

    private static final PluginManager sInstance = new PluginManager();

    private final List<ServiceConnection> mWaiting = new ArrayList<ServiceConnection>();

    public static PluginManager getInstance() {
        return sInstance;
    }

    public boolean isConnected() {
        return false;
    }

    public synchronized void addServiceConnection(ServiceConnection connection) {
        mWaiting.add(connection);
    }

    public PackageInfo getPackageInfo(String packageName, int flags) {
        return null;
    }

    public int installPackage(String apkPath, int flags) {
        return INSTALL_FAILED;
    }

    public void deletePackage(String packageName, int flags) {
    }

    public void killApplicationProcess(String packageName) {
    }
}
