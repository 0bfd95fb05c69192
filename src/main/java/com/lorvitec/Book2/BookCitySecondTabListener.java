/*
 * Click handler for the book city's second tab: flips to the category view and marks the tab at
 * its child index, 1 by add order.
 */
package com.lorvitec.Book2;

import android.view.View;

class BookCitySecondTabListener implements View.OnClickListener {
	BookCitySecondTabListener(BookCityView paramBookCityView) {
		this.view = paramBookCityView;
	}

	final BookCityView view;

	@Override
	public void onClick(View paramView) {
		int i = this.view.flipper.indexOfChild(this.view.categoryView);
		this.view.flipper.setDisplayedChild(i);
		i = this.view.flipper.indexOfChild(this.view.categoryView);
		this.view.setCurrentTab(i);
	}
}
