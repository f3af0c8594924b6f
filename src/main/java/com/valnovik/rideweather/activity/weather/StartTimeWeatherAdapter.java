/*
 * Turns hourly forecasts for several route locations into one series indexed by start hour, for
 * picking when to ride. translate walks the first location's hours and, for each other location,
 * looks up the hour at which the rider would reach it, using the time offsets between the timed
 * weather points. Matched readings are merged into one Weather per hour, which update keeps for
 * getWeather and passes to the base adapter; with fewer than three merged hours the chart is
 * cleared instead. createData charts temperature, precipitation probability and wind, with
 * precipitation on a fixed 0 to 100 right axis.
 */
package com.valnovik.rideweather.activity.weather;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.google.common.base.Function;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Ordering;
import com.valnovik.rideweather.Settings;
import com.valnovik.rideweather.chart.LineChartWeather;
import com.valnovik.rideweather.format.DisplayUnit;
import com.valnovik.rideweather.format.Formats;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.weather.model.Weather;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StartTimeWeatherAdapter extends WeatherChartAdapter {

    /**
     * Kept in the same order as the weather list, so index i gives the time offset of location i
     * from the first.
     */
    private final List<GpxPoint> weatherPointsWithTiming;
    /**
     * Last translated series, or null when there is none; its indices match chart X values.
     */
    private List<Weather> weather;

    public StartTimeWeatherAdapter(List<GpxPoint> weatherPointsWithTiming, Settings settings, LineChart chart) {
        super(settings, chart);
        this.weatherPointsWithTiming = weatherPointsWithTiming;
    }

    @Override
    protected void setYAxisMinRange(LineData data) {
        // Data sets 0 and 2 (temperature and wind) share the left axis, so its range covers both.
        float temperatureMax = Math.max(data.getDataSetByIndex(0).getYMax(),
                data.getDataSetByIndex(2).getYMax());
        float temperatureMin = Math.min(data.getDataSetByIndex(0).getYMin(),
                data.getDataSetByIndex(2).getYMin());
        float temperatureRange = Math.abs(temperatureMax - temperatureMin);

        float minValue;
        float maxValue;
        // Narrow spans are widened to at least 10 units around their centre: min 12 and max 16
        // give range 4 and deltaR 3, so the axis runs 9 to 19. Wider spans get one unit of margin:
        // 5 to 20 becomes 4 to 21.
        if (temperatureRange < 10) {
            float deltaR = (10 - temperatureRange) / 2f;
            minValue = (float) Math.floor(temperatureMin - deltaR);
            maxValue = (float) Math.ceil(temperatureMax + deltaR);
        } else {
            minValue = (float) Math.floor(temperatureMin - 1);
            maxValue = (float) Math.ceil(temperatureMax + 1);
        }
        chart.getAxisLeft().setAxisMinimum(minValue);
        chart.getAxisLeft().setAxisMaximum(maxValue);
        chart.getAxisRight().setAxisMinimum(0);
        chart.getAxisRight().setAxisMaximum(100);
        chart.getAxisRight().setDrawGridLines(false);
    }

    @Override
    public void update(List<Weather> weather, boolean animate) {
        // Cleared first so a tap after a failed translation cannot select a stale reading.
        this.weather = null;
        List<Weather> translated = translate(weather);
        if (translated != null) {
            this.weather = translated;
            super.update(translated, animate);
        } else {
            chart.setDescription(null);
            chart.setNoDataText("Sorry, no data to display.");
            try {
                chart.clearValues();
            } catch (NullPointerException e) {
                // clearValues can throw when the chart has no data
            }
            chart.invalidate();
        }
    }

    public List<Weather> getWeather() {
        return weather;
    }

    @Override
    protected LineData createData(List<Weather> weather) {
        DisplayUnit displayUnit = settings.getDisplayUnit();
        String temperatureTitle = MessageFormat.format("Temperature ({0})", displayUnit.temperatureLabel());
        String windTitle = MessageFormat.format("Wind ({0})", Formats.windSpeed().getLabel());
        List<LineChartWeather.DataSetFactory> dataSetFactories = Arrays.asList(
                new LineChartWeather.DataSetFactory(
                        temperatureTitle,
                        getSecondChartLineColour(),
                        w -> (float) displayUnit.temperature(w.getTemperature())),
                new LineChartWeather.DataSetFactory(
                        "Precipitation Probability (%)",
                        getFirstChartLineColour(),
                        w -> (float) w.getPrecipProbability() * 100f),

                new LineChartWeather.DataSetFactory(
                        windTitle,
                        getThirdChartLineColour(),
                        w -> (float) Formats.windSpeed().fromKilometersPerHour(w.getWindSpeed()))
        );
        LineChartWeather lineChartWeather = new LineChartWeather(dataSetFactories);
        LineData data = lineChartWeather.create(weather);
        // Index 1 is taken as the precipitation set from the second factory; it moves to the right
        // axis, whose 0 to 100 range setYAxisMinRange sets.
        data.getDataSetByIndex(1).setAxisDependency(YAxis.AxisDependency.RIGHT);
        return data;
    }

    private List<Weather> translate(List<Weather> weather) {
        if (weather.isEmpty()) {
            return null;
        }
        final List<Weather> result = new ArrayList<>(25);
        final List<List<Weather>> weatherLists = new ArrayList<>(weather.size());
        for (Weather w : weather) {
            // Readings without hourly data are dropped, and if any reading lacks it the size check
            // below skips the merge, so translate returns null.
            if (w.getHourly() != null) {
                weatherLists.add(w.getHourly());
            }
        }
        if (weatherLists.size() == weather.size()) {
            final int hoursInWeatherList = weatherLists.get(0).size();
            // Hours before index 5 of the first location's list are never shown.
            int startAtHour = 5;
            for (int hour = startAtHour; hour < hoursInWeatherList; ++hour) {
                final List<Weather> points = new ArrayList<>(weatherLists.size());
                points.add(weatherLists.get(0).get(hour));
                long startTime = points.get(0).getTime();
                for (int i = 1; i < weatherLists.size(); ++i) {
                    // Point offsets are in milliseconds and are divided by 1000 to match Weather
                    // times in seconds: a point 1,800,000 ms after the first targets an hourly
                    // time 1800 s later.
                    long timeDelta = weatherPointsWithTiming.get(i).getEpochTime() - weatherPointsWithTiming.get(0).getEpochTime();
                    timeDelta /= 1000l;
                    long targetTime = startTime + timeDelta;
                    final Weather point = findClosestPoint(weatherLists.get(i), targetTime);
                    if (point != null) {
                        points.add(point);
                    }
                }
                // An hour is kept when every location matched or only one did not; the first
                // location always contributes.
                if (points.isEmpty() || !(points.size() == weatherLists.size()
                        || (points.size() == weatherLists.size() - 1))) {
                    continue;
                }
                // Locations are combined by their maximum, ignoring null values, except that cold
                // hours (12 degrees or less) show the coldest location.
                Double maxTemperature = max(points, w -> w.getTemperature());
                Double temperature = Ordering.<Double>natural().min(
                        FluentIterable.from(points).transform(w -> w.getTemperature()));
                Double precipitation = max(points, w -> w.getPrecipProbability());
                Double windSpeed = max(points, w -> w.getWindSpeed());
                // For example, 14 and 10 degrees give 10, while 20 and 15 give 20.
                if (temperature != null && temperature <= 12) {
                    maxTemperature = temperature;
                }
                // If any merged value is missing the hour is dropped; the new reading carries the
                // first location's time.
                if (maxTemperature != null && precipitation != null && windSpeed != null) {
                    Weather hourlyAtStart = new Weather(
                            precipitation,
                            windSpeed,
                            maxTemperature,
                            startTime);
                    result.add(hourlyAtStart);
                }
            }
        }
        // Fewer than three hours counts as no data, which update shows as an emptied chart.
        if (result.size() < 3) {
            return null;
        }
        return result;
    }

    /**
     * Largest non-null value of f across the readings, or null when every value is null.
     */
    private Double max(List<Weather> weather, Function<Weather, Double> f) {
        List values = FluentIterable.from(weather)
                .transform(f)
                .filter(Predicates.notNull())
                .toList();
        if (values.isEmpty()) {
            return null;
        }
        return (Double) Ordering.natural().max(values);
    }

    private Weather findClosestPoint(List<Weather> weather, long targetTime) {
        Weather closestPoint = null;
        for (Weather w : weather) {
            long timeDelta = Math.abs(targetTime - w.getTime());

            // The first candidate must be under 30 minutes (1800 s) away, and later ones replace
            // it only when strictly closer, so the result is within 30 minutes or null; ties keep
            // the earlier reading.
            if ((closestPoint == null && timeDelta < 30 * 60)
                    || (closestPoint != null && timeDelta < Math.abs(targetTime - closestPoint.getTime()))) {
                closestPoint = w;
            }
        }
        return closestPoint;
    }

}
