/*
 * Sends GET or form POST requests to one fixed URL through the shared client from
 * HttpClientFactory and passes each response to a handler. getDocument and postDocument parse HTML
 * into a W3C DOM with HtmlResponseHandler; getJDomDocument parses XML into JDOM with
 * JDomResponseHandler. Each exception is printed to standard error and then rethrown unchanged to
 * the caller.
 */
package com.caldador.export;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * Class handling the client 
 * 
 *
 */
public class UrlRequester  {
	
	private final Logger logger = Logger.getLogger(UrlRequester.class);
	
	private String url;
	/**
	 * Passed to HtmlResponseHandler only by postDocument; getDocument uses the handler's
	 * no-argument constructor.
	 */
	private boolean followRedirects = false;
	
	public  UrlRequester(String url) {
		this.url = url;
		logger.debug("construction de l'objet EngineRequester avec url = > "+url);
	}
	
	public  UrlRequester(String url, boolean followRedirects) {
		this(url);
		this.followRedirects = followRedirects;
	}
	/**
	 * Make a POST query
	 * 
	 * @throws Exception
	 */
	public Document postDocument(List<NameValuePair> qparams) throws Exception {
		Document document = null;
      try {
        	logger.debug("execution de la requete "+url);		      
            // Parameters are URL-encoded as UTF-8 into a form body, so the name "q" with the value
            // "a b" becomes "q=a+b".
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(qparams, "UTF-8");
            HttpPost httppost = new HttpPost(url);
            httppost.setEntity(entity);       
            ResponseHandler<Document> responseHandler = new HtmlResponseHandler(followRedirects);
            // execute returns whatever the handler returns, so the result is null for a 500
            // response or when the DOM build fails.
            document = createClient().execute(httppost, responseHandler);
        } catch (Exception e) {
        	e.printStackTrace();
           throw e;
        }
        
        return document;
    }

	/**
	 * Make a GET request
	 * @throws Exception
	 */
	public Document getDocument() throws Exception {
		Document document = null;
      try {
        	logger.debug("execution de la requete =>"+url);
            HttpGet httpget = new HttpGet(url);           
            ResponseHandler<Document> responseHandler = new HtmlResponseHandler();
            // A 302 answer makes the handler issue a nested GET through a new UrlRequester.
            document = createClient().execute(httpget, responseHandler);
        } catch (Exception e) {
        	e.printStackTrace();
           throw e;
        }
        
        return document;
    }
    
	
	public org.jdom.Document getJDomDocument() throws Exception {
		org.jdom.Document document = null;
      try {
        	logger.debug("execution de la requete =>"+url);
            HttpGet httpget = new HttpGet(url);           
            ResponseHandler<org.jdom.Document> responseHandler = new JDomResponseHandler();
            // Calls the factory directly; this is the same client that createClient returns.
            document = HttpClientFactory.getClient().execute(httpget, responseHandler);
        } catch (Exception e) {
        	e.printStackTrace();
           throw e;
        }
        
        return document;
    }
	

	private DefaultHttpClient createClient() throws Exception {
		return HttpClientFactory.getClient();
	}

}
