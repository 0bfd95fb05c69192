package com.lorvitec.ui.activities;

import android.content.DialogInterface;

/**
 * Exit dialog, OK: closes the activity, then unbinds and stops the download service, which ends
 * the process.
 */
class ExitConfirmClickListener implements DialogInterface.OnClickListener {

	final MainActivity	activity;

	ExitConfirmClickListener(final MainActivity boundActivity) {

		this.activity = boundActivity;

	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {

		dialog.dismiss();
		this.activity.finish();
		this.activity.unbindDownloadService();

	}

}
