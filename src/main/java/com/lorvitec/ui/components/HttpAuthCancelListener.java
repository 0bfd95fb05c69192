/*
 * One instance serves as both the button listener and the cancel listener of the dialog, and both
 * paths answer the same HttpAuthHandler.
 */
package com.lorvitec.ui.components;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

/**
 * HTTP authentication dialog, Cancel or Back: the request is cancelled.
 */
class HttpAuthCancelListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

	private final HttpAuthHandler handler;

	HttpAuthCancelListener(HttpAuthHandler handler) {
		this.handler = handler;
	}

	public void onClick(DialogInterface dialog, int which) {
		handler.cancel();
		dialog.dismiss();
	}

	/**
	 * Back cancels the dialog without a click. Without this the request would stay unanswered.
	 */
	public void onCancel(DialogInterface dialog) {
		handler.cancel();
	}
}
