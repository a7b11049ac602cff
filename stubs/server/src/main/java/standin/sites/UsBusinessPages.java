/*
 * Part of the stand-in server (see StandInServer): the United States business pages at
 * www.yellowpages.com, from the stand-in's own US businesses (country us, kind business).
 * GET /search?search_terms=&geo_location_terms= answers the first result page, &page=n the next
 * ones (five listings a page, a "next" item in the pagination list while more remain). A listing
 * shows its name, street, city, state, ZIP, phone, activity and web link, and links to its detail
 * page /mip/<n> (which holds the mail link). No match: a page with no listing.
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

public class UsBusinessPages {

	public static final String HOST = "www.yellowpages.com";

	static final int PAGE_SIZE = 5;

	public static void register(StandInServer server) {
		server.site(HOST, UsBusinessPages::handle);
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.equals("/search")) {
			results(ex);
		} else if (path.matches("/mip/\\d+") && Directory.listing(path, "us") != null) {
			Directory.Entry e = Directory.listing(path, "us");
			StringBuilder html = new StringBuilder("<html><head><title>").append(Http.esc(e.name)).append("</title></head><body><h1>").append(Http.esc(e.name))
					.append("</h1>").append(address(e)).append("<p class=\"phone\">").append(Http.esc(e.phone)).append("</p>");
			if (!e.mail.isEmpty()) {
				html.append("<a class=\"track-email-business\" href=\"mailto:").append(Http.esc(e.mail)).append("\">Email Business</a>");
			}
			Http.respond(ex, 200, "text/html; charset=UTF-8", html.append("</body></html>").toString());
		} else {
			Http.respond(ex, 404, "text/html; charset=UTF-8", "<html><body><h1>404</h1></body></html>");
		}
	}

	private static void results(HttpExchange ex) throws IOException {
		Map<String, String> q = Http.query(ex);
		String what = q.getOrDefault("search_terms", ""), where = q.getOrDefault("geo_location_terms", "");
		int page = Integer.parseInt(q.getOrDefault("page", "1"));
		List<Directory.Entry> found = Directory.find("us", "business", what, where);
		StringBuilder html = new StringBuilder("<html><head><title>").append(Http.esc(what + " " + where)).append("</title></head><body>");
		if (found.isEmpty()) {
			html.append("<div class=\"no-results\"><h2>No results found for ").append(Http.esc(what + " " + where)).append("</h2></div>");
		}
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
			Directory.Entry e = found.get(i);
			int id = Directory.all().indexOf(e);
			html.append("<div id=\"lid-").append(id).append("\" class=\"listing\"><div class=\"info\"><h3><a href=\"/mip/").append(id).append("\">")
					.append(Http.esc(e.name)).append("</a></h3>").append(address(e)).append("<span class=\"business-phone phone\">").append(Http.esc(e.phone))
					.append("</span></div><ul class=\"business-categories\"><li><a href=\"/search?search_terms=").append(URLEncoder.encode(e.activity, Http.UTF8))
					.append("&geo_location_terms=").append(URLEncoder.encode(e.city, Http.UTF8)).append("\">").append(Http.esc(e.activity))
					.append("</a></li></ul><ul class=\"features\">");
			if (!e.web.isEmpty()) {
				html.append("<li><a class=\"track-visit-website no-tracks\" href=\"/redirect?link=").append(URLEncoder.encode("http://" + e.web, Http.UTF8))
						.append("\">Website</a></li>");
			}
			html.append("<li><a class=\"track-more-info no-tracks\" href=\"/mip/").append(id).append("\">More Info</a></li></ul></div>");
		}
		if (page * PAGE_SIZE < found.size()) {
			html.append("<ol class=\"track-pagination\"><li class=\"next\"><a href=\"/search?search_terms=").append(URLEncoder.encode(what, Http.UTF8))
					.append("&geo_location_terms=").append(URLEncoder.encode(where, Http.UTF8)).append("&page=").append(page + 1).append("\">Next</a></li></ol>");
		}
		Http.respond(ex, 200, "text/html; charset=UTF-8", html.append("</body></html>").toString());
	}

	private static String address(Directory.Entry e) {
		return "<span class=\"listing-address adr\"><span class=\"street-address\">" + Http.esc(e.address) + "</span><span class=\"city-state\"><span class=\"locality\">"
				+ Http.esc(e.city) + "</span>, <span class=\"region\">" + e.region + "</span> <span class=\"postal-code\">" + e.postcode + "</span></span></span>";
	}
}
