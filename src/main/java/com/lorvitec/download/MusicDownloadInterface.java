package com.lorvitec.download;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder contract for querying and starting downloads across processes.
 */
public interface MusicDownloadInterface extends IInterface {
	public int getDownloadStatus(String url) throws RemoteException;
	public int getDownloadProgress(String url) throws RemoteException;
	public String[] getDownloadingUrls()throws RemoteException;
	public void startDownload(String url) throws RemoteException;
}
