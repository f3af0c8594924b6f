// Stand-in for MPAndroidChart (com.github.mikephil.charting): the library is not served here.
// Only what this app calls, written from the app's callers.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * The chart's size and the content area inside the axis labels.
 */
public class ViewPortHandler {
    private final RectF content = new RectF();

    /**
     * Sets the content area to the chart size less the given offsets.
     */
    public void setContent(float width, float height, float offsetLeft, float offsetTop,
                           float offsetRight, float offsetBottom) {
        content.set(offsetLeft, offsetTop, Math.max(offsetLeft + 1, width - offsetRight),
                Math.max(offsetTop + 1, height - offsetBottom));
    }

    public float contentTop() {
        return content.top;
    }

    public float contentLeft() {
        return content.left;
    }

    public float contentRight() {
        return content.right;
    }

    public float contentBottom() {
        return content.bottom;
    }

    public float contentWidth() {
        return content.width();
    }

    public float contentHeight() {
        return content.height();
    }
}
