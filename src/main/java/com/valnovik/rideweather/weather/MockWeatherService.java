/*
 * Replaces the network weather lookup with generated data: retrieve waits one second on the shared
 * scheduled executor, builds one Weather per route point, then hands the list to the consumer on
 * the UI thread through UiHandler. Only retrieve is overridden, so retrieveWithHourly still takes
 * the inherited request path.
 */
package com.valnovik.rideweather.weather;

import com.valnovik.async.Consumer;
import com.valnovik.async.ExecutorServices;
import com.valnovik.async.UiHandler;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.model.ActivitySummary;
import com.valnovik.rideweather.services.account.Account;
import com.valnovik.rideweather.weather.model.Weather;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MockWeatherService extends WeatherService {

    @Override
    public void retrieve(Account account, ActivitySummary summary, final List<GpxPoint> points,
            final Consumer<List<Weather>> weatherConsumer) {
        // Account and summary are ignored; results arrive about one second after the call.
        ExecutorServices.scheduled().schedule(new Runnable() {
            @Override
            public void run() {
                final List<Weather> weather = createWeather(points);
                UiHandler.instance().run(new Runnable() {
                    @Override
                    public void run() {
                        weatherConsumer.accept(weather);
                    }
                });
            }

        }, 1, TimeUnit.SECONDS);
    }

    private List<Weather> createWeather(List<GpxPoint> points) {
        List<Weather> weather = new ArrayList<Weather>();
        int count = 0;
        for (GpxPoint point : points) {
            count++;
            // Values grow with the point's 1-based position, so point 1 gets intensity 0.01,
            // probability 0.1, temperature 0.1, feels-like 2.1 and wind 0.5 gusting 1.75; epoch
            // milliseconds become seconds.
            weather.add(new Weather(point.getLatitude(), point.getLongitude(), point.getEpochTime() / 1000, "test-summary",
                    0.01 * count,
                    0.1 * count, "rain", 0.1 * count, 0.1 * count + 2,
                    0.5 * count, 0.5 * count + 1.25, 0d, 0d));
        }
        return weather;
    }

}
