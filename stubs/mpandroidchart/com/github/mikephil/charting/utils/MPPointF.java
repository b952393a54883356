// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: only
// the members that the app calls, drawing plainly.
package com.github.mikephil.charting.utils;

/** A point; as a label anchor, the fractions of the label's width and height it is placed by. */
public class MPPointF {
    public float x;
    public float y;

    public static MPPointF getInstance(float x, float y) {
        MPPointF point = new MPPointF();
        point.x = x;
        point.y = y;
        return point;
    }
}
