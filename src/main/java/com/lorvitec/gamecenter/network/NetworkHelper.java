package com.lorvitec.gamecenter.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkHelper {

	/**
	 * Returns flag when a network is available, false otherwise.
	 */
	public static boolean isNetworkAvailable(Context context, boolean flag) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connMgr.getActiveNetworkInfo();
		if (info == null || !info.isAvailable()) {
			Log.e("network state", "<<<<<<<<<<<< The Phone Net Is ERROR>>>>>>>>>>>>>>>>>>");
			return false;
		}
		return flag;
	}
}
