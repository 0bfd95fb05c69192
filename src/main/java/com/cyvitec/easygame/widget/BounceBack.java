package com.cyvitec.easygame.widget;

/**
 * Held by a PullDownListView for the list it belongs to.
 */
class BounceBack {
	final PullDownListView view;

	BounceBack(PullDownListView view) {
		this.view = view;
	}
}
