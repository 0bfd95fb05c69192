/*
 * Keeps the child views of one game list row; the activity builds it for each inflated row, and
 * GameListAdapter stores it as the row's tag.
 */
package com.lorvitec.games;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class GameListItemHolder {

	public ImageView icon;
	public Button actionButton;
	public TextView statusText;
	public TextView nameText;
	public TextView categoryText;
	public TextView versionText;
	public TextView sizeText;
	public TextView downloadCountText;

}
