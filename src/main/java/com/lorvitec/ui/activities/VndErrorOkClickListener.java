package com.lorvitec.ui.activities;

import android.content.DialogInterface;

/**
 * Closes the dialog shown when no application opens an external link.
 */
class VndErrorOkClickListener implements DialogInterface.OnClickListener {

	final MainActivity	activity;

	VndErrorOkClickListener(final MainActivity boundActivity) {

		this.activity = boundActivity;

	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {

		dialog.dismiss();

	}

}
