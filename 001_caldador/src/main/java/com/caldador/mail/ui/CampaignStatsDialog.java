/*
 * Shows the statistics window for one sent mail campaign, built entirely during construction from
 * the campaign and its list of per-recipient tracking records. The constructor stores both, then
 * initLayout assembles a header, a vertical split holding the preview-and-charts area above a
 * tracking table, and a footer with a Close button. createStatsPanel walks the trackings once,
 * counting opens and unsubscribes and filling the hourCounts and dayCounts maps, and only
 * afterwards builds the hour and day datasets from those maps. The stats panel also sets the
 * divider of chartSplit, so createPreviewPanel must have created chartSplit first.
 */
package com.caldador.mail.ui;

import com.caldador.i18n.Messages;
import com.caldador.ui.AbstractMainWindow;
import com.caldador.mail.table.MailTrackingTableModel;
import com.caldador.model.marshalling.MailCampaign;
import com.caldador.model.marshalling.MailTracking;
import com.caldador.update.ApplicationUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.table.TableModel;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXImagePanel;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.DateTickUnit;
import org.jfree.chart.axis.DateTickUnitType;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.labels.StandardXYItemLabelGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.time.Day;
import org.jfree.data.time.Hour;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.IntervalXYDataset;

public class CampaignStatsDialog extends AbstractMainWindow {

	private static final long serialVersionUID = 1L;

	/**
	 * Top and bottom split between the preview-and-charts area and the tracking table.
	 */
	private JSplitPane detailsSplit;

	/**
	 * Left and right split between the preview image and the statistics charts; created in
	 * createPreviewPanel and positioned later by createStatsPanel.
	 */
	private JSplitPane chartSplit;

	private MailCampaign campaign;

	private List<MailTracking> trackings;

	private static Logger logger = Logger
			.getLogger(CampaignStatsDialog.class);

	/**
	 * Pattern that tracking open dates must follow to be counted in the hour and day charts; a
	 * string that does not parse is logged and left out of both charts.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"dd/MM/yyyy HH:mm:ss");

	/**
	 * Number of opens per hour of day, keyed 0 to 23 and filled by createStatsPanel; hours with no
	 * opens have no key.
	 */
	private Map<Integer, Integer> hourCounts = new HashMap<Integer, Integer>();

	/**
	 * Number of opens per calendar day, filled by createStatsPanel and turned into the day bar
	 * chart.
	 */
	private Map<Day, Integer> dayCounts = new HashMap<Day, Integer>();

	/**
	 * Stays null until initLayout runs createDetailsTable, so getTableModel relies on construction
	 * having finished.
	 */
	private StripedTable detailsTable = null;

	public CampaignStatsDialog(MailCampaign campaign, List<MailTracking> trackings) {
		super();
		// The fields must be set before initLayout, because every panel builder reads campaign or
		// trackings.
		this.campaign = campaign;
		this.trackings = trackings;
		this.setTitle(campaign.getSubject());
		initLayout();
		this.setGlassPane(progressPanel);
		// Shown only once the whole layout, including all charts, has been built.
		this.setVisible(true);
	}

	private void initLayout() {
		// Closing the window does nothing by default; the listener added below disposes the frame
		// instead, so the title-bar close and the Close button end the same way.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());
		detailsSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
				createPreviewPanel(), createDetailsPanel());
		detailsSplit.setResizeWeight(0.5);
		detailsSplit.setOneTouchExpandable(true);
		detailsSplit.setContinuousLayout(true);
		// Starts the preview area at a third of the frame's current height; with resize weight
		// 0.5, later resizing is shared evenly between the two halves.
		detailsSplit.setDividerLocation(getHeight() / 3);

		getContentPane().add(createHeaderPanel(), BorderLayout.NORTH);
		getContentPane().add(detailsSplit, BorderLayout.CENTER);
		getContentPane().add(createFooterPanel(), BorderLayout.SOUTH);

		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				CampaignStatsDialog.this.dispose();
			}
		});
	}

	private Component createHeaderPanel() {
		// Reads an optional XML properties file named after the campaign id in the save directory;
		// only its subject property is used.
		File f = new File(ApplicationUtils.saveDir + System.getProperty("file.separator") + campaign.getId() +".xml");
		Properties props = new Properties();
		String subject = null;
		if (f.exists()) {
			try {
				props.loadFromXML(new FileInputStream(f));
				subject = props.getProperty("subject");
			} catch (Exception e1) {
				logger.error(e1);
			}
		}
		StringBuilder bld = new StringBuilder();
		// The label renders HTML, so the header is built as markup with bold captions and three
		// non-breaking spaces before each value.
		bld.append("<html>");
		bld.append("<div>");
		bld.append("<font size=\"4\">");
		bld.append("<b>"+ Messages.getString("statistics.details.campaign") +" :</b>&nbsp;&nbsp;&nbsp;" + campaign.getSubject() + "<br/>");
		
		// The extra subject line appears only when the properties file gave a non-empty subject.
		if (!StringUtils.isEmpty(subject)) {
			bld.append("<b>"+ Messages.getString("statistics.details.subject") +" :</b>&nbsp;&nbsp;&nbsp;" + subject + "<br/>");
		}
		bld.append("<b>"+ Messages.getString("statistics.details.send") +" :</b>&nbsp;&nbsp;&nbsp;" + campaign.getDateSent() + "<br/>");
		bld.append("<b>"+ Messages.getString("statistics.details.numberSent") +" :</b>&nbsp;&nbsp;&nbsp;" + campaign.getNumberSent() + "</font>");
		bld.append("</div>");
		JPanel cont = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JLabel lab = new JLabel();
		lab.setVerticalAlignment(JLabel.CENTER);
		lab.setText(bld.toString());
		cont.add(lab);
		return cont;
	}

	private Component createFooterPanel() {
		JPanel cont = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton close = new JButton(Messages.getString("class.mailSendFrame.buttonClose"));
		close.setIcon(new ImageIcon(this.getClass().getResource(
				"/com/caldador/images/close-button.png")));
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CampaignStatsDialog.this.dispose();
			}
		});
		cont.add(close);
		return cont;
	}

	private Component createPreviewPanel() {
		chartSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		chartSplit.setOneTouchExpandable(true);
		chartSplit.setContinuousLayout(true);
		JPanel pan = new JPanel(new BorderLayout());
		pan.setBorder(BorderFactory.createTitledBorder(Messages.getString("mail.statistic.preview")));
		JXImagePanel image = new JXImagePanel();
		// Scales the preview to fit the panel without distorting it.
		image.setStyle(JXImagePanel.Style.SCALED_KEEP_ASPECT_RATIO);
		try {
			// Loads the saved preview image for this campaign; a missing or unreadable file raises
			// IOException and falls through to the bundled placeholder image.
			image.setImage(ImageIO.read(new File(ApplicationUtils.saveDir
					+ System.getProperty("file.separator")
					+ campaign.getId().intValue() + ".png")));
		} catch (IOException e) {
			try {
				image.setImage(ImageIO.read(this.getClass().getResourceAsStream(
						"/com/caldador/images/nopreview.png")));
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		pan.add(image);

		chartSplit.add(pan);
		// createStatsPanel sets chartSplit's divider, so it must run after chartSplit is assigned
		// above.
		chartSplit.add(createStatsPanel());
		return chartSplit;
	}

	private Component createStatsPanel() {
		JPanel panChart1 = new JPanel();
		JPanel chartPanel = new JPanel();

		chartPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("mail.statistic.statistics")));

		String openedTitle = Messages.getString("mail.statistic.opened");
		String waitingTitle = Messages.getString("mail.statistic.waiting");
		String unsubscribeTitle = Messages.getString("mail.statistic.unsubscribe");

		DefaultPieDataset readEmails = new DefaultPieDataset();
		// One Calendar is reused for every parsed open date to extract its hour and day fields.
		Calendar c = Calendar.getInstance();
		int read = 0;
		int unsubscribe = 0;
		Date startDate = null;

		// Single pass over all trackings: a non-null open date counts as read even if it fails to
		// parse, while only parseable dates feed the hour and day maps. For example an open at
		// 09:15 adds one to hourCounts[9] and one to the count for that day.
		for (MailTracking t : trackings) {
			if (t.getOpenDate() != null) {
				try {
					c.setTime(dateFormat.parse(t.getOpenDate()));
					int hour = c.get(Calendar.HOUR_OF_DAY);

					hourCounts.put(hour,
							hourCounts.get(hour) == null ? 1 : hourCounts
									.get(hour) + 1);
					// Calendar months are zero-based, Day expects 1-12
					Day currentDate = new Day(c.get(Calendar.DAY_OF_MONTH), c
							.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
					dayCounts.put(currentDate, dayCounts.get(currentDate) == null ? 1
									: dayCounts.get(currentDate) + 1);

				} catch (ParseException e1) {
					logger.error(e1);
				}

				read++;
			}
			// Any unsubscribe value other than zero counts the recipient as unsubscribed, whether
			// or not they opened.
			if (!t.getUnsubscribe().equals(BigInteger.ZERO)) {
				unsubscribe++;
			}
		}
		readEmails.setValue(openedTitle, new Integer(read));
		// Waiting is every tracking not opened; with 10 trackings and 3 opens the pie shows 3
		// against 7.
		readEmails.setValue(waitingTitle, new Integer(
				trackings.size() - read));

		// Arguments request a legend and tooltips but no URLs.
		JFreeChart chart1 = ChartFactory.createPieChart(null, readEmails, true,
				true, false);
		ChartPanel chartPanel1 = new ChartPanel(chart1);
		// Fully transparent white lets the panel background show through the chart and plot.
		chart1.setBackgroundPaint(new Color(255, 255, 255, 0));
		Plot plot = chart1.getPlot();
		plot.setOutlineVisible(false);
		plot.setBackgroundPaint(new Color(255, 255, 255, 0));
		plot.setForegroundAlpha(0.75f);
		PiePlot piePlot = (PiePlot) chart1.getPlot();
		piePlot.setSectionPaint(waitingTitle, new Color(245, 147, 28));
		piePlot.setSectionPaint(openedTitle, new Color(0, 156, 75));
		// Labels read value, key and percentage, so 3 opens of 10 show the count 3, the opened
		// caption and 30%.
		piePlot.setLabelGenerator(new StandardPieSectionLabelGenerator(
				"{1} {0} ({2})"));

		ChartPanel chartPanel2 = null;

		// The unsubscribe pie compares unsubscribes with opens and is only built when something
		// was opened; otherwise chartPanel2 stays null and is never added.
		if (read > 0) {
			DefaultPieDataset unsubscribeDataset = new DefaultPieDataset();
			unsubscribeDataset.setValue(unsubscribeTitle, new Integer(unsubscribe));
			unsubscribeDataset.setValue(openedTitle, new Integer(read));

			JFreeChart chart2 = ChartFactory.createPieChart(null,
					unsubscribeDataset, true, true, false);
			chartPanel2 = new ChartPanel(chart2);
			chart2.setBackgroundPaint(new Color(255, 255, 255, 0));
			Plot plot2 = chart2.getPlot();
			plot2.setOutlineVisible(false);
			plot2.setBackgroundPaint(new Color(255, 255, 255, 0));
			plot2.setForegroundAlpha(0.75f);
			PiePlot piePlot2 = (PiePlot) chart2.getPlot();
			piePlot2.setSectionPaint(unsubscribeTitle, new Color(217, 24, 31));
			piePlot2.setSectionPaint(openedTitle, new Color(0, 156, 75));
			piePlot2.setLabelGenerator(new StandardPieSectionLabelGenerator(
					"{1} {0} ({2})"));
		}
		JPanel cartesianChart = null;

		GridLayout chartsLayout = null;
		// With no opens only the read pie is shown, in a single cell with the divider at half the
		// width; otherwise three columns hold the stacked pies, the hourly chart and the daily
		// chart, and the preview shrinks to a fifth of the width.
		if (read == 0) {
			chartsLayout = new GridLayout(1, 1);
			chartSplit.setDividerLocation(this.getWidth() / 2);
		} else {
			chartsLayout = new GridLayout(1, 3);
			chartSplit.setDividerLocation(this.getWidth() / 5);
		}
		chartPanel.setLayout(chartsLayout);
		if (read > 0) {
			panChart1.setLayout(new GridLayout(2, 1));
			panChart1.add(chartPanel1);
			panChart1.add(chartPanel2);
			chartPanel.add(panChart1);
			// The datasets are built here, after the loop above has filled hourCounts and
			// dayCounts.
			chartPanel.add(createReadByHourChart(createHourDataset()));
			chartPanel.add(createReadByDayChart(createDayDataset()));
		} else {
			panChart1.setLayout(new BorderLayout());
			panChart1.add(chartPanel1, BorderLayout.CENTER);
			chartPanel.add(panChart1);
		}
		return chartPanel;
	}

	private Component createReadByDayChart(IntervalXYDataset readByDay) {
		// The third argument makes the domain a date axis, which the DateAxis cast below depends
		// on; the legend is off and tooltips are on.
		JFreeChart chart = ChartFactory.createXYBarChart(
				Messages.getString("mail.statistic.readByDays"),
				Messages.getString("mail.statistic.day"), true,
				Messages.getString("mail.statistic.numRed"), readByDay,
				PlotOrientation.VERTICAL, false, true, false);
		chart.setBackgroundPaint(new Color(255, 255, 255, 0));
		chart.getTitle().setFont(new Font("Arial", Font.BOLD, 14));
		XYPlot plot = (XYPlot) chart.getPlot();

		XYBarRenderer renderer = (XYBarRenderer) plot.getRenderer();
		renderer.setSeriesPaint(0, new Color(0, 156, 75));
		// Trims 15% off each bar's width so neighbouring days stay apart.
		renderer.setMargin(0.15);
		renderer.setDrawBarOutline(false);
		// Prints each bar's value on the chart.
		renderer.setBaseItemLabelGenerator(new StandardXYItemLabelGenerator());
		renderer.setBaseItemLabelsVisible(true);
		renderer.setItemLabelAnchorOffset(0.5);

		plot.setOutlineVisible(false);
		plot.setBackgroundPaint(new Color(255, 255, 255, 0));
		plot.setForegroundAlpha(0.75f);

		DateAxis domainAxis = (DateAxis) plot.getDomainAxis();
		domainAxis.setLowerMargin(0.01);
		domainAxis.setUpperMargin(0.01);
		// Leaves 10% headroom above the tallest bar so its label fits.
		plot.getRangeAxis().setUpperMargin(0.10);

		// Tooltips come from a generator given the campaign's sent count.
		renderer.setBaseToolTipGenerator(new DateValueTooltipGenerator(
				campaign.getNumberSent().intValue()));

		// Ticks every two days, labelled day/month/year.
		domainAxis.setTickUnit(new DateTickUnit(DateTickUnitType.DAY, 2));
		domainAxis.setDateFormatOverride(new SimpleDateFormat("dd/MM/yyyy"));

		ChartPanel panel = new ChartPanel(chart);
		// Zooming is turned off on both axes.
		panel.setDomainZoomable(false);
		panel.setRangeZoomable(false);
		return panel;
	}

	private Component createReadByHourChart(IntervalXYDataset readByHour) {
		JFreeChart chart = ChartFactory.createXYBarChart(
				Messages.getString("mail.statistic.readByHour"),
				Messages.getString("mail.statistic.hour"),
				true, Messages.getString("mail.statistic.numRed"), readByHour,
				PlotOrientation.VERTICAL, false, true, false);
		chart.setBackgroundPaint(new Color(255, 255, 255, 0));
		chart.getTitle().setFont(new Font("Arial", Font.BOLD, 14));
		XYPlot plot = (XYPlot) chart.getPlot();

		XYBarRenderer renderer = (XYBarRenderer) plot.getRenderer();
		renderer.setSeriesPaint(0, new Color(0, 156, 75));
		renderer.setMargin(0.15);

		renderer.setBaseItemLabelGenerator(new StandardXYItemLabelGenerator());
		renderer.setBaseItemLabelsVisible(true);
		renderer.setItemLabelAnchorOffset(0.5);

		plot.setOutlineVisible(false);
		plot.setBackgroundPaint(new Color(255, 255, 255, 0));
		plot.setForegroundAlpha(0.75f);

		DateAxis domainAxis = (DateAxis) plot.getDomainAxis();
		domainAxis.setLowerMargin(0.01);
		domainAxis.setUpperMargin(0.01);
		plot.getRangeAxis().setUpperMargin(0.10);

		// All 24 bars sit on the same day, so ticks every 120 minutes formatted as HH label every
		// second hour from 00 to 22.
		domainAxis.setTickUnit(new DateTickUnit(DateTickUnitType.MINUTE, 120));
		domainAxis.setDateFormatOverride(new SimpleDateFormat("HH"));

		// As with the day chart, tooltips are built from the campaign's sent count.
		renderer.setBaseToolTipGenerator(new HourlyTooltipGenerator(campaign
				.getNumberSent().intValue()));
		ChartPanel panel = new ChartPanel(chart);
		panel.setDomainZoomable(false);
		panel.setRangeZoomable(false);
		return panel;
	}

	private IntervalXYDataset createDayDataset() {
		// TimeSeries keeps its items ordered by period, so the HashMap's arbitrary key order does
		// not affect the order of the bars.
		TimeSeries timeSeries = new TimeSeries("Nombre Lu", "Days", "Count");
		try {
			for (Day day : dayCounts.keySet()) {
				timeSeries.add(day, dayCounts.get(day));
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
		return new TimeSeriesCollection(timeSeries);
	}

	private IntervalXYDataset createHourDataset() {
		TimeSeries timeSeries = new TimeSeries("Nombre Lu", "Hour", "Count");
		try {
			// Every hour bucket is placed on today's date; only the hour of day matters, so opens
			// at 09:xx on different days all land on the 09 bar.
			Date theDay = new Date();
			Day d = new Day(theDay);
			// All 24 hours are added, with zero where hourCounts has no entry, so the axis always
			// spans a whole day.
			for (int i = 0; i < 24; i++) {
				Hour hr = new Hour(i, d);
				Integer value = hourCounts.get(i) == null ? 0 : hourCounts
						.get(i);
				timeSeries.add(hr, value);
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
		return new TimeSeriesCollection(timeSeries);
	}

	private Component createDetailsPanel() {
		JPanel cont = new JPanel();
		cont.setBorder(BorderFactory.createTitledBorder("Details"));
		cont.setLayout(new BorderLayout());
		cont.add(createDetailsTable());
		return cont;
	}

	@Override
	public TableModel getTableModel() {
		// Valid only after construction, since detailsTable is created during initLayout.
		return detailsTable.getModel();
	}

	private Component createDetailsTable() {
		JScrollPane scrollPane = new JScrollPane();
		detailsTable = new StripedTable();
		// The model is given the same trackings list used for the charts.
		detailsTable.setModel(new MailTrackingTableModel(trackings));
		// Column renderers are set by index, so the model must expose at least five columns: a
		// left-aligned first column, right-aligned values in the next two, then the signed-value
		// and unsubscribe-icon renderers.
		detailsTable.getColumnModel().getColumn(0).setCellRenderer(
				new AlignedCellRenderer(JLabel.LEFT));
		detailsTable.getColumnModel().getColumn(1).setCellRenderer(
				new StatusCellRenderer());
		detailsTable.getColumnModel().getColumn(2).setCellRenderer(
				new StatusCellRenderer());
		detailsTable.getColumnModel().getColumn(3).setCellRenderer(new SignedValueRenderer());
		detailsTable.getColumnModel().getColumn(4).setCellRenderer(new UnsubscribeIconRenderer());
		scrollPane.setViewportView(detailsTable);
		return scrollPane;
	}
}
