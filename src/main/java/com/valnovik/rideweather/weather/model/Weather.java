/*
 * One forecast reading at a place and time, optionally with nested hourly readings. Measurement
 * fields are boxed so a missing value stays null; each numeric getter reports null as 0, and the
 * matching has method tells a real zero from an absent value, so callers should check it before
 * trusting a 0. Instances sort by time through compareTo.
 */
package com.valnovik.rideweather.weather.model;

import java.text.MessageFormat;
import java.util.List;

public class Weather implements Comparable<Weather> {

    private double latitude;
    private double longitude;
    /**
     * The unit depends on the producer; the mock fills it with epoch seconds.
     */
    private long time;
    private String summary;
    private Double precipIntensity;
    private Double precipProbability;
    private String precipType;
    private Double temperature;
    private Double apparentTemperature;

    private Double windSpeed;
    private Double windGust;
    private Double windBearing;
    private Double cloudCover;

    /**
     * No constructor here sets it, so objects built in code return null from getHourly.
     */
    private List<Weather> hourly;

    /**
     * Leaves every field at its default: coordinates and time 0, all measurements null.
     */
    public Weather() {
    }

    public Weather(double latitude, double longitude, long time, String summary, Double precipIntensity,
            Double precipProbability, String precipType, Double temperature, Double apparentTemperature, Double windSpeed,
            Double windGust, Double windBearing, Double cloudCover) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
        this.summary = summary;
        this.precipIntensity = precipIntensity;
        this.precipProbability = precipProbability;
        this.precipType = precipType;
        this.temperature = temperature;
        this.apparentTemperature = apparentTemperature;
        this.windSpeed = windSpeed;
        this.windGust = windGust;
        this.windBearing = windBearing;
        this.cloudCover = cloudCover;

    }

    public  Weather(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public  Weather(double latitude, double longitude, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
    }

    /**
     * Argument order differs from the field order: probability, wind speed, temperature, then
     * time; coordinates stay 0.
     */
    public Weather(double precipProbability, double windSpeed, double temperature, long time) {
        this.time = time;
        this.precipProbability = precipProbability;
        this.temperature = temperature;
        this.windSpeed = windSpeed;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getTime() {
        return time;
    }

    public String getSummary() {
        return summary;
    }

    public double getPrecipIntensity() {
        return nonNull(precipIntensity);
    }

    public double getPrecipProbability() {
        return nonNull(precipProbability);
    }

    /**
     * True only when both intensity and probability are present; either one alone counts as no
     * precipitation data.
     */
    public boolean hasPrecipitation() {
        return precipIntensity != null && precipProbability != null;
    }

    public String getPrecipType() {
        return precipType;
    }

    public double getTemperature() {
        return nonNull(temperature);
    }

    public boolean hasTemperature() {
        return temperature != null;
    }

    public double getApparentTemperature() {
        return nonNull(apparentTemperature);
    }

    public boolean hasApparentTemperature() {
        return apparentTemperature != null;
    }

    public double getWindSpeed() {
        return nonNull(windSpeed);
    }

    public boolean hasWindSpeed() {
        return windSpeed != null;
    }
    public double getWindGust() {
        return nonNull(windGust);
    }

    public boolean hasWindGustSpeed() {
        return windGust != null;
    }

    public double getWindBearing() {
        return nonNull(windBearing);
    }

    public boolean hasWindBearing() {
        return windBearing != null;
    }

    /**
     * Shared null-to-zero conversion behind every numeric measurement getter.
     */
    private double nonNull(Double value) {
        return value == null ? 0 : value;
    }

    public double getCloudCover() {
        return nonNull(cloudCover);
    }

    public void setCloudCover(Double cloudCover) {
        this.cloudCover = cloudCover;
    }

    public boolean hasCloudCover() {
        return cloudCover != null;
    }

    public List<Weather> getHourly() {
        return hourly;
    }

    @Override
    public String toString() {
        // Missing values print as 0 because the getters are used rather than the raw fields.
        return MessageFormat.format("{0} pop, intensity {1} {2} {3} degrees feels like {4}", getPrecipProbability(),
                getPrecipIntensity(), getSummary(), getTemperature(), getApparentTemperature());
    }

    @Override
    public int compareTo(Weather other) {
        // Orders by time ascending; equal times compare as 0, with no other tiebreak.
        return Long.valueOf(time).compareTo(other.time);
    }

}
