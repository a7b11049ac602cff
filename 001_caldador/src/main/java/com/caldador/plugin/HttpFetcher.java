/*
 * Base for fetchers that return a parsed DOM Document, with or without form parameters. All calls
 * share the one DefaultHttpClient passed in.
 */
package com.caldador.plugin;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;

public abstract class HttpFetcher {

	private DefaultHttpClient httpClient;
	
	public HttpFetcher(DefaultHttpClient httpClient) {
		this.httpClient = httpClient;
	}

	public abstract Document fetchDocument(List<NameValuePair> params) throws Exception;
	public abstract Document fetchDocument() throws Exception;
	public DefaultHttpClient getHttpClient() {
		return httpClient;
	}

}
