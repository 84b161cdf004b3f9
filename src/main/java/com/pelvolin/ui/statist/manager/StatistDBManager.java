package com.pelvolin.ui.statist.manager;

import android.database.sqlite.SQLiteDatabase;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.db.JPDBHelper;
import com.pelvolin.util.JPLog;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds the app's database (JPDBHelper) for its users: each openDatabase is paired with one
 * closeDatabase, and the database closes when the last user is done. Also drops statistics
 * records that were kept too long.
 */
public class StatistDBManager {

    static final String DB_NAME = "pelvolin.db";
    static final int DB_VERSION = 15;

    private static StatistDBManager instance;

    private final JPDBHelper dbHelper;
    private SQLiteDatabase db;
    private final AtomicInteger mOpenCounter = new AtomicInteger();

    private StatistDBManager() {
        dbHelper = JPDBHelper.getInstance(AppEngine.getApplication(), DB_NAME, DB_VERSION);
    }

    public static synchronized StatistDBManager getInstance() {
        if (instance == null) {
            instance = new StatistDBManager();
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() throws Exception {
        if (mOpenCounter.incrementAndGet() == 1 || db == null || !db.isOpen()) {
            db = dbHelper.getWritableDatabase();
        }
        return db;
    }

    public synchronized void closeDatabase() {
        if (mOpenCounter.decrementAndGet() <= 0) {
            mOpenCounter.set(0);
            if (db != null) {
                db.close();
                db = null;
            }
        }
    }

    /**
     * Deletes the statistics records made before time; returns how many went.
     */
    public synchronized int deleteStatistLogByTime(long time) {
        int rows = 0;
        try {
            SQLiteDatabase database = openDatabase();
            rows = database.delete(JPDBHelper.TABLE_JPSTATISTICAL, "data < ?", new String[]{String.valueOf(time)});
        } catch (Exception e) {
            JPLog.e("StatistDBManager", "deleteStatistLogByTime#", e);
        } finally {
            closeDatabase();
        }
        return rows;
    }
}
