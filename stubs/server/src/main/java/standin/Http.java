/*
 * Part of the stand-in server (see StandInServer): small helpers the sites share to read a
 * request's parameters, write an answer, match words and read their data files.
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

public final class Http {

	public static final Charset UTF8 = StandardCharsets.UTF_8;

	public static final Charset LATIN1 = StandardCharsets.ISO_8859_1;

	private Http() {
	}

	/** Every value of each name of an application/x-www-form-urlencoded string, in order. */
	public static Map<String, List<String>> parse(String raw, Charset cs) {
		Map<String, List<String>> map = new LinkedHashMap<>();
		if (raw == null || raw.isEmpty()) {
			return map;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), cs);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), cs);
			map.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
		}
		return map;
	}

	/** The first value of each name of the request's query string, decoded as UTF-8. */
	public static Map<String, String> query(HttpExchange ex) {
		return first(parse(ex.getRequestURI().getRawQuery(), UTF8));
	}

	/** The query string's and the form body's parameters together (first value of each name). */
	public static Map<String, String> params(HttpExchange ex, Charset cs) throws IOException {
		Map<String, List<String>> all = parse(ex.getRequestURI().getRawQuery(), cs);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
			parse(body(ex, LATIN1), cs).forEach((k, v) -> all.computeIfAbsent(k, x -> new ArrayList<>()).addAll(v));
		}
		return first(all);
	}

	private static Map<String, String> first(Map<String, List<String>> all) {
		Map<String, String> map = new LinkedHashMap<>();
		all.forEach((k, v) -> map.put(k, v.get(0)));
		return map;
	}

	/** The request body as text. */
	public static String body(HttpExchange ex, Charset cs) throws IOException {
		try (InputStream in = ex.getRequestBody()) {
			return new String(in.readAllBytes(), cs);
		}
	}

	/** "http://host[:port]" as the client named it, to build links back to the same site. */
	public static String base(HttpExchange ex) {
		URI uri = ex.getRequestURI();
		String authority = uri.getRawAuthority();
		if (authority == null) {
			authority = ex.getRequestHeaders().getFirst("Host");
		}
		return "http://" + authority;
	}

	/** Answers with a text body, encoded in the charset the content type names (UTF-8 if none). */
	public static void respond(HttpExchange ex, int status, String contentType, String body) throws IOException {
		Charset cs = UTF8;
		int i = contentType.toLowerCase(Locale.ROOT).indexOf("charset=");
		if (i >= 0) {
			cs = Charset.forName(contentType.substring(i + 8).trim());
		}
		respond(ex, status, contentType, body.getBytes(cs));
	}

	public static void respond(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Escapes text for HTML or XML. */
	public static String esc(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Lower case, accents and punctuation dropped, spaces collapsed: for matching words. */
	public static String norm(String s) {
		if (s == null) {
			return "";
		}
		String n = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
		return n.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", " ").trim();
	}

	/** Whether every word of words starts a word of text (case and accents ignored; no words: true). */
	public static boolean holds(String text, String words) {
		String t = " " + norm(text);
		for (String w : norm(words).split(" ")) {
			if (!t.contains(" " + w)) {
				return false;
			}
		}
		return true;
	}

	/** The rows of a tab-separated data file of this package, header and blank lines left out. */
	public static List<String[]> rows(String resource) {
		List<String[]> rows = new ArrayList<>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(Http.class.getResourceAsStream(resource), UTF8))) {
			in.readLine(); // header
			for (String line; (line = in.readLine()) != null;) {
				if (!line.isBlank()) {
					rows.add(line.split("\t", -1));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return rows;
	}
}
