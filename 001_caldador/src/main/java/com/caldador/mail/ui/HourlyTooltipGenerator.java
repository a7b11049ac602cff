/*
 * Builds HTML chart tooltips for an interval XY dataset. Each shows the item's x value, read as
 * epoch milliseconds, as a two-digit hour, then its y count and that count as a percentage of the
 * divisor given at construction.
 */
package com.caldador.mail.ui;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.data.xy.XYDataset;

public class HourlyTooltipGenerator implements XYToolTipGenerator {
    
    private int divisor = 0;
    /**
     * The "HH" pattern gives the hour from 00 to 23 in the JVM's default time zone.
     */
    private SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
    
    public HourlyTooltipGenerator(int divisor) {
        this.divisor = divisor;
    }

    public String generateToolTip(XYDataset dataset, int series, int item) {
        // The dataset must be an IntervalXYDataset, or this cast throws ClassCastException.
        IntervalXYDataset set = (IntervalXYDataset) dataset;
        Number y = set.getY(series, item);
        Number x = set.getX(series, item);
        String date = hourFormat.format(new Date(x.longValue()));
        Double count = new Double(y.toString());
        Double divisorDouble = new Double(String.valueOf(divisor));
        // Example: y 37 with divisor 200 gives 18.5, shown as 18.50. ROUND_DOWN truncates rather
        // than rounds, so 1 out of 3 shows 33.33.
        double percent = count / divisorDouble * 100;
        BigDecimal bd = new BigDecimal(percent);
        bd = bd.setScale(2, BigDecimal.ROUND_DOWN);
        return "<html><b>" + date + "h</b><br/>" + y + " (" + bd + "%)</html>";
    }

}
