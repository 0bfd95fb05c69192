/*
 * Button handler that closes the bookmark editor with RESULT_CANCELED and saves nothing.
 */
package com.lorvitec.ui.activities;

import android.app.Activity;
import android.view.View;

class EditBookmarkCancelListener implements View.OnClickListener {

    final EditBookmarkActivity activity;
	
	EditBookmarkCancelListener(EditBookmarkActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
