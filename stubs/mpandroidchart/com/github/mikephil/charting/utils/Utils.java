// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: only
// the members that the app calls, drawing plainly.
package com.github.mikephil.charting.utils;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Text drawing for axis labels. */
public final class Utils {
    private Utils() {}

    /** Draws text with its anchor point at (x, y), turned by angleDegrees around that point. */
    public static void drawXAxisValue(Canvas c, String text, float x, float y, Paint paint, MPPointF anchor, float angleDegrees) {
        float width = paint.measureText(text);
        float height = paint.getTextSize();
        c.save();
        c.rotate(angleDegrees, x, y);
        c.drawText(text, x - width * anchor.x, y + height * (1f - anchor.y), paint);
        c.restore();
    }
}
