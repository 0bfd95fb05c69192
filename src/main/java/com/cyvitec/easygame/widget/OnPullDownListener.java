package com.cyvitec.easygame.widget;

/**
 * Told when a pull-down list asks for a refresh (header pulled past its height) or for more rows
 * (load-more footer).
 */
public interface OnPullDownListener {
	void onRefresh();

	void onLoadMore();
}
