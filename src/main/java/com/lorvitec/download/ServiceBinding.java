/*
 * Handle from bindDownloadServiceWithConnection holding the wrapper that unbindDownloadService
 * unbinds and stops through.
 */
package com.lorvitec.download;

import android.content.ContextWrapper;

public class ServiceBinding {
	ContextWrapper context;
	
	ServiceBinding(ContextWrapper ctw){
		this.context = ctw;
	}
}
