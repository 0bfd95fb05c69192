/*
 * Process-wide singleton, created lazily through its holder class. It caches the item and favorite
 * lists read through ItemDao and holds a download queue, a pending list and shared preferences for
 * other code. Each cached list is read on first request and reused until its clear method sets it
 * back to null. Only removeItem and removeFinished lock the manager.
 */
package com.lorvitec.items;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lorvitec.data.ItemDao;
import com.lorvitec.common.items.DownloadItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ItemManager
{
	private List cachedItems;
	private List cachedFavorites;
	private SharedPreferences preferences;
	private List pending;
    private List queue;
    
    ItemManager()
    {
    	cachedItems = null;
    	cachedFavorites = null;
    	queue = new ArrayList();
    }
    
    public List getItems(Context context)
    {
    	// The cache is filled from whichever context asks first, and later contexts reuse it until
    	// clearItemsCache runs.
    	if(cachedItems == null)
    	{
    		ItemDao itemDao = new ItemDao(context);
    		itemDao.open();
        	cachedItems = itemDao.queryItems();
    		itemDao.close();
    	}
    	return cachedItems;
    }
    
    public void clearItemsCache()
    {
    	cachedItems = null;
    }
    
    public void clearFavoritesCache()
    {
    	cachedFavorites = null;
    }
    
    public List getFavorites(Context context)
    {
    	if(cachedFavorites == null)
    	{
    		ItemDao favoritesDao = new ItemDao(context);
    		favoritesDao.open();
        	cachedFavorites = favoritesDao.queryFavorites();
    		favoritesDao.close();
    	}
    	return cachedFavorites;
    }

	public void setPreferences(SharedPreferences preferences) 
	{
		this.preferences = preferences;
	}

	public SharedPreferences getPreferences() 
	{
		return preferences;
	}

	public void setPending(List pending) 
	{
		this.pending = pending;
	}

	public List getPending() 
	{
		return pending;
	}

	public List getQueue() 
	{
		return queue;
	}
	
	public synchronized void removeItem(int index) 
    {
        Log.d("------------", "--------------");
        queue.remove(index);
    }
	
	public synchronized void removeFinished() 
	{
		// Builds a new list of the unfinished items and swaps it in. A caller still holding the
		// old list from getQueue sees that list emptied by clear, not the new one.
		List unfinishedItems = new ArrayList();
		Iterator iterator = queue.iterator();

		while (iterator.hasNext()) 
		{
			DownloadItem currentItem = (DownloadItem) iterator.next();
			if (!currentItem.isFinished()) 
			{
				unfinishedItems.add(currentItem);
			}
		}
		queue.clear();
		queue = unfinishedItems;
	}
	
	/**
	 * The JVM creates INSTANCE when getInstance first uses this class, and class initialization
	 * makes that happen once across threads.
	 */
	static final class ItemManagerHolder
	{
		static final ItemManager INSTANCE = new ItemManager();
	}
	
	public static ItemManager getInstance()
	{
		return ItemManagerHolder.INSTANCE;
	}
}
