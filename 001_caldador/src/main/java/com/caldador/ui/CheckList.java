/*
 * A JList that shows each entry as a check box, which toggles on mouse press. The constructor
 * copies a LinkedHashMap of value to checked state into inner CheckItem entries, keeping the map's
 * iteration order. Clicks, selectAll and deselectAll change those items in place and then repaint.
 * getValues builds a new LinkedHashMap from the items in the same order. The caller's map is read
 * only at construction and is never written back.
 */
package com.caldador.ui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import javax.swing.AbstractListModel;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class CheckList<T> extends JList {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Border for unselected cells; selected cells use the look-and-feel focus border instead.
	 */
	protected static Border		CELL_BORDER			= new EmptyBorder(1, 4, 1, 4);

	/**
	 * Kept with its own type because getModel on JList returns the raw ListModel.
	 */
	private CheckListModel<T>	model;

	public CheckList(LinkedHashMap<T, Boolean> values) {
		model = new CheckListModel<T>(values);
		setModel(model);

		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// locationToIndex returns the nearest cell, so a press below the last row toggles
				// the last item; it returns -1 only when the list is empty.
				int index = locationToIndex(e.getPoint());
				if (index != -1) {
					CheckItem<T> item = model.getElementAt(index);
					// The flip changes the item directly without firing a model event, so
					// revalidate and repaint are what make the change visible.
					item.checked = !item.checked;
					revalidate();
					repaint();
				}
			}
		});

		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setCellRenderer(new CheckCellRenderer());
	}

	public void selectAll() {
		model.selectAll();
		revalidate();
		repaint();
	}

	public void deselectAll() {
		model.deselectAll();
		revalidate();
		repaint();
	}

	@Override
	public String getToolTipText(MouseEvent e) {
		int index = locationToIndex(e.getPoint());
		if (index == -1)
			return ("");
		CheckItem<T> item = model.getElementAt(index);
		// The tooltip repeats the value's toString, which helps when the check box text is cut
		// off.
		return (item.value.toString());
	}

	public LinkedHashMap<T, Boolean> getValues() {
		return model.toMap();
	}

	@SuppressWarnings("hiding")
	class CheckItem<T> {
		public T		value;
		public boolean	checked;

		@SuppressWarnings("synthetic-access")
		public CheckItem(T value, boolean checked) {
			this.value = value;
			this.checked = checked;
		}
	}

	@SuppressWarnings("hiding")
	class CheckListModel<T> extends AbstractListModel {

		private LinkedList<CheckItem<T>> items;

		@SuppressWarnings("synthetic-access")
		public CheckListModel(LinkedHashMap<T, Boolean> values) {
			items = new LinkedList<CheckItem<T>>();

			for (Iterator<T> keys = values.keySet().iterator(); keys.hasNext();) {
				T value = keys.next();
				CheckItem<T> item = new CheckItem<T>(value, values.get(value).booleanValue());
				items.add(item);
			}
		}

		@Override
		public int getSize() {
			return (items.size());
		}

		@Override
		public CheckItem<T> getElementAt(int index) {
			return (items.get(index));
		}

		@SuppressWarnings({ "unchecked", "synthetic-access" })
		private LinkedHashMap<T, Boolean> toMap() {
			LinkedHashMap<T, Boolean> ret = new LinkedHashMap<T, Boolean>();
			for (CheckItem<T> item : items) {
				ret.put(item.value, item.checked);
			}
			return (ret);
		}

		@SuppressWarnings("synthetic-access")
		public void selectAll() {
			for (CheckItem<T> checkItem : items)
				checkItem.checked = true;
		}

		@SuppressWarnings("synthetic-access")
		public void deselectAll() {
			for (CheckItem<T> checkItem : items)
				checkItem.checked = false;
		}

	}

	/**
	 * A single check box inside a single horizontal Box is created lazily on the first call and
	 * reused to paint every cell.
	 */
	protected class CheckCellRenderer implements ListCellRenderer {
		private JCheckBox	checkBox;
		private Box			box;

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			if (box == null) {
				box = Box.createHorizontalBox();
				checkBox = new JCheckBox();
				// The enabled state and font are copied from the list only when the box is first
				// created.
				checkBox.setEnabled(isEnabled());
				checkBox.setFont(getFont());
				checkBox.setFocusPainted(false);
				checkBox.setBorderPainted(true);
				box.add(checkBox);
			}

			checkBox.setBorder(isSelected ? UIManager.getBorder("List.focusCellHighlightBorder") : CELL_BORDER);
			checkBox.setBackground(isSelected ? getSelectionBackground() : getBackground());
			checkBox.setForeground(isSelected ? getSelectionForeground() : getForeground());

			if (value != null) {
				// The cast's type argument is not checked at runtime; only value.toString and
				// checked are read.
				@SuppressWarnings("unchecked")
				CheckItem<Boolean> item = (CheckItem<Boolean>) value;

				checkBox.setText(item.value.toString());
				checkBox.setSelected(item.checked);
			}

			return (box);
		}
	}
}
