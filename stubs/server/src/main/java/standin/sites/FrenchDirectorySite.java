/*
 * Part of the stand-in server (see StandInServer): the French directory at www.pagesjaunes.fr,
 * its white pages (people: the stand-in's fr rows of kind person) and its yellow pages
 * (businesses: kind business), in the markup the program's fr engines read.
 * Each search is first posted to a validation page, which asks the questions the query leaves
 * open, then to the search page, which answers five rows a page with a link to the next page
 * (GET, the whole query in its address). A place is open when the locality is a commune name that
 * communes of two départements share (and the département, if given, leaves both): the choices
 * are "Name (dept)", each with a place id (its first postcode); such a label is clear. An activity is open when its words
 * are held by several rubrics (the activity column): each rubric's code is its name in lower case
 * with dashes. The département field takes a code, a département name or a region name, from the
 * site's own small table below. No match: a page with no result list.
 * White pages: /pagesblanches/validation/RecherchePagesBlanchesAvancee.do answers
 * div.contenu_localite > ul.liste_longue of links to the search page that carry the chosen
 * locality (localite=, listeIdLieux=); /pagesblanches/RecherchePagesBlanchesAvancee.do answers
 * ol.lr of li (div.bpF h3 strong: name, no h3 for a row without one; div.bpInscList sc > p.bpInscAdr: address and mail link,
 * div.bpInscTel: numbers after span.bpInscPfx prefixes) and a "SUIV" link in div.N1_jaugeComposant.
 * Yellow pages: /pagesjaunes/validation/RecherchePagesJaunes.do answers div#validation with
 * ul.choixLocalites or ul.choixActivites of a[data-value]; a chosen rubric comes back as
 * rubriquesChoisiesAmbiguite=CODE##label, a chosen place as idLieu; /pagesjaunes/RecherchePagesJaunes.do
 * answers ul#resultats of li.fiche (see search2/PagesJaunesSeeker) and an a.suivant link.
 * On the search page, parameters in the address come before those of the form body.
 */
package standin.sites;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import com.sun.net.httpserver.HttpExchange;

import standin.Directory;
import standin.Http;
import standin.StandInServer;

public class FrenchDirectorySite {

	public static final String HOST = "www.pagesjaunes.fr";

	static final int PAGE_SIZE = 5;

	private static final String WHITE = "/pagesblanches/RecherchePagesBlanchesAvancee.do";

	private static final String YELLOW = "/pagesjaunes/RecherchePagesJaunes.do";

	/** The site's own table: département code, name, region. */
	private static final String[][] DEPARTEMENTS = {
			{ "13", "Bouches-du-Rhône", "Provence-Alpes-Côte d'Azur" }, { "31", "Haute-Garonne", "Occitanie" },
			{ "33", "Gironde", "Nouvelle-Aquitaine" }, { "44", "Loire-Atlantique", "Pays de la Loire" },
			{ "59", "Nord", "Hauts-de-France" }, { "69", "Rhône", "Auvergne-Rhône-Alpes" },
			{ "75", "Paris", "Île-de-France" }, { "93", "Seine-Saint-Denis", "Île-de-France" },
			{ "974", "La Réunion", "La Réunion" } };

	private static final String HTML = "text/html; charset=UTF-8";

	public static void register(StandInServer server) {
		server.site(HOST, FrenchDirectorySite::handle);
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, List<String>> p = params(ex);
		StringBuilder html = new StringBuilder("<html><head><title>Annuaire</title></head><body>");
		if (path.equals("/pagesblanches/validation/RecherchePagesBlanchesAvancee.do")) {
			Map<String, String> places = places(get(p, "localite"), get(p, "listeIdLieux"), get(p, "departementRegion"));
			if (places == null) {
				html.append("<div class=\"validation\">ok</div>");
			} else {
				html.append("<div class=\"contenu_localite\"><ul class=\"liste_longue\">");
				places.forEach((label, id) -> html.append("<li><a href=\"").append(Http.base(ex)).append(WHITE)
						.append("?portail=PJ&listeIdLieux=").append(id).append("&localite=").append(label).append("\">")
						.append(Http.esc(label)).append("</a></li>"));
				html.append("</ul></div>");
			}
		} else if (path.equals(WHITE)) {
			whitePage(p, html);
		} else if (path.equals("/pagesjaunes/validation/RecherchePagesJaunes.do")) {
			Map<String, String> places = places(get(p, "localite"), get(p, "idLieu"), get(p, "depreg"));
			Set<String> rubrics = p.containsKey("rubriquesChoisiesAmbiguite") ? null : rubrics(get(p, "activite"));
			html.append("<div id=\"validation\" class=\"").append(places == null && rubrics == null ? "ok" : "ambigu").append("\">");
			if (places != null) {
				html.append("<ul class=\"choixLocalites\">");
				places.forEach((label, id) -> html.append("<li><a data-value=\"").append(id).append("\">").append(Http.esc(label)).append("</a></li>"));
				html.append("</ul>");
			} else if (rubrics != null) {
				html.append("<ul class=\"choixActivites\">");
				rubrics.forEach(r -> html.append("<li><a data-value=\"").append(code(r)).append("\">").append(Http.esc(r)).append("</a></li>"));
				html.append("</ul>");
			}
			html.append("</div>");
		} else if (path.equals(YELLOW)) {
			yellowPage(p, html);
		} else {
			Http.respond(ex, 404, HTML, "<html><body><h1>404</h1><p>" + Http.esc(path) + " was not found on this server.</p></body></html>");
			return;
		}
		Http.respond(ex, 200, HTML, html.append("</body></html>").toString());
	}

	private static void whitePage(Map<String, List<String>> p, StringBuilder html) {
		List<Directory.Entry> found = select("person", get(p, "nom") + " " + get(p, "prenom"), null, get(p, "adresse"),
				get(p, "localite"), get(p, "listeIdLieux"), get(p, "departementRegion"));
		int page = Integer.parseInt(get(p, "page").isEmpty() ? "1" : get(p, "page"));
		if (found.isEmpty()) {
			html.append("<p class=\"aucunResultat\">Aucun résultat ne correspond à votre recherche.</p>");
			return;
		}
		html.append("<ol class=\"lr\">");
		for (Directory.Entry e : page(found, page)) {
			html.append("<li><div class=\"bpF\">").append(e.name.isEmpty() ? "" : "<h3><strong>" + Http.esc(e.name) + "</strong></h3>").append("</div>")
					.append("<div class=\"bpInscList sc\"><p class=\"bpInscAdr\">")
					.append(Http.esc(e.address + " " + e.postcode + " " + e.city));
			if (!e.mail.isEmpty()) {
				html.append("<br/><a href=\"mailto:").append(Http.esc(e.mail)).append("\">").append(Http.esc(e.mail)).append("</a>");
			}
			html.append("</p><div class=\"bpInscTel\">");
			prefixed(html, "tél", e.phone);
			prefixed(html, "mobile", e.mobile);
			prefixed(html, "fax", e.fax);
			html.append("</div></div></li>");
		}
		html.append("</ol>");
		if (page * PAGE_SIZE < found.size()) {
			html.append("<div class=\"N1_jaugeComposant\"><ul><li><span>").append(page).append("</span></li><li><a href=\"")
					.append(link(WHITE + "?portail=PJ", p, "nom", "prenom", "adresse", "localite", "departementRegion", "listeIdLieux"))
					.append("&page=").append(page + 1).append("\">SUIV</a></li></ul></div>");
		}
	}

	private static void yellowPage(Map<String, List<String>> p, StringBuilder html) {
		List<String> codes = new ArrayList<>();
		for (String chosen : p.getOrDefault("rubriquesChoisiesAmbiguite", List.of())) {
			codes.add(chosen.split("##")[0]);
		}
		String what = (codes.isEmpty() ? get(p, "activite") : "") + " " + get(p, "nom");
		List<Directory.Entry> found = select("business", what, codes, get(p, "adresse"), get(p, "localite"), get(p, "idLieu"), get(p, "depreg"));
		int page = Integer.parseInt(get(p, "page").isEmpty() ? "1" : get(p, "page"));
		if (found.isEmpty()) {
			html.append("<p class=\"aucunResultat\">Aucun résultat ne correspond à votre recherche.</p>");
			return;
		}
		html.append("<ul id=\"resultats\">");
		for (Directory.Entry e : page(found, page)) {
			html.append("<li class=\"fiche\"><h2 class=\"nom\">").append(Http.esc(e.name)).append("</h2><p class=\"activite\">")
					.append(Http.esc(e.activity)).append("</p><p class=\"adresse\"><span class=\"rue\">").append(Http.esc(e.address))
					.append("</span> <span class=\"cp\">").append(e.postcode).append("</span> <span class=\"ville\">")
					.append(Http.esc(e.city)).append("</span></p><p class=\"tel\">").append(Http.esc(e.phone)).append("</p>");
			if (!e.mail.isEmpty()) {
				html.append("<a class=\"mail\" href=\"mailto:").append(Http.esc(e.mail)).append("\">").append(Http.esc(e.mail)).append("</a>");
			}
			if (!e.web.isEmpty()) {
				html.append("<a class=\"site\" href=\"http://").append(Http.esc(e.web)).append("\">").append(Http.esc(e.web)).append("</a>");
			}
			html.append("</li>");
		}
		html.append("</ul>");
		if (page * PAGE_SIZE < found.size()) {
			html.append("<a class=\"suivant\" href=\"").append(link(YELLOW + "?pageAccueil=false", p, "activite", "nom", "adresse",
					"localite", "depreg", "idLieu", "rubriquesChoisiesAmbiguite")).append("&page=").append(page + 1).append("\">Suivant</a>");
		}
	}

	/**
	 * The fr rows of that kind whose name or activity hold every word of what, whose rubric is one
	 * of codes (if any), whose address holds every word of address, in the locality (its
	 * "(dept)" label suffix dropped), the place id's département and the département field's.
	 */
	private static List<Directory.Entry> select(String kind, String what, List<String> codes, String address, String locality,
			String placeId, String dept) {
		List<Directory.Entry> found = new ArrayList<>();
		for (Directory.Entry e : Directory.find("fr", kind, what, commune(locality))) {
			if ((codes == null || codes.isEmpty() || codes.contains(code(e.activity))) && Http.holds(e.address, address)
					&& (placeId.isEmpty() || dept(e.postcode).equals(dept(placeId))) && inDept(e.postcode, dept)
					&& inLabel(e.postcode, locality)) {
				found.add(e);
			}
		}
		return found;
	}

	/**
	 * The communes named locality, label "Name (dept)" to place id, when they lie in more than one
	 * of the départements the département field leaves; null when the place is clear.
	 */
	private static Map<String, String> places(String locality, String placeId, String dept) {
		if (locality.isEmpty() || !placeId.isEmpty()) {
			return null;
		}
		Map<String, String> places = new LinkedHashMap<>();
		for (Directory.Entry e : Directory.all()) {
			if (e.country.equals("fr") && Http.norm(e.city).equals(Http.norm(commune(locality))) && inDept(e.postcode, dept)
					&& inLabel(e.postcode, locality)) {
				places.putIfAbsent(e.city + " (" + dept(e.postcode) + ")", e.postcode);
			}
		}
		return places.size() > 1 ? places : null;
	}

	/** The rubrics whose name holds every word of the activity, when there are several; else null. */
	private static Set<String> rubrics(String activity) {
		Set<String> rubrics = new TreeSet<>();
		for (Directory.Entry e : Directory.find("fr", "business", "", "")) {
			if (!activity.isEmpty() && Http.holds(e.activity, activity)) {
				rubrics.add(e.activity);
			}
		}
		return rubrics.size() > 1 ? rubrics : null;
	}

	private static String code(String rubric) {
		return Http.norm(rubric).replace(' ', '-');
	}

	/** True if the postcode lies in the département field's départements (a code, a département or a region name; empty: all). */
	private static boolean inDept(String postcode, String dept) {
		String d = Http.norm(dept);
		if (d.isEmpty() || d.matches("[0-9]+")) {
			return postcode.startsWith(d);
		}
		for (String[] row : DEPARTEMENTS) {
			if ((Http.norm(row[1]).equals(d) || Http.norm(row[2]).equals(d)) && dept(postcode).equals(row[0])) {
				return true;
			}
		}
		return false;
	}

	/** The département of a postcode: three digits overseas, else two. */
	private static String dept(String postcode) {
		return postcode.substring(0, postcode.startsWith("97") ? 3 : 2);
	}

	/** True if the postcode lies in the département a choice label names ("Name (dept)"), or the locality names none. */
	private static boolean inLabel(String postcode, String locality) {
		String label = locality.substring(commune(locality).length()).replaceAll("[^0-9]", "");
		return label.isEmpty() || dept(postcode).equals(label);
	}

	/** A locality without the " (dept)" its choice label adds. */
	private static String commune(String locality) {
		return locality.replaceAll("\\s*\\([^)]*\\)\\s*$", "");
	}


	private static List<Directory.Entry> page(List<Directory.Entry> found, int page) {
		return found.subList(Math.min(found.size(), (page - 1) * PAGE_SIZE), Math.min(found.size(), page * PAGE_SIZE));
	}

	/** A link to path with every value of those parameters. */
	private static String link(String path, Map<String, List<String>> p, String... names) {
		StringBuilder b = new StringBuilder(path);
		for (String name : names) {
			for (String value : p.getOrDefault(name, List.of())) {
				b.append('&').append(name).append('=').append(URLEncoder.encode(value, Http.UTF8));
			}
		}
		return b.toString();
	}

	/** The first value of a parameter, trimmed ("" if none). */
	private static String get(Map<String, List<String>> p, String name) {
		List<String> values = p.get(name);
		return values == null ? "" : values.get(0).trim();
	}

	/** Every value of each parameter: the address's first, then the form body's. */
	private static Map<String, List<String>> params(HttpExchange ex) throws IOException {
		Map<String, List<String>> all = Http.parse(ex.getRequestURI().getRawQuery(), Http.UTF8);
		if (ex.getRequestMethod().equalsIgnoreCase("POST")) {
			Http.parse(Http.body(ex, Http.LATIN1), Http.UTF8).forEach((k, v) -> all.computeIfAbsent(k, x -> new ArrayList<>()).addAll(v));
		}
		return all;
	}

	private static void prefixed(StringBuilder html, String prefix, String number) {
		if (!number.isEmpty()) {
			html.append("<span class=\"bpInscPfx\">").append(prefix).append("</span> ").append(Http.esc(number)).append(' ');
		}
	}
}
