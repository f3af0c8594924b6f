/*
 * Fetches forecasts for the points of a route from the remote weather endpoint. Both public entry
 * points funnel into retrieveWeather and differ only in whether each point asks for hourly data;
 * it converts the GPX points into a ForecastRequest, posts it with shared headers through
 * RestClient, and filters the decoded WeatherResponse before it reaches the caller's consumer.
 * Results arrive asynchronously through the consumer rather than as a return value.
 */
package com.valnovik.rideweather.weather;

import com.google.common.base.Function;
import com.valnovik.async.Consumer;
import com.valnovik.async.Consumers;
import com.valnovik.rest.CacheTtl;
import com.valnovik.rest.RestClient;
import com.valnovik.rideweather.format.IsoDate;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.model.ActivitySummary;
import com.valnovik.rideweather.model.RouteIdentifier;
import com.valnovik.rideweather.services.Behaviour;
import com.valnovik.rideweather.services.account.Account;
import com.valnovik.rideweather.weather.model.ForecastPoint;
import com.valnovik.rideweather.weather.model.ForecastRequest;
import com.valnovik.rideweather.weather.model.Weather;
import com.valnovik.rideweather.weather.model.WeatherResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class WeatherService {

    private static final String API_KEY = "YOUR_API_KEY";
    private static final String CLIENT_ID = "YOUR_CLIENT_ID";
    private static final String CLIENT_ID_HEADER = "EpicRideWeather-Key";
    public static final String WEATHER_URI = "https://w.forecast-service.example/api/w";

    /**
     * Same request as retrieve, but every point is flagged hourly.
     */
    public void retrieveWithHourly(Account account, ActivitySummary summary, final List<GpxPoint> points,
            final Consumer<List<Weather>> weatherConsumer) {
        retrieveWeather(account, summary, points, true, weatherConsumer);
    }

    public void retrieve(Account account, ActivitySummary summary, final List<GpxPoint> points,
            final Consumer<List<Weather>> weatherConsumer) {
        retrieveWeather(account, summary, points, false, weatherConsumer);
    }

    private void retrieveWeather(Account account, ActivitySummary summary, final List<GpxPoint> points, boolean withHourly,
            final Consumer<List<Weather>> weatherConsumer) {
        // A null summary is allowed: the request then carries no route and is not marked
        // sponsored. The account, however, is dereferenced and must be non-null.
        RouteIdentifier routeIdentifier = null;
        boolean sponsored = false;
        if (summary != null) {
            routeIdentifier = summary.getRouteIdentifier();
            sponsored = summary.isSponsoredForecasts();
        }
        ForecastRequest request = new ForecastRequest(account.getId(), routeIdentifier, sponsored, toForecastPoints(points,
                withHourly));
        Map<String, String> headers = EpicRideWeatherServiceKt.createHeaders();
        // Posted with the VERY_SHORT cache lifetime; the function below turns the decoded response
        // into the list passed to weatherConsumer.
        RestClient.instance(Behaviour.none()).post(WEATHER_URI, headers, request, WeatherResponse.class, Consumers.adapt(weatherConsumer,
                new Function<WeatherResponse, List<Weather>>() {
                    @Override
                    public List<Weather> apply(WeatherResponse response) {
                        List<Weather> forecasts = new ArrayList<Weather>(response.getForecasts().size());
                        // Because getTemperature reports a missing temperature as 0, a reading of
                        // exactly 0 degrees with no summary is dropped as well.
                        for (Weather forecast : response.getForecasts()) {
                            // skip forecasts that carry neither a temperature nor a summary
                            if (forecast.getTemperature() > 0 || forecast.getTemperature() < 0 || forecast.getSummary() != null) {
                                forecasts.add(forecast);
                            }
                        }
                        return forecasts;
                    }
                }), CacheTtl.VERY_SHORT);
    }

    /**
     * Every point gets the same hourly flag; GPX epoch times are used as milliseconds, which is
     * what Date takes, and are sent as formatted text.
     */
    private List<ForecastPoint> toForecastPoints(List<GpxPoint> points, boolean hourly) {
        List<ForecastPoint> forecastPoints = new ArrayList<ForecastPoint>(points.size());
        for (GpxPoint point : points) {
            Date date = new Date(point.getEpochTime());
            forecastPoints.add(new ForecastPoint(point.getLatitude(), point.getLongitude(), IsoDate.format(date), hourly));
        }
        return forecastPoints;
    }
}
