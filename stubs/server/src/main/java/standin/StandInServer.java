/*
 * Stand-in for every outside host the program talks to (the directory sites, the connection test
 * page, the geocoder and the product's own web service), so that it can run and be tested on a
 * machine with no way out. One HTTP server answers both direct requests and requests sent to it as
 * an HTTP proxy (absolute URI in the request line); it tells the sites apart by the request's host.
 * Each site lives in its own class of standin.sites and works from the stand-in's own small data.
 */
package standin;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import standin.sites.ConnectionTestPage;
import standin.sites.WebService;

public class StandInServer {

	/** Requests for these hosts, and for any host no site claims, go to the web service. */
	public static final String LOCAL_HOST = "localhost";

	private final HttpServer server;

	private final Map<String, HttpHandler> sites = new ConcurrentHashMap<>();

	private StandInServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/", this::dispatch);
	}

	/** Starts the stand-in on the given port (0: any free port) with every site registered. */
	public static StandInServer start(int port) throws IOException {
		StandInServer s = new StandInServer(port);
		WebService.register(s);
		ConnectionTestPage.register(s);
		standin.sites.FrenchDirectorySite.register(s);
		standin.sites.Geocoder.register(s);
		standin.sites.BelgianBusinessPages.register(s);
		standin.sites.BelgianWhitePages.register(s);
		standin.sites.SwissPhoneBook.register(s);
		standin.sites.EuropeanDirectory.register(s);
		standin.sites.CanadianBusinessPages.register(s);
		standin.sites.UsListingsPages.register(s);
		standin.sites.UsBusinessBook.register(s);
		standin.sites.UsBusinessPages.register(s);
		s.server.start();
		return s;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Registers the handler of one site, by host name (no port). */
	public void site(String host, HttpHandler handler) {
		sites.put(host.toLowerCase(Locale.ROOT), handler);
	}

	/** The host the request is for: the host of an absolute request URI, else the Host header, port stripped. */
	public static String host(HttpExchange ex) {
		URI uri = ex.getRequestURI();
		String host = uri.getHost();
		if (host == null) {
			host = ex.getRequestHeaders().getFirst("Host");
		}
		if (host == null || host.isEmpty()) {
			return LOCAL_HOST;
		}
		int colon = host.lastIndexOf(':');
		if (colon > 0 && host.indexOf(']') < colon) {
			host = host.substring(0, colon);
		}
		return host.toLowerCase(Locale.ROOT);
	}

	private void dispatch(HttpExchange ex) throws IOException {
		String host = host(ex);
		HttpHandler handler = sites.get(host);
		if (handler == null) {
			handler = sites.get(LOCAL_HOST);
		}
		try {
			handler.handle(ex);
		} catch (Exception e) {
			System.err.println("standin: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " failed: " + e);
			e.printStackTrace();
			try {
				Http.respond(ex, 500, "text/plain; charset=UTF-8", "stand-in error: " + e);
			} catch (Exception ignored) {
				// the answer had already started
			}
		} finally {
			ex.close();
		}
	}

	/** Port from the first argument, else the system property standin.port, else 8089. */
	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("standin.port", "8089"));
		StandInServer s = start(port);
		System.out.println("Stand-in server listening on port " + s.getPort());
	}
}
