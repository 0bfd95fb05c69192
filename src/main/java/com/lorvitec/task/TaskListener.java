package com.lorvitec.task;

/**
 * Callbacks through which a running task reports progress, completion or failure.
 */
public interface TaskListener {
	/**
	 * Reports mumRead out of total, tagged with progressCode.
	 */
	public void onProgress(int progressCode,int mumRead,int total);
	public void onComplete();
	public void onError(Throwable tr);
}
