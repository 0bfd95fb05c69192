package com.lorvitec.download;

/**
 * Callback for a download's status and progress, both passed as plain ints.
 */
public interface DownloadListener2 {
	
	void onStatusChanged(int status);
	
	void onProgressChanged(int progress);
}
