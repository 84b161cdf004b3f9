/*
 * Defines the app's main SQLite schema and shares one helper instance. onCreate builds eight
 * tables, each with IF NOT EXISTS, so it is also safe to run again on an existing database.
 * onUpgrade runs each step whose threshold is above oldVersion, in ascending order, so a jump
 * across several versions applies every later step in turn.
 */
package com.pelvolin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JPDBHelper extends SQLiteOpenHelper {
	/**
	 * Volatile, paired with the double-checked lock in getInstance, so that only one helper is
	 * ever built. The name and version from the first call win, and later arguments are ignored.
	 */
	private static volatile JPDBHelper instance = null;
	public static final String TABLE_XIESHANG = "jp_xieshang";
	public static final String TABLE_JPSTATISTICAL = "jpstatistical";
	public static final String TABLE_LIST_CACHE = "list_cache";
	public static final String TABLE_APP_RECOMMEND = "recommend";
	public static final String TABLE_LOCAL_NOTI = "localnoti";
	/**
	 * Names the same table that onCreate creates as notigoods.
	 */
	private String NOTI_NAME = "notigoods";

	public JPDBHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	public static JPDBHelper getInstance(Context context, String name, int version) {
		if (instance == null) {
			synchronized (JPDBHelper.class) {
				if (instance == null) {
					instance = new JPDBHelper(context, name, version);
				}
			}
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS jumpgid (gid int(10), date INTEGER(15))");
		db.execSQL("CREATE TABLE IF NOT EXISTS notigoods (goods_id int(10),is_rebate int(1),brand_id int(10)," +
				"title varchar(1000),pic_url varchar(500),oprice varchar(10),cprice varchar(10)," +
				"start_time INTEGER(15),end_time INTEGER(15),status int(1),tao_url varchar(300)," +
				"goods_tag int(1),goods_type int(1),tao_type int(1),tao_id varchar(15),share_url varchar(300)," +
				"free_post int(1))");
		db.execSQL("CREATE TABLE IF NOT EXISTS newfac (facname varchar(10), status int(1))");
		db.execSQL("CREATE TABLE IF NOT EXISTS localnoti (id varchar(10), s_uid varchar(20), content varchar(20), link varchar(100), date INTEGER(15))");
		db.execSQL("CREATE TABLE IF NOT EXISTS recommend (appid varchar(10), displayname varchar(50), pkgname varchar(50), point INTEGER(5))");
		// create_time is filled in by SQLite at insert time; the id counts up automatically.
		db.execSQL("CREATE TABLE IF NOT EXISTS list_cache (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, url varchar(200), dataversion varchar(50), pass_time INTEGER(15), json_data varchar(3000), create_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_JPSTATISTICAL + " ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, status integer , data integer, statistical_log text)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_XIESHANG + " ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+ "boid INTEGER, consult_max_id INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 7) {
			db.execSQL("CREATE TABLE IF NOT EXISTS newfac (facname varchar(10), status int(1))");
		}
		if (oldVersion < 9) {
			db.execSQL("CREATE TABLE IF NOT EXISTS localnoti (id varchar(10), s_uid varchar(20), content varchar(20), link varchar(100), date INTEGER(15))");
		}
		if (oldVersion < 10) {
			db.execSQL("CREATE TABLE IF NOT EXISTS recommend (appid varchar(10), displayname varchar(50), pkgname varchar(50), point INTEGER(5))");
		}
		if (oldVersion < 12) {
			// Drops notigoods for databases older than 12.
			db.execSQL("DROP TABLE IF EXISTS " + NOTI_NAME);
		}
		if (oldVersion < 13) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_JPSTATISTICAL + " ("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, status integer , data integer, statistical_log text)");
		}
		if (oldVersion < 14) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_LIST_CACHE);
			// onCreate recreates list_cache and also any other missing table. For example,
			// upgrading from 11 drops notigoods at the step above, and it comes back empty here.
			onCreate(db);
		}
		if (oldVersion < 15) {
			// For oldVersion below 14, onCreate has already made this table and IF NOT EXISTS
			// makes this a no-op; the step matters only for version 14.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_XIESHANG + " ("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
					+ "boid INTEGER, consult_max_id INTEGER)");
		}
	}
}
