/*
 * Positive button of the update prompt; it opens host + apkPath, as set by ServerConfig.load, in a
 * MainActivity tab.
 */
package com.lorvitec.Book2.tasks;

import android.content.DialogInterface;

import com.lorvitec.ui.activities.MainActivity;

class UpdateConfirmListener implements DialogInterface.OnClickListener{
	final UpdateCheckTask task;

	UpdateConfirmListener(UpdateCheckTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MainActivity.instance.loadUrlInTab(ServerConfig.host + ServerConfig.apkPath, false);
	}
}
