package com.lorvitec.Book2;

import android.widget.AbsListView;

class CategoryScrollListener implements AbsListView.OnScrollListener {

	final CategoryBookListActivity activity;

	CategoryScrollListener(CategoryBookListActivity paramBookLibraryActivity) {
		this.activity = paramBookLibraryActivity;
	}

	public void onScroll(AbsListView paramAbsListView, int paramInt1,
			int paramInt2, int paramInt3) {
	}

	/**
	 * The adapter is in edit mode only while the list is flinging.
	 */
	public void onScrollStateChanged(AbsListView paramAbsListView, int event) {
		switch (event) {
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
		// Each scroll state change while the last row is visible calls onLoadMore again.
		if (paramAbsListView.getLastVisiblePosition() == paramAbsListView
				.getCount() - 1) {
			this.activity.onLoadMore();
		}
	}
}
