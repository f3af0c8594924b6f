package com.valnovik.rideweather.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valnovik.rideweather.format.IsoDate;
import com.valnovik.rideweather.weather.TimeRequest;
import com.valnovik.rideweather.weather.model.ForecastPoint;
import com.valnovik.rideweather.weather.model.ForecastRequest;
import com.valnovik.rideweather.weather.model.Weather;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

/**
 * Replaces the forecast server (w.forecast-service.example). POST /api/w takes a ForecastRequest,
 * charges the account one entitlement per point unless the request is sponsored, refuses with
 * errorCode InsufficientEntitlementException when too few are left, and otherwise answers a
 * WeatherResponse with one Weather per point (and 48 hourly ones from the point's UTC midnight
 * when asked), computed from position and time. POST /api/time takes a TimeRequest and answers
 * the absolute time of that local date and time at that longitude (one hour per 15 degrees).
 */
final class ForecastServer implements Call.Handler {
    private static final int HOURS = 48;
    private final AccountServer accounts;

    ForecastServer(AccountServer accounts) {
        this.accounts = accounts;
    }

    @Override
    public void handle(Call call) throws IOException {
        if (call.match("POST", "/api/w") != null) {
            ForecastRequest request = call.body(ForecastRequest.class);
            boolean sponsored = Boolean.TRUE.equals(request.getSponsoredForecasts());
            if (!sponsored && !accounts.charge(request.getAccountId(), request.getForecasts().size())) {
                call.error(402, "InsufficientEntitlementException", "Balance is insufficient.");
                return;
            }
            JsonArray forecasts = new JsonArray();
            for (ForecastPoint point : request.getForecasts()) {
                long time = IsoDate.parse(point.getTime()).getTime() / 1000;
                JsonObject forecast = weather(point.getLatitude(), point.getLongitude(), time);
                if (point.isHourly()) {
                    JsonArray hourly = new JsonArray();
                    for (int hour = 0; hour < HOURS; hour++) {
                        hourly.add(weather(point.getLatitude(), point.getLongitude(), time / 86400 * 86400 + hour * 3600L));
                    }
                    forecast.add("hourly", hourly);
                }
                forecasts.add(forecast);
            }
            JsonObject response = new JsonObject();
            response.add("forecasts", forecasts);
            call.send(200, response.toString());
        } else if (call.match("POST", "/api/time") != null) {
            TimeRequest request = call.body(TimeRequest.class);
            int offsetHours = (int) Math.round(request.getLong() / 15);
            LocalDateTime local = LocalDateTime.parse(request.getLocalDate() + "T" + request.getLocalTime());
            JsonObject response = new JsonObject();
            response.addProperty("time", Instant.ofEpochSecond(
                    local.toEpochSecond(ZoneOffset.ofHours(offsetHours))).toString());
            call.send(200, response.toString());
        } else {
            call.notFound();
        }
    }

    /**
     * A plain stand-in, the same for the same place and time: a daily temperature cycle cooler
     * towards the poles, showers and wind that change over hours, in degrees C, mm/h and km/h.
     */
    static JsonObject weather(double latitude, double longitude, long time) {
        double hours = time / 3600.0;
        double localHour = hours + longitude / 15;
        double temperature = 20 - 0.5 * (Math.abs(latitude) - 40) + 6 * Math.sin(2 * Math.PI * (localHour - 9) / 24)
                + 2 * Math.sin(latitude * 7 + longitude * 3);
        double probability = Math.max(0, Math.min(1, 0.45 + 0.5 * Math.sin(hours / 5 + latitude * 3 + longitude * 2)));
        double intensity = probability > 0.6 ? (probability - 0.6) * 8 : 0;
        double windSpeed = 12 + 9 * Math.sin(hours / 7 + longitude * 4 - latitude);
        double bearing = ((hours * 11 + latitude * 40 + longitude * 20) % 360 + 360) % 360;
        double cloudCover = Math.max(0, Math.min(1, probability + 0.2));
        String summary = intensity > 0 ? "Rain" : cloudCover > 0.6 ? "Cloudy" : "Clear";
        return Call.GSON.toJsonTree(new Weather(latitude, longitude, time, summary,
                round(intensity), round(probability), temperature < 0 ? "snow" : "rain", round(temperature),
                round(temperature - windSpeed / 10), round(windSpeed), round(windSpeed * 1.5), round(bearing),
                round(cloudCover))).getAsJsonObject();
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }
}
