package com.webclient.http;

/**
 * Replacement for the outside web client library: a request that failed.
 */
public class RequestException extends Exception {
	public RequestException(Throwable cause) {
		super(cause);
	}
}
