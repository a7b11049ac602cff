/*
 * Exercises the Maps menu item, from an Excel list to a saved HTML map page. Each test builds
 * list.xlsx in a temporary folder and picks it through the file chooser. It then reads either the
 * page written or the messages shown. The rows give an address that gets placed, one whose zip
 * code is a numeric cell and one that is not placed. The page should therefore hold two markers,
 * with the third row reported as rejected.
 */
package com.caldador.geocode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldador.MainWindowSupport;
import com.caldador.SwingSupport;
import com.caldador.i18n.Messages;
import com.caldador.ui.ColumnChooserDialog;
import com.caldador.ui.MainWindow;
import com.caldador.ui.SearchFormPanel;
import com.caldador.update.ApplicationUtils;

import java.awt.Desktop;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExcelGeocodeTaskTest {

	private static final String[] PARIS = { "Atelier Rivoli", "12 Rue de Rivoli", "75001", "Paris", "Bakery", "01 42 60 12 34", "atelier@rivoli.example" };
	private static final Object[] LYON = { "Café Mercière", "5 Rue Mercière", 69002, "Lyon", "Café", "04 78 37 52 10", "" }; // zipcode typed as a number
	private static final String[] NOWHERE = { "Nowhere Ltd", "1 Lost Lane", "99999", "Atlantis", "Myths", "", "" };

	@TempDir
	Path dir;

	@AfterEach
	void tearDown() throws Exception {
		SwingSupport.disposeAll();
		// Removing the versionTag preference written by the demo test keeps its value from
		// carrying into the next test.
		Preferences.userRoot().remove(ApplicationUtils.versionTag);
	}

	@Test
	void anExportedListGivesAMarkerForEachKnownAddress() throws Exception {
		MainWindow window = MainWindowSupport.open("full", "standard");
		File map = map(window, workbook(header(), PARIS, LYON, NOWHERE));
		// The message is answered in every case so the task can go on, but its content is asserted
		// only where Desktop supports BROWSE.
		String message = SwingSupport.answer(JOptionPane.OK_OPTION); // the rejected rows, once the browser opens
		if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			assertTrue(message.contains("Nowhere Ltd") && !message.contains("Rivoli"), message);
		}

		String page = Files.readString(map.toPath());
		// Splitting on the marker call gives one more piece than there are calls, e.g. two markers
		// give three pieces, hence the minus one.
		assertEquals(2, page.split("new google.maps.Marker\\(").length - 1);
		// The accented letters of the second row's name are written to the page as HTML entities.
		assertTrue(page.contains("new google.maps.LatLng(48.8625,2.3364)") && page.contains("Caf&eacute; Merci&egrave;re"));
		assertFalse(page.contains("Nowhere"));
	}

	@Test
	void otherHeadersAreMappedThroughTheDialog() throws Exception {
		MainWindow window = MainWindowSupport.open("full", "standard");
		String[] header = { "Company", "Street", "Zip", "Town", "Trade", "Tel" };
		SwingSupport.click(window.getJMenuBar(), Messages.getString("class.mainWindow.menuItem.maps"));
		SwingSupport.choose(workbook(header, PARIS, LYON, NOWHERE));
		ColumnChooserDialog dialog = SwingSupport.window(ColumnChooserDialog.class);
		SwingSupport.edt(() -> {
			SearchFormPanel form = SwingSupport.find(dialog, SearchFormPanel.class, null);
			form.getNameCombo().setSelectedItem("Company");
			form.getAddressCombo().setSelectedItem("Street");
			form.getZipCodeCombo().setSelectedItem("Zip");
			form.getCityCombo().setSelectedItem("Town");
			form.getActivityCombo().setSelectedItem("Trade");
			form.getPhoneCombo().setSelectedItem("Tel");
			return null;
		});
		SwingSupport.click(dialog, Messages.getString("common.button.label.validate"));
		// With the column dialog, the chooser for the output page comes only after Validate, so
		// the map helper cannot be reused here.
		File map = new File(dir.toFile(), "map.html");
		SwingSupport.choose(map);
		SwingSupport.answer(JOptionPane.OK_OPTION);

		String page = Files.readString(map.toPath());
		assertEquals(2, page.split("new google.maps.Marker\\(").length - 1);
		assertTrue(page.contains("<b>Atelier Rivoli</b><br/>Bakery<br/>12 Rue de Rivoli<br/>75001 Paris<br/>"), page);
	}

	@Test
	void aDemoLicenceListsTheRejectedRowsAndRefusesTheEleventhUse() throws Exception {
		MainWindow window = MainWindowSupport.open(ApplicationUtils.DEMO_LICENCE, "standard");
		// With this value stored, the first Maps use below still runs and the second is answered
		// with the demo message.
		Preferences.userRoot().putInt(ApplicationUtils.versionTag, 9);
		SwingSupport.click(window.getJMenuBar(), Messages.getString("class.mainWindow.menuItem.maps"));
		SwingSupport.choose(workbook(header(), NOWHERE));
		// The message names the rejected row with its address, zip code and city joined by spaces.
		String rejected = SwingSupport.answer(JOptionPane.OK_OPTION); // no address placed: no page
		assertTrue(rejected.contains("Nowhere Ltd") && rejected.contains("1 Lost Lane 99999 Atlantis"), rejected);

		SwingSupport.click(window.getJMenuBar(), Messages.getString("class.mainWindow.menuItem.maps"));
		assertEquals(Messages.getString("demo.maps.message"), SwingSupport.answer(JOptionPane.OK_OPTION));
	}

	/** Maps the file through Tools > Maps and saves the page; returns it. */
	private File map(MainWindow window, File input) throws Exception {
		SwingSupport.click(window.getJMenuBar(), Messages.getString("class.mainWindow.menuItem.maps"));
		SwingSupport.choose(input);
		File map = new File(dir.toFile(), "map.html");
		SwingSupport.choose(map);
		return map;
	}

	/** The geolocation sheet's header as the Excel export writes it. */
	private static String[] header() {
		// These are the message keys of the column titles, so the header follows the language the
		// program runs in, English as StandInSupport sets it.
		String[] keys = { "name", "address", "zipcode", "city", "rubrique", "phone", "mail" };
		String[] header = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			header[i] = Messages.getString("common.column." + keys[i]);
		}
		return header;
	}

	private File workbook(Object[]... rows) throws Exception {
		// Every call writes the same list.xlsx, replacing the one written before.
		File file = new File(dir.toFile(), "list.xlsx");
		try (Workbook book = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
			Sheet sheet = book.createSheet(Messages.getString("class.robotExcelExporter.sheetGeoloc"));
			for (int r = 0; r < rows.length; r++) {
				Row row = sheet.createRow(r);
				for (int c = 0; c < rows[r].length; c++) {
					// Integer values become numeric cells; every other value is cast to String, so
					// a value of another type throws ClassCastException.
					if (rows[r][c] instanceof Integer number) {
						row.createCell(c).setCellValue(number);
					} else {
						row.createCell(c).setCellValue((String) rows[r][c]);
					}
				}
			}
			book.write(out);
		}
		return file;
	}
}
