/*
 * Holds the single ListenerRegistry, which the JVM creates when getInstance first touches this
 * class.
 */
package com.lorvitec.listener;

class ListenerRegistryHolder 
{
	static final ListenerRegistry INSTANCE = new ListenerRegistry();
}
