/*
 * Trims the app's image cache folder on external storage without blocking the main thread.
 * onStartCommand starts a thread running ClearCacheRunnable, which calls back into
 * clearImageCache. That method sums the sizes of the folder's direct files, deletes the whole tree
 * and recreates the empty folder when the sum passes 2621440 bytes, then stops the service.
 */
package com.lorvitec.games;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.lorvitec.download.DownloadServiceHelper;
import com.lorvitec.utils.BrowserState;

import java.io.File;

public class ClearCacheService extends Service {

	/**
	 * Deletes children depth first and returns false at the first child that fails, leaving the
	 * rest and the parent in place; a plain file or an empty folder is simply deleted and its
	 * result returned.
	 */
	private static boolean deleteRecursively(File file) {
		boolean returnval = false;
		if (file.isDirectory()) {
			// Recurse
			String[] children = file.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteRecursively(new File(file, children[i]));
				if (!success) {
					return returnval;
				}
			}
		}
		returnval = file.delete();
		return returnval;
	}

	public void clearImageCache() {
		if (DownloadServiceHelper.isExternalStorageAvailable()) {
			File dir = Environment.getExternalStorageDirectory();
			File targetFile = new File(dir, BrowserState.currentFolder + "/imageCache");
			long size = 0;
			if (targetFile.exists() && targetFile.isDirectory()) {
				String[] templist = targetFile.list();
				// Only plain files directly inside the folder are counted; files inside subfolders
				// add nothing to size, though deleteRecursively removes them too.
				for (int i = 0; i < templist.length; i++) {
					File temp = new File(targetFile, "/" + templist[i]);
					if (!temp.isDirectory()) {
						size += temp.length();
					}
				}
				// the cache is wiped once its files exceed 2.5 MB; the folder is made again at once,
				// since the image cache makes it only when it is set up
				if (size > 2621440L) {
					deleteRecursively(targetFile);
					targetFile.mkdirs();
				}
			}
		}
		// Runs on every path, including when storage is unavailable or the folder is under the
		// limit, so each start ends the service.
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.err.println("start clear cache");
		Thread cacheThread = new Thread(new ClearCacheRunnable(ClearCacheService.this));
		cacheThread.start();
		return super.onStartCommand(intent, flags, startId);
	}

}
