/*
 * One route point of a forecast request: coordinates serialized by Gson as lat and long, the time
 * as formatted text, and whether hourly data is wanted.
 */
package com.valnovik.rideweather.weather.model;

import com.google.gson.annotations.SerializedName;

public class ForecastPoint {

    @SerializedName("lat")
    private final double latitude;
    @SerializedName("long")
    private final double longitude;
    /**
     * Text from IsoDate.format rather than an epoch number.
     */
    private final String time;
    private final boolean hourly;

    public ForecastPoint(double latitude, double longitude, String time, boolean hourly) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
        this.hourly = hourly;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getTime() {
        return time;
    }

    public boolean isHourly() {
        return hourly;
    }

}
