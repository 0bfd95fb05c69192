package com.lorvitec.ui.activities;

import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * Hands the one chosen file of an upload to a page that asked through onShowFileChooser, which
 * expects an array. No file gives null.
 */
class FileChooserCallback implements ValueCallback<Uri> {

	private final ValueCallback<Uri[]> callback;

	FileChooserCallback(ValueCallback<Uri[]> callback) {
		this.callback = callback;
	}

	public void onReceiveValue(Uri value) {
		callback.onReceiveValue(value == null ? null : new Uri[] { value });
	}
}
