/*
 * Turns broadcast command intents into calls on the DownloadService that registered it, taking the
 * URL from the track_url extra. A begin command starts a new thread through
 * startDownloadInBackground. Cancel and pause/resume run directly in onReceive. Any other action
 * is ignored.
 */
package com.lorvitec.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CommandReceiver extends BroadcastReceiver 
{
	final DownloadService service;

	CommandReceiver(DownloadService service) 
	{
		super();
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String action = intent.getAction();
		String url = intent.getStringExtra("track_url");
		if ("download_cmd_begin_download".equals(action)) 
		{
			service.startDownloadInBackground(url);
		} 
		else if ("download_cmd_cancel_download".equals(action)) 
		{
			service.cancelDownload(url);
		} 
		else if ("download_cmd_pause_resume_download".equals(action)) 
		{
			service.pauseOrResume(url);
		}
	}
}
