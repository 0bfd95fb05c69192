package com.lorvitec.ui.view;

import android.widget.LinearLayout;
import com.lorvitec.adapter.BrowserAdapter;

public class AdapterLinearLayout extends LinearLayout {
	private BrowserAdapter adapter;

	protected AdapterLinearLayout() {
		super(null);
	}

	public void refresh() {
		// Does nothing until an adapter has been set.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
