package com.pelvolin.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.statist.bean.StatistBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's database (JPDBHelper's tables): one writable handle shared by all callers and closed
 * when the last of them closes it. Each openDatabase call, including one that threw, needs one
 * closeDatabase call.
 */
public class JPDBUtils {

    private static final String DB_NAME = "pelvolin.db";
    private static final int DB_VERSION = 15;

    private static JPDBUtils instance;

    private final JPDBHelper dbHelper;
    private final AtomicInteger mOpenCounter = new AtomicInteger();
    private SQLiteDatabase db;

    private JPDBUtils() {
        dbHelper = JPDBHelper.getInstance(AppEngine.getApplication(), DB_NAME, DB_VERSION);
    }

    public static synchronized JPDBUtils getInstance() {
        if (instance == null) {
            instance = new JPDBUtils();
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
        if (mOpenCounter.decrementAndGet() == 0 && db != null) {
            db.close();
            db = null;
        }
    }

    /**
     * Whether a row for the entry (newfac) exists.
     */
    public synchronized boolean searchFac(String facName) {
        boolean hasFac = false;
        Cursor cursor = null;
        try {
            SQLiteDatabase database = openDatabase();
            cursor = database.rawQuery("select * from newfac where facname=?", new String[]{facName});
            hasFac = cursor.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return hasFac;
    }

    /**
     * Whether the entry's status is non-zero (it was clicked); false when there is no row.
     */
    public synchronized boolean isClicked(String facName) {
        boolean clicked = false;
        Cursor cursor = null;
        try {
            SQLiteDatabase database = openDatabase();
            cursor = database.rawQuery("select status from newfac where facname=?", new String[]{facName});
            while (cursor.moveToNext()) {
                clicked = cursor.getInt(0) != 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return clicked;
    }

    /**
     * Updates the entry's status; an unknown entry is not inserted. Returns the rows changed.
     */
    public synchronized int updateNewFac(String facName, int status) {
        int row = 0;
        try {
            SQLiteDatabase database = openDatabase();
            ContentValues cv = new ContentValues();
            cv.put("status", status);
            row = database.update("newfac", cv, "facname = ?", new String[]{facName});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return row;
    }

    /**
     * 插入统计日志; true when a row was added.
     */
    public synchronized boolean insertStatist(long time, int status, String statist) {
        long row = -1;
        try {
            SQLiteDatabase database = openDatabase();
            ContentValues values = new ContentValues();
            values.put("data", time);
            values.put("status", status);
            values.put("statistical_log", statist);
            row = database.insert(JPDBHelper.TABLE_JPSTATISTICAL, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return row > 0;
    }

    /**
     * The stored statistics logs of status 1, 2 and 3, or of 4 and 5 (exposure), the newest
     * first, at most limit, grouped by status.
     */
    public synchronized Map<Integer, List<StatistBean>> queryStatisticalLog(boolean exposure, int limit) {
        Map<Integer, List<StatistBean>> map = new HashMap<Integer, List<StatistBean>>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = openDatabase();
            cursor = database.rawQuery("select id, status, data, statistical_log from " + JPDBHelper.TABLE_JPSTATISTICAL
                    + (exposure ? " where status in (4, 5)" : " where status in (1, 2, 3)") + " order by id desc limit ?",
                    new String[]{String.valueOf(limit)});
            while (cursor.moveToNext()) {
                StatistBean statist = new StatistBean(cursor.getInt(1), cursor.getLong(2), cursor.getString(3));
                statist.setId(cursor.getInt(0));
                if (!map.containsKey(statist.getStatus())) {
                    map.put(statist.getStatus(), new ArrayList<StatistBean>());
                }
                map.get(statist.getStatus()).add(statist);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return map;
    }

    /**
     * 删除早于time的统计日志
     */
    public synchronized int deleteStatistLogByTime(long time) {
        int row = 0;
        try {
            SQLiteDatabase database = openDatabase();
            row = database.delete(JPDBHelper.TABLE_JPSTATISTICAL, "data < ?", new String[]{String.valueOf(time)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return row;
    }

    /**
     * 根据id删除某个统计日志
     */
    public synchronized int deleteStatistById(int id) {
        int row = 0;
        try {
            SQLiteDatabase database = openDatabase();
            row = database.delete(JPDBHelper.TABLE_JPSTATISTICAL, "id = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return row;
    }
}
