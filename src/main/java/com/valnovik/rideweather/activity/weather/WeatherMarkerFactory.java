/*
 * Builds map marker options for one forecast: a flat marker at the forecast position, titled with
 * the wind speed. When the wind exceeds a small threshold, the marker is rotated to the wind
 * bearing and uses a downward arrow icon scaled by speed. A forecast missing speed or bearing
 * yields null, so callers must handle that.
 */
package com.valnovik.rideweather.activity.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valnovik.rideweather.R;
import com.valnovik.rideweather.format.Formats;
import com.valnovik.rideweather.format.SpeedFormat;
import com.valnovik.rideweather.weather.model.Weather;

import java.text.MessageFormat;

/**
 * A utility for building wind markers.
 */
public class WeatherMarkerFactory {

    /**
     * Wind speed in km/h at which the arrow is drawn at its own size.
     */
    private static final double SCALE_1_SPEED_KPH = 8;
    private static final double MAXIMUM_SCALE = 1.8;
    private static final double MINIMUM_SCALE = 0.6;
    private static final double MINIMUM_WIND = 0.01;
    private final Context context;

    public WeatherMarkerFactory(Context context) {
        this.context = context;
    }

    public MarkerOptions create(Weather weather) {
        if (!weather.hasWindSpeed() || !weather.hasWindBearing()) {
            return null;
        }
        LatLng position = new LatLng(weather.getLatitude(), weather.getLongitude());
        MarkerOptions marker = new MarkerOptions()
                .position(position)
                .title(weatherMarkerTitle(weather))
                .flat(true);
        // The arrow bitmap is decoded on every call, even when calm wind means no icon is set.
        Bitmap base = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_arrow_downward);
        // At or below MINIMUM_WIND the marker keeps the default icon and no rotation.
        if (weather.getWindSpeed() > MINIMUM_WIND) {
            marker.rotation((float) weather.getWindBearing())
                    .icon(windMarkerIcon(base, weather));
        }
        return marker;
    }

    public BitmapDescriptor windMarkerIcon(Bitmap base, Weather weather) {
        double scale = scaleByWindSpeed(weather);
        int width = (int) (base.getWidth() * scale);
        int height = (int) (base.getHeight() * scale);
        // Scales near 1, or those that leave the width unchanged, reuse the decoded bitmap without
        // resizing.
        if (scale < 1.05 && scale > 0.95 || (width == base.getWidth())) {
            return BitmapDescriptorFactory.fromBitmap(base);
        }
        return BitmapDescriptorFactory
                .fromBitmap(Bitmap.createScaledBitmap(base, width, height, false));
    }

    private double scaleByWindSpeed(Weather weather) {
        // Divides the speed by 8, rounds to a tenth and clamps the result. For example, 9 km/h
        // gives 1.1, 20 km/h gives 2.5 which is capped at 1.8, and 3 km/h gives 0.4 which is
        // raised to 0.6.
        double scale = Math.round((weather.getWindSpeed() / SCALE_1_SPEED_KPH) * 10) / 10.0;
        return Math.min(Math.max(scale, MINIMUM_SCALE), MAXIMUM_SCALE);
    }

    private String weatherMarkerTitle(Weather weather) {
        if (weather.hasWindSpeed() && weather.getWindSpeed() > MINIMUM_WIND) {
            // The km/h value goes through SpeedFormat.kilometersPerHour.toMeters before the
            // wind-speed format adds its units.
            double windSpeed = SpeedFormat.kilometersPerHour.toMeters(weather.getWindSpeed());
            return MessageFormat.format("{0} wind", Formats.windSpeed().formatWithUnits(windSpeed));
        }
        return "no wind";
    }
}
