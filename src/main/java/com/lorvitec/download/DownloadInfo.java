/*
 * Mutable record of one download's total bytes, status code, URL, count, priority and error code.
 * It has public fields and setters for most of them, and the class does no checking of its own.
 */
package com.lorvitec.download;

public class DownloadInfo 
{
	public long totalBytes;
	public int status;
	public String url;
	public int count;
	public int priority;
	public int errorCode;

	public int getStatus() 
	{
		return status;
	}

	public void setStatus(int status) 
	{
		this.status = status;
	}

	public void setTotalBytes(long totalBytes) 
	{
		this.totalBytes = totalBytes;
	}

	public void setUrl(String url) 
	{
		this.url = url;
	}

	public int getCount() 
	{
		return count;
	}

	public void setPriority(int priority) 
	{
		this.priority = priority;
	}

	public void setErrorCode(int errorCode) 
	{
		this.errorCode = errorCode;
	}

	public void setCount(int count) 
	{
		this.count = count;
	}
}
