/*
 * Callback that ListenerRegistry calls with a change key and the data sent with it.
 */
package com.lorvitec.listener;

public interface ChangeListener 
{
    public void onChange(String changeKey, Object initialData);
}
