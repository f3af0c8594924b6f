// Stand-in for MPAndroidChart (com.github.mikephil.charting): the library is not served here.
// Only what this app calls, written from the app's callers.
package com.github.mikephil.charting.utils;

/**
 * Maps values to pixels of the content area, for one y axis.
 */
public class Transformer {
    private final ViewPortHandler viewPortHandler;
    private float xMin;
    private float xMax = 1;
    private float yMin;
    private float yMax = 1;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.viewPortHandler = viewPortHandler;
    }

    public void setRanges(float xMin, float xMax, float yMin, float yMax) {
        this.xMin = xMin;
        this.xMax = xMax > xMin ? xMax : xMin + 1;
        this.yMin = yMin;
        this.yMax = yMax > yMin ? yMax : yMin + 1;
    }

    /**
     * Turns x,y value pairs into pixel pairs in place.
     */
    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = viewPortHandler.contentLeft()
                    + (pts[i] - xMin) / (xMax - xMin) * viewPortHandler.contentWidth();
            pts[i + 1] = viewPortHandler.contentBottom()
                    - (pts[i + 1] - yMin) / (yMax - yMin) * viewPortHandler.contentHeight();
        }
    }

    public float pixelToXValue(float px) {
        return xMin + (px - viewPortHandler.contentLeft()) / viewPortHandler.contentWidth() * (xMax - xMin);
    }
}
