/*
 * Turns a list of forecast points into one-line texts for temperature, wind and precipitation,
 * used in the share message. Temperature and wind share valueText, which collects the non-null
 * values through an extractor function and prints either a min-to-max range or only the maximum.
 * Gusts ask for the maximum only. Precipitation is described from the point with the highest
 * probability and the point with the highest intensity. Each public method returns null when there
 * is nothing to report.
 */
package com.valnovik.rideweather.sharing;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Ordering;
import com.valnovik.rideweather.format.DisplayUnit;
import com.valnovik.rideweather.format.Formats;
import com.valnovik.rideweather.format.SpeedFormat;
import com.valnovik.rideweather.weather.PrecipitationIntensity;
import com.valnovik.rideweather.weather.model.Weather;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class WeatherTextService {

    private final DisplayUnit displayUnit;
    private final PrecipitationIntensity precipitationIntensity = new PrecipitationIntensity();

    public WeatherTextService(DisplayUnit displayUnit) {
        super();
        this.displayUnit = displayUnit;
    }

    /**
     * The same formatter serves as both the long and short form, so both ends of a temperature
     * range print alike.
     */
    public String temperatureText(List<Weather> weatherList) {
        Function<Double, String> formatTemperature = new Function<Double, String>() {

            @Override
            public String apply(Double temperature) {
                return displayUnit.formatTemperature(temperature);
            }
        };
        String answer = valueText(weatherList, false,
                new Function<Weather, Double>() {

                    @Override
                    public Double apply(Weather weather) {
                        return weather.hasTemperature() ? weather.getTemperature() : null;
                    }
                },
                formatTemperature,
                formatTemperature);
        // Apparent temperature is only looked at when there is a temperature to attach it to.
        if (answer != null) {
            String apparentTemperature = valueText(weatherList, false,
                    new Function<Weather, Double>() {

                        @Override
                        public Double apply(Weather weather) {
                            return weather.hasApparentTemperature() ? weather.getApparentTemperature() : null;
                        }
                    },
                    formatTemperature,
                    formatTemperature);
            if (apparentTemperature != null) {
                answer = MessageFormat.format("Temperature: {0}, feels like {1}", answer, apparentTemperature);
            } else {
                answer = MessageFormat.format("Temperature: {0}", answer);
            }
        }
        return answer;
    }

    public String windText(List<Weather> weatherList) {
        // Values are treated as km/h and converted with SpeedFormat.kilometersPerHour.toMeters
        // before formatting. The short form, without units, is used for the lower end and the long
        // form for the maximum, so a range shows its units once, after the maximum.
        SpeedFormat speedFormat = Formats.windSpeed();
        Function<Double, String> formatWindSpeedShort = new Function<Double, String>() {

            @Override
            public String apply(Double value) {
                return speedFormat
                        .formatWithoutUnits(SpeedFormat.kilometersPerHour.toMeters(value));
            }
        };
        Function<Double, String> formatWindSpeedLong = new Function<Double, String>() {

            @Override
            public String apply(Double value) {
                return speedFormat.formatWithUnits(SpeedFormat.kilometersPerHour.toMeters(value));
            }
        };
        String answer = valueText(weatherList, false,
                new Function<Weather, Double>() {

                    @Override
                    public Double apply(Weather weather) {
                        return weather.hasWindSpeed() ? weather.getWindSpeed() : null;
                    }
                },
                formatWindSpeedLong,
                formatWindSpeedShort);
        if (answer != null) {
            // Passing true reports only the strongest gust, never a range.
            String gust = valueText(weatherList, true,
                    new Function<Weather, Double>() {

                        @Override
                        public Double apply(Weather weather) {
                            return weather.hasWindGustSpeed() ? weather.getWindGust() : null;
                        }
                    },
                    formatWindSpeedLong,
                    formatWindSpeedShort);
            if (gust != null) {
                answer = MessageFormat.format("Wind: {0}, with gusts up to {1}", answer, gust);
            } else {
                answer = MessageFormat.format("Wind: {0}", answer);
            }
        }
        return answer;
    }

    public String precipitationText(List<Weather> weatherList) {
        // This only decides whether to report at all. The maxima below are taken over the whole
        // list, not just the points with precipitation.
        if (FluentIterable.from(weatherList).filter(new Predicate<Weather>() {

            @Override
            public boolean apply(Weather value) {
                return value.hasPrecipitation();
            }
        }).toList().isEmpty()) {
            return null;
        }
        Function<Weather, Double> getProbability = new Function<Weather, Double>() {

            @Override
            public Double apply(Weather weather) {
                return weather.getPrecipProbability();
            }
        };
        Weather maxProbability = Collections.max(weatherList, new Comparator<Weather>() {

            @Override
            public int compare(Weather first, Weather second) {
                return getProbability.apply(first).compareTo(getProbability.apply(second));
            }
        });

        Double probability = getProbability.apply(maxProbability);
        // A missing probability on the most likely point yields no line.
        if (probability == null) {
            return null;
        }
        // Probability is a fraction, so anything up to 0.01 (1%) is reported as 0%.
        if (probability <= .01) {
            return "Probability of precipitation: 0%";
        }
        Function<Weather, Double> getIntensity = new Function<Weather, Double>() {

            @Override
            public Double apply(Weather weather) {
                return weather.getPrecipIntensity();
            }
        };
        Weather maxIntensity = Collections.max(weatherList, new Comparator<Weather>() {

            @Override
            public int compare(Weather first, Weather second) {
                return getIntensity.apply(first).compareTo(getIntensity.apply(second));
            }
        });
        // For example, if the most likely point is 60% light and the most intense point is 30%
        // heavy, the text is "60% probability of light precipitation, 30% probability of heavy
        // precipitation". When both points share an intensity label, only the first clause is
        // returned.
        String basic = MessageFormat.format("{0} probability of {1} precipitation",
                probabilityLabel(maxProbability),
                intensityLabel(maxProbability));
        if (intensityLabel(maxProbability).equals(intensityLabel(maxIntensity))) {
            return basic;
        }
        return MessageFormat.format("{0}, {1} probability of {2} precipitation",
                basic,
                probabilityLabel(maxIntensity),
                intensityLabel(maxIntensity));
    }

    private String probabilityLabel(Weather weather) {
        // The fraction is scaled to a whole percent, so 0.35 becomes "35%".
        return String.format("%.0f%%", weather.getPrecipProbability() * 100);
    }

    private String intensityLabel(Weather weather) {
        // The intensity is mapped to a percentage, then to a label, which is lowercased with
        // English rules so it reads mid-sentence.
        return precipitationIntensity.label(precipitationIntensity.percentage(weather.getPrecipIntensity()))
                .toLowerCase(Locale.ENGLISH);
    }

    private String valueText(List<Weather> weatherList, boolean maxOnly,
            Function<Weather, Double> getValue, Function<Double, String> longFormat,
            Function<Double, String> shortFormat) {
        // Points for which the extractor returns null are dropped. If none remain, the method
        // returns null.
        List<Double> candidates = FluentIterable.from(weatherList).transform(getValue)
                .filter(Predicates.notNull()).toList();
        if (!candidates.isEmpty()) {
            double max = Ordering.<Double> natural().max(
                    candidates);

            String maxStr = longFormat.apply(max);
            if (!maxOnly) {
                double min = Ordering.<Double> natural().min(candidates);
                String minStr = shortFormat.apply(min);
                String maxShortStr = shortFormat.apply(max);
                // A range is printed only when min and max differ in their short text. Values that
                // format the same print as the single maximum.
                if (!maxOnly && !minStr.equals(maxShortStr)) {
                    return MessageFormat.format("{0} to {1}", minStr, maxStr);
                }
            }
            return maxStr;
        }
        return null;
    }

}
