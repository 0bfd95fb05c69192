package com.lorvitec.ui.activities;

/**
 * How the user switches between tabs, read from the GeneralSwitchTabMethod preference.
 */
enum TabSwitchMode {
	BUTTONS, FLING, BOTH
}
