// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: only
// the members that the app calls, drawing plainly.
package com.github.mikephil.charting.utils;

/** The area of the chart view that the bars fill, leaving room below for the labels. */
public class ViewPortHandler {
    private float width;
    private float contentBottom;

    public void setChartDimens(float width, float height, float labelRoom) {
        this.width = width;
        this.contentBottom = Math.max(0f, height - labelRoom);
    }

    public float contentWidth() {
        return width;
    }

    public float contentBottom() {
        return contentBottom;
    }
}
