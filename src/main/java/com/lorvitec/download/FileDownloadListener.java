package com.lorvitec.download;

/**
 * Callback for a download's status changes and its errors, both passed as plain ints; the error
 * flag is 1 for a timeout, 2 for not found, 3 for an unknown host and 4 for any other I/O error.
 */
public interface FileDownloadListener {
	
	void onStatusChanged(int status);
	
	void onError(int errorFlag);
}
