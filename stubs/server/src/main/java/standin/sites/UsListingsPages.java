/*
 * Part of the stand-in server (see StandInServer): the United States business listings at
 * yellowpages.superpages.com, from the stand-in's own US businesses (country us, kind business).
 * GET /listings.jsp?C=&N=&E=&L=... answers the first result page, &page=n the next ones (five
 * listings a page, plain and shaded in turn; the pager's last link is "Next" while more remain).
 * C (category) is matched against the name and activity, N against the name, E against the street
 * address, L against the city, ZIP or state; the radius (RR) widens nothing, as the stand-in knows
 * no distances. Each listing links to its detail page /bp/<City-ST>/<name>-L<n>.htm (web site,
 * mail, phone, fax). No match: a page with no result list.
 */
package standin.sites;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

import standin.Directory;
import standin.Http;
import standin.StandInServer;

public class UsListingsPages {

	public static final String HOST = "yellowpages.superpages.com";

	static final int PAGE_SIZE = 5;

	public static void register(StandInServer server) {
		server.site(HOST, UsListingsPages::handle);
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.equals("/listings.jsp")) {
			results(ex);
		} else if (path.matches("/bp/.*-L\\d+\\.htm") && Directory.listing(path, "us") != null) {
			Directory.Entry e = Directory.listing(path, "us");
			StringBuilder html = new StringBuilder("<html><head><title>").append(Http.esc(e.name)).append("</title></head><body><div id=\"BPcoreContent\"><h1>")
					.append(Http.esc(e.name)).append("</h1><p>").append(Http.esc(e.address + ", " + e.city + ", " + e.region + " " + e.postcode)).append("</p>");
			if (!e.web.isEmpty()) {
				html.append("<span id=\"coreBizWebsite\"><a href=\"http://").append(Http.esc(e.web)).append("\">Visit Website</a></span>");
			}
			if (!e.mail.isEmpty()) {
				html.append("<span id=\"coreBizEmail\"><a href=\"mailto:").append(Http.esc(e.mail)).append("\">").append(Http.esc(e.mail)).append("</a></span>");
			}
			html.append("</div><div id=\"phNos\"><span class=\"BPmainPhone\">").append(Http.esc(e.phone)).append("</span>");
			if (!e.fax.isEmpty()) {
				html.append(" Fax: <span id=\"faxPhone\">").append(Http.esc(e.fax)).append("</span>");
			}
			Http.respond(ex, 200, "text/html; charset=UTF-8", html.append("</div></body></html>").toString());
		} else {
			Http.respond(ex, 404, "text/html; charset=UTF-8", "<html><body><h1>404</h1></body></html>");
		}
	}

	private static void results(HttpExchange ex) throws IOException {
		Map<String, String> q = Http.query(ex);
		String category = q.getOrDefault("C", ""), name = q.getOrDefault("N", ""), street = q.getOrDefault("E", ""), location = q.getOrDefault("L", "");
		int page = Integer.parseInt(q.getOrDefault("page", "1"));
		List<Directory.Entry> found = new ArrayList<>();
		for (Directory.Entry e : Directory.find("us", "business", category, location)) {
			if (Http.holds(e.name, name) && Http.holds(e.address, street)) {
				found.add(e);
			}
		}
		StringBuilder html = new StringBuilder("<html><head><title>").append(Http.esc(category + " " + name + " " + location)).append("</title></head><body>");
		if (found.isEmpty()) {
			html.append("<div id=\"noresults\"><p>No listings were found for your search.</p></div>");
		} else {
			html.append("<div id=\"results_content\">");
			for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
				Directory.Entry e = found.get(i);
				int id = Directory.all().indexOf(e);
				html.append("<div class=\"result ").append(i % 2 == 0 ? "rtitle" : "rtitle_shd").append("\"><div class=\"top\"><div id=\"vlistingdiv").append(i)
						.append("\"><h3><a href=\"http://").append(HOST).append("/bp/").append(slug(e.city + " " + e.region)).append('/').append(slug(e.name))
						.append("-L").append(id).append(".htm\">").append(Http.esc(e.name)).append("</a></h3><p class=\"address\">")
						.append(Http.esc(e.address + "," + e.city + "," + e.region)).append(" <span id=\"zipVal").append(i).append("\">").append(e.postcode)
						.append("</span></p><p class=\"business-text\">").append(Http.esc(e.activity)).append("</p></div></div></div>");
			}
			html.append("</div><div class=\"pager\">");
			for (int p = 1; (p - 1) * PAGE_SIZE < found.size(); p++) {
				html.append(p == page ? "<span>" + p + "</span> " : "<a href=\"" + link(q, p) + "\">" + p + "</a> ");
			}
			if (page * PAGE_SIZE < found.size()) {
				html.append("<a href=\"").append(link(q, page + 1)).append("\">Next</a>");
			}
			html.append("</div>");
		}
		Http.respond(ex, 200, "text/html; charset=UTF-8", html.append("</body></html>").toString());
	}

	/** The same search on another page: an absolute link, parameters URL-encoded and joined by a bare '&'. */
	private static String link(Map<String, String> q, int page) {
		StringBuilder url = new StringBuilder("http://" + HOST + "/listings.jsp?");
		q.forEach((k, v) -> {
			if (!k.equals("page")) {
				url.append(URLEncoder.encode(k, Http.UTF8)).append('=').append(URLEncoder.encode(v, Http.UTF8)).append('&');
			}
		});
		return url.append("page=").append(page).toString();
	}


	private static String slug(String s) {
		return Http.norm(s).replace(' ', '-');
	}
}
