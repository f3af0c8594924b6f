// Stand-in for MPAndroidChart (com.github.mikephil.charting): the library is not served here.
// Only what this app calls, written from the app's callers.
package com.github.mikephil.charting.utils;

import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Text measuring helpers.
 */
public final class Utils {
    private Utils() {
    }

    public static int calcTextHeight(Paint paint, String demoText) {
        Rect bounds = new Rect();
        paint.getTextBounds(demoText, 0, demoText.length(), bounds);
        return bounds.height();
    }
}
