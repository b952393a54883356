/*
 * Renders X-axis labels in MPAndroidChart so that a label holding "\n" is drawn as several stacked
 * lines instead of one.
 */
package com.fenrerex.oafmessanger.analytics;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class Mpchartcusto extends XAxisRenderer {
    public Mpchartcusto(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);

    }

    // Draws each line of a multi-line label one text height below the previous one
    @Override
    public void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        // Line i is drawn at y + textSize * i, so a three-line label puts its last line two text
        // heights below the first. Every line uses the same x, anchor and angle, and the shift is
        // applied to y only.
        String line[] = formattedLabel.split("\n");
        Utils.drawXAxisValue(c, line[0], x, y, mAxisLabelPaint, anchor, angleDegrees);
        for (int i = 1; i < line.length; i++) {
            float shift = mAxisLabelPaint.getTextSize();
            Utils.drawXAxisValue(c, line[i], x, y + shift * i, mAxisLabelPaint, anchor, angleDegrees);
        }
    }
}
