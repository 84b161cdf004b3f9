/*
 * Data access over AftersalesDbHelper for the statistics log table and the table of consult_max_id
 * per boid. One process-wide instance is made by initializeInstance and fetched by getInstance,
 * which throws until then. Each database method runs under the instance lock and follows the same
 * pattern: openDatabase raises a reference count and reopens the writable database when needed,
 * the query runs, and closeDatabase lowers the count and closes the handle at zero. A failure to
 * open gives 0, false or an empty map instead of an exception.
 */
package com.pelvolin.aftersales.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvolin.statist.bean.StatistBean;
import com.pelvolin.util.JPLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AftersalesDbUtils {

    private AftersalesDbHelper dbHelper;
    private SQLiteDatabase db;

    private static AftersalesDbUtils instance;
    private final static String TAG = "AftersalesDbUtils";
    /**
     * Number of openDatabase calls not yet matched by closeDatabase; the shared handle is closed
     * only when this count returns to 0.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    /**
     * Extra wrappers built here share the singleton helper but keep their own handle and open
     * count.
     */
    public AftersalesDbUtils(Context context, String dbName, int dbVersion) {

        dbHelper = AftersalesDbHelper.getInstance(context, dbName, dbVersion);
    }

    public synchronized static void initializeInstance(Context context, String dbName, int dbVersion) {
        if (instance == null) {
            instance = new AftersalesDbUtils(context, dbName, dbVersion);
        }
    }

    public synchronized static AftersalesDbUtils getInstance() {
        if (instance == null) {
            throw new IllegalStateException(AftersalesDbUtils.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }

        return instance;
    }

    /**
     * Reopens when this is the first outstanding open, when no handle is held, or when the held
     * handle was closed; otherwise the current handle is reused. The count rises before
     * getWritableDatabase can throw, which is why each caller calls closeDatabase in its catch
     * block.
     */
    public synchronized SQLiteDatabase openDatabase() throws Exception {

        if (mOpenCounter.incrementAndGet() == 1 || db == null || db.isOpen() == false) {
            // Opening new database
            if (db != null) {
                JPLog.i("", "open new database isOpen=" + db.isOpen());
            }

            db = dbHelper.getWritableDatabase();

        }
        return db;
    }

    /**
     * Every openDatabase call, whether it failed or not, needs exactly one matching call here.
     */
    public synchronized void closeDatabase() {
        int value = mOpenCounter.decrementAndGet();
        if (value == 0 && db != null) {
            // Closing database
            db.close();
            db = null;
        }

    }


    /**
     * Gives 0 when no row matches or the database cannot be opened; if several rows share the
     * boid, the last one read wins.
     */
    public synchronized int getConsultMaxId(String boid) {
        int consult_max_id = 0;
        try {
            db = openDatabase();
        } catch (Exception e) {
            closeDatabase();
            return consult_max_id;
        }
        Cursor c = db.rawQuery("SELECT consult_max_id FROM " + AftersalesDbHelper.TABLE_XIESHANG + " WHERE boid=?", new String[]{boid});
        while (c.moveToNext()) {
            consult_max_id = c.getInt(c.getColumnIndex("consult_max_id"));
        }
        c.close();
        closeDatabase();
        return consult_max_id;
    }


    /**
     * Upsert keyed by boid: an existing row is updated, otherwise a new row is inserted. Only an
     * insert returns its new row id; an update or any exception returns 0.
     */
    public synchronized long insertConsult(String boid, int consult_max_id) {
        long row = 0;
        try {
            db = openDatabase();
            Cursor c = db.rawQuery("SELECT consult_max_id FROM " + AftersalesDbHelper.TABLE_XIESHANG + " WHERE boid=?", new String[]{boid});

            boolean exist = false;
            if (c.moveToNext()) {
                exist = true;
            }
            c.close();

            ContentValues cv = new ContentValues();
            cv.put("boid", boid);
            cv.put("consult_max_id", consult_max_id);

            if (exist) {
                db.update(AftersalesDbHelper.TABLE_XIESHANG, cv, "boid=?", new String[]{boid});
                closeDatabase();
            } else {
                row = db.insert(AftersalesDbHelper.TABLE_XIESHANG, null, cv);
                closeDatabase();
            }

        } catch (Exception e) {
            closeDatabase();
        }
        return row;
    }


    /**
     * 插入统计日志
     */
    public synchronized boolean insertStatist(long time, int status, String statist) {
        boolean state;
        try {
            db = openDatabase();
        } catch (Exception e) {
            closeDatabase();
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("data", time);
        values.put("status", status);
        values.put("statistical_log", statist);
        // insert returns -1 on failure, so only a positive id counts as success.
        long row = db.insert(AftersalesDbHelper.TABLE_JPSTATISTICAL, null, values);
        closeDatabase();
        if (row > 0) {
            state = true;
        } else {
            state = false;
        }
        return state;
    }

    /**
     * Runs caller SQL that must yield the id, status, data and statistical_log columns, as the
     * getBaseStatist and getExposureStatist strings do, and groups the rows by status in query
     * order. Example: rows with status 1, 2, 1 give {1: [first, third], 2: [second]}.
     */
    public synchronized Map<Integer, List<StatistBean>> queryStatisticalLog(String sql) {
        Map<Integer, List<StatistBean>> map = new HashMap<Integer, List<StatistBean>>();
        try {
            db = openDatabase();
        } catch (Exception e) {
            closeDatabase();
            return map;
        }
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) {
            StatistBean statist = new StatistBean();
            statist.setId(c.getInt(c.getColumnIndex("id")));
            statist.setStatus(c.getInt(c.getColumnIndex("status")));
            statist.setData(c.getLong(c.getColumnIndex("data")));
            statist.setStatistical_log(c.getString(c.getColumnIndex("statistical_log")));
            int status = c.getInt(c.getColumnIndex("status"));
            if (map.containsKey(status)) {
                JPLog.i("", "add status=" + status);
                map.get(status).add(statist);
            } else {
                JPLog.i("", "new status=" + status);
                List<StatistBean> list = new ArrayList<>();
                list.add(statist);
                map.put(status, list);
            }
        }
        c.close();
        closeDatabase();
        return map;
    }

    /**
     * 查询状态为1、2、3的统计日志的SQL
     */
    public String getBaseStatist(int limit) {
        // Returns the newest rows first by id, at most limit of them; limit is appended as text.
        return "SELECT * FROM " + AftersalesDbHelper.TABLE_JPSTATISTICAL + " where status in (1, 2, 3) order by id desc limit " + limit;
    }

    /**
     * 查询状态为4、5的统计日志的SQL
     */
    public String getExposureStatist(int limit) {
        return "SELECT * FROM " + AftersalesDbHelper.TABLE_JPSTATISTICAL + " where status in (4, 5) order by id desc limit " + limit;
    }

    /**
     * 删除指定状态且早于time的统计日志
     */
    public synchronized int deleteAllStatistLog(int status, long time) {
        int row = 0;
        try {
            db = openDatabase();
        } catch (Exception e) {
            closeDatabase();
            return row;
        }
        // Binds status and time as strings. Returns the number of rows deleted, or 0 when the
        // database cannot be opened.
        row = db.delete(AftersalesDbHelper.TABLE_JPSTATISTICAL, "status = ?  and data < ?", new String[]{String.valueOf(status), String.valueOf(time)});
        closeDatabase();
        return row;
    }

    /**
     * 删除早于time的统计日志
     */
    public synchronized int deleteStatistLogByTime(long time) {
        int row = 0;
        try {
            db = openDatabase();
        } catch (Exception e) {
            closeDatabase();
            return row;
        }
        row = db.delete(AftersalesDbHelper.TABLE_JPSTATISTICAL, "data < ?", new String[]{String.valueOf(time)});
        closeDatabase();
        return row;
    }

    /**
     * 根据id删除某个统计对象
     */
    public synchronized int deleteStatistById(int id) {
        int row = 0;
        try {
            db = openDatabase();
        } catch (Exception e) {
            closeDatabase();
            return row;
        }
        // Returns 1 when the id existed, and 0 when it did not or the database cannot be opened.
        row = db.delete(AftersalesDbHelper.TABLE_JPSTATISTICAL, "id = ?", new String[]{String.valueOf(id)});
        closeDatabase();
        return row;
    }

}
