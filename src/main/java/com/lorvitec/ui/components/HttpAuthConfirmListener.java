/*
 * The two fields are read only when OK is clicked, so the credentials are the text present at that
 * moment. Empty fields give empty strings, which are stored and sent as they are.
 */
package com.lorvitec.ui.components;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;

import com.lorvitec.ui.activities.MainActivity;

/**
 * HTTP authentication dialog, OK: stores the typed credentials for the host and realm and
 * answers the request with them.
 */
class HttpAuthConfirmListener implements DialogInterface.OnClickListener {

	final MainActivity activity;
	private final HttpAuthHandler handler;
	private final String host;
	private final String realm;
	private final EditText userField;
	private final EditText passwordField;

	HttpAuthConfirmListener(MainActivity activity, HttpAuthHandler handler, String host, String realm,
			EditText userField, EditText passwordField) {
		this.activity = activity;
		this.handler = handler;
		this.host = host;
		this.realm = realm;
		this.userField = userField;
		this.passwordField = passwordField;
	}

	public void onClick(DialogInterface dialog, int which) {
		String username = userField.getText().toString();
		String password = passwordField.getText().toString();
		// The credentials are saved under this host and realm before proceed. Then proceed answers
		// the waiting request with the same two values.
		activity.setHttpAuthUsernamePassword(host, realm, username, password);
		handler.proceed(username, password);
		dialog.dismiss();
	}
}
