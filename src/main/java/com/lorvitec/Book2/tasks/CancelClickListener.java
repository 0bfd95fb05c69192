/*
 * Negative button of the update prompt; its click does nothing, so only the dialog's own dismissal
 * happens.
 */
package com.lorvitec.Book2.tasks;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final UpdateCheckTask task;

	CancelClickListener(UpdateCheckTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
