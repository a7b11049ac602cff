/*
 * Part of the stand-in server (see StandInServer): its own small directory of made-up businesses
 * and people in real places, read from standin/directory.tsv, that the directory sites filter by
 * the query's words and place.
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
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

		@Override
		public String toString() {
			return name + ", " + address + ", " + postcode + " " + city;
		}
	}

	private static final List<Entry> ENTRIES = load();

	private Directory() {
	}

	private static List<Entry> load() {
		List<Entry> list = new ArrayList<>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				Directory.class.getResourceAsStream("directory.tsv"), Http.UTF8))) {
			String line = in.readLine(); // header
			while ((line = in.readLine()) != null) {
				if (line.isBlank() || line.startsWith("#")) {
					continue;
				}
				String[] cols = new String[13];
				String[] read = line.split("\t", -1);
				for (int i = 0; i < cols.length; i++) {
					cols[i] = i < read.length ? read[i].trim() : "";
				}
				list.add(new Entry(cols));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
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
		String[] whatWords = words(what);
		String[] whereWords = words(where);
		List<Entry> found = new ArrayList<>();
		for (Entry e : ENTRIES) {
			if (!e.country.equalsIgnoreCase(country) || (kind != null && !e.kind.equalsIgnoreCase(kind))) {
				continue;
			}
			if (holdsAll(" " + Http.norm(e.name + " " + e.activity) + " ", whatWords)
					&& holdsAll(" " + Http.norm(e.city + " " + e.postcode + " " + e.region) + " ", whereWords)) {
				found.add(e);
			}
		}
		return found;
	}

	private static String[] words(String s) {
		String n = Http.norm(s);
		return n.isEmpty() ? new String[0] : n.split(" ");
	}

	/** Each word must start a word of the text (so "boulang" finds "boulangerie", "75" finds "75001"). */
	private static boolean holdsAll(String text, String[] words) {
		for (String w : words) {
			if (!text.contains(" " + w)) {
				return false;
			}
		}
		return true;
	}
}
