package com.lorvitec.games;

import android.app.Application;
import android.os.Environment;

import com.lorvitec.Book2.tasks.ServerConfig;
import com.lorvitec.download.DownloadServiceHelper;
import com.lorvitec.utils.BrowserState;

import java.io.File;

public class MainApplication extends Application{
	
	@Override
	public void onCreate() {
		super.onCreate();
		ServerConfig.load(this);
		BrowserState.currentFolder = getPackageName().replace(".", "");
		// Hands the imageCache folder to AQUtility, only when external storage is available.
		// ClearCacheService trims this same folder.
		if(DownloadServiceHelper.isExternalStorageAvailable())
		{
			File dir = Environment.getExternalStorageDirectory();
		com.androidquery.util.AQUtility.setCacheDir(new File(dir,BrowserState.currentFolder+"/imageCache"));
		}
	}
	
	@Override
	public void onLowMemory() {
		com.androidquery.callback.BitmapAjaxCallback.clearCache();
	}

}
