/*
 * Part of the stand-in server (see StandInServer): the Belgian business directory at
 * www.pagesdor.be, from the stand-in's own Belgian businesses (country be, kind business).
 * POST /q/business/ (type, what, where) answers the first result page; GET /q/business/?...&page=n
 * the next ones (five listings a page, a ">" link while more remain); GET /detail/<n> the page of
 * one listing (address, phone, fax, mail, web). No match: a page with no result list. The ">"
 * link writes its query's ampersands bare, as the site did (the program takes the href as it stands).
 * The detail page sends its text as UTF-8 without naming the charset in its header (only in its
 * meta tag), as the site did; the result pages name it.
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

public class BelgianBusinessPages {

	public static final String HOST = "www.pagesdor.be";

	static final int PAGE_SIZE = 5;

	public static void register(StandInServer server) {
		server.site(HOST, BelgianBusinessPages::handle);
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/q/business")) {
			Map<String, String> p = Http.params(ex, Http.UTF8);
			String what = p.getOrDefault("what", ""), where = p.getOrDefault("where", "");
			int page = Integer.parseInt(p.getOrDefault("page", "1"));
			List<Directory.Entry> found = Directory.find("be", "business", what, where);
			StringBuilder html = new StringBuilder("<html><head><title>" + Http.esc(what + " " + where) + "</title></head><body>");
			if (found.isEmpty()) {
				html.append("<div class=\"no-result\"><p>No listing matches your search.</p></div>");
			} else {
				html.append("<div id=\"result-list\">");
				for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
					Directory.Entry e = found.get(i);
					int id = Directory.all().indexOf(e);
					html.append("<div id=\"itembase\"><div class=\"result-box\"><div id=\"r_titlebase_").append(i)
							.append("\"><span id=\"listingbase_").append(i).append("\">").append(Http.esc(e.name)).append("</span></div>")
							.append("<a class=\"refinement\" href=\"/q/business/?what=").append(URLEncoder.encode(e.activity, Http.UTF8)).append("\">")
							.append(Http.esc(e.activity)).append("</a> <a id=\"titlebase_").append(i).append("\" href=\"/detail/").append(id)
							.append("\">").append(Http.esc(e.name)).append("</a></div></div>");
				}
				html.append("</div><div class=\"result-paging\">").append(page);
				if (page * PAGE_SIZE < found.size()) {
					html.append(" <a href=\"/q/business/?type=DOUBLE&what=").append(URLEncoder.encode(what, Http.UTF8)).append("&where=")
							.append(URLEncoder.encode(where, Http.UTF8)).append("&page=").append(page + 1).append("\">&gt;</a>");
				}
				html.append("</div>");
			}
			Http.respond(ex, 200, "text/html; charset=UTF-8", html.append("</body></html>").toString());
		} else if (path.matches("/detail/\\d{1,6}") && Directory.listing(path, "be") != null) {
			Directory.Entry e = Directory.listing(path, "be");
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>").append(Http.esc(e.name))
					.append("</title></head><body><div id=\"custHead\"><h1>").append(Http.esc(e.name)).append("</h1><address><span class=\"street-address\">")
					.append(Http.esc(e.address)).append("</span> <span class=\"postal-code\">").append(e.postcode)
					.append("</span> <span class=\"locality\">").append(Http.esc(e.city)).append("</span></address>");
			if (!e.phone.isEmpty()) {
				html.append("<div class=\"info icon-phone\"><span class=\"tel\">").append(e.phone).append("</span></div>");
			}
			if (!e.fax.isEmpty()) {
				html.append("<div class=\"info icon-fax\"><span class=\"tel\">").append(e.fax).append("</span></div>");
			}
			if (!e.mail.isEmpty()) {
				html.append("<a id=\"wt_mailToCompanyA\" data-wt=\"mail,").append(Http.esc(e.mail)).append("\" href=\"mailto:")
						.append(Http.esc(e.mail)).append("\">E-mail</a>");
			}
			if (!e.web.isEmpty()) {
				html.append("<a id=\"businessCard_website\" href=\"http://").append(Http.esc(e.web)).append("\">").append(Http.esc(e.web)).append("</a>");
			}
			Http.respond(ex, 200, "text/html", html.append("</div></body></html>").toString().getBytes(Http.UTF8));
		} else {
			Http.respond(ex, 404, "text/html; charset=UTF-8", "<html><body><h1>404</h1></body></html>");
		}
	}
}
