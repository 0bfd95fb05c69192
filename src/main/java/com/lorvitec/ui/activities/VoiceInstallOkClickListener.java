package com.lorvitec.ui.activities;

import android.content.DialogInterface;

/**
 * Voice engine install dialog, OK: opens the market page of the voice search engine. When no
 * market handles the link, openExternalUrl shows its error dialog.
 */
class VoiceInstallOkClickListener implements DialogInterface.OnClickListener {

	final MainActivity	activity;

	VoiceInstallOkClickListener(final MainActivity boundActivity) {

		this.activity = boundActivity;

	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {

		dialog.dismiss();
		this.activity.openExternalUrl("market://details?id=com.google.android.voicesearch");

	}

}
