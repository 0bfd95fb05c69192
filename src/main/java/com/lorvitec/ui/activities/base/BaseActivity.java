package com.lorvitec.ui.activities.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The Activity base of the app's screens.
 */
public abstract class BaseActivity extends Activity {

	/**
	 * Called before the window enters or leaves full screen: the soft keyboard is hidden so
	 * that it does not stay over the resized window.
	 */
	protected void beforeFullScreenChange() {
		View focus = getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
