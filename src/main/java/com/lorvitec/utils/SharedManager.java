package com.lorvitec.utils;

/**
 * A single process-wide instance, created by InstanceHolder the first time it is asked for.
 */
public final class SharedManager {

	public static SharedManager getInstance() {
		return InstanceHolder.instance;
	}
}
