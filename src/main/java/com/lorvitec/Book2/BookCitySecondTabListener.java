package com.lorvitec.Book2;

import android.view.View;
import android.widget.ViewFlipper;

/**
 * Shows the category child and marks its tab. The index is looked up, so it follows the flipper's
 * add order.
 */
class BookCitySecondTabListener implements View.OnClickListener {
	BookCitySecondTabListener(BookCityView paramBookCityView) {
		this.view = paramBookCityView;
	}

	final BookCityView view;

	@Override
	public void onClick(View paramView) {
		BookCityView localBookCityView = this.view;
		ViewFlipper localViewFlipper = this.view.flipper;
		int i = this.view.flipper.indexOfChild(this.view.categoryView);
		localViewFlipper.setDisplayedChild(i);
		i = this.view.flipper.indexOfChild(this.view.categoryView);
		localBookCityView.setCurrentTab(i);
	}
}
