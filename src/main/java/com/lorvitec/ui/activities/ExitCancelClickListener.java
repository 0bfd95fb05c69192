/*
 * Click listener for the Cancel button of MainActivity's exit dialog.
 */
package com.lorvitec.ui.activities;

import android.content.DialogInterface;

/**
 * Exit dialog, Cancel: only closes the dialog.
 */
class ExitCancelClickListener implements DialogInterface.OnClickListener {

	final MainActivity	activity;

	ExitCancelClickListener(final MainActivity boundActivity) {

		this.activity = boundActivity;

	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {

		// Unlike the OK listener, this neither finishes the activity nor unbinds the download
		// service.
		dialog.dismiss();

	}

}
