package com.lorvitec.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Stand-in for the statistics service's client: that service is not rebuilt and this class makes
 * no network call. It only counts the app starts locally (SharedPreferences "stats") and logs them
 * with the appid and maxinstall values read from app_config.xml.
 */
public class StatsClient {
	public static String appId;
	public static String maxInstall;

	private static final String TAG = "StatsClient";

	/**
	 * Records one app start. The second argument is the service's option object; nothing in the
	 * stand-in uses it.
	 */
	public static void initialize(Context context, Object options) {
		SharedPreferences prefs = context.getSharedPreferences("stats", Context.MODE_PRIVATE);
		int starts = prefs.getInt("startCount", 0) + 1;
		prefs.edit().putInt("startCount", starts).putLong("lastStart", System.currentTimeMillis())
				.commit();
		Log.i(TAG, "start " + starts + " appid=" + appId + " maxinstall=" + maxInstall);
	}
}
