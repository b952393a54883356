package com.fenrerex.oafmessanger.analytics;

import android.content.Context;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.util.ArrayList;

/**
 * Fills a bar chart from the analytics summary: report names at index 0, their counts as text at
 * index 1.
 */
public class Analiticscharts {

    private Context chartContext;

    public Analiticscharts(Context chartContext) {
        this.chartContext = chartContext;
    }

    // one bar per count in the given colour, the names as x-axis labels drawn by Mpchartcusto
    public void barChart(ArrayList<ArrayList> distVals, BarChart barChart, int barColor) {
        ArrayList<BarEntry> entries = new ArrayList<>();
        String[] labels = new String[distVals.get(0).size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(distVals.get(0).get(i));
            entries.add(new BarEntry(i, Float.parseFloat(String.valueOf(distVals.get(1).get(i)))));
        }
        BarDataSet dataSet = new BarDataSet(entries, "Records");
        dataSet.setColor(barColor);
        barChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labels));
        barChart.setXAxisRenderer(new Mpchartcusto(barChart.getViewPortHandler(), barChart.getXAxis(), barChart.getTransformer()));
        barChart.setData(new BarData(dataSet));
        barChart.invalidate();
    }
}
