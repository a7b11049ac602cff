/*
 * Part of the stand-in server (see StandInServer): its own small directory of made-up businesses
 * and people in real places, read from standin/directory.tsv, that the directory sites filter by
 * the query's words and place.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Directory {

	/** One row of directory.tsv. Empty columns are empty strings. */
	public static final class Entry {
		public final String country, kind, name, activity, address, postcode, city, phone, fax, mobile, mail, web, region;

		Entry(String[] c) {
			country = c[0];
			kind = c[1];
			name = c[2];
			activity = c[3];
			address = c[4];
			postcode = c[5];
			city = c[6];
			phone = c[7];
			fax = c[8];
			mobile = c[9];
			mail = c[10];
			web = c[11];
			region = c[12];
		}
	}

	private static final List<Entry> ENTRIES = load();

	private Directory() {
	}

	private static List<Entry> load() {
		List<Entry> list = new ArrayList<>();
		for (String[] read : Http.rows("directory.tsv")) {
			String[] cols = new String[13];
			for (int i = 0; i < cols.length; i++) {
				cols[i] = i < read.length ? read[i].trim() : "";
			}
			list.add(new Entry(cols));
		}
		return Collections.unmodifiableList(list);
	}

	/** Every entry, in file order. */
	public static List<Entry> all() {
		return ENTRIES;
	}

	/**
	 * The entries of a country (fr, be, ch, eu, ca, us) and kind (business, person; null: both)
	 * whose name or activity hold every word of what, and whose city, postcode or region hold every
	 * word of where (case and accents ignored; an empty what or where matches all).
	 */
	public static List<Entry> find(String country, String kind, String what, String where) {
		List<Entry> found = new ArrayList<>();
		for (Entry e : ENTRIES) {
			if (!e.country.equalsIgnoreCase(country) || (kind != null && !e.kind.equalsIgnoreCase(kind))) {
				continue;
			}
			if (Http.holds(e.name + " " + e.activity, what) && Http.holds(e.city + " " + e.postcode + " " + e.region, where)) {
				found.add(e);
			}
		}
		return found;
	}

	/** The row a detail page's path ends with (its number in the directory), if it is of that country; else null. */
	public static Entry listing(String path, String country) {
		int n = Integer.parseInt(path.replaceAll(".*?(\\d+)\\D*$", "$1"));
		return n < ENTRIES.size() && ENTRIES.get(n).country.equals(country) ? ENTRIES.get(n) : null;
	}
}
