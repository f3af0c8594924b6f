/*
 * Swaps the weather and account service factories for mock ones when an intent asks for it.
 */
package com.valnovik.rideweather;

import android.content.Intent;
import android.util.Log;

import com.valnovik.rideweather.services.account.AccountServiceFactory;
import com.valnovik.rideweather.services.account.MockAccountServiceFactory;
import com.valnovik.rideweather.weather.MockWeatherServiceFactory;
import com.valnovik.rideweather.weather.WeatherServiceFactory;

/**
* Used to enable/disable test hooks for code that is implicitly started by the Android framework
*
*/
public class TestHooks {
    private static final String EXTRA_MOCK_SERVICES = "mock_services";

    public static void enable(Intent intent) {
        // Only the exact string "true" in the mock_services extra enables mocks; otherwise nothing
        // changes, and mocks already installed stay in place.
        if (!"true".equals(intent.getStringExtra(EXTRA_MOCK_SERVICES))) {
            return;
        }
        Log.i("TestHooks", "mock_services enabled");
        // Factories are replaced globally, so every later lookup through them gets the mocks.
        WeatherServiceFactory.setInstance(new MockWeatherServiceFactory());
        AccountServiceFactory.setInstance(new MockAccountServiceFactory());
    }

    private TestHooks() {
    }
}
