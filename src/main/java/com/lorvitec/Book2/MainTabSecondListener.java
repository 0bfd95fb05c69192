package com.lorvitec.Book2;

import android.view.View;

import com.lorvitec.ui.view.ScrollLayout;

/**
 * Snaps to the book city screen and updates the tabs. The index is looked up, so it follows the
 * add order.
 */
class MainTabSecondListener implements View.OnClickListener {
	MainTabSecondListener(BookMainView bookMainView) {
		this.view = bookMainView;
	}

	final BookMainView view;

	@Override
	public void onClick(View paramView) {
		ScrollLayout localScrollLayout = this.view.scrollLayout;
		int i = this.view.scrollLayout.indexOfChild(this.view.cityView);
		localScrollLayout.snapToScreen(i);
		BookMainView localBookMainView = this.view;
		i = this.view.scrollLayout
				.indexOfChild(this.view.cityView);
		localBookMainView.setCurrentTab(i);
	}
}
