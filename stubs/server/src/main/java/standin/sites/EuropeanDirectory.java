/*
 * Part of the stand-in server (see StandInServer): the European business directory at
 * www.infobel.com, from the stand-in's own businesses: Belgium from the Belgian rows (be), France
 * from the French rows (fr), the other countries from the European rows (eu) of that country's
 * region code. POST /<lang>/<country>/business.aspx (qNace: activity, qLastnameb: name, qCityb:
 * place) answers the first result page; GET with the same parameters and page=n the next ones
 * (three listings a page, a NextPage link while more remain). Row labels are French for lang fr,
 * English otherwise. Listings with a mail address are the paid ones, in the gold box layout; a
 * listing with no number and no site has no block of contact rows. No match: a page with no result
 * items.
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

public class EuropeanDirectory {

	public static final String HOST = "www.infobel.com";

	static final int PAGE_SIZE = 3;

	/** Country of the path: directory country, and region code for the European rows. */
	private static final Map<String, String[]> COUNTRIES = Map.of("belgium", new String[] { "be", "" }, "france", new String[] { "fr", "" },
			"spain", new String[] { "eu", "ES" }, "netherlands", new String[] { "eu", "NL" }, "italy", new String[] { "eu", "IT" },
			"uk", new String[] { "eu", "GB" }, "luxembourg", new String[] { "eu", "LU" });

	public static void register(StandInServer server) {
		server.site(HOST, EuropeanDirectory::handle);
	}

	private static void handle(HttpExchange ex) throws IOException {
		String[] path = ex.getRequestURI().getPath().split("/");
		String[] country = path.length == 4 && path[3].equals("business.aspx") ? COUNTRIES.get(path[2].toLowerCase()) : null;
		if (country == null) {
			Http.respond(ex, 404, "text/html; charset=UTF-8", "<html><body><h1>404</h1></body></html>");
			return;
		}
		Map<String, String> p = Http.params(ex, Http.UTF8);
		String activity = p.getOrDefault("qNace", ""), name = p.getOrDefault("qLastnameb", ""), city = p.getOrDefault("qCityb", "");
		int page = Integer.parseInt(p.getOrDefault("page", "1"));
		boolean fr = path[1].equals("fr");
		List<Directory.Entry> found = new ArrayList<>();
		for (Directory.Entry e : Directory.find(country[0], "business", activity + " " + name, city)) {
			if (country[1].isEmpty() || e.region.equals(country[1])) {
				found.add(e);
			}
		}
		StringBuilder html = new StringBuilder("<html><head><title>Business</title></head><body><div id=\"results\">");
		if (found.isEmpty()) {
			html.append("<p class=\"no-results\">").append(fr ? "Aucun r\u00e9sultat" : "No results").append("</p>");
		}
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
			Directory.Entry e = found.get(i);
			StringBuilder rows = new StringBuilder();
			row(rows, fr ? "T\u00e9l\u00e9phone" : "Phone", e.phone);
			row(rows, "Fax", e.fax);
			row(rows, "GSM", e.mobile);
			if (!e.web.isEmpty()) {
				row(rows, "Web", "<a href=\"http://" + Http.esc(e.web) + "\">" + Http.esc(e.web) + "</a>");
			}
			String address = "<strong>" + Http.esc(e.address) + ", " + e.postcode + " " + Http.esc(e.city) + "</strong>";
			boolean gold = !e.mail.isEmpty();
			html.append("<div class=\"result-item").append(gold ? " gold-result" : "").append("\"><h2><a href=\"/").append(path[1]).append("/")
					.append(path[2]).append("/detail.aspx?id=").append(Directory.all().indexOf(e)).append("\">").append(Http.esc(e.name)).append("</a></h2>");
			if (gold) {
				html.append("<div class=\"result-box\"><div id=\"detail-").append(Directory.all().indexOf(e)).append("\"><span>").append(Http.esc(e.activity))
						.append("</span></div><div class=\"result-zone\">").append(address).append("</div>");
				html.append(rows.length() == 0 ? "" : "<div class=\"result-zone\"><table>" + rows + "</table></div>").append("</div></div>");
			} else {
				html.append("<div class=\"result-box-col col-rubriques\"><span>").append(Http.esc(e.activity)).append("</span></div><div class=\"result-box-col\"><div>")
						.append(address).append("</div>");
				html.append(rows.length() == 0 ? "" : "<div><table>" + rows + "</table></div>").append("</div></div>");
			}
		}
		html.append("</div><table class=\"NumResults\"><tr><td>").append(found.size()).append("</td>");
		if (page * PAGE_SIZE < found.size()) {
			html.append("<td><a class=\"NextPage\" href=\"/").append(path[1]).append("/").append(path[2]).append("/business.aspx?qNace=")
					.append(URLEncoder.encode(activity, Http.UTF8)).append("&amp;qLastnameb=").append(URLEncoder.encode(name, Http.UTF8))
					.append("&amp;qCityb=").append(URLEncoder.encode(city, Http.UTF8)).append("&amp;page=").append(page + 1).append("\">&gt;</a></td>");
		}
		Http.respond(ex, 200, "text/html; charset=UTF-8", html.append("</tr></table></body></html>").toString());
	}

	private static void row(StringBuilder html, String label, String value) {
		if (!value.isEmpty()) {
			html.append("<tr><td class=\"result-info-title\">").append(label).append("</td><td>").append(value.startsWith("<") ? value : Http.esc(value))
					.append("</td></tr>");
		}
	}
}
