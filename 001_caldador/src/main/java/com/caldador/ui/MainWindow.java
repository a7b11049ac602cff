/*
 * Builds the application's main frame: a site selector, the selected site's search panel, a result
 * table, export buttons, a status bar and menus. The constructor runs four steps in a fixed order.
 * The widgets are created, the `searchers` map is filled according to the licence, the window is
 * laid out and wired, and the panel for the selected site is shown. `searchers` is shared state:
 * the combo box lists its keys, and search, export and site switching all look up the selected key
 * in it. Exports and searches run on separate threads, with `progressPanel`, installed as the
 * glass pane, shown while they work.
 */
package com.caldador.ui;

import com.caldador.search.YellowPagesTableModel;
import com.caldador.export.ExcelExporter;
import com.caldador.export.FilterHolder;
import com.caldador.export.PanelLaunchThread;
import com.caldador.export.Task;
import com.caldador.export.TaskRunnerThread;
import com.caldador.geocode.ExcelGeocodeTask;
import com.caldador.i18n.Messages;
import com.caldador.plugin.BaseSeekerCallbacks;
import com.caldador.plugin.RowSource;
import com.caldador.plugin.SeekerCallbacks;
import com.caldador.run.Launcher;
import com.caldador.licence.LicenceFrame;
import com.caldador.mail.ui.MailSendFrame;
import com.caldador.mail.ui.MailingFrame;
import com.caldador.mail.settings.PropertiesDialog;
import com.caldador.update.ApplicationUtils;
import com.caldador.update.ConfigStore;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.prefs.Preferences;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.TableModel;

import net.java.swingfx.waitwithstyle.CancelableProgressPanel;
import net.java.swingfx.waitwithstyle.InfiniteProgressPanel;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXStatusBar;
import org.jdesktop.swingx.JXStatusBar.Constraint;
import org.jdesktop.swingx.JXStatusBar.Constraint.ResizeBehavior;

/**
 * Implements `ProgressPanelHolder` so other code can reach the progress panel that the search and
 * export threads drive.
 */
public class MainWindow extends PersistentFrame implements ProgressPanelHolder {

    private final static long serialVersionUID = 1L;
    /**
     * The search panel of the selected site. It stays null until the first `switchSitePanel`,
     * which removes the old one and puts a new instance in its place on each change.
     */
    private JPanel currentPanel = null;

    public JPanel getCurrentPanel() {
        return currentPanel;
    }

    private Logger log = Logger.getLogger(MainWindow.class);

    /**
     * Status bar label that holds the result count. It is created with the field so
     * `createStatusBar` and `showResultCount` share one instance.
     */
    private JLabel resultsLabel = new JLabel();

    /**
     * Created as a `CancelableProgressPanel` in `initComponents` and set as the glass pane in
     * `initWindow`. Searches and exports start it and then hand it to their worker thread.
     */
    private InfiniteProgressPanel progressPanel;
    /**
     * Display key of each site mapped to its searcher. A `TreeMap` keeps the keys sorted, and that
     * order is the order of the site combo box. Search, export and site switching all look up the
     * combo's selected item here.
     */
    private Map<String, SeekerCallbacks> searchers = new TreeMap<String, SeekerCallbacks>();
    private ResultTable resultTable;
    private DuplicatePanel duplicatePanel;
    private JMenu languagesMenu;
    private JCheckBoxMenuItem frenchItem;
    private JCheckBoxMenuItem englishItem;
    private JButton excel2003Button;
    private JButton csvButton;
    private JButton searchButton;
    private JComboBox siteComboBox;
    private JPanel searchPanel;
    private JMenu helpMenu;
    private JMenuBar menuBar;
    private JMenu fileMenu;
    private JMenuItem sendMailsItem;
    private JMenuItem mapsItem;
    private JMenuItem aboutItem;
    private JMenuItem licenceItem;
    private JMenuItem configureItem;
    private JMenu toolsMenu;
    private JMenuItem quitItem;
    private JButton excel2007Button;
    private JPanel sitePanel;
    private JPanel exportPanel;
    private JPanel topPanel;
    private JPanel searchButtonPanel;
    private JPanel bottomPanel;
    private JScrollPane resultsScrollPane;
    private JLabel siteLabel;

    /**
     * The order matters: fields are null until `initComponents`, `initLayout` builds the combo
     * model from keys put by `registerSearchers`, and `switchSitePanel` adds to `searchPanel`,
     * which is only laid out by `initWindow`.
     */
    public MainWindow() throws Exception {
        initComponents();
        registerSearchers();
        initWindow();
        switchSitePanel();
    }

    /**
     * Show the totals results in the status bar on the bottom of the windows
     * 
     * @param rowCount
     */
    public void showResultCount(int rowCount) {
        // For example, a count of 42 shows "42 " followed by the localized results word.
        resultsLabel.setText(rowCount + " "
                + Messages.getString("common.label.results"));

    }

    /**
     * The label is added with a FILL constraint, so it takes the bar's free width and its right
     * alignment pushes the text to the right edge.
     */
    private Component createStatusBar() throws Exception {
        JXStatusBar statusBar = new JXStatusBar();
        Constraint growConstraint = new Constraint(ResizeBehavior.FILL);
        statusBar.setAlignmentX(Component.RIGHT_ALIGNMENT);

        statusBar.add(resultsLabel, growConstraint);
        // The status bar starts at zero until the first count is reported.
        resultsLabel.setText("0 " + Messages.getString("common.label.results"));

        resultsLabel
                .setHorizontalAlignment(SwingConstants.RIGHT);

        return statusBar;
    }

    /**
     * Each button's icon is loaded from an absolute class path resource. Each listener only picks
     * the export format. The XLS and XLSX constants go to `exportExcel`, and CSV has its own
     * method.
     */
    private void initExportButtons() {
        excel2003Button.setIcon(new ImageIcon(getClass().getResource(
                "/com/caldador/images/excel2003.png")));
        excel2003Button.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                exportExcel(ExcelExporter.XLS);

            }
        });

        csvButton.setIcon(new ImageIcon(getClass().getResource("/com/caldador/images/csv.png")));
        csvButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                exportCsv();

            }
        });

        excel2007Button.setIcon(new ImageIcon(getClass().getResource(
                "/com/caldador/images/excel2007.png")));

        excel2007Button.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                exportExcel(ExcelExporter.XLSX);

            }
        });
    }

    /**
     * Starts the progress panel before the worker thread so it covers the window at once.
     */
    public void exportCsv() {
        progressPanel.start();
        progressPanel
                .setText(Messages
                        .getString("class.mainWindow.progressPanel.exportInProgress"));
        // The searcher for the selected site builds the exporter from the current table model, so
        // the export holds whatever that site's table shows.
        Task task = searchers.get((String) siteComboBox.getSelectedItem())
                .createExporter(resultTable.getModel());

        // The export runs on its own thread, so the event thread stays free to paint the progress
        // panel.
        TaskRunnerThread runnerThread = new TaskRunnerThread(progressPanel,
                task);
        runnerThread.start();

    }

    /**
     * format is one of the ExcelExporter constants, XLS or XLSX, and is passed unchanged to the
     * searcher's exporter.
     */
    public void exportExcel(int format) {
        // Same sequence as `exportCsv`, except that the searcher's exporter also receives
        // `format`.
        progressPanel.start();
        progressPanel
                .setText(Messages
                        .getString("class.mainWindow.progressPanel.exportInProgress"));
        Task task = searchers.get((String) siteComboBox.getSelectedItem())
                .createExporter(resultTable.getModel(), format);

        TaskRunnerThread runnerThread = new TaskRunnerThread(progressPanel,
                task);
        runnerThread.start();

    }

    /**
     * Gives holders of this interface the same panel used by the search and export threads.
     */
    @Override
    public InfiniteProgressPanel getProgressPanel() {
        return progressPanel;
    }

    private void initWindow() throws Exception {
        // Closing is handled by the window listener below instead of by Swing's default close
        // action.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Yellow Engine");

        getContentPane().setLayout(new BorderLayout());

        getContentPane().setLayout(new BorderLayout());
        // Pressing Enter anywhere in the frame starts a search.
        getRootPane().setDefaultButton(searchButton);
        // `windowClosing` only disposes the frame. Disposing fires `windowClosed`, and settings
        // are saved there.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                MainWindow.this.dispose();
            }

            @Override
            public void windowClosed(WindowEvent evt) {
                saveSettings();
            }
        });
        // `initLayout` and `initMenuBar` may throw, which propagates out of the constructor.
        // `initExportButtons` only adds icons and listeners to buttons already placed by
        // `initLayout`.
        initLayout();
        initMenuBar();
        initExportButtons();
        // With the progress panel as glass pane, starting it covers the whole frame while a task
        // runs.
        setGlassPane(progressPanel);

    }

    private Component createToolBar() {
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);

        // A toggle button is used only for its look. The listener clears its selection at once, so
        // it behaves like a push button.
        final JToggleButton mailingButton = new JToggleButton("Mailing");
        mailingButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                try {
                    // Deselecting happens before `showMailing`, so the button is unselected even
                    // if opening the mailing window throws.
                    mailingButton.setSelected(false);

                    showMailing();

                } catch (Exception ex){
                    log.error(ex);
                    ex.printStackTrace();
                }
            }

        });
        mailingButton.setIcon(new ImageIcon(getClass()
                .getClassLoader().getResource("com/caldador/images/toogle_mail.png")));

        // Unlike the mailing button, its label is localized, with the same key as the Tools menu's
        // maps item.
        final JToggleButton mapsButton = new JToggleButton(Messages.getString("class.mainWindow.menuItem.maps"));
        mapsButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                mapsButton.setSelected(false);
                showMaps();

            }
        });
        mapsButton.setIcon(new ImageIcon(getClass()
                .getClassLoader().getResource("com/caldador/images/toogle_gps.png")));


        toolBar.add(mailingButton);
        toolBar.add(mapsButton);

        return toolBar;
    }

    /**
     * Fills the menus created in `initComponents` and sets their listeners. The bar order is File,
     * Languages, Tools, Help, following the `menuBar.add` calls.
     */
    private void initMenuBar() throws Exception {

        // TOOLS MENU
        toolsMenu.setText(Messages
                .getString("class.mainWindow.menuItem.tools"));

        sendMailsItem.setText(Messages
                .getString("class.mainWindow.menuItem.sendMails"));
        // Same action as the toolbar's mailing button. Exceptions are logged rather than shown.
        sendMailsItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                try {
                    showMailing();

                } catch (Exception ex){
                    log.error(ex);
                    ex.printStackTrace();
                }

            }

        });
        sendMailsItem.setIcon(new ImageIcon(getClass()
                .getClassLoader().getResource("com/caldador/images/mail_send.png")));
        mapsItem.setText(Messages
                .getString("class.mainWindow.menuItem.maps"));
        mapsItem.setIcon(new ImageIcon(getClass()
                .getClassLoader().getResource("com/caldador/images/maps.png")));
        // Shares `showMaps` with the toolbar button, so both follow the same licence check.
        mapsItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {

                showMaps();
            }

        });

        // CONFIGURATION

        configureItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {

                openConfiguration(evt);
            }

        });

        toolsMenu.add(sendMailsItem);
        toolsMenu.add(mapsItem);

        fileMenu.setText(Messages
                .getString("class.mainWindow.menu.file.label"));

        configureItem.setText(Messages
                .getString("class.mainWindow.menuItem.configure"));
        configureItem.setIcon(new ImageIcon(getClass()
                .getClassLoader().getResource("com/caldador/images/configure.png")));

        fileMenu.add(configureItem);

        quitItem.setText(Messages
                .getString("class.mainWindow.menuItem.quit.label"));
        // Saves settings before disposing. Disposing then also reaches `windowClosed`.
        quitItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                saveSettings();
                MainWindow.this.dispose();
            }

        });
        quitItem.setIcon(new ImageIcon(getClass().getClassLoader()
                .getResource("com/caldador/images/close.png")));

        // Languages

        ButtonGroup languageGroup = new ButtonGroup();
        // The button group makes the two language items mutually exclusive.
        languagesMenu.setText(Messages
                .getString("class.mainWindow.menu.languages.label"));

        englishItem.setText("English");
        // The name, not the visible text, is what the language listener compares ("En" or "Fr").
        englishItem.setName("En");
        englishItem.setIcon(new ImageIcon(getClass().getClassLoader()
                .getResource("com/caldador/images/uk_flag.png")));

        frenchItem.setText("Français");
        frenchItem.setName("Fr");
        frenchItem.setIcon(new ImageIcon(getClass().getClassLoader()
                .getResource("com/caldador/images/fr_flag.png")));

        languageGroup.add(englishItem);
        languageGroup.add(frenchItem);
        languagesMenu.add(englishItem);
        languagesMenu.add(frenchItem);

        addLanguageListener(englishItem);
        addLanguageListener(frenchItem);

        // Preselects the saved language. Saved values are "Fr" or "En" from the listener, so the
        // check ignores case. A missing or other value leaves both items unselected.
        String language = (String) ConfigStore.getAppProperties().get(
                "language");
        if (language != null && language.equalsIgnoreCase("fr")) {
            frenchItem.setSelected(true);
        } else if (language != null && language.equalsIgnoreCase("en")) {
            englishItem.setSelected(true);
        }

        // The quit item is added to the file menu after the bar, so it comes below Configure.
        menuBar.add(fileMenu);
        menuBar.add(languagesMenu);

        fileMenu.add(quitItem);

        helpMenu.setText(Messages
                .getString("class.mainWindow.menu.help.label"));
        licenceItem.setText("Licence");
        licenceItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                new LicenceFrame(true, false);

            }
        });
        licenceItem.setIcon(new ImageIcon(getClass().getClassLoader()
                .getResource("com/caldador/images/licence.png")));

        aboutItem.setText(Messages
                .getString("class.mainWindow.menuItem.about.label"));
        aboutItem.setIcon(new ImageIcon(getClass().getClassLoader()
                .getResource("com/caldador/images/about.png")));

        helpMenu.add(licenceItem);
        helpMenu.add(aboutItem);
        aboutItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                try {
                    // The About dialog is created with this frame as owner. Failures are only
                    // logged.
                    new AboutDialog(MainWindow.this, true);

                } catch (Exception ex){
                    log.error(ex);
                    ex.printStackTrace();
                }
            }

        });
        menuBar.add(toolsMenu);

        menuBar.add(helpMenu);

        setJMenuBar(menuBar);

    }

    /**
     * Opens a file chooser for an Excel file and runs a geocoding task on it.
     */
    private void showMaps() {

        // Allowed when the licence is paid, or when the integer stored under `versionTag` in the
        // user's preferences is below 10. A missing entry reads as 0, so it passes.
        if (ApplicationUtils.isPaidLicence()
                || Preferences.userRoot().getInt(
                        ApplicationUtils.versionTag, 0) < 10) {

            String excelFile = ApplicationUtils.chooseFile(this,
                            Messages.getString("class.MainWindow.mapsExcel"));
            // A null return means nothing was chosen, so no task starts.
            if (excelFile != null) {
                ExcelGeocodeTask geocodeTask = new ExcelGeocodeTask(
                        excelFile, this);

                geocodeTask.start();
            }

        } else {
            // When the check fails, an information message is shown instead, with the launcher's
            // main frame as parent.
            ApplicationUtils.showMessage(Messages.getString("demo.maps.message"),
                    ApplicationUtils.informationType, Launcher.getMainFrame());
        }

    }

    private void showMailing() throws Exception {
        // Picks between two mailing windows by licence type. Only the `MailSendFrame` branch calls
        // `setVisible` here.
        if (ApplicationUtils.isNotStandardSoft()) {
            new MailingFrame();

        } else {
            new MailSendFrame().setVisible(true);
        }
    }

    /**
     * Copies the map keys into an array in `TreeMap` order. For example, keys "ca!Yellow Pages"
     * and "be!Pages d'or" give ["be!Pages d'or", "ca!Yellow Pages"]. An empty map gives an empty
     * combo box with no selection.
     */
    private DefaultComboBoxModel createSiteModel() {
        Set<String> keySet = searchers.keySet();
        String[] entries = new String[keySet.size()];
        int index = 0;
        for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext();) {
            String key = iterator.next();

            entries[index] = key;
            index++;
        }
        return new DefaultComboBoxModel(entries);
    }

    /**
     * Builds the top area (toolbar, site selector, search panel), the center table and the bottom
     * area (export buttons, status bar) in the content pane's `BorderLayout`.
     */
    private void initLayout() throws Exception {
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));

        siteLabel.setText(Messages
                .getString("class.mainWindow.comboBox.site") + " :");
        sitePanel.add(siteLabel);

        siteComboBox.setModel(createSiteModel());

        // Restores the last used site when one was saved. An item not present in the model leaves
        // the default selection.
        String favoriteEngine = ConfigStore.getFavoriteEngine();
        if (favoriteEngine != null) {
            // This is done before the action listener is added, so restoring the selection neither
            // switches panels nor saves the choice again.
            siteComboBox.setSelectedItem(favoriteEngine);

        }
        // Combo entries are drawn by `FlagCellRenderer`, so the keys in `searchers` are not shown
        // as plain text.
        siteComboBox.setRenderer(new FlagCellRenderer());

        siteComboBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                siteChanged(evt);

            }
        });
        sitePanel.add(siteComboBox);
        topPanel.add(sitePanel);

        searchPanel.setLayout(new BorderLayout());

        searchButton.setText(Messages
                .getString("class.mainWindow.buttonSearch.label"));
        searchButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                startSearch(evt);
            }
        });
        searchButtonPanel.add(searchButton);

        searchPanel.add(searchButtonPanel, BorderLayout.SOUTH);

        topPanel.add(searchPanel);

        // The wrapper stacks the toolbar above the top panel, since BorderLayout NORTH of the
        // content pane can hold only one component.
        JPanel wrapper = new JPanel(new BorderLayout());

        // Toolbar pour le mailing
        wrapper.add(createToolBar(), BorderLayout.NORTH);
        wrapper.add(topPanel, BorderLayout.CENTER);

        getContentPane().add(wrapper, BorderLayout.NORTH);

        // Shows an initial table before any site panel exists. The constructor's `switchSitePanel`
        // replaces it with the selected site's model and configuration.
        showResults(new YellowPagesTableModel(),
                new com.caldador.search2.PagesJaunesSeekerFactory());

        bottomPanel.setLayout(new BorderLayout());

        // Right-aligns the export buttons, with 25 pixels between them and 5 above and below.
        exportPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 25, 5));

        csvButton.setText("CSV");

        excel2003Button.setText("Excel 2003");
        excel2003Button.setToolTipText("Export for Excel 97-2003 format");

        excel2007Button.setText("Excel 2007");

        exportPanel.add(csvButton);
        exportPanel.add(excel2003Button);
        exportPanel.add(excel2007Button);

        bottomPanel.add(exportPanel, BorderLayout.PAGE_START);

        bottomPanel.add(createStatusBar(), BorderLayout.SOUTH);

        getContentPane().add(bottomPanel, BorderLayout.SOUTH);

    }

    /**
     * Puts `model` into the shared result table and lets the searcher set up its columns. The
     * duplicate panel is hidden each time, so a site change never shows the previous site's
     * duplicates.
     */
    private void showResults(TableModel model,
            BaseSeekerCallbacks callbacks) {

        duplicatePanel.setVisible(false);
        // Swing's `add` first removes a component from its current parent. Repeated calls
        // therefore move the panel instead of adding copies.
        topPanel.add(duplicatePanel);

        resultsScrollPane.setViewportView(resultTable);
        // The model is set before `configureTable`, so the callbacks configure the columns of the
        // new model.
        resultTable.setModel(model);
        callbacks.configureTable(resultTable);

        // The same scroll pane is re-added to CENTER. BorderLayout keeps one component per
        // position, so the table is not doubled.
        getContentPane().add(resultsScrollPane, BorderLayout.CENTER);

    }

    /**
     * Only creates the components. Text, icons, listeners and layout are set later in
     * `initLayout`, `initMenuBar` and `initExportButtons`.
     */
    private void initComponents() {

        resultTable = new ResultTable();

        // The cancelable panel starts with the search text. Exports overwrite it with `setText`
        // before starting.
        progressPanel = new CancelableProgressPanel(Messages.getString("class.mainWindow.progressPanel.searchInProgress"));

        topPanel = new JPanel();
        sitePanel = new JPanel();
        siteLabel = new JLabel();
        siteComboBox = new JComboBox();
        searchPanel = new JPanel();

        duplicatePanel = new DuplicatePanel();
        searchButtonPanel = new JPanel();
        searchButton = new JButton();
        resultsScrollPane = new JScrollPane();
        bottomPanel = new JPanel();
        exportPanel = new JPanel();
        excel2003Button = new JButton();
        csvButton = new JButton();
        menuBar = new JMenuBar();
        fileMenu = new JMenu();
        configureItem = new JMenuItem();

        quitItem = new JMenuItem();
        helpMenu = new JMenu();
        aboutItem = new JMenuItem();
        licenceItem = new JMenuItem();

        toolsMenu = new JMenu();
        languagesMenu = new JMenu();
        englishItem = new JCheckBoxMenuItem();
        frenchItem = new JCheckBoxMenuItem();
        sendMailsItem = new JMenuItem();
        mapsItem = new JMenuItem();

        excel2007Button = new JButton();

    }

    /**
     * Saves the chosen language ("Fr" or "En", from the item's name) and changes the JVM default
     * locale. An item with another name changes neither. Every case then shows the restart
     * message.
     */
    private void addLanguageListener(final JCheckBoxMenuItem item) {
        item.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {

                if (item.getName() != null && item.getName().equals("Fr")) {

                    Locale.setDefault(Locale.FRANCE);

                    // saving property
                    try {
                        // Only updates the in-memory properties. They reach disk when
                        // `saveSettings` runs on quit or close.
                        ConfigStore.getAppProperties()
                                .setProperty("language", "Fr");
                    } catch (Exception e) {
                        e.printStackTrace();
                        log.error(e);
                    }
                } else if (item.getName() != null
                        && item.getName().equals("En")) {
                    Locale.setDefault(Locale.ENGLISH);
                    try {
                        ConfigStore.getAppProperties()
                                .setProperty("language", "En");
                    } catch (Exception e) {
                        e.printStackTrace();
                        log.error(e);
                    }
                }

                // Shown whichever branch ran, since the already built labels keep their old
                // language until the application restarts.
                ApplicationUtils
                        .showMessage(Messages
                                .getString("class.mainWindows.restartApplication"),
                                ApplicationUtils.informationType,
                                MainWindow.this);

            }
        });
    }

    /**
     * Save configurations from user
     * 
     */
    private void saveSettings() {
        // Save property
        try {
            // Saves both property sets in one try, so a failure in the first skips the second.
            // Errors are only logged.
            ConfigStore.saveAppProperties();
            ConfigStore.saveSmtpProperties();

        } catch (Exception e) {
            log.error(e);
        }

    }

    /**
     * Show the configuration windows from menuBar Files->Configure
     * 
     * @param evt
     */
    private void openConfiguration(ActionEvent evt) {
        // The dialog is modal with this frame as owner. Errors are logged and not shown.
        try {
            new PropertiesDialog(this, true);
        } catch (Exception ex){
            log.error(ex);
            ex.printStackTrace();
        }
    }

    /**
     * The panel is switched before the choice is saved as the favorite engine, which `initLayout`
     * restores next time.
     */
    private void siteChanged(ActionEvent evt) {
        switchSitePanel();
        saveSelectedSite();
    }

    private void saveSelectedSite() {
        ConfigStore.setFavoriteEngine((String) siteComboBox
                .getSelectedItem());
    }

    /**
     * Show panel and results corresponding to a particular website
     */
    private void switchSitePanel() {
        // A null selection (an empty combo) or a key missing from `searchers` leaves the window
        // unchanged.
        String selectedItem = (String) siteComboBox.getSelectedItem();
        if (selectedItem != null) {
            SeekerCallbacks factory = searchers.get(selectedItem);
            if (factory != null) {
                JPanel newPanel = null;
                try {
                    // A new panel instance is created by reflection on each switch, so fields
                    // typed into the previous panel are not carried over.
                    newPanel = (JPanel) factory.getPanelClass().newInstance();
                } catch (Exception e) {
                    log.error("OUPPS ! Problem", e);
                }

                // Hide the results panel if visible

                if (duplicatePanel.isVisible()) {
                    // Hides duplicate results from the previous site before the new panel appears.
                    setDuplicatePanelVisible(false);
                }

                // `currentPanel` is null on the first call, so there is nothing to remove yet.
                if (currentPanel != null) {
                    searchPanel.remove(currentPanel);
                }
                searchPanel.add(newPanel, BorderLayout.CENTER);

                currentPanel = newPanel;

                // The focus order is built for the new panel, so tabbing follows that site's
                // fields.
                setFocusTraversalPolicy(factory.createFocusPolicy(currentPanel));
                factory.configurePanel(currentPanel);

                // Change the result table
                showResults(factory.getTableModel(), (BaseSeekerCallbacks)factory);

                // `validate` re-lays out the frame after components were removed and added.
                // Without it the new panel may not appear until the next resize.
                validate();
            }
        }

    }

    /**
     * Start the search on the selected site
     * 
     * @param evt
     */
    private void startSearch(ActionEvent evt) {
        // Clears the shared filter and the duplicate panel's selections so the new search starts
        // from scratch.
        FilterHolder.getFilter().reset();
        this.duplicatePanel.resetSelections();

        // Delete results
        RowSource mainFrameModel = (RowSource) Launcher.getMainFrame()
                .getResultModel();

        // The model is taken from the launcher's main frame and cast to `RowSource`, so each table
        // model shown there must implement that interface.
        mainFrameModel.clear();
        progressPanel.setText(Messages
                .getString("class.mainWindow.progressPanel.searchInProgress"));

        progressPanel.start();

        // Looks up the searcher by the selected combo item, the same key used for exports and
        // panel switching.
        SeekerCallbacks seekerCallbacks = searchers.get(siteComboBox.getSelectedItem());

        // The search runs on a separate thread that gets the progress panel and the searcher.
        PanelLaunchThread launcher = new PanelLaunchThread(progressPanel, seekerCallbacks);

        launcher.start();

    }

    // #### GETTER AND SETTER

    public TableModel getResultModel() {
        // Returns whatever model the last `showResults` set. `startSearch` and `ResultTable` cast
        // it to `RowSource`.
        return resultTable.getModel();
    }

    /**
     * Shows or hides the duplicate panel, which `showResults` also hides on each site change.
     */
    public void setDuplicatePanelVisible(boolean visible) {
        duplicatePanel.setVisible(visible);

    }

    public JComboBox getSiteComboBox() {
        return siteComboBox;
    }

    public DuplicatePanel getDuplicatePanel() {
        return duplicatePanel;
    }

    /**
     * Register all the searchers/descriptors for the differents search engines.
     */
    private void registerSearchers() {
        // Each searcher class is loaded by name and instantiated by reflection, and only for the
        // matching licence. A full licence registers all ten entries. Everything is in one try, so
        // an exception stops the registrations after it and its message is shown.
        log.debug("contruction de la Map Robot");
        try {

            // Belgium and Switzerland
            if (ApplicationUtils.isFullLicence() || ApplicationUtils.isEuLicence()) {

                // Web descriptors
                searchers.put("be!Pages d'or",
                        (SeekerCallbacks) Class.forName(
                                "com.caldador.pagesor.PagesOrModule")
                                .newInstance());

                // The key is the combo entry, and the class name passed to `forName` must exist on
                // the class path.
                searchers.put("be!Pages Blanches",
                        (SeekerCallbacks) Class.forName(
                                "com.caldador.seeker.PagesBlanchesOrDescriptor")
                                .newInstance());

                searchers
                        .put("ch!Local.CH",
                                (SeekerCallbacks) Class
                                        .forName(
                                                "com.caldador.localch.LocalChSearchProvider")
                                        .newInstance());
            }

            // Canada
            if (ApplicationUtils.isFullLicence() || ApplicationUtils.isNaLicence()) {

                searchers.put("ca!Yellow Pages",
                        (SeekerCallbacks) Class.forName(
                                "com.caldador.yellowpages.YellowBookComponentFactory")
                                .newInstance());
            }
           

            // Europe
            if (ApplicationUtils.isFullLicence() || ApplicationUtils.isEuLicence()) {
                // A second block guarded by the EU licence, separate from the Belgian and Swiss
                // block above.
                searchers.put("eu!InfoBel",
                        (SeekerCallbacks) Class.forName(
                                "com.caldador.R.InfoBelSeekerDescriptor")
                                .newInstance());

                searchers.put("fr!Pages Blanches",
                        (SeekerCallbacks) Class.forName(
                                "com.caldador.pagesblanches.PagesBlanchesSeekerFactory")
                                .newInstance());

                // This is the same searcher class `initLayout` instantiates directly for the
                // initial table.
                searchers.put("fr!Pages Jaunes",
                        (SeekerCallbacks) Class.forName(
                                "com.caldador.search2.PagesJaunesSeekerFactory")
                                .newInstance());

            }

            // United States
            if (ApplicationUtils.isFullLicence() || ApplicationUtils.isNaLicence()) {

                
                // A second block guarded by the NA licence, after the Canadian entry.
                searchers.put("usa!Super Pages",
                        (SeekerCallbacks) Class.forName(
                                "com.caldador.superpages.SuperPagesSeekerType")
                                .newInstance());

                searchers.put("usa!Yellow Book",
                        (SeekerCallbacks) Class.forName(
                                "com.caldador.yellowbook.YellowBookPlugin")
                                .newInstance());

                searchers.put("usa!Yellow Pages",
                        (SeekerCallbacks) Class.forName(
                                "com.caldador.search.YellowPagesSearchConfig")
                                .newInstance());
            }

        } catch (Exception e) {
            // The error is logged and shown with the launcher's main frame as parent. Entries put
            // before the failure stay registered.
            log.error(e);
            ApplicationUtils.showMessage(e.getMessage(),
                    ApplicationUtils.errorType, Launcher.getMainFrame());
        }

    }

}
