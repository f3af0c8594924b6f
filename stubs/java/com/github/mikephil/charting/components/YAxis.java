// Stand-in for MPAndroidChart (com.github.mikephil.charting): the library is not served here.
// Only what this app calls, written from the app's callers.
package com.github.mikephil.charting.components;

import android.graphics.Paint;

/**
 * A vertical axis on the left or right of the chart.
 */
public class YAxis extends AxisBase {

    /**
     * Which vertical axis a data set is scaled against.
     */
    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency axisDependency;

    public YAxis(AxisDependency axisDependency) {
        this.axisDependency = axisDependency;
    }

    public AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public boolean isDrawTopYLabelEntryEnabled() {
        return true;
    }

    /**
     * The width of the widest label in paint, with half a text size of margin on each side.
     */
    public float getRequiredWidthSpace(Paint paint) {
        float width = 0;
        for (int i = 0; i < mEntryCount; i++) {
            width = Math.max(width, paint.measureText(getFormattedLabel(i)));
        }
        return width + paint.getTextSize();
    }
}
