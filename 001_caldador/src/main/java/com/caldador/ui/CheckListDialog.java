/*
 * Modal dialog, owned by the launcher's main frame, that lists the values of a Properties object
 * as check boxes sorted in natural order. Select-all and select-none buttons sit at the top, and
 * validate and cancel buttons at the bottom. The constructor builds and shows the dialog, so it
 * blocks until the dialog is disposed. Subclasses supply onValidate and onCancel, and these are
 * the only way out, because the window close button does nothing. getSelectedItems reads the check
 * box texts, so it returns property values, never keys.
 */
package com.caldador.ui;

import com.caldador.i18n.Messages;
import com.caldador.run.Launcher;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.commons.collections.ComparatorUtils;
import org.apache.log4j.Logger;

public abstract class CheckListDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Only the values are shown; keys are ignored, and a value stored under two keys appears
	 * twice.
	 */
	private Properties options;

	private static final Logger LOG = Logger.getLogger(CheckListDialog.class);

	/**
	 * Filled in display order by buildCheckBoxPanel and read by the selection buttons and
	 * getSelectedItems.
	 */
	ArrayList<JCheckBox> checkBoxes = new ArrayList<JCheckBox>();

	/**
	 * The panel passed in is only stored and returned by getPanel.
	 */
	private JPanel panel;

	public CheckListDialog(JPanel panel, Properties options) {
		super(Launcher.getMainFrame(), true);
		this.options = options;
		this.panel = panel;
		initialize();
	}

	public String[] getSelectedItems() {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < checkBoxes.size(); i++)
			if (checkBoxes.get(i).isSelected())
				list.add(checkBoxes.get(i).getText());
		// For example, boxes "A", "B" and "C" with only B unchecked give {"A", "C"}, in display
		// order.
		return list.toArray(new String[] {});
	}

	public JPanel getPanel() {
		return panel;
	}

	private void initialize() {

		setSize(new Dimension(400, 400));
		setLayout(new BorderLayout(4, 4));

		JPanel p = null;
		try {
			p = buildCheckBoxPanel();
		} catch (IOException e) {
			e.printStackTrace();
			LOG.error(e);
		}
		// Added with no constraint, so BorderLayout places the scroll pane in the center.
		add(new JScrollPane(p));
		add(createSelectionPanel(), BorderLayout.PAGE_START);
		add(createButtonPanel(), BorderLayout.SOUTH);

		setLocationRelativeTo(getParent());
		// The close button is ignored, so onValidate and onCancel implementations must dispose the
		// dialog themselves.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		// This runs inside the superclass constructor and, for a modal dialog, blocks there.
		// onValidate or onCancel can therefore run before the subclass's field initializers and
		// constructor body.
		setVisible(true);
	}

	private Component createSelectionPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		JButton selectAll = new JButton(new AbstractAction(Messages.getString("common.label.selectAll")) {
			@SuppressWarnings("synthetic-access")
			@Override
			public void actionPerformed(ActionEvent e) {
				for (JCheckBox chk : checkBoxes)
					chk.setSelected(true);
			}

			private static final long serialVersionUID = 6274336964872530476L;
		});

		JButton selectNone = new JButton(new AbstractAction(Messages.getString("common.label.selectNone")) {
			@SuppressWarnings("synthetic-access")
			@Override
			public void actionPerformed(ActionEvent e) {
				for (JCheckBox chk : checkBoxes)
					chk.setSelected(false);
			}

			private static final long serialVersionUID = -4521675380480250420L;
		});

		panel.add(selectAll);
		panel.add(selectNone);
		return panel;
	}

	private Component createButtonPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.CENTER));

		final JButton validate = new JButton(Messages.getString("common.button.label.validate"));
		JButton cancel = new JButton(Messages.getString("common.button.label.cancel"));

		panel.add(validate);
		panel.add(cancel);

		cancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				onCancel();
			}
		});

		validate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				onValidate();
			}
		});

		return panel;
	}

	public abstract void onValidate();

	public abstract void onCancel();

	private JPanel buildCheckBoxPanel() throws IOException {
		Collection<Object> values = options.values();

		// sort
		List<Object> list = new ArrayList<Object>(values);
		// The natural comparator needs mutually comparable values; Strings sort case-sensitively,
		// so "Zeta" comes before "alpha".
		Collections.sort(list, ComparatorUtils.NATURAL_COMPARATOR);

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		for (Object s : list) {
			JPanel jpan = new JPanel(new FlowLayout(FlowLayout.CENTER));
			// Each value must be a String, or the cast throws ClassCastException.
			JCheckBox check = new JCheckBox((String) s);
			checkBoxes.add(check);
			panel.add(jpan.add(check));
		}

		return panel;
	}
}
