package com.lorvitec.ui.activities;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * OnClick listener that switches to the home page
 */
class MainTabResetListener implements OnClickListener  {

    final MainActivity activity;
	MainTabResetListener(MainActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
        // Sets page type 0 before the home page is shown with index 0.
        activity.currentPageType = 0;
        activity.showHomePage(0);
	}
}
