/*
 * Row view plus the adapter position it last showed, which stays -1 until getView first binds it.
 */
package com.lorvitec.download;

import android.view.View;

public class ViewHolder 
{
	public View view;
	public int position;
	final BaseListAdapter adapter;

	public ViewHolder(BaseListAdapter adapter) 
	{
		this.adapter = adapter;
		this.position = -1;
	}
}
