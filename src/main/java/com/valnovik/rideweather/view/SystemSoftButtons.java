package com.valnovik.rideweather.view;

import android.util.DisplayMetrics;
import android.view.Display;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Measures the on-screen navigation bar (the system soft buttons).
 */
public class SystemSoftButtons {

    /**
     * The height in pixels that the navigation bar takes from the bottom of the display: the real
     * display height less the height apps may use. 0 when there is no bar at the bottom.
     */
    public static int calculateHeight(AppCompatActivity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);
        DisplayMetrics real = new DisplayMetrics();
        display.getRealMetrics(real);
        return Math.max(0, real.heightPixels - usable.heightPixels);
    }

    private SystemSoftButtons() {
    }
}
