/*
 * Checks that Settings.initializeFormats reads the unit preferences from the default
 * SharedPreferences and installs the matching formats behind the Formats accessors. With nothing
 * stored it gives miles, feet and mph, and the rain-rate precipitation format. "metric" switches
 * speed, distance, elevation and wind to metric units. "uk" keeps miles and feet, while wind speed
 * and precipitation follow their own keys.
 */
package com.valnovik.rideweather;

import static org.junit.Assert.assertSame;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valnovik.rideweather.format.DistanceFormat;
import com.valnovik.rideweather.format.Formats;
import com.valnovik.rideweather.format.PrecipitationIntensityFormat;
import com.valnovik.rideweather.format.SpeedFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The unit choices of the settings screen install the formats every screen uses.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void unitChoicesInstallTheirFormats() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Formats holds process-wide state, so initializeFormats is called again after every
        // preference change, each time on a new Settings over the same preferences.
        Settings.instance(preferences).initializeFormats();
        assertFormats(SpeedFormat.milesPerHour, DistanceFormat.miles, DistanceFormat.feet, SpeedFormat.milesPerHour);
        assertSame(PrecipitationIntensityFormat.RAIN_RATE, Formats.precipitation());

        // commit writes synchronously, so the next Settings sees the value at once.
        preferences.edit().putString(Settings.DISPLAY_UNITS, "metric").commit();
        Settings.instance(preferences).initializeFormats();
        assertFormats(SpeedFormat.kilometersPerHour, DistanceFormat.kilometers, DistanceFormat.meters,
                SpeedFormat.kilometersPerHour);

        // With "uk" display units, wind speed "bft" selects Beaufort and "mm/h" selects
        // millimetres per hour.
        preferences.edit().putString(Settings.DISPLAY_UNITS, "uk").putString(Settings.WIND_SPEED, "bft")
                .putString(Settings.PRECIPITATION_INTENSITY, "mm/h").commit();
        Settings.instance(preferences).initializeFormats();
        assertFormats(SpeedFormat.milesPerHour, DistanceFormat.miles, DistanceFormat.feet, SpeedFormat.beaufort);
        assertSame(PrecipitationIntensityFormat.MM_PER_HOUR, Formats.precipitation());
    }

    /**
     * Compares by identity, because each format is a shared constant.
     */
    private static void assertFormats(SpeedFormat speed, DistanceFormat distance, DistanceFormat elevation,
                                      SpeedFormat wind) {
        assertSame(speed, Formats.speed());
        assertSame(distance, Formats.distance());
        assertSame(elevation, Formats.elevation());
        assertSame(wind, Formats.windSpeed());
    }
}
