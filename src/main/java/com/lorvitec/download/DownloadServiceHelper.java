/*
 * Static entry point for the download service. Binding starts the service, binds it, and keeps one
 * connection whose callbacks fill remoteService, which startDownload then calls across processes.
 * The returned ServiceBinding is the handle that unbindDownloadService needs.
 */
package com.lorvitec.download;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.Process;
import android.os.RemoteException;

import com.lorvitec.utils.BrowserState;

public class DownloadServiceHelper {
	private static DownloadServiceConnection serviceConnection;
	public static MusicDownloadInterface remoteService = null;

	public static ServiceBinding bindDownloadService(Context context) {
		return bindDownloadServiceWithConnection(context, null);
	}

	public static ServiceBinding bindDownloadServiceWithConnection(Context context, ServiceConnection clientConnection){
		// Returns null for a null context or when bindService reports failure. The service is
		// started before binding, and flags 0 means the bind itself does not create it. Each call
		// replaces serviceConnection, so only the latest connection is later unbound.
		if(context != null){
			ContextWrapper wrapper = new ContextWrapper(context);
			BrowserState.downloadServiceIntent = new Intent(wrapper, DownloadService.class);
			wrapper.startService(BrowserState.downloadServiceIntent);
			serviceConnection = new DownloadServiceConnection(clientConnection);
			boolean bind = wrapper.bindService(BrowserState.downloadServiceIntent, serviceConnection, 0);
			if(bind){
				return new ServiceBinding(wrapper);
			}
		}
		return null;
	}
	
	public static void unbindDownloadService(ServiceBinding sb){
		if(sb != null){
			ContextWrapper wrapper = sb.context;
	        // Unbinds, stops the service, clears remoteService, then kills the calling process.
	        if (null != serviceConnection ){
	        	wrapper.unbindService(serviceConnection);
	        	
	        	Intent s = new Intent();
				s.setClass(wrapper, DownloadService.class);
				wrapper.stopService(s);
				remoteService = null;
				 Process.killProcess(Process.myPid());
			}
		}
	}
	
	public static void startDownload(String url) {
		try {
			// Does nothing until onServiceConnected has set remoteService; a RemoteException is
			// printed, not rethrown.
			if (remoteService != null) {
				remoteService.startDownload(url);
			}
		} catch (RemoteException e) {
			
			e.printStackTrace();
		}

	}
	

	public static boolean isExternalStorageAvailable() {
        String externalStorageState = Environment.getExternalStorageState();
        if (externalStorageState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)
            || externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
}
