package com.lorvitec.task;

/**
 * Callbacks through which a running task reports progress, completion or failure.
 */
public interface TaskListener {
	/**
	 * Reports numRead out of total, tagged with progressCode.
	 */
	public void onProgress(int progressCode,int numRead,int total);
	public void onComplete();
	public void onError(Throwable tr);
}
