package com.lorvitec.ui.activities;

import android.content.DialogInterface;

/**
 * Voice engine install dialog, Cancel: only closes the dialog.
 */
class VoiceInstallCancelClickListener implements DialogInterface.OnClickListener {

	final MainActivity	activity;

	VoiceInstallCancelClickListener(final MainActivity boundActivity) {

		this.activity = boundActivity;

	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {

		dialog.dismiss();

	}

}
