/*
 * Part of the stand-in server (see StandInServer): the Canadian business directory at
 * www.pagesjaunes.ca, from the stand-in's own Canadian businesses (country ca, kind business).
 * GET /search/?stype=si&what=&where= answers the first result page, &page=n the next ones (five
 * listings a page, a "next" link in the paging bar while more remain). A listing shows its name,
 * its address as "street,city,province,postcode", its phone, web and mail links and its activity.
 * No match: a page with no result list.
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

public class CanadianBusinessPages {

	public static final String HOST = "www.pagesjaunes.ca";

	static final int PAGE_SIZE = 5;

	public static void register(StandInServer server) {
		server.site(HOST, CanadianBusinessPages::handle);
	}

	private static void handle(HttpExchange ex) throws IOException {
		if (!ex.getRequestURI().getPath().equals("/search/")) {
			Http.respond(ex, 404, "text/html; charset=UTF-8", "<html><body><h1>404</h1></body></html>");
			return;
		}
		Map<String, String> q = Http.query(ex);
		String what = q.getOrDefault("what", ""), where = q.getOrDefault("where", "");
		int page = Integer.parseInt(q.getOrDefault("page", "1"));
		List<Directory.Entry> found = Directory.find("ca", "business", what, where);
		StringBuilder html = new StringBuilder("<html><head><title>").append(Http.esc(what + " " + where)).append("</title></head><body>");
		if (found.isEmpty()) {
			html.append("<div class=\"noResults\"><p>We didn't find any business listings matching ").append(Http.esc(what + " " + where))
					.append(".</p></div>");
		} else {
			html.append("<div class=\"resultList clearfix\">");
			for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
				Directory.Entry e = found.get(i);
				html.append("<div class=\"ypgListing clearfix\"><div class=\"listingDetail\"><h3 class=\"listingTitleLine\"><span class=\"listingTitle\">")
						.append(Http.esc(e.name)).append("</span></h3><div class=\"address\">")
						.append(Http.esc(e.address + "," + e.city + "," + e.region + "," + e.postcode)).append("</div>");
				if (!e.phone.isEmpty()) {
					html.append("<h4 class=\"phoneLink\"><a class=\"phoneNumber\">").append(Http.esc(e.phone)).append("</a></h4>");
				}
				html.append("<div class=\"ypgEmailAndUrl\">");
				if (!e.web.isEmpty()) {
					html.append("<a class=\"urlLink\" href=\"/gourl?link=").append(URLEncoder.encode("http://" + e.web, Http.UTF8)).append("\">Website</a> ");
				}
				if (!e.mail.isEmpty()) {
					html.append("<a class=\"emailLink\" href=\"mailto:").append(Http.esc(e.mail)).append("\">Email</a>");
				}
				html.append("</div><div class=\"ypgCategoryLinks\"><a href=\"").append(link(e.activity, e.city, 1)).append("\">")
						.append(Http.esc(e.activity)).append("</a></div></div></div>");
			}
			html.append("</div><span class=\"ypgPaging\">Page ").append(page);
			if (page * PAGE_SIZE < found.size()) {
				html.append(" <span class=\"pagingNext\"><a href=\"").append(link(what, where, page + 1)).append("\">Next</a></span>");
			}
			html.append("</span>");
		}
		Http.respond(ex, 200, "text/html; charset=UTF-8", html.append("</body></html>").toString());
	}

	/** A root-relative search link (its parameters URL-encoded, joined by a bare '&'). */
	private static String link(String what, String where, int page) {
		return "/search/?stype=si&what=" + URLEncoder.encode(what, Http.UTF8) + "&where=" + URLEncoder.encode(where, Http.UTF8)
				+ (page > 1 ? "&page=" + page : "");
	}
}
