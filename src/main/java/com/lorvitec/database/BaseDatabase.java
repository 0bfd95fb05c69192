package com.lorvitec.database;

import android.content.Context;

import com.lorvitec.utils.BrowserState;

/**
 * Abstract super class for database operation objects
 */
public abstract class BaseDatabase {

	/**
	 * Access to the database
	 */
	protected DbHelper dbHelper = null;
	
	/**
	 * Constructor
	 * @param context current context object
	 */
	protected BaseDatabase(Context context) {
		dbHelper = new DbHelper(
		                   context,
				           BrowserState.databaseName,
				           null,
		                   3);
	}
}
