/*
 * Opens the SQLite database and, when it is first created, builds three tables: download,
 * buyBookList and bookList. BaseDatabase builds it with the name in BrowserState.databaseName and
 * version 3. SQLiteOpenHelper calls onCreate for a new database file and onUpgrade when the stored
 * version is older.
 */
package com.lorvitec.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorvitec.games.download.DebugLog;

 public class DbHelper extends SQLiteOpenHelper {

	 private static final String TAG = DbHelper.class.getSimpleName();
	 private boolean initialized = true;


	public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
		super(context, name, factory, version);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Any SQL error is only printed, so a failing statement skips the tables after it and the
		// database still opens.
		try{
			// IF NOT EXISTS turns each statement into a no-op for a table already present, which
			// matters when onUpgrade calls onCreate again.
			db.execSQL(" CREATE TABLE IF NOT EXISTS download ( _id INTEGER PRIMARY KEY AUTOINCREMENT ,"
					+ "name VARCHAR , url VARCHAR ,downloadpath VARCHAR ,size INTEGER ,"
					+ "downloadstatus INTEGER ,downloadedsize INTEGER ,downloadcost DOUBLE ,"
					+ "downloadDetail INTEGER ,freePage DOUBLE ,downloadScale VARCHAR ,"
					+ " downloaSupplier VARCHAR , downloadtime INTEGER )");
			DebugLog.info(true, "DBHelper", "create Table download");

			db.execSQL(" CREATE TABLE IF NOT EXISTS buyBookList ( _id INTEGER PRIMARY KEY AUTOINCREMENT ,userId VARCHAR "
					+ ", uuid VARCHAR , bookId VARCHAR , name VARCHAR , cost DOUBLE , premiereDate LONG ,"
					+ "downloadScale VARCHAR , downloaSupplier VARCHAR , types VARCHAR )");
			DebugLog.info(true, "DBHelper", "create Table BUYBOOK");

			db.execSQL(" CREATE TABLE IF NOT EXISTS bookList ( name VARCHAR , author VARCHAR , imgUrl VARCHAR ,"
					+ " srcUrl VARCHAR , cost DOUBLE , fileSize VARCHAR , premiereDate LONG , types VARCHAR ,"
					+ " mtype VARCHAR , description VARCHAR , content VARCHAR , freePage DOUBLE ,downloadScale VARCHAR ,"
					+ " downloaSupplier VARCHAR , chapter VARCHAR ) ");
			DebugLog.info(true, "DBHelper", "create Table BOOKLIST");
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only download is dropped and rebuilt, so its rows are lost on upgrade. buyBookList and
		// bookList keep their rows, because onCreate skips tables that already exist.
		db.execSQL("DROP TABLE download");
		onCreate(db);
	}
}
