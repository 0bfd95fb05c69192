/*
 * Button handler that has the editor save its bookmark before finishing it with RESULT_OK.
 */
package com.lorvitec.ui.activities;

import android.app.Activity;
import android.view.View;

class EditBookmarkSaveListener implements View.OnClickListener {

    final EditBookmarkActivity activity;
	
	EditBookmarkSaveListener(EditBookmarkActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.saveBookmark();
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
