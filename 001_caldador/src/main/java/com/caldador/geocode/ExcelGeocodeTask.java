/*
 * Reads a workbook's geolocation sheet on a background thread and turns each usable row into a
 * Marker. It then looks up each marker's coordinates over HTTP, writes an HTML map page and opens
 * it in the desktop browser. run drives a fixed order: mapColumns fills columnIndexes from the
 * header row, readMarkers uses those indexes, geocodeMarkers adds coordinates, and MapPageBuilder
 * builds the page before the user picks where to save it. Work on the progress panel, dialogs and
 * file chooser is handed to the Swing event thread. The volatile cancelled flag, set from the
 * cancel button, is checked between steps and between rows.
 */
package com.caldador.geocode;

import com.caldador.export.UrlRequester;
import com.caldador.i18n.Messages;
import com.caldador.ui.ColumnChooserDialog;
import com.caldador.ui.MainWindow;
import com.caldador.ui.ProgressPanelHolder;
import com.caldador.update.ApplicationUtils;
import com.caldador.update.DomUtils;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ExcelGeocodeTask extends Thread {
    private final static Logger LOG = Logger.getLogger(ExcelGeocodeTask.class);

    private File inputFile;
    private ProgressPanelHolder progressHolder;
	private File outputFile = null;

	public final static String zipcodeColumn = ApplicationUtils.normalizeName(Messages.getString("common.column.zipcode"));
	public final static String cityColumn = ApplicationUtils.normalizeName(Messages.getString("common.column.city"));
	public final static String addressColumn = ApplicationUtils.normalizeName(Messages.getString("common.column.address"));
	public final static String nameColumn = ApplicationUtils.normalizeName(Messages.getString("common.column.name"));
	public final static String phoneColumn = ApplicationUtils.normalizeName(Messages.getString("common.column.phone"));
	public final static String activityColumn = ApplicationUtils.normalizeName(Messages.getString("common.column.rubrique"));
	public final static String mailColumn = ApplicationUtils.normalizeName(Messages.getString("common.column.mail"));
	public final static String geolocSheetName = Messages.getString("class.robotExcelExporter.sheetGeoloc");

	/**
	 * Written by the cancel listener on the event thread and read by this thread, hence volatile;
	 * a cancel takes effect only at the next check in run or in a loop, not during a request
	 * already under way.
	 */
	private volatile Boolean cancelled = false;
	/**
	 * Replaced as a whole by geocodeMarkers; from then on it holds every readable row, located or
	 * not, and both the page builder and showRejectedMarkers read it.
	 */
	private List<Marker> markers = new ArrayList<Marker>();
	// Cell text as the sheet shows it, numbers too (a zipcode typed as 75001)
	private DataFormatter cellText = new DataFormatter();

    private static final String GEOCODE_URL = "http://maps.google.com/maps/api/geocode/xml?address=";
	 HashMap<String,String> stringCache = new HashMap<String,String>();

	 /**
	  * Keyed by normalized column names; mapColumns uses only the keys and their count, then
	  * clears this map and refills it from the real header row, so the default positions set in
	  * the constructor are not used when run maps the sheet.
	  */
	 HashMap<String,Integer> columnIndexes = new HashMap<String, Integer>();

	public ExcelGeocodeTask(String filePath, ProgressPanelHolder progressHolder) {
		this.inputFile = new File(filePath);
		this.progressHolder = progressHolder;
		// a formula cell gives its last result, as the sheet shows it
		cellText.setUseCachedValuesForFormulaCells(true);

		// Seven keys in all; mapColumns treats mail as optional, so six of them must be found
		// among the headers.
		columnIndexes.put(nameColumn, 0);
		columnIndexes.put(activityColumn, 4);
		columnIndexes.put(addressColumn, 1);
		columnIndexes.put(zipcodeColumn, 2);
		columnIndexes.put(cityColumn, 3);
		columnIndexes.put(phoneColumn, 5);
		columnIndexes.put(mailColumn, 6);
	}
	
	
	
	/**
	 * Every failure, including a missing sheet, no mapped columns, no readable rows and an
	 * over-limit reply, ends in the catch, which shows the exception message in an error dialog;
	 * the finally closes the input stream and queues the progress stop.
	 */
	public void run()  {

		// Outside a paid licence, each run adds one to a counter kept in the user's root
		// preferences under ApplicationUtils.versionTag, before the file is opened.
		if (!ApplicationUtils.isPaidLicence())
        {
            Preferences rootPreferences = Preferences.userRoot();
            int count = rootPreferences.getInt(ApplicationUtils.versionTag, 0);
            count++;
            rootPreferences.putInt(ApplicationUtils.versionTag, count);
        }
		
		InputStream docAsStream = null;

		try {
			//Set progress state
			setProgressRunning(true);

			//Register cancel listener
			registerCancelListener();

            // The whole workbook is loaded into memory by WorkbookFactory before any cancel check
            // is made.
            docAsStream = new FileInputStream(inputFile);
            Workbook workbook = WorkbookFactory.create(docAsStream);
            Sheet geolocalisationSheet = workbook.getSheet(geolocSheetName);

            if (geolocalisationSheet != null) {

				if (!cancelled) {
					mapColumns(geolocalisationSheet);
					// The map ends up empty when the column dialog maps nothing, so the run stops
					// here before any row is read.
					if (columnIndexes.size() == 0) {
						throw new Exception("No Columns found");
					}
					geocodeMarkers(workbook);
					
					// Empty when no row had a name, an address and a zipcode, or when a cancel
					// stopped the row reading early.
					if (markers.size() == 0 )
					{
                        throw new Exception(Messages.getString("maps.data.notfound"));
					}


					
					// buildHtml skips markers without a location and returns null when none is
					// located; no file is then saved, but the rejected rows are still listed.
					if (!cancelled ) {
						String mapsResult = MapPageBuilder.buildHtml(markers);
						
						if (mapsResult != null) {
							File mapsFile = writeToFile(mapsResult);		
							
							// Null when the user closes the save dialog without choosing a file.
							if (mapsFile != null)
							{
								Desktop.getDesktop().browse(mapsFile.toURI());
								
							}
						}
						
						showRejectedMarkers();
                    }
				}
            } else {
                throw new IOException("No excel sheet 'geolocalisation' was found in your file");
            }

        } catch(Exception e) {
        	ApplicationUtils.showMessage(e.getMessage(), ApplicationUtils.errorType, (JFrame)progressHolder);
			e.printStackTrace();
			LOG.error(e);
		} finally {
			IOUtils.closeQuietly(docAsStream);
			setProgressRunning(false);
		}
		
	}
	
	
	/**
	 * Finds the columns by the sheet's header row. When a column is not there, the user maps the
	 * file's columns in ColumnChooserDialog; closing it maps none. Mail is read only when its header
	 * is there.
	 */
	private void mapColumns(Sheet sheet) throws Exception {
		final ArrayList<String> headers = new ArrayList<String>();
		// getLastCellNum is one past the last cell, and missing cells become empty strings, so a
		// header's position in the list equals its column index.
		Row headerRow = sheet.getRow(0);
		for (int i = 0; headerRow != null && i < headerRow.getLastCellNum(); i++) {
			Cell cell = headerRow.getCell(i);
			headers.add(cell != null ? cell.toString().trim() : "");
		}
		final HashMap<String, String> mappings = new HashMap<String, String>();
		// Matching compares normalizeName of each header with the normalized column names, and the
		// original header text is kept as the value for the later index lookup.
		for (String header : headers) {
			if (columnIndexes.containsKey(ApplicationUtils.normalizeName(header))) {
				mappings.put(ApplicationUtils.normalizeName(header), header);
			}
		}
		// Mail is taken out so it does not count: the six other keys must all be found (size at
		// least six) or the automatic mapping is dropped. For example, a sheet with only name,
		// address, zipcode and city headers gives 4 < 6, so the dialog opens.
		String mailHeader = mappings.remove(mailColumn);
		if (mappings.size() < columnIndexes.size() - 1) {
			mappings.clear();
			// invokeAndWait blocks this thread until the dialog's constructor returns on the event
			// thread; whatever it leaves in the emptied mappings is read afterwards.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					new ColumnChooserDialog(headers, mappings, (MainWindow) progressHolder);
				}
			});
		}
		// Mail is added back only when some mapping exists, so a dialog that maps nothing still
		// leaves columnIndexes empty.
		if (mailHeader != null && !mappings.isEmpty()) {
			mappings.put(mailColumn, mailHeader);
		}
		columnIndexes.clear();
		for (String column : mappings.keySet()) {
			// indexOf returns the first match, so when two columns carry the same header text the
			// leftmost one is used.
			if (headers.indexOf(mappings.get(column)) >= 0) {
				columnIndexes.put(column, headers.indexOf(mappings.get(column)));
			}
		}
	}

	/**
	 * invokeAndWait makes sure the listener is attached before the loops that test cancelled
	 * begin.
	 */
	private void registerCancelListener() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() { 
			public void run() {
				 progressHolder.getProgressPanel().addCancelListener (new ActionListener() {
				      public void actionPerformed (ActionEvent ignore) {
				        cancelled = true;
				      }
				});		
			}
		});


	}


	/**
	 * Builds an HTML warning listing each marker still without latitude and longitude, such as
	 * rows whose reply was not OK or rows left after a cancel; no dialog appears when every marker
	 * was located.
	 */
	private void showRejectedMarkers()
	{
		StringBuilder rejectedMessage = new StringBuilder();
		rejectedMessage.append("<html>");
		rejectedMessage.append("<b>" + Messages.getString("class.mapsProcessor.rejected") + " : </b><br><br>");
		
		boolean hasRejected = false;
		
		for(Marker marker : markers)
		{
			if (!marker.hasLocation())
			{
				hasRejected = true;
				rejectedMessage.append("<b>" + Messages.getString("common.column.name") + " :</b> " + marker.getName() + 
						"&nbsp;&nbsp;&nbsp;<b>" + Messages.getString("common.column.address") + " :</b> " + marker.getAddress() + " " + marker.getZipcode() + " " + marker.getCity()+ "<br>");
			}
		}
		rejectedMessage.append("</html>");
		if(hasRejected)
		{			
			ApplicationUtils.showMessage(rejectedMessage.toString(), ApplicationUtils.warningType, (JFrame)progressHolder);
		}
	}
	
	
	/**
	 * The local variable shadows the field that chooseOutputFile sets. The method returns null
	 * when no file was chosen; otherwise it overwrites the chosen file with the page.
	 */
	private File writeToFile(String mapsHtml) throws IOException, InterruptedException, InvocationTargetException {
		File outputFile = null;

		
		chooseOutputFile();
		if(this.outputFile != null)
		{
			outputFile = this.outputFile;
			BufferedWriter fWriter = new BufferedWriter(new FileWriter(outputFile));
			fWriter.write(mapsHtml);
			fWriter.close();
		}
		
		return outputFile;
	}




	/**
	 * The dialog runs on the event thread while this thread waits, and the choice comes back
	 * through the outputFile field, which stays null when the dialog is cancelled.
	 */
	private void chooseOutputFile() throws InterruptedException, InvocationTargetException {
		//Output file chooser
		SwingUtilities.invokeAndWait(new Runnable() { 
			public void run() {
				JFileChooser saveWindow = new JFileChooser();
				saveWindow.setDialogTitle(Messages.getString("class.utils.saveTheFile"));
				int result = saveWindow.showSaveDialog(saveWindow.getParent());

				if (result == JFileChooser.APPROVE_OPTION) {
					outputFile = saveWindow.getSelectedFile();

					// append the html extension when it is missing
					String extension = ApplicationUtils.getFileExtension(outputFile);
					// A name such as map becomes map.html; a name that already ends in the html
					// extension is kept as it is.
					if(extension == null || !extension.equals("html")) {
						outputFile = new File(outputFile.getAbsolutePath()+".html");
					}
				}
			} 
		}); 
	}
	
	private void geocodeMarkers(Workbook book) throws Exception {
		LOG.debug("fillMarkers method");
		
		Sheet repertorySheet = book.getSheet(geolocSheetName);

		// Rows are read before any request is made, so a cancel mid-loop leaves earlier markers
		// located and later ones without location.
		this.markers = readMarkers(repertorySheet);
		
		// One request per marker, made in turn, with a 300 ms pause before each, so 100 rows take
		// at least 30 seconds.
		for(int i=0; i<markers.size() && !cancelled; i++) {
			//Pause between requests
			Thread.sleep(300);
			
			//Update progress status
			setProgressText(Messages.getString("class.utils.geoInProgress") + " " + (i+1) + "/" + markers.size());
			
			Marker marker = markers.get(i);
			LOG.debug("Geolocation in progress ");
			// The query is address, a comma, zipcode, a space and city, URL-encoded as UTF-8. For
			// example, 12 rue Haute, 75001 and Paris give the text "12 rue Haute, 75001 Paris"
			// with spaces sent as +.
			Document geocodeXmlDoc = fetchXml(GEOCODE_URL+URLEncoder.encode(marker.getAddress() + ", " + marker.getZipcode() + " " + marker.getCity(),"UTF-8")+"&sensor=false");
			applyGeocodeResult(geocodeXmlDoc, marker);
		}
	}
	
	private List<Marker> readMarkers(Sheet repertorySheet) {
		LOG.debug("Create Markers ");
        List<Marker> markers = new ArrayList<Marker>();

        Iterator<Row> iterator = repertorySheet.rowIterator();

        // rowIterator yields only rows that exist in the sheet, so blank rows that were never
        // created are not visited.
        while(iterator.hasNext() && !cancelled) {
			Row row = iterator.next();

			// Row 0 is the header row that mapColumns already read.
			if (row.getRowNum() == 0)
                continue;

            Cell indexNameCell = row.getCell(columnIndexes.get(nameColumn));
            String name = indexNameCell != null ? cellText.formatCellValue(indexNameCell) : null;

            Cell columnAddressCell = row.getCell(columnIndexes.get(addressColumn));
            String address = columnAddressCell != null ? cellText.formatCellValue(columnAddressCell) : null;

            Cell columnZipCell = row.getCell(columnIndexes.get(zipcodeColumn));
            String zipcode = columnZipCell != null ? cellText.formatCellValue(columnZipCell) : null;

			//skip rows without gmaps requirements
			if(!ApplicationUtils.isNonEmpty(name) || !ApplicationUtils.isNonEmpty(address) || !ApplicationUtils.isNonEmpty(zipcode))
				continue;

			//create markers
			Marker marker = new Marker();

			LOG.debug("Create new marker");

			// Name
			marker.setName(name);
			LOG.debug("Marker name => " + marker.getName());

			//Activity
            Cell columnActivityCell = row.getCell(columnIndexes.get(activityColumn));
            String activity = columnActivityCell != null ? cellText.formatCellValue(columnActivityCell) : null;
			if(ApplicationUtils.isNonEmpty(activity))
			{
				// Reads the same cell a second time; the result equals activity.trim().
				String activite = cellText.formatCellValue(row.getCell(columnIndexes.get(activityColumn))).trim();
				marker.setActivity(activite);
				LOG.debug("Marker activite => " + marker.getActivity());
			}

			//Address
			marker.setAddress(address);
			LOG.debug("Marker address => " + marker.getAddress());

			//Zip
			marker.setZipcode(zipcode);
			LOG.debug("Marker zip => " + marker.getZipcode());

			//City
            Cell columnCityCell = row.getCell(columnIndexes.get(cityColumn));
            String city = columnCityCell != null ? cellText.formatCellValue(columnCityCell) : null;
			if(ApplicationUtils.isNonEmpty(city)) {
				marker.setCity(city.trim());
				LOG.debug("Marker city => " + marker.getCity());
			}

			//phone
            Cell columnPhoneCell = row.getCell(columnIndexes.get(phoneColumn));
            String phone = columnPhoneCell != null ? cellText.formatCellValue(columnPhoneCell) : null;
			if(ApplicationUtils.isNonEmpty(phone)) {
				marker.setPhone(phone.trim());
				LOG.debug("Marker phone => " + marker.getPhone());
			}
			
			//mail
			Cell mailCell = columnIndexes.containsKey(mailColumn) ? row.getCell(columnIndexes.get(mailColumn)) : null;
            String mail = mailCell != null ? cellText.formatCellValue(mailCell) : null;
			if(ApplicationUtils.isNonEmpty(mail)) {
				marker.setMail(mail.trim());
			}

			markers.add(marker);
		}

        return markers;
	}
	
	/**
	 * Only OVER_QUERY_LIMIT aborts the run: the exception passes through geocodeMarkers to run's
	 * catch, and no page is built. Any other status that is not OK leaves the marker without
	 * coordinates, which later makes it a rejected row. On OK, only the first geometry element,
	 * meaning the first result, is used, and its lat and lng text, such as 48.8566 and 2.3522, is
	 * stored as given.
	 */
	private void applyGeocodeResult(Document geocodeXmlDoc, Marker marker) throws Exception {

		String xmlStatus = DomUtils.getFirstNonEmptyText(geocodeXmlDoc.getElementsByTagName("status").item(0));
		
		if (xmlStatus.equals("OVER_QUERY_LIMIT")) {
			LOG.debug(Messages.getString("class.mapsProcessor.overQuery"));
			throw new Exception(Messages.getString("class.mapsProcessor.overQuery"));
		} else if(xmlStatus.equals("OK")) {
			
			Node geometryNode = geocodeXmlDoc.getElementsByTagName("geometry").item(0);
			
			Node latNode = ((Element)geometryNode).getElementsByTagName("lat").item(0);
			Node lonNode = ((Element)geometryNode).getElementsByTagName("lng").item(0);
			
			String latitude = DomUtils.getFirstNonEmptyText(latNode);
			String longitude = DomUtils.getFirstNonEmptyText(lonNode);

			marker.setLatitude(latitude);
			LOG.debug("Marker latitude => " + marker.getLatitude());
			
			marker.setLongitude(longitude);
			LOG.debug("Marker longitude => " + marker.getLongitude());
		}
	}
	
	
	/**
	 * Each call builds a new UrlRequester for the URL and returns the parsed reply document.
	 */
	public Document fetchXml(String xmlUrl) throws Exception {
		UrlRequester urlRequester = new UrlRequester(xmlUrl);

		return urlRequester.getDocument();
	}
	
	
	/**
	 * invokeLater queues the text without making the geocoding thread wait for the event thread.
	 */
	private void setProgressText(final String message) {
		SwingUtilities.invokeLater(new Runnable() { 
			public void run() {
				progressHolder.getProgressPanel().setText(message); 
			} 
		});
	}
	
	/**
	 * Both start and stop are queued on the same event queue, so the stop from run's finally is
	 * applied after the earlier start.
	 */
	private void setProgressRunning(final boolean running) {
		SwingUtilities.invokeLater(new Runnable() { 
			public void run() {
				if(running) {
					progressHolder.getProgressPanel().start();
				} else {
					progressHolder.getProgressPanel().stop();
				}
			}
		});
	}
}
