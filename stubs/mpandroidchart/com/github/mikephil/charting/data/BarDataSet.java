// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: only
// the members that the app calls, drawing plainly.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/** The bars of one series, drawn in one colour. */
public class BarDataSet {
    private final List<BarEntry> entries;
    private final String label;
    private int color = Color.GRAY;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<BarEntry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
