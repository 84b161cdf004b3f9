/*
 * Wraps reads and writes on the jumpgid, localnoti and recommend tables over a database that
 * JPDBUtils opens and closes. The data methods are synchronized and share one pattern: open, and
 * if opening throws, close and return 0, false or an empty list; otherwise run the statement and
 * close. jumpgid keeps one timestamp per gid, and isPost counts a record only on the day it was
 * written, deleting older ones. The insert methods for localnoti and recommend skip keys already
 * present and return -1.
 */
package com.pelvolin.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvolin.bean.JPRecommendApp;
import com.pelvolin.bean.NotiListBean;

import java.util.ArrayList;
import java.util.List;

public class JPDBManager  {
	private static JPDBManager instance = null;

	/**
	 * Static, and shared by every instance made here.
	 */
	private static JPDBUtils manager = null;
	private SQLiteDatabase db;
	public JPDBManager() {
		manager = JPDBUtils.getInstance();
	}
	public static JPDBManager getInstance() {
		// A new instance is built if either the instance or the static JPDBUtils reference is
		// null.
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

	public synchronized long  insertJumpInfo(String gid, long date){
		long nRet = 0;
		try {
			db = openDatabase();
		} catch (Exception e) {
			closeDatabase();
			return nRet;
		}
		String sql = "select * from jumpgid where gid=?" ;
		Cursor cursor = db.rawQuery(sql, new String[]{gid});
		if(cursor.moveToNext()) {
			// An existing gid is updated instead of inserted. Here the result is the updated row
			// count, while the other branch returns the new row id, or -1 if the insert fails.
			nRet = updataJumpInfo(gid, date);
		} else {
			ContentValues cv = new ContentValues();
			cv.put("gid", gid);
			cv.put("date", date);
			nRet = db.insert("jumpgid", null, cv);
		}
		cursor.close();
		closeDatabase();
		return nRet;
	}
	public synchronized int updataJumpInfo(String gid, long date){
		int nRet = 0;
		try {
			db = openDatabase();
		} catch (Exception e) {
			closeDatabase();
			return nRet;
		}
		ContentValues cv = new ContentValues();
		cv.put("gid", gid);
		cv.put("date", date);
		nRet = db.update("jumpgid", cv, "gid = ?", new String[]{gid});
		closeDatabase();
		return nRet;
	}
	public synchronized boolean isPost(String gid){
		boolean bRet = false;
		try {
			db = openDatabase();
		} catch (Exception e) {
			closeDatabase();
			return bRet;
		}
		Cursor c = db.rawQuery("SELECT * FROM jumpgid where gid=?", new String[]{gid});
		if(c.getCount() != 0){
			while (c.moveToNext()) {
				// Rows whose date is 0 are skipped, and the loop decides on the first row with a
				// date.
				Long dateStr = Long.valueOf(c.getLong(c.getColumnIndex("date")));
				if(dateStr == null || dateStr == 0) continue;
				long curTime = System.currentTimeMillis()/1000;

				// The current time is in seconds, so this gives whole days since the epoch.
				long curday = (curTime/3600)/24;
				// The stored date is divided by 1000 first, so it is read as milliseconds. For
				// example, 172800000 is day 2; if now is day 3, the record is stale.
				long dbday = (dateStr/1000/3600)/24;
				// 记录不是今天的则删除
				if(curday > dbday){
					// Deletes every row for this gid and then reports false.
					deleteJumpINfo(gid);
					c.close();
					closeDatabase();
					return bRet;
				}
				else {
					c.close();
					closeDatabase();
					return true;
				}
			}
			// 有记录但都没有时间
			c.close();
			closeDatabase();
			return true;
		}
		c.close();
		closeDatabase();
		return bRet;
	}
	public synchronized Long getJumpTick(String gid){
		Long mapInfo = Long.valueOf(0);
		// The read happens only if isPost says the record is current, and isPost may first delete
		// a stale one. The date of the last matching row is returned, and 0 is returned otherwise.
		if(isPost(gid)){
			try {
				db = openDatabase();
			} catch (Exception e) {
				closeDatabase();
				return mapInfo;
			}
			Cursor c = db.rawQuery("SELECT * FROM jumpgid where gid=?", new String[]{gid});

			while (c.moveToNext()) {
					mapInfo = Long.valueOf(c.getLong(c.getColumnIndex("date")));
			}
			c.close();
			closeDatabase();
		}
		return mapInfo;
	}
	public synchronized int deleteJumpINfo(String gid){
		int nRet = 0;
		try {
			db = openDatabase();
		} catch (Exception e) {
			closeDatabase();
			return nRet;
		}
		nRet = db.delete("jumpgid", "gid=?", new String[]{gid});
		closeDatabase();
		return nRet;
	}
	public synchronized int deleteJumpInfo(long time){
		int nRet = 0;
		try {
			db = openDatabase();
		} catch (Exception e) {
			closeDatabase();
			return nRet;
		}
		// Removes rows older than time; time must use the same unit as the stored dates.
		nRet = db.delete("jumpgid", "date<?", new String[]{Long.toString(time)});
		closeDatabase();
		return nRet;
	}
	public synchronized long insertNoti(NotiListBean bean) {

		long nRet = 0;
		try {
			db = openDatabase();
		} catch (Exception e) {
			closeDatabase();
			return nRet;
		}
		String sql = "select * from localnoti where id=?" ;

		// bean.extend is the lookup key and is stored as the id column.
		Cursor cursor = db.rawQuery(sql, new String[]{bean.extend});
		if(cursor.moveToNext()){
			// A duplicate id inserts nothing and returns -1.
			nRet = -1;
		} else {
			ContentValues cv = new ContentValues();
			cv.put("s_uid", bean.uid);
			cv.put("id", bean.extend);
			cv.put("content", bean.content);
			cv.put("link", bean.link);
			cv.put("date", bean.datetime);
			nRet = db.insert("localnoti", null, cv);
		}
		cursor.close();

		closeDatabase();
		return nRet;
	}
	public synchronized int deleteNoti(NotiListBean bean) {

		int nret = 0;
		try {
			db = openDatabase();
		} catch (Exception e) {
			closeDatabase();
			return nret;
		}

		nret = db.delete("localnoti",  "id=?",
				new String[]{ bean.extend});
		closeDatabase();
		return nret;
	}

	/**
	 * 删除过期通知
	 * @param time
	 * @return
     */
	public synchronized int deleteNativeNotiByTime(long time){
		int nRet = 0;
		try {
			db = openDatabase();
		} catch (Exception e) {
			closeDatabase();
			return nRet;
		}
		nRet = db.delete("localnoti", "date<?", new String[]{Long.toString(time)});
		closeDatabase();
		return nRet;
	}

	public synchronized int getNotiCountByStartTime(long time, String username) {
		int ret = 0;
		try {
			db = openDatabase();
		} catch (Exception e) {
			closeDatabase();
			return ret;
		}
		// Counts only rows whose date equals time exactly for this user.
		Cursor  c = db.rawQuery("SELECT * FROM localnoti WHERE date=? and s_uid=?",
				new String[] {Long.toString(time), username});
		ret = c.getCount();
		c.close();
		closeDatabase();

		return ret;
	}

	public synchronized List<JPRecommendApp> getRecommendApps() {
		List<JPRecommendApp> apps = new ArrayList<JPRecommendApp>();
		try {
			db = openDatabase();
		} catch (Exception e) {
			closeDatabase();
			return apps;
		}
		Cursor c = db.rawQuery("SELECT * FROM recommend", null);
		while (c.moveToNext()) {
			JPRecommendApp app = new JPRecommendApp();
			app.setAppid(c.getString(c.getColumnIndex("appid")));
			app.setPkgname(c.getString(c.getColumnIndex("pkgname")));
			app.setPoint(c.getInt(c.getColumnIndex("point")));
			app.setDisplayname(c.getString(c.getColumnIndex("displayname")));
			apps.add(app);
		}
		c.close();
		closeDatabase();

		return apps;
	}
	public synchronized long addRecommendApp(JPRecommendApp app) {

		long nRet = 0;
		try {
			db = openDatabase();
		} catch (Exception e) {
			closeDatabase();
			return nRet;
		}
		String sql = "select * from recommend where appid=?" ;

		Cursor cursor = db.rawQuery(sql, new String[]{app.getAppid()});
		// A duplicate appid inserts nothing and returns -1.
		if(cursor.moveToNext()){
			nRet = -1;
		} else {
			ContentValues cv = new ContentValues();
			cv.put("appid", app.getAppid());
			cv.put("pkgname", app.getPkgname());
			cv.put("point", app.getPoint());
			cv.put("displayname", app.getDisplayname());
			nRet = db.insert("recommend", null, cv);
		}
		cursor.close();

		closeDatabase();
		return nRet;
	}
	public synchronized int deleteRecommendApp(JPRecommendApp app) {

		int nret = 0;
		try {
			db = openDatabase();
		} catch (Exception e) {
			closeDatabase();
			return nret;
		}

		nret = db.delete("recommend",  "appid=?",
				new String[]{ app.getAppid()});
		closeDatabase();
		return nret;
	}

}
