/*
 * Reads and writes the recommend and newfac tables. Each query method opens the database through
 * the shared StatistDBManager, keeps it in the db field while working, and closes it when done.
 * When the open fails, it closes and returns a default of 0, false or an empty list. All these
 * methods are synchronized on the instance.
 */
package com.pelvolin.ui.common.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvolin.bean.JPRecommendApp;
import com.pelvolin.ui.statist.manager.StatistDBManager;

import java.util.ArrayList;
import java.util.List;

public class JPDBManager {
    private static JPDBManager instance;
    private SQLiteDatabase db;

    private static StatistDBManager manager;

    public JPDBManager() {
        manager = StatistDBManager.getInstance();
    }

    public static JPDBManager getInstance() {
        // A new instance is also built when the static manager is null, and each construction
        // refreshes manager from StatistDBManager.
        if (instance == null || manager == null) {
            instance = new JPDBManager();
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() throws Exception {
        return manager.openDatabase();
    }

    public synchronized void closeDatabase() {
        manager.closeDatabase();
    }

    public synchronized List<JPRecommendApp> getRecommendApps() {
        List<JPRecommendApp> list = new ArrayList<>();
        try {
            db = openDatabase();
        } catch (Exception e) {
            closeDatabase();
            return list;
        }
        // Rows are mapped by column name, so column order in the recommend table does not matter.
        Cursor c = db.rawQuery("SELECT * FROM recommend", null);
        while (c.moveToNext()) {
            JPRecommendApp apps = new JPRecommendApp();
            apps.setAppid(c.getString(c.getColumnIndex("appid")));
            apps.setPkgname(c.getString(c.getColumnIndex("pkgname")));
            apps.setPoint(c.getInt(c.getColumnIndex("point")));
            apps.setDisplayname(c.getString(c.getColumnIndex("displayname")));
            list.add(apps);
        }
        c.close();
        closeDatabase();
        return list;
    }

    public synchronized long addRecommendApp(JPRecommendApp app) {
        // Returns 0 when the database can't be opened, -1 when the appid already exists, and
        // otherwise the result of insert.
        long row = 0;
        try {
            db = openDatabase();
        } catch (Exception e) {
            closeDatabase();
            return row;
        }
        Cursor cursor = db.rawQuery("select * from recommend where appid=?", new String[]{app.getAppid()});
        if (cursor.moveToNext()) {
            row = -1;
        } else {
            ContentValues cv = new ContentValues();
            cv.put("appid", app.getAppid());
            cv.put("pkgname", app.getPkgname());
            cv.put("point", app.getPoint());
            cv.put("displayname", app.getDisplayname());
            row = db.insert(JPDBHelper.TABLE_APP_RECOMMEND, null, cv);
        }
        cursor.close();
        closeDatabase();
        return row;
    }

    public synchronized int deleteRecommendApp(JPRecommendApp app) {
        int row = 0;
        try {
            db = openDatabase();
        } catch (Exception e) {
            closeDatabase();
            return row;
        }
        // Returns how many rows matched the appid; zero when none did or the open failed.
        row = db.delete(JPDBHelper.TABLE_APP_RECOMMEND, "appid=?", new String[]{app.getAppid()});
        closeDatabase();
        return row;
    }

    public synchronized long updateNewFac(String facName, int status) {
        // Only updates an existing row: a facname with no row gives 0 and nothing is inserted. The
        // int count is widened to long on return.
        int row = 0;
        try {
            db = openDatabase();
        } catch (Exception e) {
            closeDatabase();
            return row;
        }
        ContentValues cv = new ContentValues();
        cv.put("facname", facName);
        cv.put("status", status);
        row = db.update("newfac", cv, "facname = ?", new String[]{facName});
        closeDatabase();
        return row;
    }

    public synchronized boolean searchFac(String facName) {
        Cursor cursor = null;
        boolean hasFac = false;
        // Unlike the other methods, this one also catches query errors, and finally closes the
        // cursor and database on every path, giving false on failure.
        try {
            db = openDatabase();
            cursor = db.rawQuery("select * from newfac where facname=?", new String[]{facName});
            int i = cursor.getCount();
            if (i > 0) {
                hasFac = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }
        return hasFac;
    }


    public synchronized boolean isClicked(String facName) {
        boolean clicked = false;
        try {
            db = openDatabase();
        } catch (Exception e) {
            closeDatabase();
            return clicked;
        }
        Cursor cursor = db.rawQuery("select * from newfac where facname=?", new String[]{facName});
        // If several rows share the facname, the last row's status decides; no row gives false.
        while (cursor.moveToNext()) {
            int status = cursor.getInt(cursor.getColumnIndex("status"));
            if (status != 0) {
                clicked = true;
            } else {
                clicked = false;
            }
        }
        cursor.close();
        closeDatabase();
        return clicked;
    }
}
