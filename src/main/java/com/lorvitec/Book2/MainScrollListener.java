/*
 * Passes the ScrollLayout's new screen index to BookMainView.setCurrentTab, so swipes update the
 * tab bar and the shake sensor.
 */
package com.lorvitec.Book2;

import com.lorvitec.ui.view.OnIndexChangedListener;

class MainScrollListener implements OnIndexChangedListener {
	MainScrollListener(BookMainView bookMainView) {
		this.view = bookMainView;
	}

	final BookMainView view;

	@Override
	public void onIndexChanged(int index) {
		this.view.setCurrentTab(index);
	}
}
