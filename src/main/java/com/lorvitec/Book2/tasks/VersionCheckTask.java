/*
 * Raw AsyncTask whose background step takes the first Context, reads the installed versionCode and
 * returns UpdateChecker's Boolean verdict.
 */
package com.lorvitec.Book2.tasks;

import android.content.Context;
import android.os.AsyncTask;

public class VersionCheckTask extends AsyncTask {

	private UpdateChecker checker;

	protected Boolean checkInBackground(Context... params) {
		Context context = params[0];
		checker = UpdateChecker.getInstance();
		int currentVerCode = UpdateChecker.getVersionCode(context);
		return checker.checkUpdate(context, currentVerCode);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return checkInBackground((Context) params[0]);
	}
}
