/*
 * Reads display preferences and applies them to the global Formats. The display unit is read once
 * in the constructor, defaulting to us_imperial, so a changed preference needs a new Settings
 * instance. initializeFormats then installs speed, distance, elevation, wind speed and
 * precipitation formats, which formatting code such as ActivityFormat reads afterwards.
 */
package com.valnovik.rideweather;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valnovik.rideweather.format.DisplayUnit;
import com.valnovik.rideweather.format.DistanceFormat;
import com.valnovik.rideweather.format.Formats;
import com.valnovik.rideweather.format.PrecipitationIntensityFormat;
import com.valnovik.rideweather.format.SpeedFormat;

public class Settings {
    public static final String ACCOUNT_ID = "accountId";
    public static final String DISPLAY_UNITS = "displayUnits";
    public static final String WIND_SPEED = "displayUnits_windSpeed";
    /**
     * These values are compared with the stored wind speed preference; any other value, including
     * the "default" fallback, keeps wind speed in the main speed unit.
     */
    public static final String WIND_SPEED_KILOMETERS_PER_HOUR = "km/h";
    public static final String WIND_SPEED_METERS_PER_SECOND = "m/s";
    public static final String WIND_SPEED_MILES_PER_HOUR = "mph";
    public static final String WIND_SPEED_KNOTS = "knots";
    public static final String WIND_SPEED_BEAUFORT = "bft";
    public static final String PRECIPITATION_INTENSITY = "displayUnits_precipitationIntensity";
    public static final String PRECIPITATION_INTENSITY_MM_PER_HOUR = "mm/h";

    private final SharedPreferences preferences;
    private final DisplayUnit displayUnit;

    public static Settings instance(Context context) {
        return new Settings(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public static Settings instance(SharedPreferences preferences) {
        return new Settings(preferences);
    }

    public DisplayUnit getDisplayUnit() {
        return displayUnit;
    }

    public PrecipitationIntensityFormat getPrecipitationIntensityFormat() {
        String key = preferences.getString(PRECIPITATION_INTENSITY, "default");
        // Only the exact mm/h value selects MM_PER_HOUR; a missing or different value gives
        // RAIN_RATE.
        return PRECIPITATION_INTENSITY_MM_PER_HOUR.equals(key)
                ? PrecipitationIntensityFormat.MM_PER_HOUR : PrecipitationIntensityFormat.RAIN_RATE;
    }

    public void initializeFormats() {
        String windSpeedKey = preferences.getString(WIND_SPEED, "default");
        SpeedFormat speed;
        DistanceFormat distance;
        DistanceFormat elevation;
        // Only METRIC picks km/h, kilometres and metres; every other unit gets mph, miles and
        // feet.
        if (displayUnit == DisplayUnit.METRIC) {
            speed = SpeedFormat.kilometersPerHour;
            distance = DistanceFormat.kilometers;
            elevation = DistanceFormat.meters;
        } else {
            speed = SpeedFormat.milesPerHour;
            distance = DistanceFormat.miles;
            elevation = DistanceFormat.feet;
        }

        // Example: METRIC with a stored "knots" shows wind in knots while ride speed stays in
        // km/h.
        SpeedFormat windSpeed = speed;
        if (WIND_SPEED_KILOMETERS_PER_HOUR.equals(windSpeedKey)) {
            windSpeed = SpeedFormat.kilometersPerHour;
        } else if (WIND_SPEED_METERS_PER_SECOND.equals(windSpeedKey)) {
            windSpeed = SpeedFormat.metersPerSecond;
        } else if (WIND_SPEED_MILES_PER_HOUR.equals(windSpeedKey)) {
            windSpeed = SpeedFormat.milesPerHour;
        } else if (WIND_SPEED_KNOTS.equals(windSpeedKey)) {
            windSpeed = SpeedFormat.knots;
        } else if (WIND_SPEED_BEAUFORT.equals(windSpeedKey)) {
            windSpeed = SpeedFormat.beaufort;
        }
        // These setters replace process-wide formats, so this must run again after unit
        // preferences change for later formatting to reflect them.
        Formats.windSpeed(windSpeed);
        Formats.speed(speed);
        Formats.distance(distance);
        Formats.elevation(elevation);
        Formats.precipitation(getPrecipitationIntensityFormat());
    }

    private Settings(SharedPreferences preferences) {
        this.preferences = preferences;
        String unit = preferences.getString(DISPLAY_UNITS, "us_imperial");
        this.displayUnit = DisplayUnit.fromPreference(unit);
    }

    public ColourSettings colourSettings() {
        // Shares this instance's preferences, so colours come from the same store as the unit
        // settings.
        return new ColourSettings(preferences);
    }

}
