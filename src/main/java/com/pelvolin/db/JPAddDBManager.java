/*
 * Reads address rows from the "addr" table of address.db into JPCityBean lists, either provinces
 * or the children of a given parent. The helper's onCreate and onUpgrade are empty, so this code
 * never creates or alters the schema. Each query opens a readable database, maps the id, name and
 * parent id of each row, then closes both cursor and database. If opening fails, an empty list is
 * returned.
 */
package com.pelvolin.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelvolin.bean.JPCityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址城市数据库<br>
 * 表：addr
 */
public class JPAddDBManager {
	/**
	 * Reassigned by each query and closed before that query returns.
	 */
	private SQLiteDatabase db;
	private SQLiteOpenHelper dbHelper;

	/** 表名 */
	public static final String ADDRTABLEN = "addr";

	// 数据库版本号
	private static final int DBVERSION = 2;
	// 数据库名称
	private static final String DBNAME = "address.db";

	public JPAddDBManager(Context context) {
		// The empty callbacks mean a fresh or older file gets no tables from here.
		dbHelper = new SQLiteOpenHelper(context, DBNAME, null, DBVERSION) {

			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion,
					int newVersion) {
			}
		};
	}

	/**
	 * 查询省份数据
	 * 
	 * @return
	 */
	public List<JPCityBean> queryProvince() {
		List<JPCityBean> list = new ArrayList<JPCityBean>();
		try {
			db = dbHelper.getReadableDatabase();
		} catch (Exception e) {
			// An open failure gives an empty list, the same result as having no rows.
			return list;
		}
		Cursor c = db.rawQuery("SELECT addr_id,addr_info,addr_pid FROM "
				+ ADDRTABLEN + " WHERE addr_pid=1", null);
		while (c.moveToNext()) {
			JPCityBean bean = new JPCityBean();
			bean.id = c.getInt(c.getColumnIndex("addr_id"));
			bean.name = c.getString(c.getColumnIndex("addr_info"));
			bean.fa_id = c.getInt(c.getColumnIndex("addr_pid"));
			list.add(bean);
		}
		c.close();
		db.close();
		return list;
	}
	/**
	 * 查询某个省份下的城市或乡镇
	 * 
	 * @param id
	 *            上级id
	 * @return
	 */
	public List<JPCityBean> queryCityAndTown(int id) {
		List<JPCityBean> list = new ArrayList<JPCityBean>();
		try {
			db = dbHelper.getReadableDatabase();
		} catch (Exception e) {
			return list;
		}
		Cursor c = db.rawQuery("SELECT addr_id,addr_info,addr_pid FROM "
				+ ADDRTABLEN + " WHERE addr_pid=" + id, null);
		while (c.moveToNext()) {
			JPCityBean bean = new JPCityBean();
			bean.id = c.getInt(c.getColumnIndex("addr_id"));
			bean.name = c.getString(c.getColumnIndex("addr_info"));
			bean.fa_id = c.getInt(c.getColumnIndex("addr_pid"));
			list.add(bean);
		}
		c.close();
		db.close();
		return list;
	}

}
