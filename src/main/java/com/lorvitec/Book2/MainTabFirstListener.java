package com.lorvitec.Book2;

import android.view.View;

import com.lorvitec.ui.view.ScrollLayout;

/**
 * Snaps to the shelf screen and updates the tabs. The index is looked up, so it follows the scroll
 * layout's add order.
 */
class MainTabFirstListener implements View.OnClickListener {
	MainTabFirstListener(BookMainView bookMainView) {
		this.view = bookMainView;
	}

	final BookMainView view;

	@Override
	public void onClick(View paramView) {
		ScrollLayout localScrollLayout = this.view.scrollLayout;
		int i = this.view.scrollLayout
				.indexOfChild(this.view.bookListLayout);
		localScrollLayout.snapToScreen(i);
		BookMainView localBookMainView = this.view;
		i = this.view.scrollLayout
				.indexOfChild(this.view.bookListLayout);
		localBookMainView.setCurrentTab(i);
	}
}
