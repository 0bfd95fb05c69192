package com.lorvitec.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Marks user typing: a change while the address field has focus sets currentState to 1. The
 * focus listener sets it back to 0 when the field loses focus.
 */
class UrlTextWatcher implements TextWatcher {

	final MainActivity activity;

	UrlTextWatcher(MainActivity activity) {
		this.activity = activity;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (activity.urlText.hasFocus()) {
			activity.currentState = 1;
		}
	}

	public void afterTextChanged(Editable s) {
	}
}
