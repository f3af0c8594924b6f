/*
 * Stores the three chart line colours in default shared preferences, falling back to built-in
 * defaults whenever a key is unset.
 */
package com.valnovik.rideweather;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ColourSettings {
    /**
     * Colours are packed ARGB ints; the leading ff byte makes each default fully opaque.
     */
    private static final int SECOND_CHART_LINE_COLOUR = 0xfffaa43a;
    private static final int FIRST_CHART_LINE_COLOUR = 0xff5da5da;
    private static final int THIRD_CHART_LINE_COLOUR = 0xffb6bfcb;
    private final static String KEY_CHART_FIRST = "colour_chart_first";
    private final static String KEY_CHART_SECOND = "colour_chart_second";
    private final static String KEY_CHART_THIRD = "colour_chart_third";
    private final SharedPreferences preferences;

    public static ColourSettings instance(Context context) {
        // Uses the default shared preferences, the same store Settings.colourSettings passes when
        // Settings was built from a Context.
        return new ColourSettings(PreferenceManager.getDefaultSharedPreferences(context));
    }

    ColourSettings(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public int getFirstColour() {
        return preferences.getInt(KEY_CHART_FIRST, FIRST_CHART_LINE_COLOUR);
    }

    public int getSecondColour() {
        return preferences.getInt(KEY_CHART_SECOND, SECOND_CHART_LINE_COLOUR);
    }

    public int getThirdColour() {
        return preferences.getInt(KEY_CHART_THIRD, THIRD_CHART_LINE_COLOUR);
    }

    public void setFirstColour(int color) {
        // commit writes synchronously, so the new colour is stored before this returns.
        preferences.edit().putInt(KEY_CHART_FIRST, color).commit();
    }

    public void setSecondColour(int color) {
        preferences.edit().putInt(KEY_CHART_SECOND, color).commit();
    }

    public void setThirdColour(int color) {
        preferences.edit().putInt(KEY_CHART_THIRD, color).commit();
    }

    /**
     * Removing all three keys in one commit makes every getter return its default again.
     */
    public void reset() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(KEY_CHART_FIRST);
        editor.remove(KEY_CHART_SECOND);
        editor.remove(KEY_CHART_THIRD);
        editor.commit();
    }
}
