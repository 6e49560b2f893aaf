package com.webclient.http;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

/**
 * Replacement for the outside web client library: makes the request with a new Apache HttpClient
 * client for each request, and hands back the open response, whose entity the caller reads. Plain
 * http only: Android's own org.apache.http.conn.ssl classes hide those that HttpClient's TLS
 * support needs.
 */
public class HttpRequester {
	public static HttpResponse execute(Context context, String url, String method, RequestContext requestContext)
			throws RequestException {
		HttpUriRequest request = "POST".equalsIgnoreCase(method) ? new HttpPost(url) : new HttpGet(url);
		try {
			return HttpClients.custom()
					.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
							.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
					.build().execute(request, requestContext.httpContext);
		} catch (IOException | IllegalArgumentException e) {
			throw new RequestException(e);
		}
	}
}
