/*
 * Checks the server for a newer app version and, depending on the reply, offers an update dialog
 * or downloads the new APK. callBack receives the result of checkVerData, saves the version status
 * and passes the reply fields to updateVersion. updateVersion either builds the update dialog
 * through initData or starts a notification-driven download. For forced updates, downFile streams
 * the APK on a worker thread and reports progress, cancel and completion to the main-thread
 * handler, which installs the APK and exits the app. The isDismissUpdate flag is shared between
 * the cancel buttons and the download thread.
 */
package com.pelvolin.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.pelvolin.bean.JPRecommendApp;
import com.pelvolin.bean.MapBean;
import com.pelvolin.download.DownloadHandler;
import com.pelvolin.download.FileDownload;
import com.pelvolin.download.NotifyAction;
import com.pelvolin.manager.ConfigureManager;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.R;
import com.pelvolin.view.CustomDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 版本更新
 */
public class JPVersionCheckUtil {

    /**
     * Progress dialog shown while downFile runs; the handler closes it on both completion and
     * cancel. It must be created before downFile is called, because downFile calls show() on it.
     */
    private CustomDialog mCustomDialog;
    /**
     * Base name of the APK written by downFile, which appends ".apk"; update() passes it to the
     * installer.
     */
    private String apkName;
    /**
     * Holds the last version-check task, so checkVerData can tell whether a check is still
     * pending.
     */
    private AsyncTask<Void, Void, MapBean> task;// 检查版本异步请求
    private Activity paramAct;
    /**
     * A value of 1 means forced: the handler and update() exit the app after install or cancel.
     * Only initData sets it, so it keeps its last value for later downloads.
     */
    private int forceUpdate;// 是否强制更新
    /**
     * Set by the cancel buttons on the UI thread and polled by the download thread after each
     * chunk, hence volatile; down() resets it to false.
     */
    private volatile boolean isDismissUpdate = false;
    /**
     * Progress bar inside mCustomDialog; it is assigned when a progress dialog is inflated and
     * updated by MSG_DOWNLAOD_LOADING messages.
     */
    private ProgressBar pbar;

    private final int MSG_DOWNLOAD_CANCEL = 0;
    private final int MSG_DOWNLOAD_COMPLETE = 1;
    private final int MSG_DOWNLAOD_LOADING = 2;
    /**
     * The worker thread in downFile touches the UI only by sending messages here.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // There is no break, so after install starts, control falls into the cancel
                // branch: the progress dialog closes and a forced update exits.
                case MSG_DOWNLOAD_COMPLETE:
                    update();
                case MSG_DOWNLOAD_CANCEL:
                    if (mCustomDialog != null) {
                        mCustomDialog.cancel();
                    }
                    if (forceUpdate == 1) {
                        JPAPP.getInstance().exit();
                    }
                    break;
                case MSG_DOWNLAOD_LOADING:
                    if (pbar != null) {
                        // A negative percent means the server sent no size; e.g.
                        // getContentLength() returns -1, so 1024 / -1 * 100 gives -102400.
                        if (msg.arg1 < 0) {
                            pbar.setIndeterminate(true);// 未知文件大小
                        } else {
                            pbar.setProgress(msg.arg1);
                        }
                    }
                    break;
            }
        }

    };

    /**
     * Handles the version-check reply and acts only on code "1000"; "toast" is true when the user
     * started the check by hand.
     */
    CallBack<MapBean> callBack = new CallBack<MapBean>() {

        @Override
        public void callBack(MapBean response) {
            if ("1000".equals(response.getCode())) {
                boolean toast = (Boolean) response.getOfType("toast");
                HashMap<String, Object> dataMap = (HashMap<String, Object>) response.getOfType("data");
                // The status is saved before branching, whatever its value; 1 means a newer
                // version exists.
                int status = (Integer) dataMap.get("status");
                JPApiPrefs.getInstance(paramAct).setVersionStatus(status);
                if (status == 1) {
                    String version = (String) dataMap.get("version");
                    String log = (String) dataMap.get("log");
                    String link = (String) dataMap.get("link");
                    int updateFlag = (Integer) dataMap.get("update");
                    int force = (Integer) dataMap.get("force");
                    String title = (String) dataMap.get("title");
                    String left_button = (String) dataMap.get("left_button");
                    String right_button = (String) dataMap.get("right_button");
                    // The update prompt appears when the server sets update to 1, or whenever the
                    // check was manual.
                    if (updateFlag == 1 || toast) {
                        updateVersion(link, version, log, force, toast, title, left_button, right_button);
                    }
                } else {
                    if (toast) {
                        JPUtils.getInstance().showShort("当前为最新版本", paramAct);
                    }
                }
            }
        }
    };

    /**
     * 检查更新
     *
     * @param toast 是否提示检查结果
     */
    public void checkVerData(boolean toast) {
        // A new request is sent only when no task exists or the previous one has FINISHED; calls
        // made while a check is pending are dropped.
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            task = ConfigureManager.requestVersionCheck(callBack, toast);
        }
    }

    public JPVersionCheckUtil(Activity act) {
        paramAct = act;
    }

    /**
     * 版本更新
     *
     * @param link         下载链接
     * @param lastVersion  最后版本号
     * @param log          更新日志
     * @param force        是否强制更新
     * @param toast        是否为手动检查
     * @param title        版本更新标题
     * @param left_button  版本更新左按钮
     * @param right_button 版本更新右按钮
     */
    public void updateVersion(final String link, String lastVersion, final String log, final int force, boolean toast,
                              String title, String left_button, String right_button) {
        // Nothing happens without a link, while the activity is finishing, or without a network.
        if (!TextUtils.isEmpty(link) && !paramAct.isFinishing() && Utils.getInstance().isNetWorkAvailable(paramAct)) {
            // Automatic checks go through initData, which honours the force flag; manual checks
            // skip it and download directly.
            if (!toast) {
                initData(link, lastVersion, log, force, title, left_button, right_button);
            } else {
                // On 2G/3G the user is asked first; the left button only closes the dialog. On
                // other networks the download starts at once.
                if (JPUtils.getInstance().is2Or3GNet(paramAct)) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(
                            paramAct);
                    builder.setIcon(R.drawable.dialog_notice_icon).setTitle(title).setMessage(log)
                            .setMessageGravity(Gravity.LEFT)
                            .setNegativeButton(left_button,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                            .setPositiveButton(right_button,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            downNoitifaction(link);
                                        }
                                    });
                    CustomDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                } else {
                    downNoitifaction(link);
                }
            }
        }
    }

    /**
     * 用Notification显示下载进度
     */
    public void downNoitifaction(final String url) {
        // Delegates using the app_name string resource as the download's display name.
        JPUtils.getInstance().showShort("更新版本中...", paramAct);

        downNoitifaction(url, paramAct.getResources().getString(R.string.app_name));
    }

    public void downNoitifaction(String url, String appName) {
        FileDownload download = new FileDownload(paramAct);
        JPRecommendApp app = new JPRecommendApp();
        // A null or empty name is refused with a toast; the name also builds the install intent.
        if (appName != null && !"".equals(appName)) {
            app.setDisplayname(appName);
            NotifyAction action = new NotifyAction(paramAct, app,
                    JPUtils.getInstance().getInstallIntent(app.getDisplayname()));
            download.down(url, app.getDisplayname(), new DownloadHandler(action));
        } else {
            JPUtils.getInstance().showShort("appname不能为空", paramAct);
        }
    }

    /**
     * 初始化版本更新信息数据
     */
    private void initData(final String link, String lastVersion, final String log, final int force,
                          String title, String left_button, String right_button) {
        // Saved for the handler and update(), which read it after the download ends.
        this.forceUpdate = force;
        if (!TextUtils.isEmpty(link) && !paramAct.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(
                    paramAct);
            builder.setIcon(R.drawable.update_icon);
            builder.setTitle(title).setMessage(log).setMessageGravity(Gravity.LEFT)
                    .setPositiveButton(right_button,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Non-forced updates download in the background with a
                                    // notification. Forced ones open a progress dialog whose
                                    // cancel button exits the app, then download into an APK named
                                    // after the app.
                                    if (force != 1) {
                                        downNoitifaction(link);
                                    } else {
                                        LayoutInflater inflater = LayoutInflater.from(paramAct);
                                        View view = inflater.inflate(R.layout.dialog_progress, null);
                                        pbar = (ProgressBar) view.findViewById(R.id.dialog_probar);
                                        CustomDialog.Builder build = new CustomDialog.Builder(paramAct);
                                        build.setIcon(R.drawable.update_icon);
                                        build.setTitle("正在下载");
                                        build.setView(view);
                                        build.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The flag stops the download thread after its
                                                // current chunk; the app then exits at once.
                                                isDismissUpdate = true;
                                                JPAPP.getInstance().exit();
                                            }
                                        });
                                        mCustomDialog = build.create();
                                        downFile(link, Utils.getInstance().getAppName(paramAct));
                                    }
                                }
                            });
            builder.setNegativeButton(left_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining a forced update closes the app.
                    if (force == 1) {
                        JPAPP.getInstance().exit();
                    }
                }
            });
            // A forced dialog cannot be dismissed with the back key, so the user must choose a
            // button.
            if (force == 1) {
                builder.setCancelable(false);
            }
            builder.create().show();
        }
    }

    /**
     * 下载应用
     */
    private void downFile(final String url, final String apkName) {
        // Shows mCustomDialog, then on a new thread streams url into
        // JPAPP.loadApkPath/apkName.apk. Each path through run() ends in down() with cancel or
        // complete, except when the file cannot be opened.
        JPLog.i("", "downFile url = " + url);
        this.apkName = apkName;
        mCustomDialog.show();
        new Thread() {
            public void run() {
                HttpURLConnection conn = null;
                FileOutputStream os = null;
                try {
                    if (url != null && !url.equals("")) {
                        URL myURL = new URL(url);
                        conn = (HttpURLConnection) myURL.openConnection();
                        conn.setRequestMethod("GET");
                        conn.setDoInput(true);
                        // Timeouts are in milliseconds: 60 s to connect and 90 s for each read.
                        conn.setConnectTimeout(60000);
                        conn.setReadTimeout(90000);
                        conn.setRequestProperty("Charset", "UTF-8");
                        conn.connect();
                        long length = conn.getContentLength();
                        InputStream is = new BufferedInputStream(conn.getInputStream());
                        if (is != null) {
                            // Without external storage, nothing is written and the download
                            // reports cancel.
                            if (Utils.getInstance().hasSDCard()) {
                                File rootFile = new File(JPAPP.loadApkPath);
                                if (!rootFile.exists()) {
                                    rootFile.mkdirs();
                                }
                                File file = new File(JPAPP.loadApkPath, apkName + ".apk");
                                // Any old APK with the same name is removed first, so the file
                                // holds only this download.
                                if (file.exists()) {
                                    file.delete();
                                }
                                os = new FileOutputStream(file);
                                int progress = 0;
                                int number = 0;
                                byte[] buff = new byte[1024];
                                while ((number = is.read(buff)) != -1) {
                                    progress += number;
                                    // Percent done, e.g. 512 of 2048 bytes gives 25; one progress
                                    // message is sent per read of up to 1024 bytes.
                                    float schedule = ((float) progress / (float) length) * 100;
                                    Message message = null;
                                    message = handler.obtainMessage(MSG_DOWNLAOD_LOADING);// 下载中
                                    message.arg1 = (int) schedule;
                                    handler.sendMessage(message);

                                    os.write(buff, 0, number);
                                    // The flag is checked after the chunk is written, so a
                                    // cancelled download leaves a partial file on disk.
                                    if (isDismissUpdate) {
                                        down(MSG_DOWNLOAD_CANCEL);// 取消下载
                                        if (os != null) {
                                            os.flush();
                                            os.close();
                                        }
                                        return;
                                    }
                                }
                                if (os != null) {
                                    os.flush();
                                    os.close();
                                }
                                down(MSG_DOWNLOAD_COMPLETE);// 完成下载
                            } else {
                                down(MSG_DOWNLOAD_CANCEL);// 取消下载
                            }
                        } else {
                            down(MSG_DOWNLOAD_CANCEL);// 取消下载
                        }
                    } else {
                        down(MSG_DOWNLOAD_CANCEL);// 取消下载
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Any network or file error ends as a cancel, so the dialog closes and a
                    // forced update exits.
                    down(MSG_DOWNLOAD_CANCEL);// 取消下载
                } finally {
                    // Runs after the explicit closes above as well; closing an already closed
                    // FileOutputStream has no effect.
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }.start();
    }

    /**
     * 更新
     */
    private void update() {
        // Installs the saved APK; a forced update then exits the app.
        JPUtils.getInstance().installApk(paramAct, apkName);
        if (forceUpdate == 1) {
            JPAPP.getInstance().exit();
        }
    }

    /**
     * 发送下载结果消息
     */
    private void down(final int what) {
        // Clears the cancel flag so the next download does not start cancelled; the message is
        // sent from a separate thread.
        isDismissUpdate = false;
        new Thread() {
            public void run() {
                Message message = handler.obtainMessage(what);
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * 显示下载进度对话框
     */
    public void showDownloadProgressDialog(String updateUrl, String appname) {
        // Checks the URL, then the SD card, then the network; the first failure shows a toast and
        // no download starts.
        if (TextUtils.isEmpty(updateUrl)) {
            JPUtils.getInstance().showShort("下载地址为空，请刷新后再试", paramAct);
        } else if (!Utils.getInstance().hasSDCard()) {
            JPUtils.getInstance().showShort("未检测到SD卡，无法下载安装！", paramAct);
        } else if (!Utils.getInstance().isNetWorkAvailable(paramAct)) {
            JPUtils.getInstance().showShort("网络不可用，无法下载安装！", paramAct);
        } else {
            LayoutInflater inflater = LayoutInflater.from(paramAct);
            View view = inflater.inflate(R.layout.dialog_progress, null);
            pbar = (ProgressBar) view.findViewById(R.id.dialog_probar);
            CustomDialog.Builder build = new CustomDialog.Builder(paramAct);
            build.setIcon(R.drawable.update_icon);
            build.setTitle("正在下载");
            build.setView(view);
            build.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This cancel only stops the download; the app exits only if forceUpdate was
                    // set to 1 earlier by initData.
                    isDismissUpdate = true;
                }
            });
            mCustomDialog = build.create();
            downFile(updateUrl, appname);
        }
    }
}
