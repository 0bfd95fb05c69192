package com.lorvitec.games;

import android.widget.AbsListView;
import android.widget.LinearLayout;

public class GameScrollLayout extends LinearLayout implements
		android.widget.AbsListView.OnScrollListener {

	private GameGridAdapter adapter;

	/**
	 * Redraws the grid through its adapter; without an adapter nothing happens.
	 */
	public void refresh() {

		if (adapter != null) {

			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Scroll events are accepted but ignored.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	protected GameScrollLayout() {
		super(null);
	}

}
