/*
 * Reads the body of an Apache HttpClient response, unzipping it when the entity declares gzip
 * encoding, and returns it as a stream, a UTF-8 string or a JSONArray. toJsonArray builds on
 * readString, which builds on getContentStream, and each wraps its failures in ResponseException.
 * The response is dropped once the stream is taken, so each reader can read only once.
 */
package com.lorvitec.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONArray;

/**
 * 用来读取HTTP Response 的类
 */
public class ResponseReader {

	private HttpResponse response = null;

	private boolean consumed = false;
	

	/**
	 * 用一个http通讯的返回信息初始化
	 * @param response
	 */
	public ResponseReader(HttpResponse response) {
		this.response = response;
	}

	private void setConsumed(boolean consumed) {
		this.consumed = consumed;
	}

	/**
	 * 读通讯返回的内容流, gzip 编码时自动解压
	 * @return 通讯返回的InputStream
	 */
	public InputStream getContentStream() throws ResponseException {
		InputStream is = null;
		HttpEntity entity = this.response.getEntity();
		try {
			InputStream iis = entity.getContent();
			Header ceHeader = entity.getContentEncoding();
			// The match ignores case, so a Content-Encoding of "GZIP" is also unzipped; any other
			// encoding, or none, passes the raw stream through.
			if (ceHeader != null && ceHeader.getValue().equalsIgnoreCase("gzip")) {
				is = new GZIPInputStream(iis);
			} else {
				is = iis;
			}
		} catch (IllegalStateException e) {
			throw new ResponseException(e.getMessage(),e);
		} catch (IOException e) {
			throw new ResponseException(e.getMessage(),e);
		}
		// After this the reader holds no response, so a second call reaches a null response and
		// throws NullPointerException.
		this.response = null;
		return is;
	}

	public String readString() throws ResponseException {
		String result = null;
		InputStream is = this.getContentStream();
		if (null != is) {
			BufferedReader bReader = null;
			try {
				bReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				// Reads up to 1024 chars at a time until the reader reports end of stream.
				char[] buff = new char[1024];
				StringBuffer body = new StringBuffer();
				int len;
				while ((len = bReader.read(buff)) != -1) {
					body.append(buff, 0, len);
				}
				result = body.toString();
			} catch (NullPointerException e) {
				throw new ResponseException(e.getMessage(),e);
			} catch (IOException e) {
				throw new ResponseException(e.getMessage(),e);
			} finally {
				if (null != bReader) {
					try {
						this.setConsumed(true);
						is.close();
						bReader.close();
					} catch (IOException e) {
						throw new ResponseException(e.getMessage(),e);
					}
				}
			}
		}
		return result;
	}

	public JSONArray toJsonArray() throws ResponseException{
		JSONArray rs = null;
		String body = null;
		try {
			body = this.readString();
			rs = new JSONArray(body);
		} catch (Exception e) {
			// String.valueOf keeps a null exception message from breaking the StringBuilder; if
			// readString itself failed, body is still null and the message ends in ":null".
			throw new ResponseException(new StringBuilder(String.valueOf(e.getMessage())).append(":").append(body).toString(),e);
		}
		return rs;
	}
	
}
