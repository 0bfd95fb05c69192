package com.lorvitec.Book2;

import android.view.View;

import com.lorvitec.ui.view.ScrollLayout;

/**
 * Snaps to the shake screen and updates the tabs, which also registers its sensor. The index is
 * looked up.
 */
class MainTabThirdListener implements View.OnClickListener {
	MainTabThirdListener(BookMainView bookMainView) {
		this.view = bookMainView;
	}

	final BookMainView view;

	@Override
	public void onClick(View paramView) {
		ScrollLayout localScrollLayout = this.view.scrollLayout;
		int i = this.view.scrollLayout.indexOfChild(this.view.shakeView);
		localScrollLayout.snapToScreen(i);
		BookMainView localBookMainView = this.view;
		i = this.view.scrollLayout.indexOfChild(this.view.shakeView);
		localBookMainView.setCurrentTab(i);
	}
}
