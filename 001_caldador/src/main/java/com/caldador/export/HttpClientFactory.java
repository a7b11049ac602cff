/*
 * Lazily builds one DefaultHttpClient and returns that same instance on every getClient call. The
 * first call reads the application properties. When useProxy is "1", a default proxy route is set
 * from proxyAddress and proxyPort; when useCredentials is also "1", the username and password
 * properties become proxy credentials for that host and port. Plain HTTP on port 80 and HTTPS on
 * port 443 are registered, and a thread-safe connection manager lets several threads share the
 * client. Property changes made after the first successful call do not affect the cached client.
 */
package com.caldador.export;

import java.util.Properties;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.log4j.Logger;
import com.caldador.update.ConfigStore;

/**
 * Factory to build the HttpClient instance to be singleton
 * 
 *
 */
public class HttpClientFactory
{
	private static Logger logger = Logger.getLogger(HttpClientFactory.class);
	/*
	 * Instance du client HTTP
	 */
	private  static DefaultHttpClient client = null;
	
	/**
	 * Synchronized on the class, so concurrent first calls build only one client; later calls
	 * return the cached instance.
	 */
	private static synchronized DefaultHttpClient createClient() throws Exception {
		
		if(client == null) {
			logger.debug("Construction du client HTTP"); 
			
			HttpParams params = new BasicHttpParams();
		 	params.setParameter(CoreProtocolPNames.USER_AGENT, 
		 			"Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US) AppleWebKit/534.3 (KHTML, like Gecko) Chrome/6.0.472.53 Safari/534.3");
		 	HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		 	// With Expect: 100-continue, a request body waits for the server's interim reply
		 	// before being sent.
		 	HttpProtocolParams.setUseExpectContinue(params, true);
		 	HttpConnectionParams.setTcpNoDelay(params, true);
		 	HttpConnectionParams.setSocketBufferSize(params, 8192);
		 	
		 	AuthScope scope = null;
		 	UsernamePasswordCredentials proxy_credentials = null;
		 	
		 	// Environnement proxy
		 	SchemeRegistry schemeRegistry = new SchemeRegistry();
		 
	
		 	
		 	
		 	// The settings are read only while the client is being built.
		 	Properties props = ConfigStore.getAppProperties();
		 	
		 	
		 	
		 	final String useProxy = props.getProperty("useProxy");
		 	// Only the exact string "1" enables the proxy; "true", "yes" or a missing key leave
		 	// connections direct.
		 	if(useProxy != null && useProxy.equals("1")) {
		 		logger.debug("A proxy is configured");
		 		
		 		final String useCredentials = props.getProperty("useCredentials");
		 		
		 		
		 		if(useCredentials != null && useCredentials.equals("1")) {
		 			// Integer.valueOf throws NumberFormatException when proxyPort is missing or
		 			// not a number. The exception leaves getClient before client is assigned, so
		 			// the next call tries the build again.
		 			scope = new AuthScope(props.getProperty("proxyAddress"),
			                    Integer.valueOf(props.getProperty("proxyPort")));
		 			
		 			proxy_credentials = new UsernamePasswordCredentials(props.getProperty("username"), props.getProperty("password"));
		 		}
		 		
		 		
		 		params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(props.getProperty("proxyAddress"),Integer.valueOf(props.getProperty("proxyPort"))));
		 		
		 		// With a proxy too, the default port of the "http" scheme is the target's 80: the proxy has its own port.
		 		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		 	}
		 	else {
		 		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			 
				
		 	}
		 	
		 	// HTTPS uses the library's default SSL socket factory.
		 	schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		 	
		 	
	
		 	// The thread-safe manager pools connections so the single shared client can serve
		 	// several threads.
		 	ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
		 
		 	client = new DefaultHttpClient(cm, params);
		 	
		 	if(scope != null && proxy_credentials != null) {
		 		// The credentials apply only to the scope of the proxy's host and port.
		 		client.getCredentialsProvider().setCredentials(scope, proxy_credentials);
		 	}
			
		}
	
		return client;
	 	
	}
	
		
	/**
	 * Every caller gets the same instance, which nothing in this class shuts down.
	 */
	public static DefaultHttpClient getClient() throws Exception {
		return createClient();
	}
	
	 
}
