package com.cyvitec.easygame.widget;

/**
 * Told which header button was tapped: left 1 back, 4 setting; right 5 share, 6 info, 7 news
 * filter. The action is null for a button that was given no code.
 */
public interface HeaderClickListener {
	void onHeaderClick(HeaderView headerView, Integer action);
}
