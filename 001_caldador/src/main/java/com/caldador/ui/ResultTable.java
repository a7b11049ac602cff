/*
 * A result table built on `JXTable` with striped rows and single-cell selection. A right click
 * opens a popup with a Copy item that puts the selected cell's text on the system clipboard. Cells
 * in the model's mail or website columns show a hand cursor on hover, and a single left click
 * opens a mail client or a browser for them. The model is cast to `RowSource` for these checks, so
 * it must implement that interface.
 */
package com.caldador.ui;

import com.caldador.i18n.Messages;
import com.caldador.plugin.RowSource;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.net.URI;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;

public class ResultTable extends JXTable {
	private final static Logger log = Logger.getLogger(ResultTable.class);
	private final static long serialVersionUID = 6598563154482649454L;

	/**
	 * One popup and one copy item per table, both wired in each constructor.
	 */
	private JMenuItem copyItem = new JMenuItem(Messages.getString("class.baseJXtable.menuItemCopy.label")); //$NON-NLS-1$

	private JPopupMenu popupMenu = new JPopupMenu();

	/**
	 * Alternate colors for the striping highlighter that `initTable` sets.
	 */
	public final static Color STRIPE_BLUE = new Color(230, 230, 255);
	public final static Color STRIPE_GREEN = new Color(210, 255, 210);

	public ResultTable() {
		initTable();

		copyItem.setIcon(new ImageIcon(getClass().getResource("/com/caldador/images/copy.png"))); //$NON-NLS-1$
		copyItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				copySelectedValue();

			}
		});

		popupMenu.add(copyItem);
	}

	/**
	 * Copies the selected cell as text, so `String.valueOf` turns a number like 12 into "12". A
	 * null cell copies nothing.
	 */
	protected void copySelectedValue() {

		// Before any cell is selected there is nothing to copy.
		if (this.getSelectedRow() == -1 || this.getSelectedColumn() == -1) {
			// `getSelectedRow` and `getSelectedColumn` return -1 when nothing is selected.
			return;
		}
		Object value = this.getValueAt(this.getSelectedRow(), this.getSelectedColumn());
		if (value != null) {
			String copiedString = String.valueOf(value);

			StringSelection stringSelection = new StringSelection(copiedString);

			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, null);
		}

	}

	/**
	 * Same setup as the no-argument constructor, but the table starts with the given model.
	 */
	public ResultTable(TableModel dm) {
		super(dm);
		initTable();

		copyItem.setIcon(new ImageIcon(getClass().getResource("/com/caldador/images/copy.png"))); //$NON-NLS-1$

		copyItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				copySelectedValue();

			}
		});

		popupMenu.add(copyItem);

	}

	private void initTable() {

		this.setHighlighters(new Highlighter[] { HighlighterFactory.createAlternateStriping(STRIPE_BLUE, STRIPE_GREEN) });
		// Cell selection with SINGLE_SELECTION means one cell at a time. Copy, mail and browse all
		// read that single selected cell.
		this.setCellSelectionEnabled(true);
		this.setAutoscrolls(true);
		this.setRowHeight(25);
		this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent e) {

				// Right moused
				if (SwingUtilities.isRightMouseButton(e)) {

					// The popup is shown later on the event thread, two pixels off the pointer.
					SwingUtilities.invokeLater(new Runnable() {

						public void run() {
							popupMenu.show(e.getComponent(), e.getX() + 2, e.getY() + 2);

						}
					});
				}

			}

			@Override
			public void mouseClicked(MouseEvent e) {
				if (SwingUtilities.isLeftMouseButton(e)) {

					// Only single clicks are handled. The press has already selected the clicked
					// cell, and `handleClick` reads that selection.
					if (e.getClickCount() == 1) {
						handleClick();
					}
				}

			}

		});

		addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {

				updateCursor(e);

			}

		});
	}

	protected void resetCursor() {
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Update the cursor when moving above table
	 * 
	 * @param currentMouseEvent
	 */
	protected void updateCursor(MouseEvent currentMouseEvent) {

		// Gets the cell under the pointer in view coordinates.
		int columnPoint = this.columnAtPoint(currentMouseEvent.getPoint());
		int rowPoint = this.rowAtPoint(currentMouseEvent.getPoint());

		RowSource model = (RowSource) this.getModel();

		// Below the last row no row is found, so the method returns and the cursor stays as it
		// was.
		if (rowPoint == -1) {
			return;
		}

		// Empty cells always get the default cursor, even in mail or website columns.
		if (this.getValueAt(rowPoint, columnPoint) == null) {
			resetCursor();
			return;
		}

		// The hand cursor marks the columns the model reports as its mail or website column,
		// matching handleClick.
		if (model.isMailColumn(convertColumnIndexToModel(columnPoint)) || model.isWebsiteColumn(convertColumnIndexToModel(columnPoint))) {

			// The view column is converted to a model index above, so the check still holds after
			// columns are moved or hidden.
			setHandCursor();
		} else {
			resetCursor();

		}

	}

	private void setHandCursor() {
		this.setCursor(new Cursor(Cursor.HAND_CURSOR));
	}

	private void handleClick() {
		RowSource model = (RowSource) this.getModel();

		// Mail takes priority when a column reports itself as both mail and website.
		if (model.isMailColumn(convertColumnIndexToModel(this.getSelectedColumn()))) {
			mailSelectedValue();
		} else if (model.isWebsiteColumn(convertColumnIndexToModel(this.getSelectedColumn()))) {
			browseSelectedValue();
		}

	}

	private void mailSelectedValue() {
		Object value = this.getValueAt(this.getSelectedRow(), this.getSelectedColumn());
		if (value != null) {
			try {
				Desktop.getDesktop().mail(new URI("mailto:" + (String) value));
			} catch (Exception e) {
				log.error(e);

			}
		}
	}

	private void browseSelectedValue() {
		Object value = this.getValueAt(this.getSelectedRow(), this.getSelectedColumn());
		if (value != null) {
			try {
				// The cell text is used as the URI unchanged. Any failure, including a bad URI, is
				// only logged.
				Desktop.getDesktop().browse(new URI((String) value));

			} catch (Exception e) {
				log.error(e);

			}
		}
	}
}
