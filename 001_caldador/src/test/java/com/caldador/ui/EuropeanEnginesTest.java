/*
 * Runs four search engines from the main window, each through the form found by its site key, and
 * checks the rows, the status bar and the messages they show. A new main window is opened before
 * each test, and the shared filter is cleared after it. Every query goes through search: it types,
 * runs the search, stores any shown message in the message field, waits until the window is idle,
 * and checks that the status label agrees with the row count. row reads one result row as a list.
 */
package com.caldador.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldador.MainWindowSupport;
import com.caldador.SwingSupport;
import com.caldador.export.FilterHolder;
import com.caldador.i18n.Messages;
import com.caldador.ui.localcontact.CantonSelectionHandler;

import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The be, ch and eu engines run from the main window against the stand-in's sites. */
class EuropeanEnginesTest {

	/**
	 * A new window is opened before each test.
	 */
	private MainWindow window;

	/** The message the last search showed, or null. */
	private String message;

	@BeforeEach
	void open() throws Exception {
		window = MainWindowSupport.open("full", "standard");
	}

	@AfterEach
	void tearDown() throws Exception {
		// The filter is static and shared, so it is cleared before the next test starts.
		FilterHolder.getFilter().reset();
		SwingSupport.disposeAll();
	}

	@Test
	void pagesDorReadsEveryPageAndTheDetailPages() throws Exception {
		JPanel form = MainWindowSupport.site(window, "be!Pages d'or");
		assertEquals(7, search(form, "boulangerie", ""));
		// Row 6, the last of the seven, has its last two columns null, while the row checked next
		// has all nine filled.
		assertEquals(Arrays.asList("Boulangerie Piron", "Rue de Nimy 31", "7000", "Mons", "Boulangerie", "065 33 52 81",
				"boulangerie.piron@proximus.be", null, null), row(6));
		assertEquals(1, search(form, "garage", "namur"));
		assertEquals(Arrays.asList("Garage Dubois", "112 chaussée de Louvain", "5000", "Namur", "Garage automobile", "081 22 47 15",
				"garage.dubois@telenet.be", "081 22 47 16", "www.garagedubois.be"), row(0));
		// two firms, the phone of each the fax of the other
		assertEquals(2, search(form, "delvaux", ""));
		// Duplicates are checked on phone and fax together, and nothing is removed: two rows that
		// only swap phone and fax are not duplicates.
		assertEquals(Messages.getString("class.duplicatePanel.messageNothingToRemove"), MainWindowSupport.removeDuplicates(window, "common.column.phone", "common.column.fax"));
		assertEquals(0, search(form, "xyzzy", ""));
		assertEquals(Messages.getString("class.pagesBlanchesSeeker.NoResultTitleMessage"), message);
		search(form, "", "");
		// An empty query gives the mandatory-fields message of this engine.
		assertEquals(Messages.getString("class.PageOrSeeker.mandatoryFields"), message);
	}

	@Test
	void pagesBlanchesReadsEveryPageAndTheDetailPages() throws Exception {
		JPanel form = MainWindowSupport.site(window, "be!Pages Blanches");
		assertEquals(6, search(form, "dupont", ""));
		// This engine's rows have seven columns; the first of the two rows checked has both
		// numbers, and the second has its last two columns null.
		assertEquals(Arrays.asList("Dupont Claire", "Rue de Bruxelles 15", "5000", "Namur", "081 22 68 13", "0496 73 20 58", null), row(3));
		assertEquals(Arrays.asList("Dupont Hélène", "Rue d'Havré 102", "7000", "Mons", "065 34 90 21", null, null), row(5));
		assertEquals(1, search(form, "lemaire", "namur"));
		assertEquals(1, search(form, "thiry", "")); // a phone, no address
		// Column 4 holds the phone even though the row has no address.
		assertEquals("04 343 27 19", row(0).get(4));
		assertEquals(2, search(form, "delvaux", ""));
		assertEquals(Messages.getString("class.duplicatePanel.messageNothingToRemove"), MainWindowSupport.removeDuplicates(window, "common.column.phone", "common.column.fax"));
		assertEquals(0, search(form, "xyzzy", ""));
		assertEquals(Messages.getString("class.pagesBlanchesSeeker.NoResultTitleMessage"), message);
		search(form, "", "");
		assertEquals(Messages.getString("class.PageOrSeeker.mandatoryFields"), message);
	}

	@Test
	void localChSearchesThePlaceAndTheChosenCantons() throws Exception {
		JPanel form = MainWindowSupport.site(window, "ch!Local.CH");
		assertEquals(6, search(form, "rochat"));
		assertEquals(Arrays.asList("Rochat Jean-Daniel", "Avenue de Cour 21", "1007", "Lausanne", null, "021 617 42 90", "079 233 18 64", null,
				null, null), row(2));
		assertEquals(1, search(form, "", "horlogerie", "", "genève"));
		assertEquals(Arrays.asList("Horlogerie Favre", "Rue du Rhône 54", "1204", "Genève", "Horlogerie", "022 311 28 90", null,
				"contact@horlogerie-favre.ch", "022 311 28 91", "www.horlogerie-favre.ch"), row(0));
		assertEquals(0, search(form, "xyzzy", "", "", ""));
		assertEquals(Messages.getString("class.pagesBlanchesSeeker.NoResultTitleMessage"), message);
		// An empty query here shows the no-result message, not a mandatory-fields one.
		search(form, "", "", "", "");
		assertEquals(Messages.getString("class.pagesBlanchesSeeker.NoResultTitleMessage"), message);

		// The canton chooser opens from a button whose label is looked up on the event thread;
		// only Genève is ticked before validating.
		SwingSupport.click(form, SwingSupport.edt(() -> Messages.getString("localCh.searchByCantons")));
		CantonSelectionHandler cantons = SwingSupport.window(CantonSelectionHandler.class);
		SwingSupport.edt(() -> {
			SwingSupport.find(cantons, JCheckBox.class, "Genève").setSelected(true);
			return null;
		});
		SwingSupport.click(cantons, Messages.getString("common.button.label.validate"));
		// With the canton chosen, the same query that gave six rows gives one.
		assertEquals(1, search(form, "rochat"));
		assertEquals("Rochat Claude", row(0).get(0));
		// Column 7 holds the e-mail address.
		assertEquals("claude.rochat@bluewin.ch", row(0).get(7));
	}

	@Test
	void localChKeepsContactsThatDifferOnTheCheckedFields() throws Exception {
		assertEquals(2, search(MainWindowSupport.site(window, "ch!Local.CH"), "zbinden")); // phone and fax swapped
		assertEquals(Messages.getString("class.duplicatePanel.messageNothingToRemove"), MainWindowSupport.removeDuplicates(window, "common.column.phone", "common.column.fax"));
	}

	@Test
	void infoBelReadsEveryPageOfTheChosenCountry() throws Exception {
		JPanel form = MainWindowSupport.site(window, "eu!InfoBel");
		// The country is chosen by its localized name in the form's combo box.
		country(form, "class.infoBelSeeker.noResultsMessageBelgiumCoutryName");
		assertEquals(7, search(form, "boulangerie", "", ""));
		assertEquals(Arrays.asList("Boulangerie Vandenberghe", "Rue Haute 120, 1000 Bruxelles", "Boulangerie", "02 511 23 45", null,
				"02 511 23 46", "http://www.boulangerie-vandenberghe.be"), row(2));
		assertEquals("Boulangerie Piron", row(6).get(0));
		country(form, "class.infoBelSeeker.noResultsMessageLuxCoutryName");
		assertEquals(1, search(form, "restaurant", "", "luxembourg"));
		assertEquals("Restaurant Um Dierfgen", row(0).get(0));
		assertEquals(2, search(form, "cordonnerie", "", "")); // no numbers: a plain listing, then a gold one
		assertEquals(Arrays.asList("Cordonnerie Schmit", "Rue de Hollerich 20, 1740 Luxembourg", "Cordonnerie", null, null, null, null), row(0));
		assertEquals(Arrays.asList("Cordonnerie Reding", "Grand-Rue 8, 1660 Luxembourg", "Cordonnerie", null, null, null, null), row(1));
		// The same query that found seven rows in Belgium finds none after switching to
		// Luxembourg, and shows the engine's own no-result message.
		assertEquals(0, search(form, "boulangerie", "", ""));
		assertEquals(Messages.getString("class.infoBelSeeker.noResultsMessage"), message);
		search(form, "", "", "");
		assertEquals(Messages.getString("class.infoBelSeeker.noResultsMessagemandatoryFieldsError"), message);
	}

	@Test
	void cancelStopsAnInfoBelSearch() throws Exception {
		JPanel form = MainWindowSupport.site(window, "eu!InfoBel");
		country(form, "class.infoBelSeeker.noResultsMessageBelgiumCoutryName");
		MainWindowSupport.type(form, "boulangerie");
		SwingSupport.click(window, Messages.getString("class.mainWindow.buttonSearch.label"));
		// Cancelling only after the first page's rows have arrived makes the stopped search leave
		// some rows in the table.
		SwingSupport.waitFor(() -> SwingSupport.edt(() -> window.getResultModel().getRowCount()) > 0); // the first page's rows
		SwingSupport.click(window.getProgressPanel(), "Cancel");
		MainWindowSupport.waitIdle(window);
		int count = SwingSupport.edt(() -> window.getResultModel().getRowCount());
		// The first page gives at least three rows, and a full run gives seven, so the count must
		// fall in between.
		assertTrue(count >= 3 && count < 7, count + " rows");
		// The status bar must agree with the rows that were kept after the cancel.
		assertEquals(count + " " + Messages.getString("common.label.results"), status());
	}

	/**
	 * Sets the country combo box to the localized name under the key, on the event thread.
	 */
	private void country(JPanel form, String key) throws Exception {
		SwingSupport.edt(() -> {
			SwingSupport.find(form, JComboBox.class, null).setSelectedItem(Messages.getString(key));
			return null;
		});
	}

	/** Fills the form, searches as a user does, answers a message if one shows; returns the status bar's count. */
	private int search(JPanel form, String... texts) throws Exception {
		MainWindowSupport.type(form, texts);
		TableModel model = MainWindowSupport.search(window);
		// The message is read before waiting for idle and is null when none shows.
		message = SwingSupport.messageShowing() ? SwingSupport.answer(JOptionPane.OK_OPTION) : null;
		MainWindowSupport.waitIdle(window);
		int rows = SwingSupport.edt(model::getRowCount);
		// The status check runs on every search, so each engine's count label is verified along
		// with its rows.
		assertEquals(rows + " " + Messages.getString("common.label.results"), status());
		return rows;
	}

	private String status() throws Exception {
		// Returns the first label whose text ends with a space and the localized results word, or
		// null when no label has such a text.
		return SwingSupport.edt(() -> {
			for (JLabel label : SwingSupport.all(window, JLabel.class)) {
				if (label.getText() != null && label.getText().endsWith(" " + Messages.getString("common.label.results"))) {
					return label.getText();
				}
			}
			return null;
		});
	}

	/**
	 * Reads one row of the current result model as a list of its column values.
	 */
	private List<Object> row(int r) throws Exception {
		return MainWindowSupport.row(window.getResultModel(), r);
	}
}
