package com.lorvitec.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The browser's two word lists: the ad-block white list (a page whose URL holds one of its words
 * keeps its ads) and the favorites (a URL holding one of these words is opened through the mobile
 * view). open() before use, close() after.
 */
public class ItemDao {

	private ItemDbHelper dbHelper;
	private SQLiteDatabase db;

	public ItemDao(Context context) {
		dbHelper = new ItemDbHelper(context);
	}

	public void open() {
		db = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
		db = null;
	}

	/**
	 * The white list words, in the order they were saved.
	 */
	public List queryItems() {
		return queryWords(ItemDbHelper.WHITELIST_TABLE);
	}

	/**
	 * The favorites words, in the order they were saved.
	 */
	public List queryFavorites() {
		return queryWords(ItemDbHelper.FAVORITES_TABLE);
	}

	/**
	 * Replaces the white list with the given words.
	 */
	public void saveItems(List items) {
		db.beginTransaction();
		try {
			db.delete(ItemDbHelper.WHITELIST_TABLE, null, null);
			for (int i = 0; i < items.size(); i++) {
				ContentValues values = new ContentValues();
				values.put("item", (String) items.get(i));
				db.insert(ItemDbHelper.WHITELIST_TABLE, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private List queryWords(String table) {
		List result = new ArrayList();
		Cursor cursor = db.query(table, new String[] { "item" }, null, null, null, null, "_id");
		while (cursor.moveToNext()) {
			result.add(cursor.getString(0));
		}
		cursor.close();
		return result;
	}
}
