package com.lorvitec.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Registered by DownloadService for MEDIA_EJECT: when the card is being removed, every download
 * is paused so no task keeps writing to it.
 */
class MediaEjectReceiver extends BroadcastReceiver 
{
	final DownloadService service;

	MediaEjectReceiver(DownloadService service) 
	{
		super();
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Log.w("DownloadService", "media ejected, pausing all downloads: " + intent.getData());
		service.pauseAllTasks();
	}
}
