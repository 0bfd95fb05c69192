package com.lorvitec.ui.view;

/**
 * Interface definition for a callback to be invoked when a ScreenView index
 * changed.
 */
public interface OnIndexChangedListener {
	/**
	 * Receives the new current index after a change.
	 */
	void onIndexChanged(int index);
}
