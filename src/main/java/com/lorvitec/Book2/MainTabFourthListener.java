/*
 * Click handler for the main fourth tab: snaps to the more view, screen 3, and marks that tab.
 */
package com.lorvitec.Book2;

import android.view.View;

class MainTabFourthListener implements View.OnClickListener {
	MainTabFourthListener(BookMainView bookMainView) {
		this.view = bookMainView;
	}

	final BookMainView view;

	@Override
	public void onClick(View paramView) {
		int i = this.view.scrollLayout.indexOfChild(this.view.moreView);
		this.view.scrollLayout.snapToScreen(i);
		i = this.view.scrollLayout.indexOfChild(this.view.moreView);
		this.view.setCurrentTab(i);
	}
}
