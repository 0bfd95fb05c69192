/*
 * Holds the single SharedManager, created when this class first loads.
 */
package com.lorvitec.utils;

class InstanceHolder {
	static final SharedManager instance = new SharedManager();
}
