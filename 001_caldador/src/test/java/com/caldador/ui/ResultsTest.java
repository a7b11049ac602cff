/*
 * Checks what happens to result rows after a search: export to CSV and both Excel formats,
 * duplicate removal and its Cancel, clicks on mail and web cells, and the equals and hashCode of
 * every engine's row class under the shared filter flags. Instead of searching, the tests build
 * rows by reflection. row makes an instance of the model's row type and fills each one-argument
 * setter with its name and a number, set writes strings or two-element arrays, and fill adds the
 * rows to the model as a seeker would. filter switches setIncludeX flags on FilterHolder's filter,
 * which decides what rows compare on, so tearDown resets it.
 */
package com.caldador.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.caldador.MainWindowSupport;
import com.caldador.SwingSupport;
import com.caldador.export.FilterHolder;
import com.caldador.i18n.Messages;
import com.caldador.plugin.ResultTableModel;
import com.caldador.update.ApplicationUtils;

import java.awt.Desktop;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SortOrder;
import javax.swing.table.TableModel;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** What a user does with the rows of a search: export them, remove duplicates, follow links. */
class ResultsTest {

	/**
	 * Suffixes of the filter's setInclude methods; filter(FLAGS, …) turns every comparison flag on
	 * or off at once.
	 */
	private static final String[] FLAGS = { "Names", "Addresses", "Phones", "Faxes", "Mobiles", "Mails" };

	/**
	 * JUnit gives each test a fresh directory, where the exported files are written.
	 */
	@TempDir
	File dir;

	@AfterEach
	void tearDown() throws Exception {
		FilterHolder.getFilter().reset();
		SwingSupport.disposeAll();
	}

	@ParameterizedTest
	@ValueSource(strings = { "be!Pages Blanches", "be!Pages d'or", "ca!Yellow Pages", "ch!Local.CH", "eu!InfoBel",
			"fr!Pages Blanches", "fr!Pages Jaunes", "usa!Super Pages", "usa!Yellow Book", "usa!Yellow Pages" })
	void exportsEveryRowInTheThreeFormats(String engine) throws Exception {
		MainWindow window = MainWindowSupport.open("full", "standard");
		MainWindowSupport.site(window, engine);
		// Row 2 differs from row 1 in every text field, e.g. "Name 2" against "Name 1".
		Object second = row(window, 2);
		// set ignores a setter the row class lacks, so both names can be tried; the value holds
		// ';' to exercise CSV quoting.
		for (String setter : new String[] { "setAddress", "setStreet" }) { // Local.CH rows hold a street
			set(second, setter, "Rue Neuve 12; bte 3");
		}
		TableModel model = fill(window, row(window, 1), second);

		List<List<String>> expected = new ArrayList<>();
		// r = -1 yields the header line of column names, then each row via String.valueOf, so a
		// null cell is expected as "null".
		for (int r = -1; r < model.getRowCount(); r++) {
			List<String> line = new ArrayList<>();
			for (int c = 0; c < model.getColumnCount(); c++) {
				line.add(r < 0 ? model.getColumnName(c) : String.valueOf(model.getValueAt(r, c)));
			}
			expected.add(line);
		}
		List<List<String>> csv = new ArrayList<>();
		// The split cuts at ';' only where an even number of quotes follows, that is, outside a
		// quoted value; limit -1 keeps trailing empty fields, and each quoted field is then
		// unwrapped.
		for (String line : Files.readAllLines(export(window, "CSV", "out.csv").toPath())) {
			// a value holding ';' comes between double quotes, its own quotes doubled
			csv.add(Stream.of(line.split(";(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)", -1))
					.map(f -> f.startsWith("\"") ? f.substring(1, f.length() - 1).replace("\"\"", "\"") : f).toList());
		}
		assertEquals(expected, csv);

		// Excel headers are the column names passed through ApplicationUtils.normalizeName, while
		// the cell values stay as in the CSV check.
		expected.get(0).replaceAll(ApplicationUtils::normalizeName);
		// "out" has no extension, so export expects the 2003 exporter to add .xls itself.
		for (String[] format : new String[][] { { "Excel 2003", "out" }, { "Excel 2007", "out.xlsx" } }) {
			File file = export(window, format[0], format[1]);
			try (Workbook book = WorkbookFactory.create(file)) {
				// WorkbookFactory detects the format from the content, so the class name shows
				// which writer produced the file: HSSF for .xls, XSSF for .xlsx.
				assertEquals(format[0].equals("Excel 2003") ? "HSSFWorkbook" : "XSSFWorkbook", book.getClass().getSimpleName());
				Sheet sheet = book.getSheet(Messages.getString("class.robotExcelExporter.sheetName"));
				List<List<String>> read = new ArrayList<>();
				for (Row row : sheet) {
					List<String> line = new ArrayList<>();
					// Row iteration skips cells never created, so each exporter must write every
					// cell, empty ones included, for the lines to match; DataFormatter gives the
					// displayed text.
					row.forEach(cell -> line.add(new DataFormatter().formatCellValue(cell)));
					read.add(line);
				}
				assertEquals(expected, read);
			}
		}
	}

	@Test
	void removesDuplicatesOnTheCheckedFieldsAndCancelBringsThemBack() throws Exception {
		MainWindow window = MainWindowSupport.open("full", "standard");
		MainWindowSupport.site(window, "be!Pages d'or");
		// Four copies of one row, three of them then changed in one field each: address, phone and
		// name.
		Object a = row(window, 1), sameButAddress = row(window, 1), otherPhone = row(window, 1), otherName = row(window, 1);
		set(sameButAddress, "setAddress", "elsewhere");
		set(otherPhone, "setPhone", "099");
		set(otherName, "setName", "another");
		TableModel model = fill(window, a, sameButAddress, otherPhone, otherName);
		DuplicatePanel panel = window.getDuplicatePanel();
		String remove = Messages.getString("class.duplicatePanel.buttonRemove.label");

		// No box is checked yet, so Remove must refuse with the choose-a-filter message.
		SwingSupport.click(panel, remove);
		assertEquals(Messages.getString("class.duplicatePanel.chooseAtLeastOneFilter"), SwingSupport.answer(JOptionPane.OK_OPTION));

		// With name and phone checked, only a and sameButAddress are equal; otherPhone and
		// otherName differ on a checked field.
		for (String box : new String[] { "common.column.name", "common.column.phone" }) {
			SwingSupport.edt(() -> {
				SwingSupport.find(panel, JCheckBox.class, Messages.getString(box)).doClick();
				return null;
			});
		}
		SwingSupport.click(panel, remove);
		// only the row differing on the unchecked address goes
		assertEquals(3, (int) SwingSupport.edt(model::getRowCount));
		// The count label follows the table: the number, a space, then the results word.
		assertNotNull(SwingSupport.edt(() -> SwingSupport.find(window, JLabel.class, "3 " + Messages.getString("common.label.results"))));

		// Cancel restores the removed row and leaves the Remove button in place for another try.
		SwingSupport.click(panel, Messages.getString("common.button.label.cancel"));
		assertEquals(4, (int) SwingSupport.edt(model::getRowCount));
		assertNotNull(SwingSupport.edt(() -> SwingSupport.find(panel, JButton.class, remove)));
		assertNotNull(SwingSupport.edt(() -> SwingSupport.find(window, JLabel.class, "4 " + Messages.getString("common.label.results"))));
	}

	@Test
	void aClickOnAMailOrWebCellOpensItOnce() throws Exception {
		// Under Xvfb the desktop refuses both actions: each open shows as the refusal ResultTable logs.
		assumeTrue(Desktop.isDesktopSupported() && !Desktop.getDesktop().isSupported(Desktop.Action.MAIL)
				&& !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
		// Collects every message ResultTable's logger emits; with both desktop actions refused,
		// each open attempt leaves one message naming MAIL or BROWSE.
		List<String> opened = new ArrayList<>();
		AppenderSkeleton appender = new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				opened.add(String.valueOf(event.getMessage()));
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		};
		// Added before the window opens and removed in finally, so the appender never outlives
		// this test.
		Logger.getLogger(ResultTable.class).addAppender(appender);
		try {
			MainWindow window = MainWindowSupport.open("full", "standard");
			MainWindowSupport.site(window, "be!Pages d'or");
			// plain has no mail, so it has nothing to open; linked carries both mail and a web
			// address.
			Object plain = row(window, 1), linked = row(window, 2);
			set(plain, "setName", "Alpha");
			set(plain, "setMail", null);
			set(linked, "setName", "Zeta");
			set(linked, "setMail", "zeta@example.org");
			set(linked, "setSiteWeb", "http://www.example.org/");
			fill(window, plain, linked);
			ResultTable table = SwingSupport.edt(() -> SwingSupport.find(window, ResultTable.class, null));
			SwingSupport.edt(() -> {
				table.setSortOrder(0, SortOrder.DESCENDING); // Zeta, the row with links, comes first
				return null;
			});

			// Columns 6 and 8 hold mail and web in this engine's table, and column 0, the name,
			// must open nothing; exactly two messages means each link opened once across its
			// press, release and click.
			click(table, 0, 6);
			click(table, 0, 8);
			click(table, 0, 0);
			assertEquals(2, opened.size(), opened.toString());
			assertTrue(opened.get(0).contains("MAIL") && opened.get(1).contains("BROWSE"), opened.toString());
		} finally {
			Logger.getLogger(ResultTable.class).removeAppender(appender);
		}
	}

	/** Each row class compares the fields whose box is checked, and only those. */
	@ParameterizedTest
	@ValueSource(strings = { "R.SearchResult Name:Names Address:Addresses Phone:Phones Fax:Faxes Email:Mails",
			"localch.ContactEntry Name:Names Street:Addresses Phone:Phones Fax:Faxes Email:Mails Mobile:Mobiles",
			"pagesblanches.Contact Name:Names Address:Addresses Phones:Phones Faxes:Faxes Mail:Mails",
			"pagesor.BusinessEntry Name:Names Address:Addresses District:Addresses Phone:Phones Fax:Faxes Mail:Mails",
			"search.BusinessListing Name:Names Address:Addresses Phone:Phones Email:Mails",
			"seeker.Listing Name:Names Address:Addresses Phone:Phones Fax:Faxes Web:Mails Mobile:Mobiles",
			"yellowbook.BusinessEntry Name:Names Address:Addresses Phone:Phones",
			"yellowpages.Listing Name:Names Address:Addresses Phone:Phones Email:Mails",
			"superpages.SuperPagesListing Name:Names Address:Addresses Phone:Phones Fax:Faxes Mail:Mails" })
	void rowsAreEqualOnTheCheckedFields(String spec) throws Exception {
		// A spec is a class name under com.caldador followed by Setter:Flag pairs; for example,
		// "Fax:Faxes" changes b through setFax and toggles the Faxes flag, and one flag may cover
		// two setters, as Address and District do.
		String[] parts = spec.split(" ");
		Class<?> type = Class.forName("com.caldador." + parts[0]);
		for (int i = 1; i < parts.length; i++) {
			String[] field = parts[i].split(":");
			Object a = row(type, 1), b = row(type, 1);
			set(b, "set" + field[0], "other");
			// Only the changed field's flag is on, so a and b must differ.
			filter(FLAGS, false);
			filter(new String[] { field[1] }, true);
			assertNotEquals(a, b, parts[i] + " checked");
			// Every flag except that one is on, so a and b must be equal and hash alike, as equal
			// objects must.
			filter(FLAGS, true);
			filter(new String[] { field[1] }, false);
			assertEquals(a.hashCode(), b.hashCode(), parts[i] + " unchecked");
			assertEquals(a, b, parts[i] + " unchecked");
		}
		// An upper-case name against row 1's "Name 1", with only names compared.
		Object upper = row(type, 1);
		set(upper, "setName", "NAME 1");
		filter(FLAGS, false);
		filter(new String[] { "Names" }, true);
		assertEquals(row(type, 1), upper, "names compare without case");
	}

	/** Presses the export button, answers the file chooser with that name, waits for the end. */
	private File export(MainWindow window, String button, String name) throws Exception {
		File chosen = new File(dir, name);
		SwingSupport.click(window, button);
		SwingSupport.choose(chosen);
		MainWindowSupport.waitIdle(window);
		// With no extension the file written is the chosen path plus .xls, e.g. "out" becomes
		// "out.xls".
		return name.contains(".") ? chosen : new File(chosen.getPath() + ".xls");
	}

	/** Rows as the seeker adds them, then the results shown. */
	private static TableModel fill(MainWindow window, Object... rows) throws Exception {
		return SwingSupport.edt(() -> {
			// The cast lets rows of any engine's class be added through one model type.
			ResultTableModel<Object> model = (ResultTableModel<Object>) window.getResultModel();
			for (Object row : rows) {
				model.addRow(row);
			}
			// The count label and duplicate panel are set as after a real search, so the panel's
			// controls can be found and clicked.
			window.showResultCount(rows.length);
			window.setDuplicatePanelVisible(true);
			return model;
		});
	}

	/** A row of the engine's own row class. */
	private static Object row(MainWindow window, int n) throws Exception {
		// The model's class must extend a generic superclass with a concrete first type argument,
		// the row class; a type variable there would fail the cast below.
		ParameterizedType model = (ParameterizedType) window.getResultModel().getClass().getGenericSuperclass();
		return row((Class<?>) model.getActualTypeArguments()[0], n);
	}

	/** Every text field set to its name and n ("Phone 1"). */
	private static Object row(Class<?> type, int n) throws Exception {
		// Needs a no-argument constructor; each one-argument setter gets its name without "set"
		// plus n, so setPhone gets "Phone 1".
		Object row = type.getDeclaredConstructor().newInstance();
		for (Method m : type.getMethods()) {
			if (m.getName().startsWith("set") && m.getParameterCount() == 1) {
				set(row, m.getName(), m.getName().substring(3) + " " + n);
			}
		}
		return row;
	}

	/**
	 * Only String and String[] setters are written; a name matching no setter does nothing.
	 */
	private static void set(Object row, String setter, String value) throws Exception {
		for (Method m : row.getClass().getMethods()) {
			if (m.getName().equals(setter) && m.getParameterCount() == 1) {
				Class<?> p = m.getParameterTypes()[0];
				if (p == String.class) {
					m.invoke(row, value);
				} else if (p == String[].class) {
					// An array becomes {value, value + "b"}, e.g. "Phones 1" and "Phones 1b", and
					// null stays null; the cast to Object passes it as one argument instead of
					// spreading it over invoke's varargs.
					m.invoke(row, (Object) (value == null ? null : new String[] { value, value + "b" }));
				}
			}
		}
	}

	private static void filter(String[] flags, boolean on) throws Exception {
		for (String flag : flags) {
			// A flag with no matching setIncludeX(boolean) method throws NoSuchMethodException.
			FilterHolder.getFilter().getClass().getMethod("setInclude" + flag, boolean.class).invoke(FilterHolder.getFilter(), on);
		}
	}

	private static void click(ResultTable table, int row, int column) throws Exception {
		SwingSupport.edt(() -> {
			Rectangle cell = table.getCellRect(row, column, true);
			// Aims at the cell's centre; passing true includes the intercell spacing in the
			// rectangle.
			int x = cell.x + cell.width / 2, y = cell.y + cell.height / 2;
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
				// Press, release and click go straight to the table with button 1 and a click
				// count of 1, so a listener on any of the three fires.
				table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
			}
			return null;
		});
	}
}
