/*
 * Shows a weather forecast along a recorded route as temperature, precipitation, wind and
 * elevation charts plus a map, with selection linked across all of them. Data comes from three
 * view models: the route and account models are refreshed on resume, and once both exist and the
 * weather sample points are derived, maybeLoadWeather configures the weather model, whose sorted
 * result feeds the charts and map markers. The map arrives separately through onMapReady, so
 * initializeMap and enableSharingIfReady are called from both paths and each checks for the
 * other's state. Picking a value on any chart highlights the matching index on the others and
 * moves one shared map marker.
 */
package com.valnovik.rideweather.activity.weather;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.common.base.Preconditions;
import com.valnovik.async.ExecutorServices;
import com.valnovik.async.UiHandler;
import com.valnovik.epicrideweather.model.AccountViewModel;
import com.valnovik.epicrideweather.model.RouteViewModel;
import com.valnovik.epicrideweather.model.WeatherConfiguration;
import com.valnovik.epicrideweather.model.WeatherViewModel;
import com.valnovik.rest.InsufficientEntitlementException;
import com.valnovik.rideweather.ActivityFormat;
import com.valnovik.rideweather.ErrorMessage;
import com.valnovik.rideweather.R;
import com.valnovik.rideweather.Services;
import com.valnovik.rideweather.Settings;
import com.valnovik.rideweather.account.AccountState;
import com.valnovik.rideweather.account.PurchaseRequiredFunction;
import com.valnovik.rideweather.activity.AnalyticsActivity;
import com.valnovik.rideweather.activity.OpenActivityAction;
import com.valnovik.rideweather.activity.settings.PurchaseActivity;
import com.valnovik.rideweather.coach.CoachHint;
import com.valnovik.rideweather.coach.CoachService;
import com.valnovik.rideweather.format.Formats;
import com.valnovik.rideweather.format.SpeedFormat;
import com.valnovik.rideweather.gpx.GpxElevationGain;
import com.valnovik.rideweather.gpx.GpxFilter;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.gpx.GpxSearch;
import com.valnovik.rideweather.gpx.GpxShift;
import com.valnovik.rideweather.model.Activity;
import com.valnovik.rideweather.model.ActivitySpeedShift;
import com.valnovik.rideweather.reviews.ActivityReviewController;
import com.valnovik.rideweather.services.Behaviour;
import com.valnovik.rideweather.services.account.Account;
import com.valnovik.rideweather.services.account.AccountServiceFactory;
import com.valnovik.rideweather.sharing.ShareIcon;
import com.valnovik.rideweather.sharing.ShareService;
import com.valnovik.rideweather.view.ErrorNotification;
import com.valnovik.rideweather.view.Progress;
import com.valnovik.rideweather.view.TextViews;
import com.valnovik.rideweather.weather.model.Weather;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * <ul>
 * <li>activity.uri: The URI for the specific activity. Required.</li>
 * <li>average_speed: The average activity speed. Optional.</li>
 * <li>start_index: if present offsets weather data, used to filter the selected
 * portion of an activity</li>
 * <li>end_index: if present offsets weather data, used to filter the selected
 * portion of an activity</li>
 * </ul>
 */
public class DisplayWeatherActivity extends AnalyticsActivity implements OnMapReadyCallback {

    /**
     * Delay in milliseconds after a weather update before sharing is enabled and the map hint is
     * considered.
     */
    private static final int ANIMATION_DURATION_MILLIS = 1500;

    private ElevationChartAdapter elevationChartAdapter;
    private TemperatureWeatherChartAdapter temperatureChartAdapter;
    private PrecipitationWeatherChartAdapter precipitationChartAdapter;
    private WindWeatherChartAdapter windChartAdapter;

    private ActivityMapAdapter activityMapAdapter;
    private GoogleMap googleMap;
    private MenuItem shareItem;
    private Progress progress;

    private Activity activity;
    private Account account;

    /**
     * path is the activity's route, possibly cut to the start_index/end_index range and shifted to
     * the start time; weatherPoints is a coarse sample whose size is also the entitlement count
     * sent to the purchase screen; elevationPoints is a finer sample whose list index equals the
     * elevation chart's x value.
     */
    private List<GpxPoint> path;
    private List<GpxPoint> weatherPoints;
    private List<GpxPoint> elevationPoints;
    /**
     * Forecast after sorting; an entry's list index equals its x value on the three weather
     * charts, and a non-null value is one of the two conditions for enabling sharing.
     */
    private List<Weather> weather;
    /**
     * Cleared when the path is cut to a sub-range, because the activity's total elevation gain
     * then no longer describes the shown portion.
     */
    private boolean useActivityElevation = true;

    private Settings settings;
    /**
     * One marker serves both chart selection paths; it is null while nothing is selected.
     */
    private Marker selectionMarker;
    private WeatherViewModel weatherViewModel;
    private AccountViewModel accountViewModel;
    private RouteViewModel routeViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Settings must exist before initializeCharts, since every chart adapter takes it, and
        // progress before configureModels, whose loading observers come from progress.observer().
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        settings = Settings.instance(this);
        progress = new Progress(this);
        configureActionBar();
        configurePoweredByLink();
        initializeCharts();
        SupportMapFragment mapFragment = getMapFragment();
        // The map is delivered later to onMapReady, possibly before or after the route has loaded.
        mapFragment.getMapAsync(this);
        configureModels();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On a later resume, account and route may already be present; this retries the weather
        // load if an earlier attempt left no data and nothing is loading.
        maybeLoadWeather();
        // Only the account and route models are refreshed here; the weather model starts from
        // maybeLoadWeather once their data arrives.
        initiateLoadingChain();
    }

    private void accountLoaded(Account loadedAccount) {
        // Captured before the field changes: only the first non-null account starts a weather
        // load, so the account refresh issued in weatherLoaded replaces the account without
        // reaching maybeLoadWeather again.
        boolean needWeatherLoad = account == null;
        if (loadedAccount != null && account != loadedAccount) {
            account = loadedAccount;
            // weather load is not automatically triggered like in the other two view models
            if (needWeatherLoad) {
                maybeLoadWeather();
            }
        }
    }

    private void routeLoaded(Activity loadedActivity) {
        // Reference comparison, so redelivery of the same instance skips path trimming and map
        // setup.
        if (loadedActivity != activity) {
            configureWithActivity(loadedActivity);
            initializeMap(); // depends on activity being configured
            configureOpenInNewButton();
            maybeLoadWeather();
        }
    }

    private void maybeLoadWeather() {
        // WeatherConfiguration needs all three values; because accountLoaded, routeLoaded and
        // onResume all call this method, whichever supplies the last value starts the load.
        if (account != null && activity != null && weatherPoints != null) {
            // Prevents a second request while one is running or after a forecast has arrived.
            if (!isLoadingWeather() && !isWeatherLoaded()) {
                weatherViewModel.configure(new WeatherConfiguration(account, activity, weatherPoints));
            }
        }
    }

    private boolean isWeatherLoaded() {
        return weatherViewModel.getData().getValue() != null;
    }

    private boolean isLoadingWeather() {
        return Boolean.TRUE.equals(weatherViewModel.getLoading().getValue());
    }

    private void configureWithActivity(Activity loadedActivity) {
        activity = loadedActivity;
        path = activity.getGpxPath();
        // Defaults of 0 and the path size mean no trimming; for example a 500-point path with
        // start_index 100 and end_index 300 becomes points 100 to 299, and Math.max/Math.min clamp
        // a negative start or an oversized end.
        int startIndex = getIntent().getIntExtra("start_index", 0);
        int endIndex = getIntent().getIntExtra("end_index", path.size());
        if (startIndex > 0 || path.size() > endIndex) {
            path = path.subList(Math.max(0, startIndex), Math.min(endIndex, path.size()));
            useActivityElevation = false;
        }
        // Start time comes from the "time" extra, falling back to the current time, and the shift
        // is applied to the already trimmed path.
        long startTime = getStartTime();
        path = new GpxShift(startTime).apply(path);
        // Both samples come from the same shifted path with different GpxFilter arguments; the
        // leading time arguments are ten minutes and one minute in milliseconds.
        weatherPoints = new GpxFilter(10 * 60 * 1000L, 30, 145).apply(path);
        elevationPoints = new GpxFilter(60 * 1000L, 60, 1000).apply(path);
    }

    private SupportMapFragment getMapFragment() {
        return (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
    }

    private void initializeCharts() {
        // Each adapter is initialized before any data exists; update is called later from
        // updateWeather and updateElevation.
        temperatureChartAdapter = new TemperatureWeatherChartAdapter(settings, temperatureChart());
        temperatureChartAdapter.initialize();
        precipitationChartAdapter = new PrecipitationWeatherChartAdapter(settings, precipitationChart());
        precipitationChartAdapter.initialize();
        windChartAdapter = new WindWeatherChartAdapter(settings, windChart());
        windChartAdapter.initialize();
        elevationChartAdapter = new ElevationChartAdapter(settings, elevationChart());
        elevationChartAdapter.initialize();

        // The three weather charts share one listener because their x values all index the same
        // weather list, while the elevation chart's x values index elevationPoints and need their
        // own mapping.
        OnChartValueSelectedListener weatherValueListener = new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                selectWeatherValue(e);
            }

            @Override
            public void onNothingSelected() {
                deselectValues();
            }
        };
        OnChartValueSelectedListener elevationValueListener = new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                selectElevationValue(e);
            }

            @Override
            public void onNothingSelected() {
                deselectValues();
            }
        };
        temperatureChart().setOnChartValueSelectedListener(weatherValueListener);
        precipitationChart().setOnChartValueSelectedListener(weatherValueListener);
        windChart().setOnChartValueSelectedListener(weatherValueListener);
        elevationChart().setOnChartValueSelectedListener(elevationValueListener);
    }

    private void configurePoweredByLink() {
        TextView poweredByTextView = (TextView) findViewById(R.id.poweredByTextView);
        poweredByTextView.setClickable(true);
        poweredByTextView.setMovementMethod(LinkMovementMethod.getInstance());
        TextViews.setHtml(poweredByTextView,
                "The Epic Ride Weather app is powered by <a href=\"https://darksky.net/poweredby/\">Dark Sky</a>");
    }

    private void configureActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // The subtitle shows the same start time, in the same format, that the share subject uses.
        String subtitle = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(
                new Date(getStartTime()));
        actionBar.setSubtitle(subtitle);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private String getActivityUri() {
        return getIntent().getStringExtra("activity.uri");
    }

    private LineChart temperatureChart() {
        return (LineChart) findViewById(R.id.chart);
    }

    private LineChart windChart() {
        return (LineChart) findViewById(R.id.chart3);
    }

    private LineChart elevationChart() {
        return (LineChart) findViewById(R.id.elevationChart);
    }

    private LineChart precipitationChart() {
        return (LineChart) findViewById(R.id.chart2);
    }

    private Activity withAverageSpeed(Activity activity) {
        // Installed as the route model's data transform, so every loaded activity passes through
        // ActivitySpeedShift with the start time and the average_speed extra (0 when absent)
        // before routeLoaded sees it.
        return new ActivitySpeedShift(getStartTime(), getIntent().getDoubleExtra("average_speed", 0)).apply(activity);
    }

    private PurchaseRequiredFunction purchaseRequiredFunction() {
        // Purchase is required only when the activity lacks sponsored forecasts and the base
        // check, sized by the number of weather points, says so.
        return new PurchaseRequiredFunction(weatherPoints.size()) {
            @Override
            public Boolean apply(Account account) {
                return !activity.isSponsoredForecasts() && super.apply(account);
            }
        };
    }

    private void weatherLoaded(List<? extends Weather> weatherForecast) {
        // Observers can receive null, for example before any forecast exists; nothing is drawn
        // then.
        if (weatherForecast == null) {
            return;
        }
        // The account is refreshed after each forecast; accountLoaded stores the result without
        // starting another weather load.
        accountViewModel.refresh(Behaviour.none());
        // Copied before sorting because the incoming list is typed with a wildcard and may be
        // shared; the sorted order defines chart indexes and the walk in
        // selectWeatherForElevationPoint.
        List<Weather> weather = new ArrayList<>(weatherForecast);
        Collections.sort(weather);
        updateWeather(weather);
    }

    private void initiatePurchaseActivity(boolean autoDismissEnabled) {
        Intent intent = new Intent(this, PurchaseActivity.class);
        // The purchase screen receives the number of weather points as the minimum entitlement and
        // the caller's flag as forcePurchase.
        intent.putExtra("minimumEntitlementRequired", weatherPoints.size());
        intent.putExtra("forcePurchase", autoDismissEnabled);
        startActivity(intent, null);
    }

    private void updateWeather(List<Weather> weather) {
        // Stored before the delayed task is scheduled, because enableSharingIfReady checks this
        // field when it runs.
        this.weather = Preconditions.checkNotNull(weather);
        temperatureChartAdapter.update(weather, true);
        precipitationChartAdapter.update(weather, true);
        windChartAdapter.update(weather, true);

        // updateElevation may hide the elevation views, which selectElevationForWeather later
        // checks through the chart's visibility.
        updateElevation();
        updateMapWeather();

        // delay enabling sharing and showing the map hint
        // Waits on a background scheduler for the chart animation, then posts to the UI thread,
        // because the share item and map hint touch views.
        ExecutorServices.scheduled().schedule(() -> {
            Runnable runnable = () -> {
                enableSharingIfReady();
                maybeShowMapHint();
            };
            UiHandler.instance().post(runnable);
        }, ANIMATION_DURATION_MILLIS, TimeUnit.MILLISECONDS);

        // The review prompt is considered after each completed forecast.
        new ActivityReviewController(this).maybePrompt();
    }

    private void updateElevation() {
        double routeElevationGain = activity.getElevationGain();
        // Example: an activity reporting 0 gain, or any trimmed path, falls back to
        // GpxElevationGain.approximate over the shown path.
        if (!useActivityElevation || routeElevationGain <= 0) {
            routeElevationGain = GpxElevationGain.approximate(path);
        }
        // The negated comparison also hides the section when the gain is NaN; an empty sample or a
        // first point with ELEVATION_NONE hides it as well, and the four views are hidden
        // together.
        if (!(routeElevationGain > 1) || elevationPoints.isEmpty() || elevationPoints.get(0).getElevation() == GpxPoint.ELEVATION_NONE) {
            elevationGainText().setVisibility(View.GONE);
            routeDistanceText().setVisibility(View.GONE);
            elevationChart().setVisibility(View.GONE);
            findViewById(R.id.elevationTitle).setVisibility(View.GONE);
            return;
        }
        elevationChartAdapter.update(elevationPoints, false);
        // A positive average_speed extra is read as kilometers per hour and converted with
        // SpeedFormat before formatting; otherwise the activity's own average speed is shown.
        double routeSpeed = getIntent().getDoubleExtra("average_speed", 0.0);
        String speed;
        if (routeSpeed > 0) {
            routeSpeed = SpeedFormat.kilometersPerHour.toMeters(routeSpeed);
            speed = Formats.speed().formatWithUnits(routeSpeed);
        } else {
            speed = new ActivityFormat(activity).averageSpeed();
        }
        String elevationStr = Formats.elevation().formatWithUnitsWithoutDecimal(routeElevationGain);
        String distance = Formats.distance().formatWithUnitsWithoutDecimal(activity.getDistance());

        String speedString = "";
        // An empty speed leaves the suffix out, so the line reads "Distance: X" instead of
        // "Distance: X  Speed: Y".
        if (!speed.isEmpty()) {
            speedString = MessageFormat.format("  Speed: {0}", speed);
        }
        elevationGainText().setText(MessageFormat.format("Elevation Gain: {0}", elevationStr));
        routeDistanceText().setText(MessageFormat.format("Distance: {0}{1}", distance, speedString));
    }

    private TextView elevationGainText() {
        return (TextView) findViewById(R.id.elevationGain);
    }

    private TextView routeDistanceText() {
        return (TextView) findViewById(R.id.routeDistance);
    }

    private void enableSharingIfReady() {
        // Called from onMapReady and from the delayed task after a weather update; whichever runs
        // once both the forecast and the map exist enables the item.
        if (weather != null && googleMap != null) {
            shareItem.setEnabled(true);
        }
    }

    private long getStartTime() {
        return getIntent().getLongExtra("time", System.currentTimeMillis());
    }

    /**
     * The retry action reruns the failed model's refresh; the third callback writes the error text
     * into the three weather charts' no-data messages and then finishes the screen.
     */
    private void notifyExceptionWithRetry(String title, Throwable exception, Runnable retryAction) {
        Log.e(DisplayWeatherActivity.class.getSimpleName(), title, exception);
        ErrorNotification errorNotification = new ErrorNotification(this, title);
        errorNotification.showWithRetry(exception, retryAction, () -> {
            String message = ErrorMessage.create(exception).getMessage();
            temperatureChart().setNoDataText(message);
            temperatureChart().invalidate();
            precipitationChart().setNoDataText(message);
            precipitationChart().invalidate();
            windChart().setNoDataText(message);
            windChart().invalidate();
            finish();
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_share, menu);
        // Sharing starts disabled until enableSharingIfReady sees both a forecast and a map.
        shareItem = menu.findItem(R.id.menu_item_share);
        shareItem.setEnabled(false);
        ShareIcon.configure(getSupportActionBar(), shareItem);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.menu_item_share) {
            initiateShare();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initiateShare() {
        Toast.makeText(this, "Preparing forecast content...", Toast.LENGTH_SHORT).show();
        // The map is also refit to the shown path so the snapshot frames the whole route.
        deselectValues(); // clear the selection so it is not part of the map snapshot
        activityMapAdapter.setMapPathAndBounds(path);
        // The snapshot arrives asynchronously, so the chooser is started inside the callback with
        // the finished bitmap.
        googleMap.snapshot((Bitmap bitmap) -> {
            startActivity(Intent.createChooser(createShareIntent(bitmap), "Share weather with:"));
        });
    }

    private Intent createShareIntent(Bitmap mapBitmap) {
        View view = findViewById(R.id.weather_view);
        String subject = "Epic Ride Weather forecast {0}";
        subject = MessageFormat.format(subject,
                DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(getStartTime())));
        ShareService shareService = new ShareService(this, settings.getDisplayUnit());
        // The share content combines the weather layout view, the map bitmap, the start time and
        // the sorted forecast.
        return shareService.createShareIntent(subject, view, mapBitmap, getStartTime(), weather);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // If the route loaded first, this builds the map adapter now; otherwise routeLoaded builds
        // it later.
        initializeMap();
        enableSharingIfReady();
    }

    private void initializeMap() {
        // Both the map and the activity are needed; each of the two callers can arrive first.
        if (googleMap == null || activity == null) {
            return;
        }
        // The adapter is built once with the activity's full path; a trimmed path is applied
        // afterwards in updateMapWeather.
        if (activityMapAdapter == null) {
            activityMapAdapter = new ActivityMapAdapter(this, googleMap, activity.getGpxPath());
            activityMapAdapter.initialize();
            updateMapWeather();
        }
    }

    private void updateMapWeather() {
        if (weatherPoints == null || activityMapAdapter == null) {
            return;
        }
        // The path is reapplied only when it differs from the activity's own path, for example
        // after trimming to a sub-range.
        if (path != null && !path.equals(activity.getGpxPath())) {
            activityMapAdapter.setMapPathAndBounds(path);
        }
        // Markers are added only once a forecast exists; otherwise updateWeather calls this method
        // again when it arrives.
        if (weather != null) {
            activityMapAdapter.addWeather(weather);
        }
    }

    /**
     * Takes a View, the signature used for click handlers declared in a layout, and does nothing
     * until the activity has loaded.
     */
    public void openInNewSelected(View view) {
        if (activity != null) {
            new OpenActivityAction(this).openInExternalApplication(activity);
        }
    }

    private void configureOpenInNewButton() {
        View view = findViewById(R.id.button_open_in_new);
        // Hidden when the activity has no web URL, since there is nothing to open.
        if (activity.getWebUrl() == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setEnabled(true);
        }
    }


    private void selectElevationValue(Entry e) {
        // The chart's x value is the index into elevationPoints; any value outside the list clears
        // every selection.
        int index = (int) e.getX();
        if (index < 0 || index >= elevationPoints.size()) {
            deselectValues();
            return;
        }
        GpxPoint point = elevationPoints.get(index);
        selectWeatherForElevationPoint(point);
        highlightValues(elevationChart(), index);
        if (googleMap != null) {
            if (selectionMarker == null) {
                selectionMarker = googleMap.addMarker(createSelectionMarker(point));
            } else {
                // The existing marker is moved instead of adding another, so at most one selection
                // marker is on the map.
                selectionMarker.setPosition(new LatLng(point.getLatitude(), point.getLongitude()));
            }
        }
    }

    private void selectWeatherForElevationPoint(GpxPoint point) {
        int pos = 0;
        // Point times are in milliseconds and forecast times in seconds, hence the division by
        // 1000.
        long pointTime = point.getEpochTime() / 1000;
        // Every entry after the first is compared at the midpoint between its time and the
        // previous one, and the first entry reaching the point's time wins; for forecasts at 1000,
        // 1600 and 2200 s the thresholds are 1000, 1300 and 1900, so a point at 1200 s selects
        // index 1, and pos stays 0 if no entry reaches the point.
        for (int i = 0; i < weather.size(); i++) {
            long weatherEpochSecond = weather.get(i).getTime();
            if (i > 0) {
                long previousTime = weather.get(i - 1).getTime();
                long timeDelta = weatherEpochSecond - previousTime;
                weatherEpochSecond -= (long) (timeDelta / 2.0);
            }
            if (weatherEpochSecond >= pointTime) {
                pos = i;
                break;
            }
        }
        highlightValues(temperatureChart(), pos);
        highlightValues(precipitationChart(), pos);
        highlightValues(windChart(), pos);
    }

    private void selectWeatherValue(Entry e) {
        // The weather charts' x value is the index into the sorted weather list.
        int index = (int) e.getX();
        if (index < 0 || index >= weather.size()) {
            deselectValues();
            return;
        }
        highlightValues(temperatureChart(), index);
        highlightValues(precipitationChart(), index);
        highlightValues(windChart(), index);
        Weather point = weather.get(index);
        selectElevationForWeather(point);
        if (googleMap != null) {
            if (selectionMarker == null) {
                selectionMarker = googleMap.addMarker(createSelectionMarker(point));
            } else {
                selectionMarker.setPosition(new LatLng(point.getLatitude(), point.getLongitude()));
            }
        }
    }

    private void selectElevationForWeather(Weather point) {
        // When updateElevation hid the section, there is no elevation selection to mirror.
        if (elevationChart().getVisibility() == View.GONE) {
            return;
        }
        // Forecast seconds are multiplied by 1000 to match the millisecond point times searched by
        // GpxSearch.
        int pos = GpxSearch.findPointIndexClosestToTime(elevationPoints, point.getTime() * 1000L);
        highlightValues(elevationChart(), pos);
    }

    private MarkerOptions createSelectionMarker(GpxPoint point) {
        return new MarkerOptions().position(new LatLng(point.getLatitude(), point.getLongitude()));
    }

    private MarkerOptions createSelectionMarker(Weather point) {
        return new MarkerOptions().position(new LatLng(point.getLatitude(), point.getLongitude()));
    }

    private void highlightValues(LineChart chart, int index) {
        List<Highlight> highlights = new ArrayList<>();
        // Each data set is checked separately and gets a highlight only when the index falls
        // inside its x range; the lookup treats the index as the entry position.
        List<ILineDataSet> dataSets = chart.getData().getDataSets();
        for (int i = 0; i < dataSets.size(); i++) {
            ILineDataSet dataSet = dataSets.get(i);
            if (dataSet.getXMin() <= index && dataSet.getXMax() >= index) {
                try {
                    Entry entry = dataSet.getEntryForIndex(index);
                    if (entry != null) {
                        Highlight highlight = new Highlight(entry.getX(), entry.getY(), i);
                        highlights.add(highlight);
                    }
                } catch (IndexOutOfBoundsException ex) {
                    /* ignore */
                }
            }
        }
        // Passing the full array replaces whatever was highlighted on this chart before.
        chart.highlightValues(highlights.toArray(new Highlight[highlights.size()]));
    }

    private void deselectValues() {
        // An empty array clears the highlights on all four charts.
        Highlight[] highlights = new Highlight[0];
        temperatureChart().highlightValues(highlights);
        precipitationChart().highlightValues(highlights);
        windChart().highlightValues(highlights);
        elevationChart().highlightValues(highlights);
        if (selectionMarker != null) {
            selectionMarker.remove();
            // Nulled so the next selection adds a new marker instead of moving a removed one.
            selectionMarker = null;
        }
    }

    private void configureModels() {
        // All three models must exist before configureViewModelDataObservers attaches observers to
        // each of them.
        configureRouteViewModel();
        configureAccountViewModel();
        configureWeatherViewModel();
        configureViewModelDataObservers();
    }

    private void configureAccountViewModel() {
        // The model starts from the account already held in AccountState.
        accountViewModel = new AccountViewModel(AccountState.getAccount(),
                AccountServiceFactory.instance().create(this));
        accountViewModel.getError().observe(this, throwable -> {
            if (throwable != null) {
                notifyExceptionWithRetry("Cannot load account", throwable,
                        () -> accountViewModel.refresh(Behaviour.none()));
            }
        });
        // All three models report their loading state to the same progress indicator.
        accountViewModel.getLoading().observe(this, progress.observer());
    }

    private void configureRouteViewModel() {
        routeViewModel = new RouteViewModel(Services.service(this), getActivityUri());
        // The transform runs on each loaded activity before routeLoaded receives it.
        routeViewModel.setDataTransform((a) -> withAverageSpeed(a));
        routeViewModel.getError().observe(this, exception -> {
            if (exception != null) {
                notifyExceptionWithRetry("Cannot load activity", exception,
                        () -> routeViewModel.refresh(Behaviour.none()));
            }
        });
        routeViewModel.getLoading().observe(this, progress.observer());
    }

    private void configureWeatherViewModel() {
        // Created without a configuration; maybeLoadWeather supplies one once account, route and
        // weather points exist.
        weatherViewModel = new WeatherViewModel(null);
        weatherViewModel.getError().observe(this, exception -> {
            if (exception != null) {
                // An entitlement error opens the purchase screen with forcePurchase set instead of
                // offering a retry.
                if (exception instanceof InsufficientEntitlementException) {
                    initiatePurchaseActivity(true);
                } else {
                    notifyExceptionWithRetry("Cannot load weather forecast", exception,
                            () -> weatherViewModel.refresh(Behaviour.none()));
                }
            }
        });
        weatherViewModel.getLoading().observe(this, progress.observer());
    }

    private void configureViewModelDataObservers() {
        accountViewModel.getData().observe(this, this::accountLoaded);
        routeViewModel.getData().observe(this, this::routeLoaded);
        weatherViewModel.getData().observe(this, this::weatherLoaded);
    }

    private void initiateLoadingChain() {
        accountViewModel.refreshIfAbsent();
        routeViewModel.refreshIfAbsent();
    }

    private void maybeShowMapHint() {
        // The delayed task can run after the user has left this screen, so the hint is skipped
        // unless it is in the foreground.
        if (!isActivityInForeground()) {
            return;
        }
        // The hint appears only when the map adapter reports that it is hiding some weather
        // markers.
        if (activityMapAdapter == null || !activityMapAdapter.isFilteringWeatherMarkers()) {
            return;
        }
        new CoachService(this, zoomHint()).coach();
    }

    private CoachHint zoomHint() {
        // The first argument is the key identifying this hint to CoachService; the other two are
        // its title and text.
        return new CoachHint("zoomToRevealWindMarkers", "Wind Arrows",
                "Some wind arrows have been hidden.\nZoom in on the map to reveal more wind markers.");
    }
}
