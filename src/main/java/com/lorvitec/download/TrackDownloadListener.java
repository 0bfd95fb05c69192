/*
 * Receives callbacks from one FileDownloader and turns them into status_change broadcasts,
 * DownloadDao updates and messages to the service's static handler. The task is looked up in the
 * constructor, so the service must put it in downloadTasks before creating the listener, as
 * startDownload does. If no task is found, onStatusChanged does nothing.
 */
package com.lorvitec.download;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

class TrackDownloadListener implements FileDownloadListener 
{
	final DownloadService service;
	private String url;
	private FileDownloader task;

	public TrackDownloadListener(DownloadService service, String url) 
	{
		this.service = service;
		this.url = url;
		this.task = service.findTask(url);
	}
	
	@Override
	public void onError(int errorFlag) 
	{
		Log.e("download", "Track download task has some error happened.");

		DownloadEntity entity = service.database.findByUrl(url);
		service.broadcastProgress(entity);

		// Message code 4 carries the error flag in arg1 and the track name under toastKey, or an
		// empty name when the URL has no row.
		Message message = new Message();
		message.what = 4;
		message.arg1 = errorFlag;

		Bundle data = new Bundle();
		String name = (entity != null) ? entity.getName() : "";
		data.putString(DownloadService.toastKey, name);
		message.setData(data);
		DownloadService.handler.sendMessage(message);
	}

	@Override
	public void onStatusChanged(int status) 
	{
		if (task != null) 
		{
			// Any code other than 1 becomes 1 once all bytes are in. For example, a total of 5000
			// with 5000 downloaded gives 1. A total of 0 keeps the code as it is, so an unknown
			// size never counts as done.
			if (status != 1) 
			{
				long totalSize = task.getTotalSize();
				long downloadedBytes = task.getDownloaded();

				if ((totalSize > 0L) && (downloadedBytes >= totalSize)) 
				{
					status = 1;
				}
			}

			Intent intent = new Intent("status_change");
			intent.putExtra("track_url", url);
			intent.putExtra("download_status", status);
			intent.putExtra("download_percent", task.getProgress());
			intent.putExtra("download_file_size", task.getFileSize());
			service.sendBroadcast(intent);

			switch (status) 
			{
				case 1:
					// The task is removed from the map before the database work, so the service no
					// longer finds it even if the update below throws.
					service.downloadTasks.remove(url);
					try 
					{
						DownloadEntity entity = service.database.findByUrl(url);
						if (entity != null) 
						{

							// Passes the total size where case 3 passes the downloaded count, so a
							// finished row records every byte as downloaded.
							service.database.updateProgressByUrl(url, task.getTotalSize(),
									1, task.getTotalSize(),
									task.getFilePath());

							Message message = new Message();
							message.what = 0;
							Bundle data = new Bundle();
							data.putString(DownloadService.toastKey, entity.getName());
							message.setData(data);
							DownloadService.handler.sendMessage(message);


							service.showCompletionNotification(entity);
						}
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					break;

				case 2:
					service.database.deleteByUrl(url);
					break;

				case 3:
					service.database.updateProgressByUrl(url, task.getTotalSize(), 3,
							task.getDownloaded(), task.getFilePath());
					break;

				case 6:
					service.database.updateStatusByUrl(url, status);
					break;

				default:
					break;
			}
		}
	}
}
