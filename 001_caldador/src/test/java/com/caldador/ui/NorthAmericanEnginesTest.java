/*
 * Runs searches on the four North American engines from the main window and compares the result
 * table with the listings served by the server StandInSupport provides. search types the texts
 * into the form, runs the search, and reduces the table to first-column names, keeping the first
 * rows whole. sorted compares the twelve restaurants whatever their row order.
 * keepsTwoPlacesOnNameAndPhone checks that duplicate removal leaves two near-identical places.
 * emptyFormGets checks the message shown for blank mandatory fields. FilterHolder's filter is
 * reset after each test along with the windows.
 */
package com.caldador.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.caldador.MainWindowSupport;
import com.caldador.SwingSupport;
import com.caldador.export.FilterHolder;
import com.caldador.i18n.Messages;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** ca Yellow Pages, usa Super Pages, usa Yellow Book and usa Yellow Pages from the main window, against the stand-in sites. */
class NorthAmericanEnginesTest {

	/** The stand-in's twelve New York restaurants (more than one result page on every US site). */
	static final List<Object> NY_RESTAURANTS = List.of("Battery Park Seafood Grill", "East Village Taqueria", "Gramercy Steakhouse",
			"Greenwich Village Trattoria", "Harlem Soul Kitchen", "Lower East Side Dumpling House", "Midtown Deli & Grill",
			"Murray Hill Noodle Bar", "SoHo Corner Cafe", "Tribeca Oyster House", "Upper West Bistro", "West Chelsea Diner");

	@AfterEach
	void tearDown() throws Exception {
		FilterHolder.getFilter().reset();
		SwingSupport.disposeAll();
	}

	@Test
	void caYellowPages() throws Exception {
		MainWindow window = MainWindowSupport.open("full", "standard");
		JPanel form = MainWindowSupport.site(window, "ca!Yellow Pages");
		// whole = 1, so only the first Montreal row is compared in every column; its city keeps
		// the accent the typed "Montreal" lacks.
		assertEquals(List.of(List.of("Bistro du Plateau", "4520 rue Saint-Denis", "H2J 2L3", "Montr\u00e9al", "QC", "Restaurant", "(514) 555-0103",
				"info@bistroduplateau.ca", "http://www.bistroduplateau.ca"), "Chez Lavall\u00e9e", "La Table de Griffintown", "Le Petit Vieux-Port",
				"Resto Mile End", "Saveurs de Verdun"), search(window, form, 1, "restaurant", "Montreal"));
		// Texts go to the form's fields in order: what, then where.
		assertEquals(List.of("Queen Street Bakery"), search(window, form, 0, "bakery", "Toronto"));
		assertEquals(List.of(), search(window, form, 0, "restaurant", "Calgary"));
		assertFalse(SwingSupport.messageShowing()); // a page with no result list ends the search quietly
		// Both fields blank gets the mandatory-fields error stored under the YellowBookSeeker key,
		// which this engine shares.
		emptyFormGets(window, form, "class.YellowBookSeeker.noResultsMessagemandatoryFieldsError", "", "");
	}

	@Test
	void usaSuperPages() throws Exception {
		MainWindow window = MainWindowSupport.open("full", "standard");
		JPanel form = MainWindowSupport.site(window, "usa!Super Pages");
		// Super Pages takes four texts; here only category and place, with the two middle fields
		// blank.
		assertEquals(NY_RESTAURANTS, sorted(search(window, form, 0, "restaurant", "", "", "New York")));
		// Searching with the state NY alone finds both bakeries; this row has no city column,
		// unlike the Yellow Pages row for the same bakery.
		assertEquals(List.of(List.of("Hudson Street Bakery", "245 Hudson Street", "10013", "NY", "Bakery", "(212) 555-0187", "(212) 555-0188",
				"orders@hudsonstreetbakery.com", "http://www.hudsonstreetbakery.com"), "Bleecker Bread Company"), search(window, form, 1, "bakery", "", "", "NY"));
		// The second and third fields alone, with category and place blank, are enough to find the
		// deli.
		assertEquals(List.of("Midtown Deli & Grill"), search(window, form, 0, "", "deli", "45th", ""));
		assertEquals(List.of(), search(window, form, 0, "bakery", "", "", "Denver"));
		// Unlike ca Yellow Pages and Yellow Book, a Super Pages search with no hit shows a
		// no-result message, closed here with OK.
		assertEquals(Messages.getString("class.pagesBlanchesSeeker.NoResultTitleMessage"), SwingSupport.answer(JOptionPane.OK_OPTION));
		// Only the last field filled still counts as missing mandatory fields.
		emptyFormGets(window, form, "class.YellowBookSeeker.noResultsMessagemandatoryFieldsError", "", "", "", "New York");
	}

	@Test
	void usaYellowBook() throws Exception {
		MainWindow window = MainWindowSupport.open("full", "standard");
		JPanel form = MainWindowSupport.site(window, "usa!Yellow Book");
		assertEquals(NY_RESTAURANTS, sorted(search(window, form, 0, "restaurant", "New York")));
		assertEquals(List.of(List.of("Lakeshore Family Dentistry", "401 North Michigan Avenue", "60611", "Chicago", "IL", "(312) 555-0171",
				"www.lakeshoredentistry.com")), search(window, form, 1, "dentist", "Chicago"));
		assertEquals(List.of(), search(window, form, 0, "dentist", "Denver"));
		assertFalse(SwingSupport.messageShowing()); // a page with no count line and no result list ends the search quietly
		keepsTwoPlacesOnNameAndPhone(window, form, "pizzeria", "Hoboken");
		emptyFormGets(window, form, "class.YellowBookSeeker.noResultsMessagemandatoryFieldsError", "", "");
	}

	@Test
	void usaYellowPages() throws Exception {
		MainWindow window = MainWindowSupport.open("full", "standard");
		JPanel form = MainWindowSupport.site(window, "usa!Yellow Pages");
		assertEquals(NY_RESTAURANTS, sorted(search(window, form, 0, "restaurant", "New York")));
		assertEquals(List.of(List.of("Hudson Street Bakery", "245 Hudson Street", "10013", "New York", "NY", "Bakery", "(212) 555-0187",
				"orders@hudsonstreetbakery.com", "http://www.hudsonstreetbakery.com"), "Bleecker Bread Company"), search(window, form, 1, "bakery", "New York"));
		assertEquals(List.of(), search(window, form, 0, "bakery", "Seattle"));
		assertEquals(Messages.getString("class.pagesBlanchesSeeker.NoResultTitleMessage"), SwingSupport.answer(JOptionPane.OK_OPTION));
		keepsTwoPlacesOnNameAndPhone(window, form, "pizzeria", "Hoboken");
		// This engine reports blank fields under its own superPages key.
		emptyFormGets(window, form, "superPages.mandatoryFields", "", "");
	}

	/** Types the texts, searches; returns the first column, with the first `whole` rows given whole. */
	private static List<Object> search(MainWindow window, JPanel form, int whole, String... texts) throws Exception {
		// The model is read at once, so MainWindowSupport.search must return only after the search
		// has ended.
		MainWindowSupport.type(form, texts);
		TableModel model = MainWindowSupport.search(window);
		return SwingSupport.edt(() -> {
			List<Object> rows = new ArrayList<>();
			for (int i = 0; i < model.getRowCount(); i++) {
				List<Object> row = new ArrayList<>();
				// Row i gets every column when i is below whole, otherwise only column 0; for
				// example, whole = 1 gives [[all of row 0], name 1, name 2, …].
				for (int c = 0; c < (i < whole ? model.getColumnCount() : 1); c++) {
					row.add(model.getValueAt(i, c));
				}
				// Whole rows go in as lists and the rest as bare first values, so one list mixes
				// both shapes, matching the expected List.of literals.
				rows.add(i < whole ? row : row.get(0));
			}
			return rows;
		});
	}

	private static List<Object> sorted(List<Object> names) {
		// A null comparator sorts by natural String order, in place; search builds a new
		// ArrayList, so only that list changes.
		names.sort(null);
		return names;
	}

	/** Casa Lina and Casa Lima, whose names and phones differ, are no duplicates on name and phone. */
	private static void keepsTwoPlacesOnNameAndPhone(MainWindow window, JPanel form, String... texts) throws Exception {
		// Both rows must stay, in the order they came from the site.
		assertEquals(List.of("Casa Lina", "Casa Lima"), search(window, form, 0, texts));
		// Removing duplicates on name and phone finds none, so the panel reports that there is
		// nothing to remove.
		assertEquals(Messages.getString("class.duplicatePanel.messageNothingToRemove"),
				MainWindowSupport.removeDuplicates(window, "common.column.name", "common.column.phone"));
	}

	private static void emptyFormGets(MainWindow window, JPanel form, String key, String... texts) throws Exception {
		// The model returned is not used; only the message the search brings up matters.
		MainWindowSupport.type(form, texts);
		MainWindowSupport.search(window);
		assertEquals(Messages.getString(key), SwingSupport.answer(JOptionPane.OK_OPTION));
	}
}
