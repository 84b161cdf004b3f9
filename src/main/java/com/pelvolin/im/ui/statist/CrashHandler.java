/*
 * Catches crashes that no other code handles and writes each one to a timestamped log file; on a
 * later run, the app reads those files back as JSON strings. init installs this object as the
 * default uncaught-exception handler and stores the context, which the directory and device
 * lookups need. On a crash, uncaughtException writes the log, unless the preference turns it off,
 * and then ends the process. readCrashLog finds logs in the same directory that storeCrashLog
 * chose, parses each one through readFileByLines into a CrashInfo and deletes the file.
 */
package com.pelvolin.im.ui.statist;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.pelvolin.im.ui.statist.bean.CrashInfo;
import com.pelvolin.im.util.ConfigPrefs;
import com.pelvolin.im.util.DeviceInfoUtil;
import com.pelvolin.im.util.Utils;
import com.pelvolin.util.JPLog;
import com.pelvolin.manager.core.PreferencesManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.Thread.UncaughtExceptionHandler;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashHandler implements UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static final String FLAG_SPLIT = "::";
	private static final String CRASH_TIME = "crashTime";
	private static final String CRASH_VERSION = "crashVersion";
	private static final String CRASH_OSVERSION = "crashOSversion";
	private static final String CRASH_NAME = "crashName";

	private static CrashHandler INSTANCE;

	private Context mContext;

	private CrashHandler() {

	}

	/**
	 * The instance is created lazily; the second null check under the class lock stops two threads
	 * from each creating one.
	 */
	public static CrashHandler getInstance() {

		if (INSTANCE == null) {
			synchronized (CrashHandler.class) {
				if (INSTANCE == null) {
					INSTANCE = new CrashHandler();
				}
			}
		}

		return INSTANCE;
	}

	private UncaughtExceptionHandler mDefaultHandler;

	/**
	 * Keeps the handler that was installed before this one, then replaces it.
	 */
	public void init(Context ctx) {
		JPLog.i(TAG, "CrashHandler init!");
		mContext = ctx;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		handleException(throwable);
		killprocess();
	}

	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		// The preference defaults to 1, so logs are stored unless it is explicitly set to 0.
		if (PreferencesManager.getInt("bi_sendcrash", 1) == 0) {
			// 未开启对应的CRASH开关,不存储对应的CRASH LOG
			JPLog.i(TAG, "no store crash log!");
		} else {
			storeCrashLog(ex);
		}
		return false;
	}

	private void killprocess() {
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}

	/**
	 * The file is named after the crash time in the form yyyy-MM-dd_HH-mm-ss_crash.log;
	 * PrintStream truncates an existing file, so two crashes in the same second keep only the
	 * second log.
	 */
	private void storeCrashLog(Throwable ex) {
		PrintStream ps = null;
		try {
			File path = getLogDirectory();

			Date date = new Date(System.currentTimeMillis());
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd_HH-mm-ss");
			String dateStr = dateFormat.format(date);
			String crashName = dateStr + "_crash.log";
			// 将日志写到文件里面
			File file = new File(path, crashName);
			ps = new PrintStream(file);
			// Each header line is key::value so readFileByLines can split it on the same
			// separator; the stack trace lines that follow carry no key.
			ps.append(CRASH_TIME + FLAG_SPLIT
					+ Utils.getInstance().getSystemCurrentTime(mContext) + '\n');
			ps.append(CRASH_OSVERSION + FLAG_SPLIT
					+ DeviceInfoUtil.getInstance().getOsversion(mContext) + '\n');
			ps.append(CRASH_VERSION + FLAG_SPLIT
					+ Utils.getInstance().getVerName(mContext) + '\n');
			ps.append(CRASH_NAME + FLAG_SPLIT + ex.toString() + '\n');
			ex.printStackTrace(ps);
		} catch (Exception e) {
			JPLog.e(TAG, "an error occured while writing file ...", e);
		} finally {
			if (ps != null) {
				ps.close();
			}
		}
	}

	/**
	 * 获取统计打文件夹
	 */
	private File getLogDirectory() {
		// Uses the external log directory when storage is mounted and the directory exists or can
		// be created, otherwise the app's internal cache directory.
		File appLogDir = null;

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			appLogDir = getExternalCacheDir();
		}

		if (appLogDir == null) {
			appLogDir = mContext.getCacheDir();
		}

		return appLogDir;
	}

	/**
	 * 获取外部存储路径
	 */
	private File getExternalCacheDir() {
		File appLogDir = null;
		// A client value of 1 selects the first fixed path; any other value selects the second.
		if (ConfigPrefs.getInstance(mContext).getAppClient() == 1) {
			appLogDir = new File("/sdcard/jiukuaiyou/log");
		} else {
			appLogDir = new File("/sdcard/pelvolin/log");
		}
		if (!appLogDir.exists()) {
			if (!appLogDir.mkdirs()) {
				JPLog.i(TAG, "Unable to create directory");
				// Null makes getLogDirectory fall back to the internal cache directory.
				appLogDir = null;
			} else {
				// 创捷.nomedia文件避免被系统媒体应用扫描
				File f;
				try {
					f = new File(appLogDir, ".nomedia");
					f.createNewFile();
				} catch (IOException e) {
					// Ignore this, it's a nice to have, but not crucial
				}
			}
		}
		return appLogDir;
	}

	/**
	 * 获取文件列表
	 */
	public ArrayList<String> readCrashLog(int num) {
		ArrayList<String> dataList = new ArrayList<String>();
		try {
			/* 从文件中读取统计信息,以json的方式加入list中 */
			File path = getLogDirectory();

			if (path.isDirectory()) {
				File[] listFiles = path.listFiles();

				if (listFiles != null && listFiles.length > 0) {
					JSONObject jasonObj = null;

					// -1 reads all files
					if (num == -1
							|| num > listFiles.length) {
						num = listFiles.length;
					}

					for (int i = 0; i < num; i++) {
						File f = listFiles[i];
						JPLog.d(TAG, "read file -->>" + f.getName());
						if (f.isFile()
								&& f.getName()
										.endsWith(
												"_crash.log")) {
							jasonObj = readFileByLines(listFiles[i]);
							if (!TextUtils.isEmpty(jasonObj
									.optString("crash_name")))
								dataList.add(jasonObj.toString());
							JPLog.d(TAG, "delete file -->>" + f.delete());
						}
					}
				}
			}

		} catch (Exception e) {
			JPLog.e(TAG, "an error occured while reading file ...", e);
		}
		return dataList;
	}

	/**
	 * 读取文件
	 */
	public JSONObject readFileByLines(File file) throws JSONException {
		BufferedReader reader = null;
		StringBuilder exceptionInfo = new StringBuilder();
		CrashInfo info = new CrashInfo();
		try {
			reader = new BufferedReader(new FileReader(file));
			String tempString = null;
			while ((tempString = reader.readLine()) != null) {
				String[] data = tempString.split(FLAG_SPLIT);
				if (data.length > 1) { // 此行存储了标志
					if (CRASH_TIME.equals(data[0])) {
						info.setTime(data[1]);
					} else if (CRASH_OSVERSION.equals(data[0])) {
						info.setOsversion(data[1]);
					} else if (CRASH_VERSION.equals(data[0])) {
						info.setVersion(data[1]);
					} else if (CRASH_NAME.equals(data[0])) {
						info.setExceptionName(data[1]);
					} else {
						exceptionInfo.append(data[1]).append(",");
					}
				} else {
					exceptionInfo.append(tempString).append(",");
				}
			}
			info.setExceptionInfo(exceptionInfo.toString());
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
				}
			}
		}
		return info.json();
	}

}
