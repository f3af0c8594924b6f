// Stand-in for MPAndroidChart (com.github.mikephil.charting): the library is not served here.
// Only what this app calls, written from the app's callers.
package com.github.mikephil.charting.components;

/**
 * The chart legend; the stand-in chart draws none.
 */
public class Legend {
    public void setEnabled(boolean enabled) {
    }
}
