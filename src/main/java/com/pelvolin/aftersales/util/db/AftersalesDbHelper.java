/*
 * Defines the SQLite schema. jpstatistical holds log text together with a status and a numeric
 * data value, and jp_xieshang stores a consult_max_id for each boid. getInstance hands out one
 * helper per process through double-checked locking on the volatile field, so the name and version
 * from the first call win.
 */
package com.pelvolin.aftersales.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AftersalesDbHelper extends SQLiteOpenHelper {

    public static final String TABLE_JPSTATISTICAL = "jpstatistical";

    public static final String TABLE_XIESHANG = "jp_xieshang";

    private static volatile AftersalesDbHelper instance = null;

    public static AftersalesDbHelper getInstance(Context context, String dbName, int DBVERSION) {
        if (instance == null) {
            synchronized (AftersalesDbHelper.class) {
                if (instance == null) {
                    instance = new AftersalesDbHelper(context, dbName, DBVERSION);
                }
            }
        }
        return instance;
    }

    public AftersalesDbHelper(Context context, String dbName, int DBVERSION) {
        super(context, dbName, null, DBVERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS jpstatistical (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, status integer , data integer, statistical_log text)");
        //新增表
        db.execSQL("CREATE TABLE IF NOT EXISTS jp_xieshang (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, boid INTEGER, consult_max_id INTEGER)");
    }

    /**
     * Each table is created only when the old version predates it, and IF NOT EXISTS makes
     * repeated runs harmless. Upgrading from 14 creates only jp_xieshang; upgrading from 12
     * creates both tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 15) {
            db.execSQL("CREATE TABLE IF NOT EXISTS jp_xieshang (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, boid INTEGER, consult_max_id INTEGER)");
        }

        if (oldVersion < 13) {
            db.execSQL("CREATE TABLE IF NOT EXISTS jpstatistical (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, status integer , data integer, statistical_log text)");
        }
    }

}
