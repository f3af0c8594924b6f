/*
 * Plots precipitation for a list of weather readings as three lines: probability and cloud cover
 * as percentages, plus an intensity value from PrecipitationIntensity. initialize sets both Y axes
 * up for percentages and then gives the right axis its labels from
 * PrecipitationIntensityYAxisFormatter. createData hands one value function per line to
 * LineChartWeather, which turns the readings into line data.
 */
package com.valnovik.rideweather.activity.weather;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.google.common.base.Function;
import com.valnovik.rideweather.Settings;
import com.valnovik.rideweather.chart.LineChartWeather;
import com.valnovik.rideweather.chart.LineChartWeather.DataSetFactory;
import com.valnovik.rideweather.chart.PrecipitationIntensityYAxisFormatter;
import com.valnovik.rideweather.weather.PrecipitationIntensity;
import com.valnovik.rideweather.weather.model.Weather;

import java.util.Arrays;
import java.util.List;

public class PrecipitationWeatherChartAdapter extends WeatherChartAdapter {

    public PrecipitationWeatherChartAdapter(Settings settings, LineChart chart) {
        super(settings, chart);
    }

    @Override
    public void initialize() {
        super.initialize();
        configureAxisForPercentage(chart.getAxis(YAxis.AxisDependency.LEFT));
        configureAxisForPercentage(chart.getAxis(YAxis.AxisDependency.RIGHT));
        configurePrecipitationIntensityLabels();
    }

    /**
     * Left empty so the base adapter's minimum Y range step is skipped and the axes keep the setup
     * from initialize.
     */
    @Override
    protected void setYAxisMinRange(LineData data) {
        // do nothing
    }

    @Override
    protected LineData createData(List<Weather> weather) {
        // One converter instance is shared by the intensity function for every reading.
        final PrecipitationIntensity intensityToPercentage = new PrecipitationIntensity();
        List<DataSetFactory> dataSetFactories = Arrays.asList(
                new DataSetFactory(
                        "Probability (%)",
                        getFirstChartLineColour(),
                        new Function<Weather, Float>() {
                            @Override
                            public Float apply(Weather input) {
                                // A reading without precipitation yields null for this series
                                // rather than zero.
                                if (!input.hasPrecipitation()) {
                                    return null;
                                }
                                // Probability is scaled by 100, so 0.35 becomes 35.
                                return (float) input.getPrecipProbability() * 100f;
                            }
                        }),
                new DataSetFactory(
                        "Intensity",
                        getSecondChartLineColour(),
                        new Function<Weather, Float>() {
                            @Override
                            public Float apply(Weather input) {
                                // Intensity follows the same rule as probability: no precipitation
                                // gives null.
                                if (!input.hasPrecipitation()) {
                                    return null;
                                }
                                return intensityToPercentage.percentage(input.getPrecipIntensity());
                            }
                        }),
                new DataSetFactory(
                        "Cloud Cover (%)",
                        getThirdChartLineColour(),
                        new Function<Weather, Float>() {
                            @Override
                            public Float apply(Weather input) {
                                // Cloud cover is checked separately from precipitation, so a dry
                                // reading can still have a cloud value.
                                if (!input.hasCloudCover()) {
                                    return null;
                                }
                                // Same scaling as probability: 0.8 becomes 80.
                                return (float) input.getCloudCover() * 100f;
                            }
                        })
        );
        LineChartWeather lineChartWeather = new LineChartWeather(dataSetFactories);
        return lineChartWeather.create(weather);
    }

    private void configurePrecipitationIntensityLabels() {
        YAxis axis = chart.getAxis(YAxis.AxisDependency.RIGHT);
        PrecipitationIntensityYAxisFormatter valueFormatter = new PrecipitationIntensityYAxisFormatter();
        // Passing false leaves the label count as a target rather than forcing exactly that many
        // labels.
        axis.setLabelCount(valueFormatter.labelCount(), false);
        axis.setValueFormatter(valueFormatter);
    }

}
