/*
 * Checks whether the PackageManager knows a package by name.
 */
package com.lorvitec.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class AppUtils {

	/**
	 * 是否安装了指定包名的软件
	 * 
	 * @param packagename
	 * @return
	 */
	public static boolean isPackageInstalled(Context context,
			String packagename) {
		boolean flag = false;
		// An empty name or a null context returns false without any lookup.
		if (!TextUtils.isEmpty(packagename) && context != null) {
			try {
				// A missing package throws NameNotFoundException, which gives false.
				context.getPackageManager().getApplicationInfo(
						packagename, PackageManager.GET_UNINSTALLED_PACKAGES);
				flag = true;
			} catch (PackageManager.NameNotFoundException e) {
				flag = false;
			}
		}
		return flag;
	}

}
