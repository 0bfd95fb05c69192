/*
 * Puts the adapter in edit mode only while the list is flung. After each scroll state change it
 * redraws the list and asks for more books if the last row is visible.
 */
package com.lorvitec.Book2;

import android.widget.AbsListView;

class CategoryScrollListener implements AbsListView.OnScrollListener {

	final CategoryBookListActivity activity;

	CategoryScrollListener(CategoryBookListActivity activity) {
		this.activity = activity;
	}

	public void onScroll(AbsListView paramAbsListView, int paramInt1,
			int paramInt2, int paramInt3) {
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		default:
			break;
		case SCROLL_STATE_FLING:
			this.activity.adapter.setEditMode(true);
			break;
		case SCROLL_STATE_IDLE:
			this.activity.adapter.setEditMode(false);
			break;
		case SCROLL_STATE_TOUCH_SCROLL:
			this.activity.adapter.setEditMode(false);
		}
		this.activity.adapter.notifyDataSetChanged();
		// For example, with 25 rows, a last visible position of 24 calls onLoadMore. The check
		// runs on every state change, not in onScroll.
		if (view.getLastVisiblePosition() == view
				.getCount() - 1) {
			this.activity.onLoadMore();
		}
	}
}
