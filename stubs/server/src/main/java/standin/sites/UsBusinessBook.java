/*
 * Part of the stand-in server (see StandInServer): the United States business book at
 * www.yellowbook.com, from the stand-in's own US businesses (country us, kind business).
 * GET /yellow-pages/?what=&where= answers the first result page, &page=n the next ones (ten
 * listings a page; the count line "<from> - <to> of <total>" tells how many pages there are). A
 * listing shows its name, street, city, state, ZIP, phone and web site. No match: a page with
 * neither count line nor result list.
 */
package standin.sites;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

import standin.Directory;
import standin.Http;
import standin.StandInServer;

public class UsBusinessBook {

	public static final String HOST = "www.yellowbook.com";

	static final int PAGE_SIZE = 10;

	public static void register(StandInServer server) {
		server.site(HOST, UsBusinessBook::handle);
	}

	private static void handle(HttpExchange ex) throws IOException {
		if (!ex.getRequestURI().getPath().equals("/yellow-pages/")) {
			Http.respond(ex, 404, "text/html; charset=UTF-8", "<html><body><h1>404</h1></body></html>");
			return;
		}
		Map<String, String> q = Http.query(ex);
		String what = q.getOrDefault("what", ""), where = q.getOrDefault("where", "");
		int page = Integer.parseInt(q.getOrDefault("page", "1"));
		List<Directory.Entry> found = Directory.find("us", "business", what, where);
		int from = Math.min(found.size(), (page - 1) * PAGE_SIZE), to = Math.min(found.size(), page * PAGE_SIZE);
		StringBuilder html = new StringBuilder("<html><head><title>").append(Http.esc(what + " " + where)).append("</title></head><body>");
		if (to > from) {
			html.append("<div class=\"searchPagCount\">Results <strong>").append(from + 1).append("</strong> - <strong>").append(to)
					.append("</strong> of <strong>").append(found.size()).append("</strong></div><ol id=\"resultsList-local\">");
			for (Directory.Entry e : found.subList(from, to)) {
				html.append("<li><div class=\"contact vcard\"><div class=\"bizName clearBlock\"><a class=\"fn org\">").append(Http.esc(e.name))
						.append("</a></div><div class=\"bizAddr adr\"><span class=\"street-address\">").append(Http.esc(e.address))
						.append("</span> <span class=\"locality\">").append(Http.esc(e.city)).append("</span>, <span class=\"region\">").append(e.region)
						.append("</span> <span class=\"postal-code\">").append(e.postcode).append("</span></div><div class=\"bizPhone\"><span class=\"tel\">")
						.append(Http.esc(e.phone)).append("</span></div>");
				if (!e.web.isEmpty()) {
					html.append("<div class=\"bizWeb\"><a href=\"http://").append(Http.esc(e.web)).append("\">").append(Http.esc(e.web)).append("</a></div>");
				}
				html.append("</div></li>");
			}
			html.append("</ol>");
		} else {
			html.append("<p class=\"noResults\">No businesses were found for your search.</p>");
		}
		Http.respond(ex, 200, "text/html; charset=UTF-8", html.append("</body></html>").toString());
	}
}
