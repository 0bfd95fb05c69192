/*
 * Click handler for the main second tab: snaps to the book city screen and marks that tab by its
 * child index.
 */
package com.lorvitec.Book2;

import android.view.View;

class MainTabSecondListener implements View.OnClickListener {
	MainTabSecondListener(BookMainView bookMainView) {
		this.view = bookMainView;
	}

	final BookMainView view;

	@Override
	public void onClick(View paramView) {
		int i = this.view.scrollLayout.indexOfChild(this.view.cityView);
		this.view.scrollLayout.snapToScreen(i);
		i = this.view.scrollLayout
				.indexOfChild(this.view.cityView);
		this.view.setCurrentTab(i);
	}
}
