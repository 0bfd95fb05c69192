/*
 * Click handler for the main third tab: snaps to the shake panel, screen 2, and marks that tab,
 * which registers its sensor.
 */
package com.lorvitec.Book2;

import android.view.View;

class MainTabThirdListener implements View.OnClickListener {
	MainTabThirdListener(BookMainView bookMainView) {
		this.view = bookMainView;
	}

	final BookMainView view;

	@Override
	public void onClick(View paramView) {
		int i = this.view.scrollLayout.indexOfChild(this.view.shakeView);
		this.view.scrollLayout.snapToScreen(i);
		i = this.view.scrollLayout.indexOfChild(this.view.shakeView);
		this.view.setCurrentTab(i);
	}
}
