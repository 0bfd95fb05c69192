package com.lorvitec.ui.activities;

/** 
 * Callback interface notified when an action has finished
 */
public interface ActionCallback {
	/** Called when the action is complete */
	public void onBarsTimeout();
}
