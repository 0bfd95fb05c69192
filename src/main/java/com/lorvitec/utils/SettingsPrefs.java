/*
 * Static helpers that read and write app settings in the private "systemsetting" preferences file.
 * Each setter commits synchronously, and each getter supplies its own default: save path and
 * run-first from app resources looked up by name, bookshelf first-run true, and local book version
 * 1.
 */
package com.lorvitec.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class SettingsPrefs {

	public static void setSavePath(Context context, int path) {
		SharedPreferences pre = context.getSharedPreferences("systemsetting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putInt("savepath", path);
		// commit writes before returning and blocks the calling thread until the write finishes.
		editor.commit();
	}

	
	public static void setRunFirst(Context context, boolean isFirst) {
		SharedPreferences pre = context.getSharedPreferences("systemsetting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putBoolean("runfirst", isFirst);
		editor.commit();
	}

	public static int getSavePath(Context context) {
		SharedPreferences pre = context.getSharedPreferences("systemsetting", Context.MODE_PRIVATE);
		// The default comes from an integer resource resolved by name. It is used only when
		// "savepath" was never stored.
		int id = ResourceUtils.getResourceId("integer", "browser_savepath", context.getPackageName());
		return pre.getInt("savepath", context.getResources().getInteger(id));
	}
	
	public static boolean isRunFirst(Context context) {
		SharedPreferences pre = context.getSharedPreferences("systemsetting", Context.MODE_PRIVATE);
		int id = ResourceUtils.getResourceId("bool", "browser_runfirst", context.getPackageName());
		// The default comes from a bool resource resolved by name.
		return pre.getBoolean("runfirst", context.getResources().getBoolean(id));
	}
	
	public static void setLocalBookVersion(Context context, int version) {
		SharedPreferences pre = context.getSharedPreferences("systemsetting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		// The key is spelled exactly as in getLocalBookVersion; both must match or the stored
		// value is never read back.
		editor.putInt("localBookVetsion", version);
		editor.commit();
	}
	
	public static void setBookShelfFirstRun(Context context, boolean isFirst) {
		SharedPreferences pre = context.getSharedPreferences("systemsetting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putBoolean("bookShelfFirstRun", isFirst);
		editor.commit();
	}
	
	public static boolean isBookShelfFirstRun(Context context) {
		SharedPreferences pre = context.getSharedPreferences("systemsetting", Context.MODE_PRIVATE);
		// true until setBookShelfFirstRun stores a value.
		return pre.getBoolean("bookShelfFirstRun", true);
	}
	
	public static int getLocalBookVersion(Context context) {
		SharedPreferences pre = context.getSharedPreferences("systemsetting",
		    	    Context.MODE_PRIVATE);
		// Returns 1 when no version was ever stored.
		return pre.getInt("localBookVetsion", 1);
	}

}
