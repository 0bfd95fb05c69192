/*
 * Binder returned by onBind, which forwards each remote call to the DownloadService. It holds the
 * service through a WeakReference, so the binder alone does not keep the service alive.
 * startDownload goes through a background thread, and the other calls answer directly.
 */
package com.lorvitec.download;

import java.lang.ref.WeakReference;

class ServiceBinder extends MusicDownloadStub
{
	WeakReference serviceRef;

	ServiceBinder(DownloadService service) 
	{
		serviceRef = new WeakReference(service);
	}

	@Override
	public int getDownloadStatus(String url) 
	{
		return ((DownloadService) serviceRef.get()).getDownloadStatus(url);
	}

	@Override
	public String[] getDownloadingUrls() 
	{
		return ((DownloadService) serviceRef.get()).getActiveUrls();
	}

	@Override
	public int getDownloadProgress(String url) 
	{
		return ((DownloadService) serviceRef.get()).getDownloadProgress(url);
	}

	@Override
	public void startDownload(String url) 
	{
		((DownloadService) serviceRef.get()).startDownloadInBackground(url);
	}
}
