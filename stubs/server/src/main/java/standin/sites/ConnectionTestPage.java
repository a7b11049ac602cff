/*
 * Part of the stand-in server (see StandInServer): the page the program fetches to test its
 * connection (update/ApplicationUtils.testConnection asks www.google.fr). Its home page answers
 * with a small search form; any other path is not found.
 */
package standin.sites;

import java.io.IOException;

import com.sun.net.httpserver.HttpExchange;

import standin.Http;
import standin.StandInServer;

public class ConnectionTestPage {

	public static final String HOST = "www.google.fr";

	public static void register(StandInServer server) {
		server.site(HOST, ConnectionTestPage::handle);
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.isEmpty() || path.equals("/")) {
			Http.respond(ex, 200, "text/html; charset=UTF-8", "<!DOCTYPE html><html><head><title>Search</title></head><body>"
					+ "<form action=\"/search\" method=\"get\"><input type=\"text\" name=\"q\"/><input type=\"submit\" value=\"Search\"/></form>"
					+ "</body></html>");
		} else {
			// Any other path gives 404 here, even /search, the form's target, which Google answers
			// with results.
			Http.respond(ex, 404, "text/html; charset=UTF-8", "<html><body><h1>404</h1><p>" + Http.esc(path) + " was not found on this server.</p></body></html>");
		}
	}
}
