/*
 * Charts air temperature and apparent temperature for a list of weather readings, both converted
 * to the display unit chosen in Settings. createData passes one value function per line to
 * LineChartWeather, which builds the line data, and setYAxisMinRange hands a minimum temperature
 * range of 6 to the base adapter.
 */
package com.valnovik.rideweather.activity.weather;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.google.common.base.Function;
import com.valnovik.rideweather.Settings;
import com.valnovik.rideweather.chart.LineChartWeather;
import com.valnovik.rideweather.chart.LineChartWeather.DataSetFactory;
import com.valnovik.rideweather.format.DisplayUnit;
import com.valnovik.rideweather.weather.model.Weather;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;

public class TemperatureWeatherChartAdapter extends WeatherChartAdapter {
    private static final float MIN_TEMPERATURE_RANGE = 6f;

    public TemperatureWeatherChartAdapter(Settings settings, LineChart chart) {
        super(settings, chart);
    }

    @Override
    protected void setYAxisMinRange(LineData data) {
        // Float.MIN_VALUE is the smallest positive float, about 1.4e-45.
        setYAxisMinRange(data, MIN_TEMPERATURE_RANGE, Float.MIN_VALUE);
    }

    @Override
    protected LineData createData(List<Weather> weather) {
        // Read once per build and captured by both functions, so a unit change shows on the next
        // createData call.
        DisplayUnit displayUnit = settings.getDisplayUnit();
        String temperatureTitle = MessageFormat.format("Temperature ({0})", displayUnit.temperatureLabel());
        List<DataSetFactory> dataSetFactories = Arrays.asList(
                new DataSetFactory(
                        temperatureTitle,
                        getFirstChartLineColour(),
                        new Function<Weather, Float>() {
                            @Override
                            public Float apply(Weather input) {
                                // A missing temperature yields null rather than a converted value.
                                if (!input.hasTemperature()) {
                                    return null;
                                }
                                return (float) displayUnit.temperature(input.getTemperature());
                            }
                        }),
                new DataSetFactory(
                        "Feels Like",
                        getSecondChartLineColour(),
                        new Function<Weather, Float>() {
                            @Override
                            public Float apply(Weather input) {
                                // Same rule for feels-like: a missing apparent temperature gives
                                // null.
                                if (!input.hasApparentTemperature()) {
                                    return null;
                                }
                                return (float) displayUnit.temperature(input.getApparentTemperature());
                            }
                        })

        );
        LineChartWeather lineChartWeather = new LineChartWeather(dataSetFactories);
        return lineChartWeather.create(weather);
    }
}
