/*
 * Writes a Swing table model to an Excel workbook: legacy XLS through HSSF, or XLSX through XSSF,
 * as chosen by the format field. execute either asks for the file through a save dialog on the
 * event dispatch thread or, when skipFileChooser is set, uses a file passed earlier to
 * setOutputFile. The main sheet gets the normalised column names in row 0 and model row i in sheet
 * row i+1. With withExtraSheets, two more sheets are added: one left empty and one holding only a
 * fixed seven-column contact header. The whole workbook is built in memory and written to disk in
 * one step at the end.
 */
package com.caldador.export;

import com.caldador.i18n.Messages;
import com.caldador.update.ApplicationUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Export à la fin du job à partir du model
 * 
 * par défaut XLSX
 *
 */
public class ExcelExporter implements Task {

	private TableModel model;
	
	private static final Logger logger = Logger.getLogger(ExcelExporter.class);
	
	/**
	 * When true, both the empty-model check and the dialog are skipped, so setOutputFile must be
	 * called before execute or nothing is written.
	 */
	private boolean skipFileChooser = false;
	
	private File outputFile = null;
	
	public static int XLS = 1;
	
	public static int XLSX = 2;
	
	private int format = XLSX;
	
	/**
	 * Stays true when the two-argument constructor is used.
	 */
	private boolean withExtraSheets = true;
	
	/**
	 * Constructeur
	 * 
	 * @param model
	 */
	public ExcelExporter(TableModel model, int format)
	{
		this.model = model;
		this.format = format;
	}
	
	/**
	 * Constructeur 
	 * 
	 * @param model
	 */
	public ExcelExporter(TableModel model, int format, boolean withExtraSheets)
	{
		this.model = model;
		this.format = format;
		this.withExtraSheets = withExtraSheets;
	}
	
	
	public void setOutputFile(File outputFile) {
		this.outputFile = outputFile;
	}

	public void setSkipFileChooser(boolean skipFileChooser) {
		this.skipFileChooser = skipFileChooser;
	}

	public void execute() throws Exception {
		
		
		// An empty model stops the export only in dialog mode; with skipFileChooser an empty model
		// still produces a workbook with headers only.
		if(!this.skipFileChooser && this.model.getRowCount() == 0) {
			ApplicationUtils.showMessage(Messages.getString("class.robotExcelExporter.noResults"), ApplicationUtils.informationType, null);
			return;
		}
		
		if(!this.skipFileChooser) {
			this.chooseOutputFile(this.format);
		}
		
		
		if(outputFile != null) { 
			logger.debug("Export Excel");
			logger.debug("export to => "+outputFile.getAbsolutePath());
			
			Workbook wb = null;
			// Any format value other than XLS, including an unknown code, produces an XLSX
			// workbook.
			if(this.format == ExcelExporter.XLS) {
				wb = new HSSFWorkbook();
			}
			else {
				wb = new XSSFWorkbook();
			}
			
			Sheet sheet = wb.createSheet(Messages.getString("class.robotExcelExporter.sheetName"));
			
			// créé la feuille principale avec les entêtes du model
			this.writeModelHeader(sheet);
			
			// créé les entêtes des feuilles pour la segmentation
			if(this.withExtraSheets) {
				// This sheet is created empty and is not filled anywhere in this class.
				wb.createSheet(Messages.getString("class.robotExcelExporter.sheetMails"));
				// entête
				this.writeContactHeader(wb.createSheet(Messages.getString("class.robotExcelExporter.sheetGeoloc")));
			}
			
			// Principale table
			// remplit la table principale
			for(int i = 0; i < this.model.getRowCount(); i++) {
				
				// writeRow places model row i at sheet row i+1, below the header.
				this.writeRow(i,sheet);
			}
			
			// ecriture sur le disque
			FileOutputStream fos = new FileOutputStream(outputFile);
			try {
				wb.write(fos);
			} finally {
				// Closed in finally, so the file handle is released even when wb.write throws.
				fos.close();
			}
			
		}
		
	}
	
	private void chooseOutputFile(final int format) throws InterruptedException, InvocationTargetException
	{
		 // Blocks the worker thread until the dialog closes. A cancelled dialog leaves outputFile
		 // unchanged, so a file set earlier through setOutputFile would still be written.
		 SwingUtilities.invokeAndWait(new Runnable() {
             public void run() { 
            		 
            	 JFileChooser fc = new JFileChooser();
                 fc.setDialogTitle(Messages.getString("class.utils.saveTheFile"));
                 int returnVal = fc.showSaveDialog(fc.getParent());
                 if (returnVal == JFileChooser.APPROVE_OPTION) {
                     
                	 outputFile = fc.getSelectedFile();
                	 
                	 String ext = ApplicationUtils.getFileExtension(outputFile);
                	 
                	 // ".xls" or ".xlsx" is appended only when getFileExtension returns null; a
                	 // name for which it returns any extension, even "csv", is kept as chosen.
                	 if(ext == null) {
                		 
                		 
                		 outputFile = new File(outputFile.getAbsolutePath()+(format == ExcelExporter.XLS ? ".xls" : ".xlsx")) ;
                	 }
                
                 
                 
                 }	
             }
         });
	}
	
	
	/**
	 * Ecriture de l'entête de la feuille contact
	 * 
	 * @param sheet
	 */
	private void writeContactHeader(Sheet sheet)
	{
		
		// Seven header cells fill columns 0 to 6: name, address, zip code, city, rubrique, phone
		// and mail, all taken from the Messages bundle.
		Row rowOfHeaderCell = sheet.createRow(0);
		Cell cell0 = rowOfHeaderCell.createCell(0);
		cell0.setCellValue(Messages.getString("common.column.name"));
		
		Cell cell1 = rowOfHeaderCell.createCell(1);
		cell1.setCellValue(Messages.getString("common.column.address"));
		
		Cell cell2 = rowOfHeaderCell.createCell(2);
		cell2.setCellValue(Messages.getString("common.column.zipcode"));
		
		Cell cell3 = rowOfHeaderCell.createCell(3);
		cell3.setCellValue(Messages.getString("common.column.city"));
		
		Cell cell4 = rowOfHeaderCell.createCell(4);
		cell4.setCellValue(Messages.getString("common.column.rubrique"));
		
		
		Cell cell5 = rowOfHeaderCell.createCell(5);
		cell5.setCellValue(Messages.getString("common.column.phone"));
		
		Cell cell6 = rowOfHeaderCell.createCell(6);
		cell6.setCellValue(Messages.getString("common.column.mail"));
		
	}
	
	/**
	 * Ecriture de la ligne data sur la feuille principale
	 * 
	 * 
	 * @param rawIndex
	 * @param sheet
	 */
	private void writeRow(int rawIndex, Sheet sheet)
	{
		// Offset by one because row 0 holds the header written by writeModelHeader.
		Row rowOfDataCell = sheet.createRow(rawIndex+1);
		
		for(int i = 0; i < this.model.getColumnCount(); i++) {
			
			Object content = this.model.getValueAt(rawIndex, i);

			String data = null;
			
			// Every value is stored as a string cell, so numbers and dates from the model are not
			// numeric in the workbook; null becomes an empty string.
			if(content instanceof String) {
				data = (String)content;
			}
			else if(content != null) {
				data = content.toString();
			}
			else {
				data = "";
				
			}
			
			final Cell data_cell = rowOfDataCell.createCell(i);
			data_cell.setCellValue(data);
		
		}
	}

	/**
	 * Ecriture de l'en-tête de la feuille principale en fonction
	 * du modèle
	 * 
	 * @param sheet
	 */
	private void writeModelHeader(Sheet sheet)
	{
		this.model.getColumnCount();
		
		Row rowOfHeaderCell = sheet.createRow(0);
		
		for(int i=0 ; i < this.model.getColumnCount();i++)
		{
			Cell cell = rowOfHeaderCell.createCell(i);
			// Header text passes through ApplicationUtils.normalizeName, whereas the CSV export
			// writes raw column names.
			cell.setCellValue(ApplicationUtils.normalizeName(this.model.getColumnName(i)));
		}
		
	}
	
}
