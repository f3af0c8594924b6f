/*
 * Wind chart with two lines, sustained wind and gusts, each converted from km/h into the
 * configured wind-speed unit. The y axis is padded to at least a 10-unit span. A forecast missing
 * a value yields null for that line's point, and both line titles show the unit label.
 */
package com.valnovik.rideweather.activity.weather;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.google.common.base.Function;
import com.valnovik.rideweather.Settings;
import com.valnovik.rideweather.chart.LineChartWeather;
import com.valnovik.rideweather.format.Formats;
import com.valnovik.rideweather.weather.model.Weather;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;

public class WindWeatherChartAdapter extends WeatherChartAdapter {

    /**
     * Measured in the displayed unit, because the values are converted before charting.
     */
    private static final float MIN_WIND_RANGE = 10.0f;

    public WindWeatherChartAdapter(Settings settings, LineChart chart) {
        super(settings, chart);
    }

    @Override
    protected void setYAxisMinRange(LineData data) {
        // A minimum of 0 is not above Float.MIN_VALUE, so only even padding applies. For example,
        // winds from 1 to 3 give an axis from -3 to 7.
        setYAxisMinRange(data, MIN_WIND_RANGE, 0);
    }

    @Override
    protected LineData createData(List<Weather> weather) {
        String windTitle = MessageFormat.format("Wind ({0})", Formats.windSpeed().getLabel());
        String windGustTitle = MessageFormat.format("Wind Gust ({0})",
                Formats.windSpeed().getLabel());
        List<LineChartWeather.DataSetFactory> factories = Arrays.asList(
                new LineChartWeather.DataSetFactory(windTitle, getFirstChartLineColour(),
                        new Function<Weather, Float>() {
                            @Override
                            public Float apply(Weather weather) {
                                // Null marks a missing speed rather than plotting zero.
                                if (weather.hasWindSpeed()) {
                                    return (float) Formats.windSpeed()
                                            .fromKilometersPerHour(weather.getWindSpeed());
                                }
                                return null;

                            }
                        }),
                new LineChartWeather.DataSetFactory(windGustTitle, getSecondChartLineColour(),
                        new Function<Weather, Float>() {
                            @Override
                            public Float apply(Weather weather) {
                                if (weather.hasWindGustSpeed()) {
                                    return (float) Formats.windSpeed()
                                            .fromKilometersPerHour(weather.getWindGust());
                                }
                                return null;
                            }
                        }));
        // The first colour is used for sustained wind and the second for gusts, both built from
        // the same weather list by LineChartWeather.
        return new LineChartWeather(factories).create(weather);
    }
}
