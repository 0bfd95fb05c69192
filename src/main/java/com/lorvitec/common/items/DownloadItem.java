package com.lorvitec.common.items;

/**
 * A download entry as the browser's queue and its finished event see it: whether it has
 * finished, and the error message of a failed one (null when it succeeded).
 */
public class DownloadItem {

	private final boolean finished;
	private final String errorMessage;

	public DownloadItem(boolean finished, String errorMessage) {
		this.finished = finished;
		this.errorMessage = errorMessage;
	}

	public boolean isFinished() {
		return finished;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
