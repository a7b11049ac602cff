/*
 * Part of the stand-in server (see StandInServer): the Belgian white pages at
 * www.pagesblanches.be, from the stand-in's own Belgian rows (type ALL: people and businesses,
 * otherwise people only). POST /q/name/ (type, who, where) answers the first result page;
 * GET /q/name/?...&page=n the next ones (five listings a page, a ">" link while more remain);
 * GET /detail/<n> the page of one listing (address, postcode and city, phone, mobile, fax).
 * No match: a page with no result list. The ">" link writes its query's ampersands bare, as the
 * site did (the program takes the href as it stands).
 */
package standin.sites;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

import standin.Directory;
import standin.Http;
import standin.StandInServer;

public class BelgianWhitePages {

	public static final String HOST = "www.pagesblanches.be";

	static final int PAGE_SIZE = 5;

	public static void register(StandInServer server) {
		server.site(HOST, BelgianWhitePages::handle);
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		StringBuilder html = new StringBuilder("<html><head><title>Pages</title></head><body>");
		if (path.startsWith("/q/name")) {
			Map<String, String> p = Http.params(ex, Http.UTF8);
			String type = p.getOrDefault("type", ""), who = p.getOrDefault("who", ""), where = p.getOrDefault("where", "");
			int page = Integer.parseInt(p.getOrDefault("page", "1"));
			List<Directory.Entry> found = Directory.find("be", "ALL".equals(type) ? null : "person", who, where);
			if (found.isEmpty()) {
				html.append("<div class=\"no-result\"><p>No listing matches your search.</p></div>");
			} else {
				html.append("<div id=\"result-list\">");
				for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
					Directory.Entry e = found.get(i);
					html.append("<div id=\"itembase\"><div class=\"result-box\"><div id=\"r_titlebase_").append(i).append("\"><span id=\"listingbase_")
							.append(i).append("\">").append(Http.esc(e.name)).append("</span></div><a id=\"titlebase_").append(i)
							.append("\" href=\"/detail/").append(Directory.all().indexOf(e)).append("\">").append(Http.esc(e.name)).append("</a></div></div>");
				}
				html.append("</div><div class=\"result-paging\">").append(page);
				if (page * PAGE_SIZE < found.size()) {
					html.append(" <a href=\"/q/name/?type=").append(URLEncoder.encode(type, Http.UTF8)).append("&who=")
							.append(URLEncoder.encode(who, Http.UTF8)).append("&where=").append(URLEncoder.encode(where, Http.UTF8))
							.append("&page=").append(page + 1).append("\">&gt;</a>");
				}
				html.append("</div>");
			}
		} else if (path.matches("/detail/\\d{1,6}") && Directory.listing(path, "be") != null) {
			Directory.Entry e = Directory.listing(path, "be");
			html.append("<h1>").append(Http.esc(e.name)).append("</h1><div id=\"detail\"><div class=\"address-line line\"><span class=\"contact-address\">")
					.append(Http.esc(e.address)).append("</span><br/><span class=\"contact-city\">").append(e.postcode).append(" ")
					.append(Http.esc(e.city)).append("</span></div>");
			communication(html, "phone", e.phone);
			communication(html, "mobile", e.mobile);
			communication(html, "fax", e.fax);
			html.append("</div>");
		} else {
			Http.respond(ex, 404, "text/html; charset=UTF-8", "<html><body><h1>404</h1></body></html>");
			return;
		}
		Http.respond(ex, 200, "text/html; charset=UTF-8", html.append("</body></html>").toString());
	}

	private static void communication(StringBuilder html, String kind, String number) {
		if (!number.isEmpty()) {
			html.append("<div class=\"contact-communication ").append(kind).append("\"><span class=\"").append(kind)
					.append("-icon icon\"></span><label>").append(number).append("</label></div>");
		}
	}
}
