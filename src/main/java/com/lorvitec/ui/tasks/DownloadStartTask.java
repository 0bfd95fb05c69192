package com.lorvitec.ui.tasks;

import android.webkit.URLUtil;
import android.widget.Toast;

import com.lorvitec.download.DownloadEntity;
import com.lorvitec.ui.activities.MainActivity;

/**
 * A page's download that came with a Content-Disposition header: the file is named from the
 * header, the entry is stored and handed to the download service on this worker thread, and the
 * toast is shown on the UI thread.
 */
public class DownloadStartTask implements Runnable {

	final MainActivity activity;
	private final String url;
	private final String contentDisposition;

	public DownloadStartTask(MainActivity activity, String url, String contentDisposition, String userAgent) {
		this.activity = activity;
		this.url = url;
		this.contentDisposition = contentDisposition;
	}

	public void run() {
		DownloadEntity downloadEntity = new DownloadEntity();
		downloadEntity.setUrl(url);
		downloadEntity.setName(URLUtil.guessFileName(url, contentDisposition, null));
		activity.addDownload(downloadEntity);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, "已添加到下载列表", Toast.LENGTH_LONG).show();
			}
		});
	}
}
