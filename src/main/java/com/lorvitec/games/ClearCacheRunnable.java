/*
 * Runs ClearCacheService.clearImageCache on the thread that onStartCommand starts for it.
 */
package com.lorvitec.games;

class ClearCacheRunnable  implements Runnable{
	
	final ClearCacheService service;
	
	ClearCacheRunnable(ClearCacheService service)
	{
		this.service = service;
	}
	
	@Override
	public void run() {
		this.service.clearImageCache();
	}

}
