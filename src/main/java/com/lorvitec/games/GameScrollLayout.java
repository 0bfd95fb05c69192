/*
 * Hosts a GridView page of category cells and lets callers redraw it; the scroll callbacks do
 * nothing.
 */
package com.lorvitec.games;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;

public class GameScrollLayout extends LinearLayout implements
		android.widget.AbsListView.OnScrollListener {

	private GameGridAdapter adapter;

	/**
	 * Redraws the cells from the current list and download maps; before setAdapter it does
	 * nothing.
	 */
	public void refresh() {

		if (adapter != null) {

			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	public GameScrollLayout(Context context) {
		super(context);
	}

	/**
	 * Shows the adapter's page as one row of cells; a tap on a cell opens its game list.
	 */
	public void setAdapter(GameGridAdapter adapter) {
		this.adapter = adapter;
		GridView grid = new GridView(getContext());
		// The column count is taken from the adapter's cell count. Each call adds a further
		// GridView to this layout.
		grid.setNumColumns(adapter.getCount());
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(adapter);
		grid.setOnScrollListener(this);
		addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

}
