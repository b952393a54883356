// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: only
// the members that the app calls, drawing plainly.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

/** The chart's x axis: it holds the formatter that names each bar. */
public class XAxis {
    private IndexAxisValueFormatter valueFormatter = new IndexAxisValueFormatter(new String[0]);

    public void setValueFormatter(IndexAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public IndexAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
