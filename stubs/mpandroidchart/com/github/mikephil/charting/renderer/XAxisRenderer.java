// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: only
// the members that the app calls, drawing plainly.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws the x axis labels below the bars, one drawLabel call per bar. */
public class XAxisRenderer {
    protected ViewPortHandler mViewPortHandler;
    protected XAxis mXAxis;
    protected Transformer mTrans;
    protected Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
        mAxisLabelPaint.setColor(Color.BLACK);
        mAxisLabelPaint.setTextSize(10f * android.content.res.Resources.getSystem().getDisplayMetrics().density);
    }

    /** Room below the bars for two lines of labels. */
    public float labelHeight() {
        return mAxisLabelPaint.getTextSize() * 2.5f;
    }

    public void renderAxisLabels(Canvas c, int count) {
        MPPointF anchor = MPPointF.getInstance(0.5f, 0f);
        for (int i = 0; i < count; i++) {
            drawLabel(c, mXAxis.getValueFormatter().getFormattedValue(i), mTrans.xPixel(i),
                    mViewPortHandler.contentBottom() + 4f, anchor, 0f);
        }
    }

    public void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        Utils.drawXAxisValue(c, formattedLabel, x, y, mAxisLabelPaint, anchor, angleDegrees);
    }
}
