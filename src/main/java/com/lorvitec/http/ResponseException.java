/*
 * HttpException subtype for failures while reading or parsing an HTTP response.
 */
package com.lorvitec.http;

public class ResponseException extends HttpException {
	
	public ResponseException(String errorMessage, Exception originException) {
		super(errorMessage, originException);
	}

}
