// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: only
// the members that the app calls, drawing plainly.
package com.github.mikephil.charting.utils;

/** Turns bar positions and values into pixels within the view port. */
public class Transformer {
    private final ViewPortHandler viewPortHandler;
    private int count = 1;
    private float maxY = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.viewPortHandler = viewPortHandler;
    }

    public void setRange(int count, float maxY) {
        this.count = Math.max(count, 1);
        this.maxY = maxY > 0f ? maxY : 1f;
    }

    public float xPixel(float x) {
        return (x + 0.5f) * viewPortHandler.contentWidth() / count;
    }

    public float yPixel(float y) {
        return viewPortHandler.contentBottom() * (1f - y / maxY);
    }
}
