/*
 * Checked exception for HTTP communication failures, carrying a message and the exception that
 * caused it.
 */
package com.lorvitec.http;

/**
 * HTTP 通讯中的 Exception
 */
public class HttpException extends Exception {

	private int errorCode = -1;

	public HttpException(String errorMessage, Exception originException) {
		super(errorMessage, originException);
	}
	
}
