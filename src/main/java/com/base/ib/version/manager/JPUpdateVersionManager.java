package com.base.ib.version.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.base.ib.callback.HttpResponseCallback;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.net.ConfigureNet;
import com.pelvolin.util.Utils;

import java.util.Map;

/**
 * The version check of the com.base.ib screens: asks the server (setting/version/check, with the
 * parameters the app registered) whether a newer version exists, and opens its download link.
 */
public class JPUpdateVersionManager {

    /** What the app gives the version check: the request's address and parameters, and exits. */
    public interface UpdateVersionInterface {
        String getCheckUpdateUrl();

        Map<String, String> getParams();

        String getApkPath();

        void forceExit();

        void exit();

        void TMUpdate();

        boolean isExecuteExternalVersionCheckRequest();

        MyAsyncTask executeExternalVersionCheckRequest(HttpResponseCallback callback);
    }

    private static JPUpdateVersionManager manager;
    private UpdateVersionInterface updateVersionInterface;

    public static synchronized JPUpdateVersionManager getManager() {
        if (manager == null) {
            manager = new JPUpdateVersionManager();
        }
        return manager;
    }

    public void registUpdateVerisonInterface(UpdateVersionInterface updateVersionInterface) {
        this.updateVersionInterface = updateVersionInterface;
    }

    /**
     * The app store's self-update service is not part of this build (its SDK is a stand-in), so
     * the app's own check is always the one used.
     */
    public boolean isTMSelfUpdate() {
        return false;
    }

    /** The user asked: check now and tell the result. */
    public void checkVersionManual() {
        final Context context = AppEngine.getApplication();
        final Map<String, String> params = updateVersionInterface == null ? null : updateVersionInterface.getParams();
        new MyAsyncTask<Void, Void, MapBean>() {
            @Override
            protected MapBean doInBackground(Void... voids) {
                String version = params != null && params.get("version") != null ? params.get("version")
                        : Utils.getInstance().getVerName(context);
                String platform = params != null && params.get("platform") != null ? params.get("platform")
                        : Utils.getInstance().getAppPlatFormParam(context);
                String appName = params != null && params.get("appname") != null ? params.get("appname")
                        : Utils.getInstance().getAppNameParam(context);
                return ConfigureNet.getVersionCheck(version, platform, appName, Utils.getInstance().getUTM());
            }

            @Override
            protected void onPostExecute(MapBean result) {
                showResult(context, result);
            }
        }.doExecute();
    }

    private void showResult(Context context, MapBean result) {
        Object dataObj = result == null ? null : result.get("data");
        Map<?, ?> data = dataObj instanceof Map ? (Map<?, ?>) dataObj : null;
        if (data == null) {
            Toast.makeText(context, "检查更新失败，请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        Object status = data.get("status");
        if (!(status instanceof Integer) || (Integer) status != 1) {
            Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
            return;
        }
        Object version = data.get("version");
        Toast.makeText(context, "发现新版本" + (version == null ? "" : "V" + version), Toast.LENGTH_SHORT).show();
        Object link = data.get("link");
        if (link != null && !TextUtils.isEmpty(link.toString())) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.toString()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, "请前往应用市场更新", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
