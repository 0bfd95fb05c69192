/*
 * Menu key events of either action, down or up, close the popup and are reported as handled. Any
 * other key returns false, so the view's normal key handling goes on.
 */
package com.lorvitec.ui.activities;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

/**
 * OnKey listener that dismisses the menu popup on the menu key
 */
class MainMenuKeyListener implements OnKeyListener {

    final MainActivity activity;
	
	MainMenuKeyListener(MainActivity activity) {
		this.activity = activity;
	}
	
    public boolean onKey(View v, int keyCode, KeyEvent event) {
    	
    	boolean handled = false;
    		
    	if (keyCode ==  KeyEvent.KEYCODE_MENU)
    	{
    		activity.menuPopup.dismiss();
			handled = true;
    	}

	    return handled;
    }
}
