/*
 * Searches the business directory engine of the main window through its form. Each search types
 * the query into the form's fields by position, runs it, and compares the names or a whole row of
 * the result model. When a locality, an activity or a département is ambiguous or chosen, a
 * chooser dialog shows; choose ticks entries by their text on the event thread and validates. The
 * second test reuses the expected list of the first and extends it.
 */
package com.caldador.search2;

import static com.caldador.MainWindowSupport.names;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldador.MainWindowSupport;
import com.caldador.SwingSupport;
import com.caldador.i18n.Messages;
import com.caldador.search.ui.ActivityChooseDialog;
import com.caldador.search.ui.DeptSelectorDialog;
import com.caldador.search.ui.LocaliteChooserDialog;
import com.caldador.search.ui.SearchFormPanel;
import com.caldador.ui.MainWindow;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** fr Pages Jaunes from the main window, against the stand-in site. */
class PagesJaunesSearchTest {

	/**
	 * Used in both tests: the plain Paris restaurant search, and the département search, which
	 * adds one more restaurant after these.
	 */
	private static final List<Object> PARIS_RESTAURANTS = List.of("Restaurant Chez Margaux", "Le Comptoir des Halles",
			"Bistrot Les Tilleuls", "La Table d'Hugo", "Restaurant Le Jardin de Cluny", "Auberge du Canal");

	@AfterEach
	void tearDown() throws Exception {
		SwingSupport.disposeAll();
	}

	@Test
	void findsTheBusinessesOfTheQueryOnEveryPage() throws Exception {
		MainWindow window = MainWindowSupport.open("full", "standard");
		SearchFormPanel form = (SearchFormPanel) MainWindowSupport.site(window, "fr!Pages Jaunes");

		// The activity goes in the first field and the locality in the fourth.
		MainWindowSupport.type(form, "restaurant", "", "", "Paris", "");
		assertEquals(PARIS_RESTAURANTS, names(MainWindowSupport.search(window)));

		MainWindowSupport.type(form, "garage", "", "", "Nantes", "");
		TableModel model = MainWindowSupport.search(window);
		// Only the first eight columns of row 0 are compared; the fifth is an empty string, not
		// null.
		assertEquals(List.of("Garage Moreau Automobiles", "17 rue de Strasbourg", "44000", "Nantes", "", "Garage automobile",
				"02 40 47 33 90", "garage.moreau@wanadoo.fr"), MainWindowSupport.row(model, 0).subList(0, 8));

		MainWindowSupport.type(form, "plombier", "", "", "Bordeaux", "");
		assertEquals(0, MainWindowSupport.search(window).getRowCount());
		// No match leaves the model empty and shows the same no-result message key as the people
		// search.
		assertEquals(Messages.getString("class.pagesBlanchesSeeker.NoResultTitleMessage"), SwingSupport.answer(JOptionPane.OK_OPTION));

		MainWindowSupport.type(form, "", "", "", "", "");
		MainWindowSupport.search(window);
		assertEquals(Messages.getString("class.pagesJaunesSeeker.mandatoryFields"), SwingSupport.answer(JOptionPane.OK_OPTION));
	}

	@Test
	void theLocalityActivityAndDepartementsChosenAreSearched() throws Exception {
		MainWindow window = MainWindowSupport.open("full", "standard");
		SearchFormPanel form = (SearchFormPanel) MainWindowSupport.site(window, "fr!Pages Jaunes");
		String search = Messages.getString("class.mainWindow.buttonSearch.label");

		MainWindowSupport.type(form, "pharmacie", "", "", "Saint-Denis", "");
		SwingSupport.click(window, search);
		// An ambiguous locality opens LocaliteChooserDialog; the entry chosen decides what is
		// searched.
		choose(LocaliteChooserDialog.class, "Saint-Denis (974)");
		MainWindowSupport.waitIdle(window);
		assertEquals(List.of("Pharmacie du Barachois"), names(window.getResultModel()));

		MainWindowSupport.type(form, "boulangerie", "", "", "Paris", "");
		SwingSupport.click(window, search);
		// An activity with more than one match opens ActivityChooseDialog instead.
		choose(ActivityChooseDialog.class, "Boulangerie");
		MainWindowSupport.waitIdle(window);
		assertEquals(List.of("Au Pain Dor\u00e9"), names(window.getResultModel()));

		MainWindowSupport.type(form, "restaurant", "", "", "", "");
		// The département button fills the region field from its chooser.
		SwingSupport.click(form, Messages.getString("class.pagesJaunesForm.deptSearch"));
		choose(DeptSelectorDialog.class, "Rh\u00f4ne", "Paris");
		// The entries were ticked as Rhône then Paris, yet the field reads "Paris;Rhône;", so its
		// order does not follow the order of the clicks.
		assertEquals("Paris;Rh\u00f4ne;", SwingSupport.edt(() -> form.getRegionField().getText()));
		List<Object> expected = new ArrayList<>(PARIS_RESTAURANTS);
		expected.add("Restaurant Le Bouchon des Canuts");
		// The expected list is the six Paris restaurants followed by the one from Rhône.
		assertEquals(expected, names(MainWindowSupport.search(window)));
	}

	/** Ticks the choices in the chooser the program shows, and validates. */
	private static void choose(Class<? extends Window> type, String... choices) throws Exception {
		// Each choice is found by its button text and ticked on the event thread; the helper then
		// waits until the dialog has closed.
		Window dialog = SwingSupport.window(type);
		SwingSupport.edt(() -> {
			for (String choice : choices) {
				SwingSupport.find(dialog, AbstractButton.class, choice).setSelected(true);
			}
			return null;
		});
		SwingSupport.click(dialog, Messages.getString("common.button.label.validate"));
		SwingSupport.waitFor(() -> !dialog.isShowing());
	}
}
