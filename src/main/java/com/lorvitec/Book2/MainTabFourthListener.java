package com.lorvitec.Book2;

import android.view.View;

import com.lorvitec.ui.view.ScrollLayout;

/**
 * Snaps to the more screen and updates the tabs. The index is looked up, so it follows the add
 * order.
 */
class MainTabFourthListener implements View.OnClickListener {
	MainTabFourthListener(BookMainView bookMainView) {
		this.view = bookMainView;
	}

	final BookMainView view;

	@Override
	public void onClick(View paramView) {
		ScrollLayout localScrollLayout = this.view.scrollLayout;
		int i = this.view.scrollLayout.indexOfChild(this.view.moreView);
		localScrollLayout.snapToScreen(i);
		BookMainView localBookMainView = this.view;
		i = this.view.scrollLayout.indexOfChild(this.view.moreView);
		localBookMainView.setCurrentTab(i);
	}
}
