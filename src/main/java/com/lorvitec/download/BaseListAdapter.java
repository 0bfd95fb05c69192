/*
 * Base adapter for list views that keeps one ViewHolder per shown position in holders, so getView
 * can reuse the view already made for that position. Subclasses supply createView to build a row
 * and bindView to fill it. getView calls createView only when there is neither a holder for the
 * position nor a recycled view. It calls bindView on every call, passing whether the row is
 * selectedPosition.
 */
package com.lorvitec.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseListAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	protected Context context;
	protected List items;
	protected HashMap holders;
	public HashMap viewCache;
	public List selected;
	protected int selectedPosition = -1;
	private int mode = 0;
	private String label = "";
	private boolean enabled = false;
	public int activePosition = -1;
	
	public BaseListAdapter(Context context, List items) 
	{
		initAdapter(context, items);
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private void initAdapter(Context context, List items) 
	{
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.viewCache = new HashMap();
		this.items = items;
		this.holders = new HashMap();
		this.selected = new ArrayList();
	}

	@Override
	public int getCount() 
	{
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) 
	{
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) 
	{
		// Only Integer items give an id, which is their own value. Null items, positions at or
		// past the end, Strings and any other type give -1.
		if (items == null || items.size()<=position)
		{
			return -1;
		}
		Object current = items.get(position);
		if(current == null)
		{
			return -1;
		}
		if(current instanceof Integer)
		{			
			return   ((Integer)current).intValue() ;
		}
		if(current instanceof String)
		{
			return -1;
		}
		return -1;
	}
	
    public ViewHolder getViewHolder(int position) {

		return (ViewHolder) holders.get(position);
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder = (ViewHolder) holders.get(position);

		if (holder == null)
		{
			if (convertView == null)
			{
				convertView = createView(convertView, items.get(position));
				holder = new ViewHolder(this);
				holder.view = convertView;
				convertView.setTag(holder);
			}
			else
			{
				// A recycled view carries the holder it was tagged with. Its old position is
				// dropped from holders so that position no longer maps to a view that now shows
				// another row.
				holder = (ViewHolder) convertView.getTag();
				if (holder.position != -1) 
				{
					holders.remove(Integer.valueOf(holder.position));
				}
			}
		}
		else 
		{
			convertView = holder.view;
		}
		bindView(holder.view, context, position, items.get(position), (selectedPosition == position));
		holder.position = position;
		// holders is keyed by the boxed position, so getViewHolder returns the holder last bound
		// at that position.
		holders.put(position, holder);
		return convertView;
	}

	public abstract View createView(View view, Object item);

	public abstract void bindView(View view, Context context, int position, Object item, boolean isSelected);

	@Override
	public void notifyDataSetChanged() 
	{
		super.notifyDataSetChanged();
	}
	
	public void removeItem(int index) 
    {
        // Removes from the list given to the constructor, which is kept by reference, so the
        // caller's list changes too. The list view is then told to redraw.
        this.items.remove(index);
        notifyDataSetChanged();
    }
}
