/*
 * Parses an HTTP response body as XML into a JDOM Document; UrlRequester.getJDomDocument uses it.
 * Any status of 300 or more throws HttpResponseException, redirects included, and malformed XML
 * comes out as an IOException wrapping the JDOMException.
 */
package com.caldador.export;

import java.io.IOException;
import java.io.StringReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class JDomResponseHandler implements ResponseHandler<Document> {
	
	/**
	 * Registered under HtmlResponseHandler's class, so this handler's log lines appear under that
	 * logger category.
	 */
	private final Logger logger = Logger.getLogger(HtmlResponseHandler.class);

	@Override
	public Document handleResponse(HttpResponse response)
			throws ClientProtocolException, IOException {
			logger.debug("Handle response");
			   StatusLine statusLine = response.getStatusLine();
	            HttpEntity entity = response.getEntity();
	            if (statusLine.getStatusCode() >= 300) {
	            	logger.error("Bad request status "+statusLine.getStatusCode());
	                throw new HttpResponseException(
	                        statusLine.getStatusCode(),
	                        statusLine.getReasonPhrase());
	            }
		
			            // The body is decoded to a string before parsing, so the parser reads
			            // characters and the encoding named in the XML declaration is not used;
			            // the HTTP charset, or ISO-8859-1, applies.
			            String response_string = EntityUtils.toString(entity);
			            
			            // jdom
			            SAXBuilder builder = new SAXBuilder();
			            // do not resolve external entities or DTDs from the remote response
			            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			            org.jdom.Document doc;
						try {
							doc = builder.build(new StringReader(response_string));
							return doc;
						} catch (JDOMException e) {
							// Wrapping the JDOMException in an IOException fits the exceptions
							// that ResponseHandler.handleResponse may throw.
							throw new IOException(e);
						}
			            
		}
	

}
