/*
 * Focus handler for the URL field. When the field gains focus and the bookmark page is not the
 * child shown in tabFlipper, it fills in the current page URL and sets loadingPage. Losing focus
 * resets currentState to 0.
 */
package com.lorvitec.ui.activities;

import android.view.View;
import android.view.View.OnFocusChangeListener;

class MainUrlFocusListener implements OnFocusChangeListener {

	final MainActivity activity;
	
	MainUrlFocusListener(MainActivity activity) {
		this.activity = activity;
	}
	
   @Override
    public void onFocusChange(View v, boolean hasFocus) {
       
    		if (hasFocus) {
    			if (activity.tabFlipper.getDisplayedChild() != activity.tabFlipper.indexOfChild(activity.bookmarkFlipper)) {
    			activity.urlText.setText(activity.webView.getUrl());
    			activity.loadingPage = true;
    			}
    		} else {
    			activity.currentState = 0;
    		}
    }
}
