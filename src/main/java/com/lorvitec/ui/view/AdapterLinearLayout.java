/*
 * Mirrors a BrowserAdapter into child views: setAdapter registers an observer and builds once, and
 * every later data change, including one raised by refresh, clears all children and asks the
 * adapter for a new view per position.
 */
package com.lorvitec.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.widget.LinearLayout;
import com.lorvitec.adapter.BrowserAdapter;

/**
 * A row of the adapter's views, one per item, built again whenever the adapter's data changes.
 */
public class AdapterLinearLayout extends LinearLayout {
	private BrowserAdapter adapter;

	public AdapterLinearLayout(Context context) {
		super(context);
	}

	public void setAdapter(BrowserAdapter adapter) {
		this.adapter = adapter;
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				bindViews();
			}
		});
		bindViews();
	}

	private void bindViews() {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing null as convertView means no old view is reused, so each rebuild creates
			// every child anew.
			addView(adapter.getView(i, null, this));
		}
	}

	public void refresh() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
