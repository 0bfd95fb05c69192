package com.lorvitec.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of ItemDao's word lists.
 */
class ItemDbHelper extends SQLiteOpenHelper {

	static final String WHITELIST_TABLE = "adblock_whitelist";
	static final String FAVORITES_TABLE = "favorites";

	ItemDbHelper(Context context) {
		super(context, "browser_items.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + WHITELIST_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, item TEXT)");
		db.execSQL("CREATE TABLE " + FAVORITES_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, item TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 1 is the only version, so there is nothing to upgrade from.
	}
}
