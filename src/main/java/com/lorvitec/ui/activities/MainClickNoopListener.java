/*
 * Click handler that takes clicks and does nothing with them; setting it on a view makes that view
 * clickable without any effect.
 */
package com.lorvitec.ui.activities;

import android.view.View;
import android.view.View.OnClickListener;

class MainClickNoopListener implements OnClickListener {

    final MainActivity activity;
	
	MainClickNoopListener(MainActivity activity) {
		this.activity = activity;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
	}
}
