/*
 * Screen for choosing when to start a ride, previewing forecast weather along the route for
 * candidate start hours. The route arrives through the static activityReference, is shifted by
 * average speed and the start time, cut to an optional index range and thinned to a few weather
 * points. Each load rebuilds those points and a StartTimeWeatherAdapter, then obtains an account
 * and hourly weather and hands the sorted result to the adapter. Tapping a chart point takes its
 * hour as the start time, and OK returns it to the caller in the "time" extra.
 */
package com.valnovik.rideweather.activity.weather;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.valnovik.async.Consumer;
import com.valnovik.rideweather.DateProvider;
import com.valnovik.rideweather.ErrorMessage;
import com.valnovik.rideweather.R;
import com.valnovik.rideweather.Settings;
import com.valnovik.rideweather.account.AccountState;
import com.valnovik.rideweather.activity.AnalyticsActivity;
import com.valnovik.rideweather.analytics.Analytics;
import com.valnovik.rideweather.gpx.GpxFilter;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.gpx.GpxShift;
import com.valnovik.rideweather.model.Activity;
import com.valnovik.rideweather.model.ActivitySpeedShift;
import com.valnovik.rideweather.services.account.Account;
import com.valnovik.rideweather.services.account.AccountProvider;
import com.valnovik.rideweather.view.ErrorNotification;
import com.valnovik.rideweather.weather.WeatherServiceFactory;
import com.valnovik.rideweather.weather.model.Weather;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class StartTimeActivity extends AnalyticsActivity {
    /**
     * Result code passed to setResult when the user confirms a start time.
     */
    public static final int START_TIME_SELECTED = 123502;
    private static final int WEATHER_GRANULARITY = 30;
    private static final int WEATHER_MAX_POINTS = 9;
    private static final int WEATHER_TIME_BETWEEN_POINTS_IN_MILLISECONDS = 10 * 60 * 1000;
    /**
     * Hand-off slot filled before this screen starts; onCreate takes the value once and clears it.
     */
    public static AtomicReference<Activity> activityReference = new AtomicReference<>();
    private Activity activity;
    private Settings settings;

    private List<GpxPoint> path;
    private List<GpxPoint> weatherPoints;
    /**
     * Same locations as weatherPoints, but all stamped with the first point's time, so every
     * location is requested over the same hours.
     */
    private List<GpxPoint> weatherPointsWithoutTiming;
    /**
     * Chosen start in epoch milliseconds; set from the intent, then moved by the day buttons and
     * by chart taps.
     */
    private long startTime = 0;
    private LineChart weatherChart;
    private TextView startTimeLabel;
    private StartTimeWeatherAdapter weatherChartAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_time);
        setFinishOnTouchOutside(false);
        Activity eventualActivity = activityReference.get();
        // Without a route there is nothing to plan, so the screen closes; this also covers a
        // screen recreated after the slot was cleared.
        if (eventualActivity == null) {
            finish();
            return;
        }
        // Clearing the slot keeps a later screen from picking up this same route.
        activityReference.set(null);
        this.activity = withAverageSpeed(eventualActivity);
        this.settings = Settings.instance(this);
        // Defaults to the current time when the caller sends no "time" extra.
        startTime = getIntent().getLongExtra("time", System.currentTimeMillis());
        this.weatherChart = findViewById(R.id.weatherChart);
        this.startTimeLabel = findViewById(R.id.startTime);
        updateTimeLabel();
        weatherChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                selectWeatherValue(e);
            }

            @Override
            public void onNothingSelected() {
                /* empty */
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so path, points, adapter and weather are all rebuilt each time the
        // screen comes back.
        loadWeatherOrPurchase();
    }

    private Analytics getAnalytics() {
        return new Analytics(this);
    }

    private void initializeChart() {
        weatherChartAdapter = new StartTimeWeatherAdapter(weatherPoints, settings, weatherChart);
        weatherChartAdapter.initialize();
    }

    private void selectWeatherValue(Entry e) {
        // The entry's X is its index in the adapter's translated weather list; getWeather is null
        // after a failed translation, hence the null and range checks.
        int index = (int) e.getX();
        List<Weather> weather = weatherChartAdapter.getWeather();
        if (weather != null && index >= 0 && index < weather.size()) {
            Weather selected = weather.get(index);
            // Weather times are in seconds; multiplying by 1000 gives the milliseconds startTime
            // holds.
            startTime = selected.getTime() * 1000l;
            updateTimeLabel();
        }
    }

    public void okPressed(View view) {
        Intent data = new Intent();
        data.putExtra("time", startTime);
        setResult(START_TIME_SELECTED, data);
        getAnalytics().logActivated(this, "ok");
        finish();
    }

    public void cancelPressed(View view) {
        getAnalytics().logActivated(this, "cancel");
        finish();
    }


    public void updateTimeLabel() {
        DateProvider dateProvider = DateProvider.atDateTimeWithRelativeDate(new Date(startTime));
        String text = dateProvider.getLabel();
        startTimeLabel.setText(text);
    }

    public void nextDayWasPressed(View view) {
        getAnalytics().logActivated(this, "nextDay");
        advanceDay(1);
    }


    public void priorDayWasPressed(View view) {
        getAnalytics().logActivated(this, "previousDay");
        advanceDay(-1);
    }

    private void advanceDay(int days) {
        // One day is 86,400,000 ms; a days value of -1 moves back by the same amount.
        startTime += days * 86400 * 1000;
        updateTimeLabel();
        // Old lines are cleared before the new day's weather arrives.
        weatherChart.clear();
        loadWeatherOrPurchase();
    }

    private void loadWeatherOrPurchase() {
        // The points depend on startTime, so they are recomputed before the adapter that keeps
        // them is created.
        initializePathAndPoints();
        initializeChart();
        new AccountProvider(this).withAccount(new Consumer<Account>() {
            @Override
            public void accept(Account account) {
                loadWeather();
            }

            @Override
            public void failed(Throwable throwable) {
                notifyException("Cannot load account", throwable);
            }
        });
    }

    private void loadWeather() {
        WeatherServiceFactory.instance().create()
                .retrieveWithHourly(AccountState.getAccount(), activity, weatherPointsWithoutTiming, new Consumer<List<Weather>>() {
                    @Override
                    public void accept(List<Weather> weather) {
                        // Usage is counted per requested location, for example 9 for a full set of
                        // weather points.
                        AccountState.updateUsed(weatherPointsWithoutTiming.size());
                        ArrayList<Weather> sorted = new ArrayList<>(weather);
                        // Sorted by Weather's natural order before the adapter translates it.
                        Collections.sort(sorted);
                        updateWeather(sorted);
                    }

                    @Override
                    public void failed(Throwable throwable) {
                        notifyException("Cannot retrieve weather", throwable);
                    }
                }
        );
    }

    private void updateWeather(List<Weather> weather) {
        weatherChartAdapter.update(weather, true);
    }

    private void notifyException(String message, Throwable throwable) {
        Log.e(StartTimeActivity.class.getSimpleName(), message, throwable);
        new ErrorNotification(this, message).show(throwable);
        ErrorMessage error = ErrorMessage.create(throwable);
        // The error text then shows in place of the chart's lines.
        weatherChart.setNoDataText(error.getMessage());
        weatherChart.invalidate();
    }


    private Activity withAverageSpeed(Activity activity) {
        // Average speed defaults to 0 when the caller does not supply it.
        return new ActivitySpeedShift(startTime, getIntent().getDoubleExtra("average_speed", 0)).apply(activity);
    }

    private void initializePathAndPoints() {
        path = activity.getGpxPath();

        {
            int startIndex = getIntent().getIntExtra("start_index", 0);
            int endIndex = getIntent().getIntExtra("end_index", path.size());
            // A sub-range is cut only when the start is past 0 or the end is before the last
            // index: with 100 points, start 0 and end 100 keep the whole path, while end 50 keeps
            // indices 0 to 49. Both bounds are clamped to the list.
            if (startIndex > 0 || path.size() - 1 > endIndex) {
                List<GpxPoint> subPath = path.subList(Math.max(0, startIndex), Math.min(endIndex, path.size()));
                this.path = subPath;
            }
        }
        path = new GpxShift(startTime).apply(path);
        // The shifted path is filtered with a spacing constant of 600,000 ms, granularity 30 and a
        // maximum of 9 points.
        weatherPoints = new GpxFilter(WEATHER_TIME_BETWEEN_POINTS_IN_MILLISECONDS, WEATHER_GRANULARITY, WEATHER_MAX_POINTS).apply(path);
        List<GpxPoint> withoutTiming = new ArrayList<>(weatherPoints.size());
        for (GpxPoint gpxPoint : weatherPoints) {
            // Each copy keeps position and elevation but takes the first weather point's time.
            withoutTiming.add(new GpxPoint(gpxPoint.getLatitude(), gpxPoint.getLongitude(),
                    gpxPoint.getElevation(), weatherPoints.get(0).getEpochTime()));
        }
        this.weatherPointsWithoutTiming = withoutTiming;
    }
}
