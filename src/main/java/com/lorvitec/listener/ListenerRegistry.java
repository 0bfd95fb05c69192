/*
 * Singleton list of ChangeListeners, called by notifyListeners in the order they were registered.
 * A listener is added at most once, as judged by equals. All three methods lock the registry, so
 * listeners run on the notifying thread while the lock is held, and no other thread can change the
 * list during a notification.
 */
package com.lorvitec.listener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ListenerRegistry 
{
    private List listeners;

    ListenerRegistry() 
    {
        listeners = new ArrayList();
    }

    public synchronized void addListener(ChangeListener listener) 
    {
        if (!listeners.contains(listener)) 
        {
            listeners.add(listener);
        }
    }
    
    public synchronized void removeListener(ChangeListener listener) 
    {
        listeners.remove(listener);
    }

    public synchronized void notifyListeners(String changeKey, Object initialData) 
    {
        Iterator iterator = listeners.iterator();

        while (iterator.hasNext()) 
        {
            ((ChangeListener) iterator.next()).onChange(changeKey, initialData);
        }
    }

	public static ListenerRegistry getInstance() 
	{
		return ListenerRegistryHolder.INSTANCE;
	}
}
