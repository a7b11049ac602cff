/*
 * Part of the stand-in server (see StandInServer): the geocoder the maps job asks
 * (geocode/ExcelGeocodeTask: /maps/api/geocode/xml?address=...). It places an address by the
 * postcode and city it holds, from its own small table standin/places.tsv (postcode, city, lat,
 * lng), and answers the geocoder's XML: status OK with the place's geometry/location, ZERO_RESULTS
 * for a place it does not know, INVALID_REQUEST without an address.
 */
package standin.sites;

import java.io.IOException;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;

import standin.Http;
import standin.StandInServer;

public class Geocoder {

	public static final String HOST = "maps.google.com";

	private static final List<String[]> PLACES = Http.rows("places.tsv");

	public static void register(StandInServer server) {
		server.site(HOST, Geocoder::handle);
	}

	private static void handle(HttpExchange ex) throws IOException {
		if (!ex.getRequestURI().getPath().equals("/maps/api/geocode/xml")) {
			Http.respond(ex, 404, "text/html; charset=UTF-8", "<html><body><h1>404</h1></body></html>");
			return;
		}
		String address = Http.query(ex).get("address");
		String status = address == null || address.isBlank() ? "INVALID_REQUEST" : "ZERO_RESULTS";
		String result = "";
		// words of the address, so that a postcode or city matches only whole
		String words = " " + Http.norm(address) + " ";
		// Only places listed in places.tsv are found, and each match is answered as an approximate
		// postal_code result, while Google's geocoder also places full street addresses it has no
		// such table for.
		for (String[] place : PLACES) {
			if (words.contains(" " + Http.norm(place[0]) + " ") && words.contains(" " + Http.norm(place[1]) + " ")) {
				status = "OK";
				result = " <result>\n  <type>postal_code</type>\n"
						+ "  <formatted_address>" + Http.esc(place[0] + " " + place[1]) + "</formatted_address>\n"
						+ "  <geometry>\n   <location>\n    <lat>" + place[2] + "</lat>\n    <lng>" + place[3] + "</lng>\n   </location>\n"
						+ "   <location_type>APPROXIMATE</location_type>\n  </geometry>\n </result>\n";
				break;
			}
		}
		Http.respond(ex, 200, "application/xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<GeocodeResponse>\n <status>"
				+ status + "</status>\n" + result + "</GeocodeResponse>\n");
	}
}
