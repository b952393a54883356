// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: only
// the members that the app calls, drawing plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** A bar chart view: one bar per entry, its height from its value, in its data set's colour. */
public class BarChart extends View {
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final XAxis xAxis = new XAxis();
    private final Transformer transformer = new Transformer(viewPortHandler);
    private XAxisRenderer xAxisRenderer = new XAxisRenderer(viewPortHandler, xAxis, transformer);
    private final Paint barPaint = new Paint();
    private BarData data;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
    }

    public BarData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public Transformer getTransformer() {
        return transformer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        xAxisRenderer = renderer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewPortHandler.setChartDimens(getWidth(), getHeight(), xAxisRenderer.labelHeight());
        // With no data this stub draws nothing, unlike MPAndroidChart, which shows its no-data
        // text.
        if (data == null) return;
        float maxY = 0f;
        int count = 0;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                maxY = Math.max(maxY, e.getY());
                count = Math.max(count, (int) e.getX() + 1);
            }
        }
        transformer.setRange(count, maxY);
        for (BarDataSet set : data.getDataSets()) {
            barPaint.setColor(set.getColor());
            for (BarEntry e : set.getEntries()) {
                // Each bar here is a fixed 0.7 of its slot wide, unlike MPAndroidChart, which
                // takes the bar width from BarData, 0.85 by default.
                canvas.drawRect(transformer.xPixel(e.getX() - 0.35f), transformer.yPixel(e.getY()),
                        transformer.xPixel(e.getX() + 0.35f), transformer.yPixel(0f), barPaint);
            }
        }
        xAxisRenderer.renderAxisLabels(canvas, count);
    }
}
