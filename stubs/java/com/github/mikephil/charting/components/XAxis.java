// Stand-in for MPAndroidChart (com.github.mikephil.charting): the library is not served here.
// Only what this app calls, written from the app's callers.
package com.github.mikephil.charting.components;

/**
 * The horizontal axis, labelled below the chart.
 */
public class XAxis extends AxisBase {
}
