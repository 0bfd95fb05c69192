/*
 * Wraps a caller's ServiceConnection so the shared DownloadServiceHelper.remoteService follows the
 * binding. It is set from the binder before the caller's onServiceConnected runs, so that callback
 * can already use it, and it is cleared only after the caller's onServiceDisconnected returns.
 */
package com.lorvitec.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class DownloadServiceConnection implements ServiceConnection {
	ServiceConnection clientConnection;
	DownloadServiceConnection(ServiceConnection clientConnection){
		this.clientConnection = clientConnection;
	}
	
	public void onServiceConnected(ComponentName compName, IBinder service) {
		DownloadServiceHelper.remoteService = MusicDownloadStub.asInterface(service);
		if (clientConnection != null) {
			clientConnection.onServiceConnected(compName, service);
		}
	}

	public void onServiceDisconnected(ComponentName compName) {
		if (clientConnection != null) {
            clientConnection.onServiceDisconnected(compName);
        }
		DownloadServiceHelper.remoteService = null;
	}
}
