/*
 * Keeps download records in a SQLite table named download and maps its rows to DownloadEntity
 * objects through readEntity. When rows come through insertDownload, each url has one row. Every
 * public method is synchronized on the DAO, opens a database through the inherited dbHelper, and
 * closes both the helper and the database before returning. So no connection is held between
 * calls, and returned entities stay usable after their cursor is gone. Writes match rows by url.
 * Exceptions from opening the database or running a statement are caught, printed and logged, and
 * reach the caller only as 0, null or an unchanged table.
 */
package com.lorvitec.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.util.Log;

import com.lorvitec.database.BaseDatabase;

import java.util.ArrayList;

public class DownloadDao extends BaseDatabase{

	public static final String TAG = DownloadDao.class.getSimpleName();
	private Context context;

	public DownloadDao(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Builds one entity from the row the cursor currently sits on; the caller must position the
	 * cursor first. Column names must match those insertDownload writes, including downloaSupplier
	 * as spelled. If the cursor is null, or any read throws (for example because the cursor is
	 * before the first or after the last row), the exception is printed and null comes back. size,
	 * downloadedsize and downloadtime are read as int.
	 */
	private synchronized DownloadEntity readEntity(Cursor cur){
		DownloadEntity enty = null;
		if (cur != null) {
			try {
				DownloadEntity entity = new DownloadEntity();
				entity.setName(cur.getString(cur.getColumnIndex("name")));
				entity.setUrl(cur.getString(cur.getColumnIndex("url")));
				entity.setSize(cur.getInt(cur.getColumnIndex("size")));
				entity.setDownloadStatus(cur.getInt(cur.getColumnIndex("downloadstatus")));
				entity.setDownloadedSize(cur.getInt(cur.getColumnIndex("downloadedsize")));
				entity.setDownloadTime(cur.getInt(cur.getColumnIndex("downloadtime")));
				entity.setDownloadCost(cur.getDouble(cur.getColumnIndex("downloadcost")));
				entity.setDownloadDetail(cur.getInt(cur.getColumnIndex("downloadDetail")));
				entity.setFreePage(cur.getDouble(cur.getColumnIndex("freePage")));
				entity.setDownloadPath(cur.getString(cur.getColumnIndex("downloadpath")));
				entity.setDownloadScale(cur.getString(cur.getColumnIndex("downloadScale")));
				entity.setDownloadSupplier(cur.getString(cur.getColumnIndex("downloaSupplier")));
				// only hand out the entity once every column was read
				enty = entity;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return enty;
	}
	
	/* ***************************************
	 * 
	 * Description:根据url更新状态
	 * 
	 ****************************************/
	public synchronized int updateStatusByUrl(String url, int downloadStatus) {
		ContentValues values = new ContentValues();
		values.put("downloadstatus", downloadStatus);
		String whereClause = "url" + "=?";
		int result = 0;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			// Only downloadstatus changes. Returns the number of rows whose url matched, so 0
			// means either no record for that url or a failed open or update.
			result = db.update("download", values, whereClause, new String[] { url });
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "updateGameSizeById throws exception ");
		} finally {
			// Runs on success and failure alike; db is still null when getWritableDatabase itself
			// threw, hence the check. The next call reopens the database.
			dbHelper.close();
			if (db != null)
				db.close();
		}
		return result;
	}
	
	/* ***************************************
	 * 
	 * Description:根据url更新大小、状态、已下载大小和路径
	 * 
	 ****************************************/
	public synchronized int updateProgressByUrl(String url, long totalSize, int downloadStatus, long downloadedBytes, String path) {
		ContentValues values = new ContentValues();
		values.put("size", totalSize);
		values.put("downloadstatus", downloadStatus);
		values.put("downloadedsize", downloadedBytes);
		values.put("downloadpath", path);
		String whereClause = "url" + "=?";
		int result = 0;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			// Overwrites size, status, downloaded size and path together for the matching row, and
			// leaves name, time, cost and the other columns as stored. No row is created for an
			// unknown url; the result is then 0.
			result = db.update("download", values, whereClause, new String[] { url });
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "updateGameSizeById throws exception ");
		} finally {
			dbHelper.close();
			if (db != null)
				db.close();
		}
		return result;
	}
	
	/* ***************************************
	 * 
	 * Description:根据url查询下载记录
	 * 
	 ****************************************/
	public synchronized DownloadEntity findByUrl(String url) {
		DownloadEntity enty = null;
		SQLiteDatabase db = null;
		Cursor cur = null;
		StringBuffer sbSQL = new StringBuffer();
		sbSQL.append("select * from download ");
		sbSQL.append("where url = ?");

		try {
			db = dbHelper.getReadableDatabase();
			cur = db.rawQuery(sbSQL.toString(),
					new String[] { url });
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "queryById throws exception ");
		}

		// cur is null only when opening or querying threw; an empty result still lands here. With
		// no matching row, moveToFirst leaves the cursor off any row, so the first read in
		// readEntity throws, is caught, and null is returned. With several matches only the first
		// is read.
		if (cur != null) {
			cur.moveToFirst();
			enty = readEntity(cur);
			cur.close();
			dbHelper.close();
			if (db != null)
				db.close();
		} else {
			dbHelper.close();
			if (db != null)
				db.close();
		}
		return enty;
	}
	
	/* ***************************************
	 * 
	 * Description:查询状态为6或3的下载记录，没有记录时返回null
	 * 
	 ****************************************/
	public synchronized ArrayList queryUnfinishedDownloads() {
		ArrayList downloadList = null;
		SQLiteDatabase db = null;
		Cursor cur = null;
		StringBuffer sbSQL = new StringBuffer();
		sbSQL.append("select * from download ");

		// Produces select * from download where downloadstatus in ( 6 , 3 ); the statuses are
		// fixed, so no arguments are bound.
		sbSQL.append("where downloadstatus in ( ").append(6);
		sbSQL.append(" , ").append(3).append(
				" )");
		try {
			db = dbHelper.getReadableDatabase();
			cur = db.rawQuery(sbSQL.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "queryById throws exception ");
		}

		// No rows gives null rather than an empty list, which callers must check;
		// queryUnfinishedDownloadsOrdered returns an empty list in the same case.
		if (cur != null && cur.getCount() >= 1) {
			downloadList = new ArrayList();
			// A fresh cursor starts before the first row, so moveToNext visits each row once. Rows
			// readEntity cannot build are left out rather than added as null.
			while (cur.moveToNext()) {
				DownloadEntity info = readEntity(cur);
				if (info != null)
					downloadList.add(info);
			}
			cur.close();
			dbHelper.close();
			if (db != null)
				db.close();
		} else {
			if (cur != null)
				cur.close();
			dbHelper.close();
			if (db != null)
				db.close();
		}
		return downloadList;
	}
	
	/* ***************************************
	 * 
	 * Description:保存下载记录
	 * 
	 ****************************************/
	public synchronized void insertDownload(DownloadEntity d) {
		SQLiteDatabase db = null;

		// A null entity is logged, and nothing is written or deleted.
		if (d == null) {
			Log.d(TAG, "insert throws exception:entity is game!  ");
			return;
		}
		// Removes any earlier row for this url first, so repeated inserts replace rather than
		// duplicate. Inserting url U twice first deletes 0 rows and inserts, then deletes 1 row
		// and inserts, leaving one row. deleteByUrl takes the same lock, which Java lets this
		// thread re-enter, and it closes its database before the insert reopens one.
		deleteByUrl(d.getUrl());
		ContentValues values = new ContentValues();
		values.put("name", d.getName());
		values.put("url", d.getUrl());
		values.put("size", d.getSize());
		values.put("downloadstatus", d.getDownloadStatus());
		values.put("downloadedsize", d.getDownloadedSize());
		values.put("downloadtime", d.getDownloadTime());
		values.put("downloadpath", d.getDownloadPath());
		values.put("downloadcost", d.getDownloadCost());
		values.put("downloadDetail", d.getDownloadDetail());
		values.put("freePage", d.getFreePage());
		values.put("downloadScale", d.getDownloadScale());
		values.put("downloaSupplier", d.getDownloadSupplier());
		try {
			db = dbHelper.getWritableDatabase();
			db.insert("download", null, values);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "insert throws exception ");
		} finally {
			dbHelper.close();
			if (db != null)
				db.close();
		}
	}
	
	/* ***************************************
	 * 
	 * Description：根据url更新下载详情
	 * 
	 ****************************************/
	public synchronized int updateDetailByUrl(String url,int detail) {
		ContentValues values = new ContentValues();
		values.put("downloadDetail", detail);
	
		String whereClause = "url" + "=?";
		int result = 0;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			// Only downloadDetail changes; returns the number of rows matched, or 0 when none
			// match or on failure.
			result = db.update("download", values, whereClause, new String[] { url });
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "updateGameSizeById throws exception ");
		} finally {
			dbHelper.close();
			if (db != null)
				db.close();
		}
		return result;
	}
	
	/* ***************************************
	 * 
	 * Description：根据url获取下载记录
	 * 
	 ****************************************/
	public synchronized DownloadEntity getByUrl(String url) {
		// Same statement and outcomes as findByUrl: the first row for the url, or null when there
		// is none or the query fails.
		DownloadEntity enty = null;
		SQLiteDatabase db = null;
		Cursor cur = null;
		StringBuffer sbSQL = new StringBuffer();
		sbSQL.append("select * from download ");
		sbSQL.append("where url = ?");

		try {
			db = dbHelper.getReadableDatabase();
			cur = db.rawQuery(sbSQL.toString(),
					new String[] { url });
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "queryById throws exception ");
		}

		if (cur != null) {
			cur.moveToFirst();
			enty = readEntity(cur);
			cur.close();
			dbHelper.close();
			if (db != null)
				db.close();
		} else {
			dbHelper.close();
			if (db != null)
				db.close();
		}
		return enty;
	}

	/* ***************************************
	 * 
	 * Description:查询状态为6或3的下载记录，按_id倒序
	 * 
	 ****************************************/
	public synchronized ArrayList queryUnfinishedDownloadsOrdered() {
		ArrayList downloadList = null;
		SQLiteDatabase db = null;
		Cursor cur = null;
		StringBuffer sbSQL = new StringBuffer();
		// Same statuses as queryUnfinishedDownloads, written with OR, but rows come highest _id
		// first.
		sbSQL.append("select * from download ")
				.append(" where downloadstatus=6 OR downloadstatus=3")
				.append(" order by _id DESC ");

		try {
			db = dbHelper.getReadableDatabase();
			cur = db.rawQuery(sbSQL.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Unlike queryUnfinishedDownloads, no rows gives an empty list, and null only means the
		// query threw. A row readEntity cannot build is added as a null element, so callers
		// iterating the list must allow for null.
		if (cur != null) {
			downloadList = new ArrayList();
			while (cur.moveToNext()) {
				DownloadEntity info = readEntity(cur);
				downloadList.add(info);
			}
			cur.close();
			dbHelper.close();
			if (db != null)
				db.close();
		} else {
			dbHelper.close();
			if (db != null)
				db.close();
		}
		return downloadList;
	}

	/* ***************************************
	 * 
	 * Description:根据url删除下载记录
	 * 
	 ****************************************/
	public synchronized int deleteByUrl(String url) {
		int result = 0;
		SQLiteDatabase db = null;
		StringBuffer whereClause = new StringBuffer();
		whereClause.append("url").append("=?");
		try {
			db = dbHelper.getWritableDatabase();
			// Returns the number of rows removed: 0 for an unknown url or on failure.
			// insertDownload calls this before every insert.
			result = db.delete("download", whereClause.toString(), new String[] { url });
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "deleteById throws exception ");
		} finally {
			dbHelper.close();
			if (db != null)
				db.close();
		}
		return result;
	}

	/* ***************************************
	 * 
	 * Description:查询所有下载记录
	 * 
	 ****************************************/
	public synchronized ArrayList queryAllDownloads() {
		ArrayList downloadList = null;
		SQLiteDatabase db = null;
		Cursor cur = null;
		StringBuffer sbSQL = new StringBuffer();
		// Has no where or order by clause, so every row comes back in whatever order SQLite
		// yields.
		sbSQL.append("select * from download ");

		try {
			db = dbHelper.getReadableDatabase();
			cur = db.rawQuery(sbSQL.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Same null and empty rules as queryUnfinishedDownloadsOrdered, over every row.
		if (cur != null) {
			downloadList = new ArrayList();
			while (cur.moveToNext()) {
				DownloadEntity info = readEntity(cur);
				downloadList.add(info);
			}
			cur.close();
			dbHelper.close();
			if (db != null)
				db.close();
		} else {
			dbHelper.close();
			if (db != null)
				db.close();
		}
		return downloadList;
	}

	/* ***************************************
	 * 
	 * Description:查询状态为1的下载记录，按_id倒序
	 * 
	 ****************************************/
	public synchronized ArrayList queryFinishedDownloads() {

		SQLiteDatabase db = null;
		Cursor cur = null;
		SystemClock.uptimeMillis();
		StringBuffer sbSQL = new StringBuffer();
		sbSQL.append("select * from download ");

		// Selects status 1 only, highest _id first; null and empty-result handling match
		// queryUnfinishedDownloadsOrdered.
		sbSQL.append(" where downloadstatus=1");
		sbSQL.append(" order by _id DESC ");

		try {
			db = dbHelper.getReadableDatabase();
			cur = db.rawQuery(sbSQL.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "deleteById throws exception ");
		}
		ArrayList downloadList = null;
		if (cur != null) {
			downloadList = new ArrayList();
			while (cur.moveToNext()) {
				DownloadEntity info = readEntity(cur);
				downloadList.add(info);
			}
			cur.close();
			dbHelper.close();
			if (db != null)
				db.close();
		} else {
			dbHelper.close();
			if (db != null)
				db.close();
		}
		return downloadList;
	}

}
