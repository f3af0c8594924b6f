/*
 * Launches the first screen with the mock_services extra, which replaces the weather and account
 * service factories, then opens a forecast. It checks that the temperatures follow
 * MockWeatherService's fixed sequence. The replacement changes factories for the whole process, so
 * the originals are captured when the test instance is built and restored after each test.
 */
package com.valnovik.rideweather.activity.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.valnovik.rideweather.R;
import com.valnovik.rideweather.Settings;
import com.valnovik.rideweather.TestServers;
import com.valnovik.rideweather.activity.route.RouteProviderSelectionActivity;
import com.valnovik.rideweather.format.DisplayUnit;
import com.valnovik.rideweather.services.account.AccountServiceFactory;
import com.valnovik.rideweather.weather.WeatherServiceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The launcher extra mock_services=true makes the forecast come from MockWeatherService.
 */
@RunWith(RobolectricTestRunner.class)
public class MockServicesTest {

    /**
     * Captured as the test instance is built, before the launch extra replaces the factories.
     */
    private final WeatherServiceFactory weatherFactory = WeatherServiceFactory.instance();
    private final AccountServiceFactory accountFactory = AccountServiceFactory.instance();

    @Before
    public void startServers() {
        TestServers.start();
    }

    @After
    public void resetFactories() {
        // Puts the original factories back so later tests do not get the mock services.
        WeatherServiceFactory.setInstance(weatherFactory);
        AccountServiceFactory.setInstance(accountFactory);
    }

    @Test
    public void launcherExtraInstallsMockWeather() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .putExtra("mock_services", "true");
        // Only the side effect of setup is wanted; the activity itself is not kept.
        Robolectric.buildActivity(RouteProviderSelectionActivity.class, launcher).setup();

        DisplayWeatherActivity activity = TestServers.openEventForecast();
        LineChart temperature = activity.findViewById(R.id.chart);
        TestServers.await(() -> temperature.getData() != null);
        // MockWeatherService gives the n-th point 0.1 * n degrees C.
        DisplayUnit unit = Settings.instance(activity).getDisplayUnit();
        ILineDataSet set = temperature.getData().getDataSetByIndex(0);
        assertTrue(set.getEntryCount() > 2);
        for (int i = 0; i < set.getEntryCount(); i++) {
            // Entry i is point i + 1, so index 0 expects 0.1 °C and index 2 expects 0.3 °C, each
            // converted; 1e-3 allows for float rounding.
            assertEquals(unit.temperature(0.1 * (i + 1)), set.getEntryForIndex(i).getY(), 1e-3);
        }
    }
}
