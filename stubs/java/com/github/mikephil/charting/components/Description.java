// Stand-in for MPAndroidChart (com.github.mikephil.charting): the library is not served here.
// Only what this app calls, written from the app's callers.
package com.github.mikephil.charting.components;

/**
 * A chart's description text; the app only ever clears it, so nothing is held.
 */
public class Description {
}
