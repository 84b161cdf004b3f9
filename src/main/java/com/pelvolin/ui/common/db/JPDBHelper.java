/*
 * Creates and migrates the app's SQLite schema. getInstance returns one shared helper. onCreate
 * builds every table. onUpgrade runs, in order, each step whose version threshold is above the old
 * version. The table names that JPDBManager uses are exposed as constants.
 */
package com.pelvolin.ui.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JPDBHelper extends SQLiteOpenHelper {

    public static final String TABLE_LIST_CACHE = "list_cache";

    public static final String TABLE_XIESHANG = "jp_xieshang";

    private String NOTI_NAME = "notigoods";

    public static final String TABLE_LOCAL_NOTI = "localnoti";

    public static final String TABLE_APP_RECOMMEND = "recommend";

    public static final String TABLE_JPSTATISTICAL = "jpstatistical";

    /**
     * volatile so the double-checked getInstance publishes a fully constructed helper to other
     * threads.
     */
    private static volatile JPDBHelper instance = null;

    public JPDBHelper(Context context, String name, int DBVERSION) {
        super(context, name, null, DBVERSION);
    }

    /**
     * Only the first call's name and version take effect; later calls return that same instance
     * and ignore their arguments.
     */
    public static JPDBHelper getInstance(Context context, String name, int DBVERSION) {
        if (instance == null) {
            synchronized (JPDBHelper.class) {
                if (instance == null) {
                    instance = new JPDBHelper(context, name, DBVERSION);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        //notigoods 提醒商品数据
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS notigoods (goods_id int(10),is_rebate int(1),brand_id int(10)," +
                "title varchar(1000),pic_url varchar(500),oprice varchar(10),cprice varchar(10),start_time INTEGER(15),end_time INTEGER(15)," +
                "status int(1),tao_url varchar(300),goods_tag int(1),goods_type int(1),tao_type int(1),tao_id varchar(15),share_url varchar(300),free_post int(1))");
        // Every statement uses IF NOT EXISTS, so onCreate can be rerun from onUpgrade without
        // failing on tables that already exist.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS newfac (facname varchar(10), status int(1))");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS localnoti (id varchar(10), s_uid varchar(20), content varchar(20), link varchar(100), date INTEGER(15))");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS recommend (appid varchar(10), displayname varchar(50), pkgname varchar(50), point INTEGER(5))");
        // When an insert omits create_time, SQLite fills it from the CURRENT_TIMESTAMP default.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS list_cache (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, url varchar(200), dataversion varchar(50), pass_time INTEGER(15)," +
                " json_data varchar(3000), create_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP)");
        //统计
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS jpstatistical (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "status integer , data integer, statistical_log text)");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS jp_xieshang (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, boid INTEGER, consult_max_id INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Steps are independent ifs, not else-ifs, so an old database passes every later step. For
        // example, from version 11 the steps under 12, 13, 14 and 15 all run.
        if (oldVersion < 7) {
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS newfac (facname varchar(10), status int(1))");
        }
        if (oldVersion < 9) {
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS localnoti (id varchar(10), s_uid varchar(20), content varchar(20), link varchar(100), date INTEGER(15))");
        }
        if (oldVersion < 10) {
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS recommend (appid varchar(10), displayname varchar(50), pkgname varchar(50), point INTEGER(5))");
        }
        if (oldVersion < 12) {
            // For any version below 12 the version-14 step's onCreate creates notigoods again, so
            // the table ends up empty rather than absent.
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + NOTI_NAME);
        }
        if (oldVersion < 13) {
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS jpstatistical (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "status integer , data integer, statistical_log text)");
        }
        if (oldVersion < 14) {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_LIST_CACHE);
            // Rebuilds list_cache with the current columns; onCreate's IF NOT EXISTS leaves the
            // other existing tables and their rows untouched.
            onCreate(sqLiteDatabase);
        }
        if (oldVersion < 15) {
            // Same statement as in onCreate; below version 14 the table already exists from the
            // step above, so this does nothing.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS jp_xieshang (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, boid INTEGER, consult_max_id INTEGER)");
        }
    }
}
