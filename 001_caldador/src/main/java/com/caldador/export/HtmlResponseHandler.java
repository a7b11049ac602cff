/*
 * Turns an HTTP response into a W3C DOM Document by running the body through HtmlCleaner and
 * DomSerializer, so malformed HTML still yields a tree. Status codes below 300 are parsed. A 302
 * is answered by a new GET to the Location header through UrlRequester, whose handler is again
 * this class, so chained redirects recurse. A 500 yields null, and every other status of 300 or
 * more throws HttpResponseException. UrlRequester's getDocument and postDocument are the callers
 * that use this handler.
 */
package com.caldador.export;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.DomSerializer;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.w3c.dom.Document;

/**
 * HTML response handler
 * 
 * It builds a org.w3c.dom.Document object based on response
 * 
 *
 */
public class HtmlResponseHandler implements ResponseHandler<Document> {
	
	private boolean followRedirects;
	
	private final Logger logger = Logger.getLogger(HtmlResponseHandler.class);
	
	/**
	 * Default no argument constructor
	 */
	public HtmlResponseHandler(){}
	

	public HtmlResponseHandler(boolean followRedirects)
	{
		super();
		this.followRedirects = followRedirects;
	}

	@Override
	public Document handleResponse(HttpResponse response)
			throws ClientProtocolException, IOException {
			logger.debug("Handle response");
			   StatusLine statusLine = response.getStatusLine();
	            HttpEntity entity = response.getEntity();
	            // Any status of 300 or more counts as a failure except the two cases handled next.
	            if (statusLine.getStatusCode() >= 300) {
	            	
	            	//  gestion redirect
	            	if(statusLine.getStatusCode() == 302) {
	            		Header location = response.getFirstHeader("Location");
	            		String locationValue = location.getValue();
	            		// The follow-up request is a plain GET through a new UrlRequester and the
	            		// shared client; a POST body from the first request is not sent again.
	            		UrlRequester req = new UrlRequester(locationValue);
	            		
	            		try {
							return req.getDocument();
						} catch (Exception e) {

			            	logger.error("Bad request status "+statusLine.getStatusCode());
			            	logger.error(e);
			                // A failure of the follow-up request is reported with the original 302
			                // status and the inner exception's message.
			                throw new HttpResponseException(
			                        statusLine.getStatusCode(),
			                        e.getMessage());
						}
	            		
	            	}
	            	
	            	// Callers receive null instead of an exception for a 500, so they must check
	            	// for it.
	            	if(statusLine.getStatusCode() == 500)
	            		return null;
	            	
	            	
	            	logger.error("Bad request status "+statusLine.getStatusCode());
	                throw new HttpResponseException(
	                        statusLine.getStatusCode(),
	                        statusLine.getReasonPhrase());
	                
	            }
		
			            // EntityUtils.toString decodes with the charset from the Content-Type
			            // header and falls back to ISO-8859-1 when none is declared.
			            String response_string = EntityUtils.toString(entity);
			           			            
			            HtmlCleaner cleaner = new HtmlCleaner();
			            
			            Document domDocument = null;
			            
			            logger.debug("Build org.w3c.dom.Document based on HTML response");
			            CleanerProperties props = cleaner.getProperties();
			
			            // set some properties to non-default values
			            props.setNamespacesAware(false);
			            // These settings take effect in the clean() call below.
			            props.setIgnoreQuestAndExclam(true);
			    
			            TagNode tagNode = cleaner.clean(new StringReader(response_string));
			                      
			            try {
			            	// If serialisation fails, the error is logged and null is returned,
			            	// the same as for a 500.
			            	domDocument = new DomSerializer(props, false).createDOM(tagNode);
			            } catch(ParserConfigurationException pc) {
			                    	logger.error("Error build Document",pc);
			            }
			            
			            return domDocument;
		
		}

}
