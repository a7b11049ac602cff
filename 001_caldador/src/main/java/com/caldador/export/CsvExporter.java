/*
 * Exports a Swing table model to a CSV file chosen by the user, as a Task. execute returns early
 * with an information message when the model has no rows. Otherwise chooseOutputFile shows a save
 * dialog on the event dispatch thread and blocks until it closes, which leaves outputFile set or
 * null. When a file was chosen, writeHeader emits the column names, then writeRow runs once per
 * model row in order, and the writer is closed even if a write fails.
 */
package com.caldador.export;

import com.caldador.i18n.Messages;
import com.caldador.run.Launcher;
import com.caldador.update.ApplicationUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * Writes the table model to a UTF-8 file. The header comes first, cells are joined by ";" and each
 * line ends with "\n". A value holding ";", a quote or a line break is written between double quotes.
 */
public class CsvExporter implements Task {

	private TableModel model;
	
	private static final Logger logger = Logger.getLogger(CsvExporter.class);
	
	private static final String separator = ";";
	/**
	 * Null until the save dialog is approved; execute writes nothing while it stays null, for
	 * example when the user cancels.
	 */
	private File outputFile = null;
	
	public CsvExporter(TableModel model)
	{
		this.model = model;
	}

	public void execute() throws Exception {
		
		
		// Checked before the dialog, so an empty model never prompts for a file.
		if(model.getRowCount() == 0) {
			ApplicationUtils.showMessage(Messages.getString("class.robotExcelExporter.noResults"), ApplicationUtils.informationType, Launcher.getMainFrame());
			return;
		}
		
		chooseOutputFile();
		
		
		if(outputFile != null) { 
			logger.debug("Export CSV");
			logger.debug("export to => "+outputFile.getAbsolutePath());
			// "UTF8" is a charset alias Java accepts for UTF-8; no byte order mark is written.
			Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFile), "UTF8"));
			try {
				this.writeHeader(writer);
				
				for(int i = 0; i < this.model.getRowCount(); i++) {
					
					this.writeRow(i,writer);
				}
				
				writer.flush();
			} finally {
				// Closing in finally releases the file handle even when writeRow throws midway,
				// which leaves a partial file on disk.
				writer.close();
			}
		}
		
	}
	
	private void chooseOutputFile() throws InterruptedException, InvocationTargetException
	{
		 // invokeAndWait runs the dialog on the event dispatch thread and blocks the calling
		 // worker thread until it returns, so outputFile is set before execute reads it;
		 // invokeAndWait throws an Error if called from the event dispatch thread itself.
		 SwingUtilities.invokeAndWait(new Runnable() {
             public void run() { 
            		 
            	 JFileChooser fc = new JFileChooser();
                 fc.setDialogTitle(Messages.getString("class.utils.saveTheFile"));
                 int returnVal = fc.showSaveDialog(fc.getParent());
                 if (returnVal == JFileChooser.APPROVE_OPTION) {
                     
                	 outputFile = fc.getSelectedFile();
                	 
                	 String ext = ApplicationUtils.getFileExtension(outputFile);
                	 
                	 // When getFileExtension returns null or anything but "csv", ".csv" is
                	 // appended to the full path, so a chosen "report" is saved as "report.csv".
                	 if(ext == null || ! ext.equals("csv")) {
                		 outputFile = new File(outputFile.getAbsolutePath()+".csv");
                	 }
                
                 
                 
                 }	
             }
         });
	}
	
	private void writeRow(int rawIndex, Writer writer) throws IOException
	{
		for(int i = 0; i < this.model.getColumnCount(); i++) {
			
			// The separator goes before every cell but the first, so a row of three cells holds
			// exactly two separators outside quoted values.
			if(i != 0)
				writer.append(separator);
			
			
			Object content = this.model.getValueAt(rawIndex, i);

			// A null cell becomes an empty field; any object other than a String is written
			// through toString.
			String data = null;
			
			if(content instanceof String) {
				data = (String)content;
			}
			else if(content != null) {
				data = content.toString();
			}
			
			if(data != null) {
				// A value holding the separator, a quote or a line break is quoted, its quotes doubled.
				if(data.contains(separator) || data.contains("\"") || data.contains("\n") || data.contains("\r")) {
					data = "\"" + data.replace("\"", "\"\"") + "\"";
				}
				writer.append(data);
			}
			else {
				writer.append("");
			}
			
			
		}
		
		writer.append('\n');
	}

	private void writeHeader(Writer writer) throws IOException
	{
		this.model.getColumnCount();
		
		for(int i=0 ; i < this.model.getColumnCount();i++)
		{
			if(i != 0)
				writer.append(separator);
			
			// Column names are written as they are, without the quoting that writeRow applies to
			// cell values.
			writer.append(this.model.getColumnName(i));
		}
		
		writer.append('\n');
	}
	
}
