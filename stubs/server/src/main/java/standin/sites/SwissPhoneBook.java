/*
 * Part of the stand-in server (see StandInServer): the Swiss phone book at tel.local.ch, from the
 * stand-in's own Swiss rows (country ch, people and businesses). GET /<lang>/q/?ext=1&name=
 * &company=&street=&city=&area=&phone=[&start=n] answers result page n (five listings a page, a
 * "next" link while more remain); name and company are matched against the name and activity,
 * city and area (a town, a postcode, or a canton by its code or its French name) against the
 * place, street and phone against the address and the numbers. GET /<lang>/d/<n> is the page of
 * one listing (fax, mobile and the mail address, written backwards as the site does).
 * No criteria at all, or no match: a page with no results block.
 */
package standin.sites;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

import standin.Directory;
import standin.Http;
import standin.StandInServer;

public class SwissPhoneBook {

	public static final String HOST = "tel.local.ch";

	static final int PAGE_SIZE = 5;

	/** The cantons by their French names, as the program's canton chooser lists them. */
	private static final Map<String, String> CANTONS = Map.ofEntries(Map.entry("argovie", "AG"),
			Map.entry("appenzell rhodes interieures", "AI"), Map.entry("appenzell rhodes exterieures", "AR"), Map.entry("berne", "BE"),
			Map.entry("bale campagne", "BL"), Map.entry("bale ville", "BS"), Map.entry("fribourg", "FR"), Map.entry("geneve", "GE"),
			Map.entry("glaris", "GL"), Map.entry("grisons", "GR"), Map.entry("jura", "JU"), Map.entry("lucerne", "LU"),
			Map.entry("neuchatel", "NE"), Map.entry("nidwald", "NW"), Map.entry("obwald", "OW"), Map.entry("saint gall", "SG"),
			Map.entry("schaffhouse", "SH"), Map.entry("soleure", "SO"), Map.entry("schwytz", "SZ"), Map.entry("thurgovie", "TG"),
			Map.entry("tessin", "TI"), Map.entry("uri", "UR"), Map.entry("vaud", "VD"), Map.entry("valais", "VS"), Map.entry("zoug", "ZG"),
			Map.entry("zurich", "ZH"));

	public static void register(StandInServer server) {
		server.site(HOST, SwissPhoneBook::handle);
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		StringBuilder html = new StringBuilder("<html><head><title>tel</title></head><body><div id=\"doc\">");
		if (path.matches("/\\w+/q/?")) {
			Map<String, String> q = Http.query(ex);
			String area = Http.norm(q.get("area"));
			String place = (q.getOrDefault("city", "") + " " + CANTONS.getOrDefault(area, area)).trim();
			String street = Http.norm(q.get("street")), phone = digits(q.get("phone"));
			List<Directory.Entry> found = new ArrayList<>();
			if (!(q.getOrDefault("name", "") + q.getOrDefault("company", "") + place + street + phone).isBlank()) {
				for (Directory.Entry e : Directory.find("ch", null, q.getOrDefault("name", "") + " " + q.getOrDefault("company", ""), place)) {
					if ((" " + Http.norm(e.address) + " ").contains(" " + street) && digits(e.phone + " " + e.mobile).contains(phone)) {
						found.add(e);
					}
				}
			}
			int page = Integer.parseInt(q.getOrDefault("start", "1"));
			if (found.isEmpty()) {
				html.append("<div class=\"noResults\"><p>No entries found.</p></div>");
			} else {
				html.append("<div class=\"yui-b\">");
				for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
					entry(html, found.get(i), path.substring(1, path.indexOf('/', 1)));
				}
				html.append("</div><div class=\"pages\">").append(page);
				if (page * PAGE_SIZE < found.size()) {
					String url = "http://" + HOST + ex.getRequestURI().getRawPath() + "?" + ex.getRequestURI().getRawQuery().replaceAll("&start=\\d+", "");
					html.append(" <a class=\"next\" href=\"").append(Http.esc(url)).append("&amp;start=").append(page + 1).append("\">next</a>");
				}
				html.append("</div>");
			}
		} else if (path.matches("/\\w+/d/\\d{1,6}") && Directory.listing(path, "ch") != null) {
			Directory.Entry e = Directory.listing(path, "ch");
			html.append("<h1>").append(Http.esc(e.name)).append("</h1><div class=\"addressBlockMain\"><table>");
			html.append("<tr><td><span class=\"contact\">Phone:</span></td><td>").append(e.phone).append("</td></tr>");
			if (!e.fax.isEmpty()) {
				html.append("<tr><td><span class=\"contact\">Fax:</span></td><td>").append(e.fax).append("</td></tr>");
			}
			if (!e.mobile.isEmpty()) {
				html.append("<tr><td><span class=\"contact\">Mobile:</span></td><td><a href=\"tel:").append(digits(e.mobile)).append("\">")
						.append(e.mobile).append("</a></td></tr>");
			}
			if (!e.mail.isEmpty()) {
				html.append("<tr><td><span class=\"contact\">E-mail:</span></td><td><span class=\"obfuscated\">")
						.append(Http.esc(new StringBuilder(e.mail).reverse().toString())).append("</span></td></tr>");
			}
			html.append("</table></div>");
		} else {
			// Only the search path and one listing's detail page are served in this stub, and any
			// other local.ch path gives a bare 404.
			Http.respond(ex, 404, "text/html; charset=UTF-8", "<html><body><h1>404</h1></body></html>");
			return;
		}
		Http.respond(ex, 200, "text/html; charset=UTF-8", html.append("</div></body></html>").toString());
	}

	private static void entry(StringBuilder html, Directory.Entry e, String lang) {
		html.append("<div class=\"searchResult vcard\"><h3><a class=\"fn\" href=\"http://").append(HOST).append("/").append(lang).append("/d/")
				.append(Directory.all().indexOf(e)).append("\">").append(Http.esc(e.name)).append("</a></h3>");
		if (!e.activity.isEmpty()) {
			html.append("<p class=\"orgstructure\">").append(Http.esc(e.activity)).append("</p>");
		}
		html.append("<p class=\"contact phoneContact\"><span class=\"tel\"><a href=\"tel:").append(digits(e.phone)).append("\">").append(e.phone)
				.append("</a></span></p><p class=\"address adr\"><span class=\"street-address\">").append(Http.esc(e.address))
				.append("</span>, <span class=\"postal-code\">").append(e.postcode).append("</span> <span class=\"locality\">")
				.append(Http.esc(e.city)).append("</span></p><ul class=\"links\">");
		if (!e.web.isEmpty()) {
			html.append("<li class=\"contact web\"><a class=\"ga\" href=\"http://").append(Http.esc(e.web)).append("\">").append(Http.esc(e.web)).append("</a></li>");
		}
		html.append("<li class=\"more\"><a class=\"detail ga\" href=\"http://").append(HOST).append("/").append(lang).append("/d/")
				.append(Directory.all().indexOf(e)).append("\">Details</a></li></ul></div>");
	}

	private static String digits(String s) {
		return s == null ? "" : s.replaceAll("\\D", "");
	}
}
