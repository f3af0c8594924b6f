/*
 * Sorts activity summaries by how strongly a wind forecast pushes along each route. sort takes one
 * representative point per summary and thins those points with a proximity filter. It stamps the
 * remaining points with the current time and asks the weather service for forecasts through the
 * user's account. Each summary is then matched with its nearest forecast, copied with a wind
 * benefit and sorted, highest first. Progress is started before any work and stopped on the
 * success path and on both failure paths before the consumer is called.
 */
package com.valnovik.rideweather.activity.weather;

import android.content.Context;

import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.valnovik.async.Consumer;
import com.valnovik.rideweather.coach.CoachHint;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.gpx.GpxPointProximityFilter;
import com.valnovik.rideweather.gpx.GpxSegmentToAngle;
import com.valnovik.rideweather.model.ActivitySummary;
import com.valnovik.rideweather.model.DefaultActivitySummary;
import com.valnovik.rideweather.services.ActivitySummariesSorter;
import com.valnovik.rideweather.services.account.Account;
import com.valnovik.rideweather.services.account.AccountProvider;
import com.valnovik.rideweather.view.Progress;
import com.valnovik.rideweather.weather.WeatherServiceFactory;
import com.valnovik.rideweather.weather.model.Weather;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sorts by maximum wind benefit.
 */
public class WeatherActivitySummariesSorter implements ActivitySummariesSorter {

    /**
     * Used only to build the AccountProvider that supplies the account for the weather request.
     */
    private final Context context;
    /**
     * Returned unchanged by hint().
     */
    private final CoachHint coachHint;

    public WeatherActivitySummariesSorter(Context context, CoachHint coachHint) {
        this.context = context;
        this.coachHint = coachHint;
    }

    @Override
    public CoachHint hint() {
        return coachHint;
    }

    @Override
    public void sort(final Progress progress, final List<? extends ActivitySummary> summaries,
                     final Consumer<List<? extends ActivitySummary>> consumer) {
        progress.start();
        // One point per summary, in the same order, so later code links summary i to
        // midPoints.get(i); a summary with an empty path makes midpoint throw here.
        final List<GpxPoint> midPoints = FluentIterable.from(summaries)
                .transform(toPointFunction()
                ).toList();

        // Only the filtered points, with a threshold of 10000, are sent for forecasts, and every
        // one carries the single moment at which sort ran.
        final List<GpxPoint> reducedPoints = withCurrentTime(
            new GpxPointProximityFilter(10000).filter(midPoints));
        // The account lookup is asynchronous, so all remaining work happens in these callbacks; a
        // lookup failure skips the weather request entirely.
        new AccountProvider(context).withAccount(new Consumer<Account>() {
            @Override
            public void accept(Account account) {
                WeatherServiceFactory.instance().create().retrieve(
                    account, null, reducedPoints, new Consumer<List<Weather>>() {
                        @Override
                        public void accept(List<Weather> weather) {
                            progress.stop();
                            // The full midPoints list is used rather than the filtered one, so a
                            // summary whose point was filtered away still gets the nearest
                            // forecast that was returned.
                            consumer.accept(copyWithWindBenefit(
                                summaries, midPoints, weather));
                        }

                        @Override
                        public void failed(Throwable throwable) {
                            progress.stop();
                            consumer.failed(throwable);
                        }
                    });
            }

            @Override
            public void failed(Throwable throwable) {
                progress.stop();
                consumer.failed(throwable);
            }
        });
    }

    /**
     * Rebuilds each point with its latitude, longitude and elevation but one shared timestamp,
     * read once so all points carry exactly the same time.
     */
    private List<GpxPoint> withCurrentTime(List<GpxPoint> points) {
        final long time = System.currentTimeMillis();
        return FluentIterable.from(points).transform(
            new Function<GpxPoint, GpxPoint>() {
                @Override
                public GpxPoint apply(GpxPoint point) {
                    return new GpxPoint(point.getLatitude(), point.getLongitude(),
                        point.getElevation(), time);
                }
            }
        ).toList();
    }

    /**
     * Maps a summary to the middle point of its summary path.
     */
    private Function<ActivitySummary, GpxPoint> toPointFunction() {
        return new Function<ActivitySummary, GpxPoint>() {
            @Override
            public GpxPoint apply(ActivitySummary summary) {
                return midpoint(summary.getSummaryGpxPath());
            }
        };
    }

    /**
     * Copies are built in input order, relying on midpoints having the same size and order as
     * inputs, and then sorted into a new list; the inputs list is not reordered.
     */
    private List<ActivitySummary> copyWithWindBenefit(List<? extends ActivitySummary> inputs,
                                                      List<GpxPoint> midpoints,
                                                      List<Weather> windForecasts) {
        List<ActivitySummary> outputs = new ArrayList<>(inputs.size());
        for (int i = 0; i < inputs.size(); i++) {
            outputs.add(copyWithWindBenefit(inputs.get(i), midpoints.get(i), windForecasts));
        }
        Collections.sort(outputs, new WindBenefitActivitySummaryComparator());
        return outputs;
    }

    private ActivitySummary copyWithWindBenefit(
        ActivitySummary summary, GpxPoint midpoint, List<Weather> windForecasts) {
        // With an empty forecast list, apply returns null and the condition below throws a
        // NullPointerException.
        Weather weather = new WeatherProximityFunction(midpoint).apply(windForecasts);
        // Forecasts without speed or bearing, or with zero wind, leave the summary as it was, and
        // the comparator then ranks its benefit as zero if it is null.
        if (weather.hasWindSpeed() && weather.hasWindBearing()
            && weather.getWindSpeed() > 0) {
            return copyWithWindBenefit(summary, weather);
        }
        return summary;
    }

    private ActivitySummary copyWithWindBenefit(ActivitySummary summary, Weather weather) {
        List<GpxPoint> path = summary.getSummaryGpxPath();
        // The route direction is the straight line from first to last point, so a loop or winding
        // route is judged only by where it starts and ends.
        double bearingAngle = GpxSegmentToAngle.toBearingAngle(
            path.get(0), path.get(path.size() - 1));
        // The wind bearing is turned by 180 before the comparison, for example 90 becomes 270, and
        // values above 360 are passed on as they are.
        double percentageAligned = Vectors.percentageAligned(
            weather.getWindBearing() + 180, bearingAngle);
        // The benefit is the wind speed scaled by whatever alignment value percentageAligned
        // returns.
        double benefit = weather.getWindSpeed() * percentageAligned;
        return new DefaultActivitySummary(summary, benefit);
    }

    /**
     * Paths longer than two points use index size/2, so 5 points give index 2 and 6 give index 3.
     * One or two points give the first point, and an empty path throws.
     */
    private GpxPoint midpoint(List<GpxPoint> gpxPath) {
        if (gpxPath.size() > 2) {
            return gpxPath.get(gpxPath.size() / 2);
        }
        return gpxPath.get(0);
    }
}
