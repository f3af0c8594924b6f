// Stand-in for MPAndroidChart (com.github.mikephil.charting): the library is not served here.
// Only what this app calls, written from the app's callers.
package com.github.mikephil.charting.highlight;

/**
 * A selected value: its x and the index of its data set (its y is not needed here).
 */
public class Highlight {
    private final float x;
    private final int dataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
