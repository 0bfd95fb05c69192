/*
 * Click handler for the book city's third tab: flips to the search view, child 2 by add order, and
 * marks that tab.
 */
package com.lorvitec.Book2;

import android.view.View;

class BookCityThirdTabListener implements View.OnClickListener {
	BookCityThirdTabListener(BookCityView bookCityView) {
		this.view = bookCityView;
	}

	final BookCityView view;

	@Override
	public void onClick(View paramView) {
		int i = this.view.flipper.indexOfChild(this.view.searchView );
		this.view.flipper.setDisplayedChild(i);
		i = this.view.flipper.indexOfChild(this.view.searchView);
		this.view.setCurrentTab(i);
	}
}
