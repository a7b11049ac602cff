/*
 * Searches the people directory engine of the main window through its form and checks the names it
 * returns. Each test opens the main window, gets the engine's form by its site key, and types the
 * query into the form's fields by position with MainWindowSupport.type. Results are read from the
 * model that search returns. Messages the program shows are answered with SwingSupport.answer, and
 * the text it returns is compared with the localized key. Choosers for an ambiguous locality or
 * for communes are answered on the event thread.
 */
package com.caldador.pagesblanches;

import static com.caldador.MainWindowSupport.names;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldador.MainWindowSupport;
import com.caldador.SwingSupport;
import com.caldador.export.FilterHolder;
import com.caldador.i18n.Messages;
import com.caldador.pagesblanches.ui.CommuneSelectorDialog;
import com.caldador.pagesblanches.ui.LocaliteChooseDialog;
import com.caldador.pagesblanches.ui.PagesBlanchesForm;
import com.caldador.ui.MainWindow;

import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.jidesoft.swing.CheckBoxTree;

/** fr Pages Blanches from the main window, against the stand-in site and web service. */
class PagesBlanchesSearchTest {

	@AfterEach
	void tearDown() throws Exception {
		// The filter comes from the static FilterHolder and is shared across tests, so it is
		// cleared before the next test starts.
		FilterHolder.getFilter().reset();
		SwingSupport.disposeAll();
	}

	@Test
	void findsThePeopleOfTheQueryOnEveryPage() throws Exception {
		MainWindow window = MainWindowSupport.open("full", "standard");
		PagesBlanchesForm form = (PagesBlanchesForm) MainWindowSupport.site(window, "fr!Pages Blanches");

		// The name goes in the second field and the locality in the fourth; the other fields stay
		// empty.
		MainWindowSupport.type(form, "", "Martin", "", "Paris", "");
		// List equality also checks the order, so the names must come back as the pages list them.
		assertEquals(List.of("Martin Jean", "Martin \u00c9lise", "Martin Paul", "Martin Louise", "Martin Henri", "Martin Camille"),
				names(MainWindowSupport.search(window)));

		MainWindowSupport.type(form, "", "Bernard", "", "Nantes", "");
		TableModel model = MainWindowSupport.search(window);
		assertEquals(List.of("Bernard Philippe"), names(model));
		// Row 0 gives columns 1 to 4; the texts in columns 1 and 3 are trimmed before comparing,
		// while columns 2 and 4 are compared as they are.
		assertEquals(List.of("3 rue Cr\u00e9billon", "44000", "Nantes", "02 40 69 15 28"), SwingSupport.edt(() -> List.of(
				model.getValueAt(0, 1).toString().trim(), model.getValueAt(0, 2), model.getValueAt(0, 3).toString().trim(), model.getValueAt(0, 4))));

		MainWindowSupport.type(form, "", "Nobody", "", "Paris", "");
		assertEquals(0, MainWindowSupport.search(window).getRowCount());
		// A query that matches no one leaves the model empty and shows the no-result message,
		// answered with OK.
		assertEquals(Messages.getString("class.pagesBlanchesSeeker.NoResultTitleMessage"), SwingSupport.answer(JOptionPane.OK_OPTION));

		MainWindowSupport.type(form, "", "", "", "", "");
		MainWindowSupport.search(window);
		// With every field empty, the search shows the name-required message instead.
		assertEquals(Messages.getString("class.pagesBlanchesSeeker.nameFieldMandatory"), SwingSupport.answer(JOptionPane.OK_OPTION));
	}

	@Test
	void everyoneOfTheStreetIsKeptAndNoOneIsTheDuplicateOfAnother() throws Exception {
		MainWindow window = MainWindowSupport.open("full", "standard");
		PagesBlanchesForm form = (PagesBlanchesForm) MainWindowSupport.site(window, "fr!Pages Blanches");
		// Only the street and the locality are typed; the name field stays empty.
		MainWindowSupport.type(form, "", "", "rue du Taur", "Toulouse", "");
		// a line listed with no name, then two people whose numbers differ in their last digits
		assertEquals(Arrays.asList(null, "Castel Bruno", "Castel In\u00e8s"), names(MainWindowSupport.search(window)));

		// Removing duplicates on the phone column finds nothing to remove, so all three rows are
		// distinct by phone.
		assertEquals(Messages.getString("class.duplicatePanel.messageNothingToRemove"), MainWindowSupport.removeDuplicates(window, "common.column.phone"));
	}

	@Test
	void theLocalityChosenIsSearched() throws Exception {
		MainWindow window = MainWindowSupport.open("full", "standard");
		PagesBlanchesForm form = (PagesBlanchesForm) MainWindowSupport.site(window, "fr!Pages Blanches");
		MainWindowSupport.type(form, "", "Hoarau", "", "Saint-Denis", "");
		// The search button is clicked directly, because an ambiguous locality opens a chooser
		// that must be answered before any results come.
		SwingSupport.click(window, Messages.getString("class.mainWindow.buttonSearch.label"));

		LocaliteChooseDialog dialog = SwingSupport.window(LocaliteChooseDialog.class);
		SwingSupport.edt(() -> SwingSupport.find(dialog, AbstractButton.class, "Saint-Denis (974)")).setSelected(true);
		SwingSupport.click(dialog, Messages.getString("common.button.label.validate"));
		MainWindowSupport.waitIdle(window);

		assertEquals(List.of("Hoarau Marie"), names(window.getResultModel()));
		// After the choice, the locality field holds the chosen entry with its number in brackets.
		assertEquals("Saint-Denis (974)", SwingSupport.edt(() -> form.getLocaliteField().getText()));
	}

	@Test
	void theCommunesChosenAreSearchedStreetByStreet() throws Exception {
		MainWindow window = MainWindowSupport.open("full", "standard");
		PagesBlanchesForm form = (PagesBlanchesForm) MainWindowSupport.site(window, "fr!Pages Blanches");

		chooseCommune(window, form, "Lyon # 69002", "Lyon # 69001"); // the second check keeps the first
		assertEquals(List.of("Girard Luc", "Fabre Nathalie"), names(MainWindowSupport.search(window)));

		SwingSupport.edt(() -> { form.getCommunesCheckBox().doClick(); return null; }); // leaves communes mode
		chooseCommune(window, form, "Lyon # 69002", "Paris # 75001"); // each in its own département
		// Each chosen commune is searched on its own, and the results come in the order listed
		// here.
		assertEquals(List.of("Girard Luc", "Fabre Nathalie", "Martin \u00c9lise", "Martin Camille", "Martin Paul", "Martin Jean",
				"Dubois Anne", "Martin Louise", "Martin Henri"), names(MainWindowSupport.search(window)));
	}

	/** Ticks the form's communes box and checks those communes in the chooser. */
	private static void chooseCommune(MainWindow window, PagesBlanchesForm form, String... communes) throws Exception {
		// Clicking the communes button opens the chooser dialog.
		SwingSupport.click(form, Messages.getString("class.pagesBlancheForm.communesSelection"));
		CommuneSelectorDialog dialog = SwingSupport.window(CommuneSelectorDialog.class);
		CheckBoxTree tree = SwingSupport.edt(() -> SwingSupport.find(dialog, CheckBoxTree.class, null));
		for (String commune : communes) {
			TreePath path = null;
			// Polls every 100 ms for up to 20 s until the commune shows up in the tree.
			for (long end = System.currentTimeMillis() + 20000; path == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
				path = SwingSupport.edt(() -> {
					// The tree has two levels below the root, and the commune nodes on the second
					// level hold strings such as "Lyon # 69002" as their user objects.
					TreeNode root = (TreeNode) tree.getModel().getRoot();
					for (int i = 0; i < root.getChildCount(); i++) {
						DefaultMutableTreeNode d = (DefaultMutableTreeNode) root.getChildAt(i);
						for (int j = 0; j < d.getChildCount(); j++) {
							if (((DefaultMutableTreeNode) d.getChildAt(j)).getUserObject().equals(commune)) {
								return new TreePath(((DefaultMutableTreeNode) d.getChildAt(j)).getPath());
							}
						}
					}
					return null;
				});
			}
			// A copy that the lambda can capture, since path changes inside the loop.
			TreePath found = path;
			SwingSupport.edt(() -> { tree.getCheckBoxTreeSelectionModel().addSelectionPath(found); return null; });
		}
		SwingSupport.click(dialog, Messages.getString("common.button.label.validate"));
		SwingSupport.waitFor(() -> !dialog.isShowing());
		// The field shows each commune followed by ";" in the order they were checked, for example
		// "Lyon # 69002;Lyon # 69001;".
		assertEquals(String.join(";", communes) + ";", SwingSupport.edt(() -> form.getLocaliteField().getText()));
	}
}
