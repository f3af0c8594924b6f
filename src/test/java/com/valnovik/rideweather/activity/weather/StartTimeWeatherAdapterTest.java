/*
 * Feeds the best-hour adapter two places with flat hourly forecasts and checks which reading it
 * keeps in a cold hour. The forecasts are parsed from JSON through Gson, so the field names must
 * match the Weather model.
 */
package com.valnovik.rideweather.activity.weather;

import static org.junit.Assert.assertEquals;

import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;
import com.valnovik.rideweather.Settings;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.weather.model.Weather;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The best-hour chart combines the hourly forecasts of the places along the route: the warmest
 * reading, or in cold hours the coldest one.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTimeWeatherAdapterTest {

    @Test
    public void coldHoursShowTheColdestPlace() {
        StartTimeWeatherAdapter adapter = new StartTimeWeatherAdapter(
                List.of(new GpxPoint(49, -123, 0, 0), new GpxPoint(49.1, -123, 0, 0)),
                Settings.instance(RuntimeEnvironment.getApplication()), new LineChart(RuntimeEnvironment.getApplication()));
        // The places are at 10 and 4 degrees, and the first combined hour must take the colder, 4.
        adapter.update(List.of(place(10), place(4)), false);
        // Fourteen hourly readings per place come out as nine combined hours.
        assertEquals(9, adapter.getWeather().size());
        assertEquals(4, adapter.getWeather().get(0).getTemperature(), 0);
    }

    private static Weather place(double temperature) {
        StringBuilder hourly = new StringBuilder();
        // Hours 0 to 13 give times 0, 3600 and so on up to 46800 seconds; a comma goes before
        // every entry except the first.
        for (int hour = 0; hour < 14; hour++) {
            hourly.append(hour == 0 ? "" : ",").append("{\"time\":").append(hour * 3600)
                    .append(",\"temperature\":").append(temperature)
                    .append(",\"precipProbability\":0.1,\"windSpeed\":5}");
        }
        // The hourly entries are wrapped in an object under "hourly" so Gson fills the Weather
        // model.
        return new Gson().fromJson("{\"hourly\":[" + hourly + "]}", Weather.class);
    }
}
