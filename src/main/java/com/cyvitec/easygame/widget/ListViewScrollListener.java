package com.cyvitec.easygame.widget;

import android.widget.AbsListView;

/**
 * When the list comes to rest with its last row showing and the load-more footer is shown and not
 * already loading, more rows are asked for.
 */
class ListViewScrollListener implements AbsListView.OnScrollListener {
	final PullDownListView view;

	ListViewScrollListener(PullDownListView view) {
		this.view = view;
	}

	@Override
	public void onScroll(AbsListView list, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView list, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && list.getLastVisiblePosition() == list.getCount() - 1
				&& this.view.footLoader.getParent() != null && this.view.footLoader.isEnabled()) {
			this.view.startLoadMore();
		}
	}
}
