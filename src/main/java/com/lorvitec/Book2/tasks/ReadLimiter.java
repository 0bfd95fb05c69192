/*
 * Decides whether a user's reading should be limited, keeping last time, first time and progress
 * per user in the "USER_READ_LIMIT" preferences. The first call stores all three and allows
 * reading. Later calls on the same calendar day as the last time allow reading while the first
 * time is also today, or when progress passed the stored value by more than 0.05. On a later day,
 * higher progress resets time and progress, but the call still limits.
 */
package com.lorvitec.Book2.tasks;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class ReadLimiter {
	private static float getPageProgress(Context context, String userId) {
		SharedPreferences sp = context.getSharedPreferences("USER_READ_LIMIT", Context.MODE_PRIVATE);
		return sp.getFloat("PAGE_PERCENT_" + userId, 0);
	}
	
	private static void savePageProgress(Context context, float percent, String userId) {
		SharedPreferences sp = context.getSharedPreferences("USER_READ_LIMIT", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putFloat("PAGE_PERCENT_" + userId, percent);
		editor.commit();
	}
	
	private static void saveLastTime(Context context, long currentTimeMillis,
			String userId) {
		SharedPreferences sp = context.getSharedPreferences("USER_READ_LIMIT", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("LAST_TIME_" + userId, currentTimeMillis);
		editor.commit();
	}
	
	/**
	 * Compares year, month and day in the default time zone; both sides use the same Date getters,
	 * so the offsets cancel.
	 */
	public static boolean isSameDay(long lastTime) {
		Date lastDate = new Date(lastTime);
		Date now = new Date(System.currentTimeMillis());
		if (now.getYear() == lastDate.getYear() && 
				now.getMonth() == lastDate.getMonth() && 
				now.getDate() == lastDate.getDate()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns true to limit; a percent below percentPerTime limits at once.
	 */
	public static boolean shouldLimitRead(String userId, Context context, float percent, float percentPerTime) {
		if (percent < percentPerTime) {
			return true;
		}
		if (userId.contains("/")) {
			// Reduces a path to its file name without extension, e.g. "/books/abc.txt" gives
			// "abc", so keys follow the book file.
			userId = userId.substring(userId.lastIndexOf("/") + 1, userId.lastIndexOf("."));
		}
		
		long currentTimeMillis = System.currentTimeMillis();
		long lastTime = getLastTime(context, userId);
		// 0 is the preference default, meaning nothing was stored yet.
		if (lastTime == 0) {
			saveLastTime(context, currentTimeMillis, userId);
			savePageProgress(context, percent, userId);
			saveFirstTime(context, currentTimeMillis, userId);
			return false;
		}
		
		// A clock set back before the stored time allows reading.
		if (currentTimeMillis < lastTime) {
			return false;
		}
		float pagePercent = getPageProgress(context, userId);
		if (isSameDay(lastTime)) {
			if(isSameDay(getFirstTime(context, userId))) {
				return false;
			} else {
				// With stored 0.30, a percent of 0.36 differs by 0.06 and allows reading, while
				// 0.34 falls through and limits.
				if(percent - pagePercent > 0.05F) {
				return false;
			}
			}
		} else {
			//否则, 如果当前百分比大于该用户上次的百分比
			//重新记录当前时间和百分比, 重新计时
			if (percent > pagePercent) {
				saveLastTime(context, currentTimeMillis, userId);
				savePageProgress(context, percent, userId);
			}
		}
		
		return true;
	}

	private static long getLastTime(Context context, String userId) {
		SharedPreferences sp = context.getSharedPreferences("USER_READ_LIMIT", Context.MODE_PRIVATE);
		return sp.getLong("LAST_TIME_" + userId, 0);
	}
	
	private static void saveFirstTime(Context context, long currentTimeMillis,
			String userId) {
		SharedPreferences sp = context.getSharedPreferences("USER_READ_LIMIT", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("FIRST_TIME_" + userId, currentTimeMillis);
		editor.commit();
	}
	
	private static long getFirstTime(Context context, String userId) {
		SharedPreferences sp = context.getSharedPreferences("USER_READ_LIMIT", Context.MODE_PRIVATE);
		return sp.getLong("FIRST_TIME_" + userId, 0);
	}
}
