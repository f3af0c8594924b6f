/*
 * Maps a unit preference string to a display system and converts Celsius temperatures for it. Only
 * US_IMPERIAL and IMPERIAL convert to Fahrenheit.
 */
package com.valnovik.rideweather.format;

import java.text.MessageFormat;

public enum DisplayUnit {
    METRIC("°C"), US_IMPERIAL("°F"), IMPERIAL("°F"), UK("°C");

    private String temperatureLabel;

    DisplayUnit(String temperatureLabel) {
        this.temperatureLabel = temperatureLabel;
    }

    /**
     * The match ignores case. Null or unknown input falls through to US_IMPERIAL.
     */
    public static DisplayUnit fromPreference(String value) {
        for (DisplayUnit unit : DisplayUnit.values()) {
            if (unit.name().equalsIgnoreCase(value)) {
                return unit;
            }
        }
        return US_IMPERIAL;
    }

    public double temperature(double celsius) {
        switch (this) {
            case US_IMPERIAL:
            case IMPERIAL:
                // Example: 20 °C gives 9·20/5 + 32 = 68 °F.
                return 9.0 * celsius / 5.0 + 32.0;
            default:
                return celsius;
        }
    }

    public String temperatureLabel() {
        return temperatureLabel;
    }

    public String formatTemperature(double celsius) {
        // {0} uses the default locale number format, so 68.0 prints as "68 °F".
        return MessageFormat.format("{0} {1}", temperature(celsius), temperatureLabel);
    }
}
