package com.webclient.http;

import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Replacement for the outside web client library: the state (cookies, connection) of a request.
 */
public class RequestContext {
	final HttpContext httpContext = new BasicHttpContext();
}
