/*
 * Click handler for the main first tab: snaps the ScrollLayout to the shelf screen and marks that
 * tab by its child index.
 */
package com.lorvitec.Book2;

import android.view.View;

class MainTabFirstListener implements View.OnClickListener {
	MainTabFirstListener(BookMainView bookMainView) {
		this.view = bookMainView;
	}

	final BookMainView view;

	@Override
	public void onClick(View paramView) {
		int i = this.view.scrollLayout
				.indexOfChild(this.view.bookListLayout);
		this.view.scrollLayout.snapToScreen(i);
		i = this.view.scrollLayout
				.indexOfChild(this.view.bookListLayout);
		this.view.setCurrentTab(i);
	}
}
