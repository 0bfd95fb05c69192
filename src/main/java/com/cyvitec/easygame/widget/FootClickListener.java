package com.cyvitec.easygame.widget;

import android.view.View;

/**
 * A tap on the load-more footer asks for more rows.
 */
class FootClickListener implements View.OnClickListener {
	final PullDownListView view;

	FootClickListener(PullDownListView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		this.view.startLoadMore();
	}
}
