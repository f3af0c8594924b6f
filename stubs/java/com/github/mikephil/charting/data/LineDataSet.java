// Stand-in for MPAndroidChart (com.github.mikephil.charting): the library is not served here.
// Only what this app calls, written from the app's callers.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * A list of entries with a colour. The stand-in chart draws every set as a plain line, so the
 * other drawing options are accepted and ignored.
 */
public class LineDataSet implements ILineDataSet {

    /**
     * How the line joins its points.
     */
    public enum Mode {
        LINEAR, CUBIC_BEZIER
    }

    private final List<Entry> entries;
    private int color = Color.rgb(64, 128, 224);
    private int highLightColor = Color.rgb(255, 187, 115);
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;

    /**
     * Keeps the given list (not a copy); the label is not shown here.
     */
    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public Entry getEntryForXValue(float x) {
        Entry nearest = null;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            if (nearest == null || Math.abs(e.getX() - x) < Math.abs(nearest.getX() - x)) {
                nearest = e;
            }
        }
        return nearest;
    }

    @Override
    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (int i = 0; i < entries.size(); i++) {
            min = Math.min(min, entries.get(i).getX());
        }
        return min;
    }

    @Override
    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (int i = 0; i < entries.size(); i++) {
            max = Math.max(max, entries.get(i).getX());
        }
        return max;
    }

    @Override
    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (int i = 0; i < entries.size(); i++) {
            min = Math.min(min, entries.get(i).getY());
        }
        return min;
    }

    @Override
    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (int i = 0; i < entries.size(); i++) {
            max = Math.max(max, entries.get(i).getY());
        }
        return max;
    }

    @Override
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * The line is drawn in the first colour.
     */
    public void setColors(int... colors) {
        color = colors[0];
    }

    public void setFillColor(int fillColor) {
    }

    public void setFillAlpha(int fillAlpha) {
    }

    @Override
    public int getHighLightColor() {
        return highLightColor;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    @Override
    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    public void setMode(Mode mode) {
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setDrawCircles(boolean enabled) {
    }

    public void setDrawFilled(boolean filled) {
    }
}
