/*
 * Base main window that installs a File menu with a quit entry, plus an Export menu with CSV,
 * Excel 2003 and Excel 2007 entries. It also sets a cancelable progress panel as the glass pane.
 * Each export action starts the overlay, builds an exporter over the model returned by the
 * subclass's getTableModel, and passes both to a TaskRunnerThread, so the export runs off the
 * event thread. The window icon and saved bounds come from PersistentFrame.
 */
package com.caldador.ui;

import com.caldador.export.CsvExporter;
import com.caldador.export.ExcelExporter;
import com.caldador.export.TaskRunnerThread;
import com.caldador.i18n.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.table.TableModel;

import net.java.swingfx.waitwithstyle.CancelableProgressPanel;
import net.java.swingfx.waitwithstyle.InfiniteProgressPanel;

public abstract class AbstractMainWindow extends PersistentFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * All three exports share this panel; as the glass pane, it covers the window content while it
	 * runs.
	 */
	protected InfiniteProgressPanel progressPanel;
	
	private JMenuBar menuBar = new JMenuBar();
	
	public AbstractMainWindow() {
		super();
		// The panel is created before the menu is installed, so no menu action can reach a null
		// panel.
		progressPanel = new CancelableProgressPanel();
		installMenuBar();
		setGlassPane(progressPanel);
	}

	private void installMenuBar() {
		setJMenuBar(buildMenuBar());
	}

	private JMenuBar buildMenuBar() {

		// FILE
		JMenu file = new JMenu(Messages.getString("class.mainWindow.menu.file.label"));
		JMenuItem quit = new JMenuItem(Messages.getString("class.mainWindow.menuItem.quit.label"));
		// This icon is looked up through the class loader with no leading slash, while the export
		// icons use Class.getResource with a leading slash; both resolve from the classpath root.
		quit.setIcon(new ImageIcon(getClass().getClassLoader().getResource("com/caldador/images/close.png")));
		quit.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				// Disposing the frame fires windowClosed, which makes PersistentFrame save the
				// bounds.
				dispose();
			}
		});
		file.add(quit);
		
		// EXPORT
		JMenu export = new JMenu("Export");
		
		JMenuItem csv = new JMenuItem("CSV");
		csv.setIcon(new ImageIcon(getClass().getResource("/com/caldador/images/csv-small.png")));
		export.add(csv);
		csv.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) { exportCsv(); }
		});
		
		JMenuItem excel03 = new JMenuItem("Excel 2003");
		excel03.setIcon(new ImageIcon(getClass().getResource("/com/caldador/images/excel2003-small.png")));
		export.add(excel03);
		excel03.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) { exportExcel2003(); }
		});
		
		JMenuItem excel07 = new JMenuItem("Excel 2007");
		excel07.setIcon(new ImageIcon(getClass().getResource("/com/caldador/images/excel2007-small.png")));
		export.add(excel07);
		excel07.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) { exportExcel2007(); }
		});
		
		menuBar.add(file);
		menuBar.add(export);
		return menuBar;
	}
	
	protected void exportExcel2003() {
		// The overlay starts on the event thread before the worker thread exists, so it is already
		// showing when the export begins.
		progressPanel.start();
		progressPanel.setText(Messages.getString("class.mainWindow.progressPanel.exportInProgress"));
		// This differs from exportExcel2007 only in the format constant passed to the exporter.
		ExcelExporter exporter = new ExcelExporter(getTableModel(), ExcelExporter.XLS, false);
		TaskRunnerThread runnerThread = new TaskRunnerThread(progressPanel, exporter);
		runnerThread.start();
	}
	
	protected void exportExcel2007() {
		progressPanel.start();
		progressPanel.setText(Messages.getString("class.mainWindow.progressPanel.exportInProgress"));
		ExcelExporter exporter = new ExcelExporter(getTableModel(), ExcelExporter.XLSX, false);
		TaskRunnerThread runnerThread = new TaskRunnerThread(progressPanel, exporter);
		runnerThread.start();		
	}
	
	/**
	 * Called each time an export is chosen, and the result is handed to the exporter; subclasses
	 * return the model whose rows are to be exported.
	 */
	public abstract TableModel getTableModel();
	
	protected void exportCsv() {
		progressPanel.start();
		progressPanel.setText(Messages.getString("class.mainWindow.progressPanel.exportInProgress"));
		CsvExporter exporter = new CsvExporter(getTableModel());
		TaskRunnerThread runnerThread = new TaskRunnerThread(progressPanel, exporter);
		runnerThread.start();
	}
	
}
