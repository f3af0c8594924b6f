// Stand-in for MPAndroidChart (com.github.mikephil.charting): the library is not served here.
// Only what this app calls, written from the app's callers.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * An axis: its range (from the data unless set), its label values and their formatter.
 */
public abstract class AxisBase {
    /**
     * The label values, mEntryCount of them, spread evenly over the axis range.
     */
    public float[] mEntries = new float[0];
    public int mEntryCount;

    private static final DecimalFormat DEFAULT_FORMAT = new DecimalFormat("0.#");

    /**
     * Until one is set: the value with at most one decimal.
     */
    private IAxisValueFormatter valueFormatter = (value, axis) -> DEFAULT_FORMAT.format(value);
    private int labelCount = 6;
    private boolean customMinimum;
    private boolean customMaximum;
    private float axisMinimum;
    private float axisMaximum;
    private boolean drawLabels = true;

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /**
     * Labels are always spread evenly from minimum to maximum here, forced or not.
     */
    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, count);
    }

    public void setAxisMinimum(float minimum) {
        customMinimum = true;
        axisMinimum = minimum;
    }

    public void setAxisMaximum(float maximum) {
        customMaximum = true;
        axisMaximum = maximum;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    /**
     * No grid lines are drawn here.
     */
    public void setDrawGridLines(boolean enabled) {
    }

    public String getFormattedLabel(int index) {
        if (index < 0 || index >= mEntryCount) {
            return "";
        }
        return valueFormatter.getFormattedValue(mEntries[index], this);
    }

    /**
     * Sets the range from the data where no minimum or maximum was set, then the label values.
     */
    public void calculate(float dataMin, float dataMax) {
        float min = customMinimum ? axisMinimum : dataMin;
        float max = customMaximum ? axisMaximum : dataMax;
        if (max <= min) {
            max = min + 1;
        }
        axisMinimum = min;
        axisMaximum = max;
        mEntryCount = labelCount;
        mEntries = new float[labelCount];
        for (int i = 0; i < labelCount; i++) {
            mEntries[i] = min + (max - min) * i / (labelCount - 1);
        }
    }
}
