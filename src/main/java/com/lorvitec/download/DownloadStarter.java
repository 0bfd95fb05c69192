/*
 * Thread that makes one startDownload call with start set to true, for the URL given by setUrl.
 * setUrl has to be called before start().
 */
package com.lorvitec.download;

class DownloadStarter extends Thread 
{
	final DownloadService service;
	private String url;

	DownloadStarter(DownloadService service) 
	{
		super();
		this.service = service;
	}

	public void setUrl(String url) 
	{
		this.url = url;
	}

	@Override
	public void run() 
	{
		service.startDownload(url, true);
	}
}
