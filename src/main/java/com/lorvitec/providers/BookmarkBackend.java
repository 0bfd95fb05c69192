package com.lorvitec.providers;

/**
 * Where bookmarks and history are kept: the platform browser's provider (STOCK) or this app's
 * own provider (INTERNAL).
 */
public enum BookmarkBackend {
	STOCK, INTERNAL
}
