/*
 * Modal dialog that shows départements and their communes as a check-box tree and writes the
 * checked communes back into the calling form. The form opens it when its communes check box is
 * ticked. The constructor builds everything and then shows the dialog, so it returns only after OK
 * or Cancel disposes it. A background thread parses a gzipped XML resource into a separate tree
 * model and swaps that model in on the event thread while a glass-pane spinner runs. Each change
 * to the check-box selection rebuilds selectedCommunes. OK copies that list into the form, and
 * Cancel resets the form's location fields instead.
 */
package com.caldador.pagesblanches.ui;

import com.jidesoft.swing.CheckBoxTree;
import com.jidesoft.swing.CheckBoxTreeSelectionModel;
import com.jidesoft.swing.SearchableUtils;
import com.caldador.i18n.Messages;
import com.caldador.run.Launcher;
import com.caldador.update.ApplicationUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import net.java.swingfx.waitwithstyle.InfiniteProgressPanel;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class CommuneSelectorDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Form that receives the outcome; both buttons write into it before disposing.
	 */
	private PagesBlanchesForm form;

	private static final Logger logger = Logger.getLogger(CommuneSelectorDialog.class);

	private CheckBoxTree communeTree;

	/**
	 * Null until the first selection event, and emptied at the start of every event; OK treats
	 * null and empty alike.
	 */
	private List<String> selectedCommunes = null;
	
	/**
	 * Set as the glass pane. The loader thread starts it and stops it once the loaded model is in
	 * place.
	 */
	private InfiniteProgressPanel loadingPanel = new InfiniteProgressPanel(
            "Loading...");

	/**
	 * Modal owner plus setVisible(true) at the end of initialize means this constructor blocks
	 * until the dialog is disposed.
	 */
	public CommuneSelectorDialog(PagesBlanchesForm form) {
		super(Launcher.getMainFrame(), true);
		this.form = form;
		initialize();
	}

	private void initialize() {
		setSize(new Dimension(500, 400));
		setLayout(new BorderLayout(4, 4));
		setTitle(Messages.getString("deptSelector.listDepart")); //$NON-NLS-1$

		add(createTreePanel(), BorderLayout.CENTER);
		add(createButtonPanel(), BorderLayout.SOUTH);
		setLocationRelativeTo(getParent());
		// The window's close box does nothing, so only Validate (with at least one commune) or
		// Cancel can close the dialog.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setGlassPane (loadingPanel);
		setVisible(true);
	}

	private Component createTreePanel() {
		JPanel jPanelParent = new JPanel(new BorderLayout(6, 6));

		// The loader starts before communeTree exists. This works because the form opens the
		// dialog from a listener on the event thread, so the loader's invokeLater callbacks can
		// run only once events are pumped again, at setVisible, after the tree and glass pane are
		// set.
		loadCommunes();
		JPanel jPanel = new JPanel(new BorderLayout(2, 2));
		CheckBoxTreeSelectionModel selectionModel;

		// Placeholder model shown until the loader swaps in the real one.
		communeTree = new CheckBoxTree(new DefaultTreeModel(
				new DefaultMutableTreeNode("Loading")));

		selectionModel = communeTree.getCheckBoxTreeSelectionModel();
		selectionModel.addTreeSelectionListener(new TreeSelectionListener() {

			@Override
			public void valueChanged(TreeSelectionEvent e) {
				// Rebuilt from scratch on every event. A checked node with children (a
				// département) contributes all its communes, and a checked leaf contributes
				// itself, so checking a département with three communes adds three "name # code"
				// labels.
				selectedCommunes = new ArrayList<String>();
				TreePath[] selectionPaths = communeTree
						.getCheckBoxTreeSelectionModel().getSelectionPaths();
				// Nothing checked leaves the list empty, which makes OK show the minimum-one
				// message.
				if (selectionPaths == null) {
					return;
				}
				for (int i = 0; i < selectionPaths.length; i++) {
					TreePath treePath = selectionPaths[i];
					int childCount = ((DefaultMutableTreeNode) treePath
							.getLastPathComponent()).getChildCount();
					for (int j = 0; j < childCount; j++) {
						DefaultMutableTreeNode child = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) treePath
								.getLastPathComponent()).getChildAt(j);
						selectedCommunes.add((String) child.getUserObject());
					}

					if (childCount == 0) {
						DefaultMutableTreeNode lastPathComponent = ((DefaultMutableTreeNode) treePath
								.getLastPathComponent());
						if (lastPathComponent != null) {
							selectedCommunes.add((String) lastPathComponent
									.getUserObject());
						}
					}

				}

			}

		});

		// The hidden root makes départements the top level, and the root handles let them be
		// expanded.
		communeTree.setRootVisible(false);
		communeTree.setShowsRootHandles(true);
		// Lets several unrelated départements and communes be checked at once.
		selectionModel.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		SearchableUtils.installSearchable(communeTree);

		jPanel.add(new JPanel(new GridLayout(1, 2)), BorderLayout.PAGE_END);
		jPanel.add(new JScrollPane(communeTree));

		jPanelParent.add(jPanel);

		return jPanelParent;
	}

	/**
	 * Builds into a local root and model that are not attached to the tree until the end, so the
	 * worker thread never touches the displayed model.
	 */
	private void loadCommunes() {
		final DefaultMutableTreeNode root = new DefaultMutableTreeNode("Communes");
		final DefaultTreeModel model = new DefaultTreeModel(root);

		// load in a background thread while the progress panel is shown
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						loadingPanel.start();
					}
				});
				// Try-with-resources closes the gzip stream. A missing resource or a parse failure
				// ends in the catch below.
				try (InputStream stream = new GZIPInputStream(
						getClass()
								.getResourceAsStream(
										"/com/caldador/ressources/listeCommunes.xml.gz"))) {
					SAXBuilder builder = new SAXBuilder();
					Document doc = builder
							.build(stream);
					Element racine = doc.getRootElement();

					List departements = racine.getChildren();

					for (Object object : departements) {
						Element departement = (Element) object;
						String nomDept = departement.getName();
						// XML element names cannot contain apostrophes, so these three names are
						// restored here, e.g. "val-doise" becomes the label "VAL-D'OISE".
						if (nomDept.equals("val-doise")) {
							nomDept = "val-d'oise";
						}
						if (nomDept.equals("cote-dor")) {
							nomDept = "cote-d'or";
						}
						if (nomDept.equals("cotes-darmor")) {
							nomDept = "cotes-d'armor";
						}
						DefaultMutableTreeNode currentNode;
						currentNode = new DefaultMutableTreeNode(
								nomDept.toUpperCase());
						List communes = departement.getChildren();

						// TreeSet sorts the labels alphabetically and drops exact duplicates.
						// Because the code is part of the label, two communes with the same name
						// but different codes (for example "A # 1" and "A # 2") both stay.
						TreeSet<String> set = new TreeSet<String>();

						for (Object object2 : communes) {
							Element element = (Element) object2;
							set.add(element.getChild("nom").getText()
									+ " # " + element.getChild("code").getText());
						}

						for (String string : set) {
							currentNode.add(new DefaultMutableTreeNode(
									string));
						}

						root.add(currentNode);
					}
					
					// The model is swapped in only after every département is built, so the tree
					// never shows a partial list; the swap runs on the event thread, like every tree change.
					SwingUtilities.invokeLater(new Runnable() {
			            public void run() {
			            	communeTree.setModel(model);
			            	loadingPanel.stop();
			            }
			         });
				} catch (Exception e) {
					// On any failure the error is only logged, and the tree keeps its "Loading"
					// placeholder.
					logger.error(e);
				}
			}
		});
		t.start();
	}

	private Component createButtonPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.CENTER));

		JButton ok = new JButton(Messages.getString("common.button.label.validate")); //$NON-NLS-1$
		JButton cancel = new JButton(Messages.getString("common.button.label.cancel")); //$NON-NLS-1$

		panel.add(ok);
		panel.add(cancel);

		cancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// setSelected does not fire action events, so the form's check-box listener is not
				// run again and the selector does not reopen.
				form.getCommunesCheckBox().setSelected(false);
				form.getDepartementField().setText(""); //$NON-NLS-1$
				form.getDepartementField().setEditable(true);
				form.getLocaliteField().setText(""); //$NON-NLS-1$
				form.getLocaliteField().setEditable(true);
				form.getAddressField().setText(""); //$NON-NLS-1$
				form.getAddressField().setEditable(true);
				// Passing null leaves the localité text alone, which is why that field was cleared
				// explicitly above.
				form.setSelectedItems(null);
				dispose();
			}

		});

		ok.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Null means no selection event ever happened. Either way, the dialog stays open
				// after the message.
				if (selectedCommunes == null || selectedCommunes.size() == 0) {
					ApplicationUtils.showMessage(
							Messages.getString("selector.minimum.one"), //$NON-NLS-1$
								ApplicationUtils.informationType, CommuneSelectorDialog.this);
				} else {
					// The form joins these labels with ';' into its localité field.
					form.setSelectedItems(selectedCommunes.toArray());
					dispose();
				}
			}

		});
		return panel;

	}
}
