/*
 * Stores and reads one consult_max_id per boid in the jp_xieshang table through the shared
 * JPDBUtils connection. Each query method opens the database, runs one statement and closes it
 * again before returning, also on failure. The query methods are synchronized, so calls through
 * the singleton run one at a time.
 */
package com.pelvolin.sell.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvolin.db.JPDBUtils;

public class SellDBManager {

    private static JPDBUtils manager;
    private static SellDBManager instance;
    private SQLiteDatabase db;

    public SellDBManager() {

        manager = JPDBUtils.getInstance();

    }

    /**
     * A new instance is also built when manager is null, which fetches JPDBUtils again, because
     * the constructor writes that static field.
     */
    public static SellDBManager getInstance() {

        if (instance == null || manager == null)
            instance = new SellDBManager();
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() throws Exception {

        return manager.openDatabase();

    }

    public synchronized void closeDatabase() {

        if (manager != null) {
            manager.closeDatabase();
        }

    }

    /**
     * Returns 0 when opening fails or no row matches; if several rows match, the last one read
     * wins.
     */
    public synchronized int getConsultMaxId(String boid) {

        int consult_max_id = 0;
        try {
            db = openDatabase();
        } catch (Exception e) {
            closeDatabase();
            return consult_max_id;
        }
        Cursor cursor = db.rawQuery("SELECT consult_max_id FROM jp_xieshang WHERE boid=?", new String[]{boid});
        while (cursor.moveToNext()) {
            consult_max_id = cursor.getInt(cursor.getColumnIndex("consult_max_id"));
        }
        cursor.close();
        closeDatabase();
        return consult_max_id;
    }

    public synchronized long insertConsult(String boid, int consult_max_id) {

        long row = 0;
        try {
            db = openDatabase();
            ContentValues cv = new ContentValues();
            cv.put("boid", boid);
            cv.put("consult_max_id", consult_max_id);
            // replace returns the new row id, or -1 on error; row stays 0 when an exception is
            // thrown first.
            row = db.replace("jp_xieshang", null, cv);
            closeDatabase();
        } catch (Exception e) {
            closeDatabase();
            return row;
        }
        return row;

    }

}
