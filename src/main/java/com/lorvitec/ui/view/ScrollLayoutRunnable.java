/*
 * Runnable that passes the layout's current screen index to its indexChangedListener; that
 * listener must be set before this runs.
 */
package com.lorvitec.ui.view;

/**
 * 当滚动到新的 ScreenView 后的事件处理
 */
class ScrollLayoutRunnable implements Runnable {
	final ScrollLayout layout;

	ScrollLayoutRunnable(ScrollLayout scrollLayout) {
		this.layout = scrollLayout;
	}

	public void run() {
		layout.indexChangedListener.onIndexChanged(layout.getCurrentScreen());
	}
}
