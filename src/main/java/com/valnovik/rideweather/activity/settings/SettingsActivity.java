package com.valnovik.rideweather.activity.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import com.valnovik.rideweather.R;
import com.valnovik.rideweather.Settings;
import com.valnovik.rideweather.activity.AnalyticsActivity;
import com.valnovik.rideweather.analytics.Analytics;

/**
 * Preference screen over the default shared preferences, with the keys Settings and Analytics
 * read. Formats are installed again after every change, so new units show at once.
 */
public class SettingsActivity extends AnalyticsActivity {

    /**
     * Held by the fragment manager; the fragment itself is the change listener, because shared
     * preferences keep only weak references to listeners.
     */
    public static class SettingsFragment extends PreferenceFragment
            implements SharedPreferences.OnSharedPreferenceChangeListener {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings);
            // Not persisted by the preference itself: Analytics.setEnabled stores the answer and
            // switches collection, and a stored default would count as consent.
            CheckBoxPreference analytics = (CheckBoxPreference) findPreference("analytics_enabled");
            analytics.setChecked(Analytics.isEnabled(getPreferenceManager().getSharedPreferences()));
            analytics.setOnPreferenceChangeListener((preference, value) -> {
                Analytics.setEnabled(getActivity(), (Boolean) value);
                return true;
            });
            findPreference("chart_colours").setIntent(new Intent(getActivity(), ColourSettingsActivity.class));
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onDestroy() {
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onDestroy();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
            Settings.instance(preferences).initializeFormats();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setSubtitle(R.string.settings_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Added once; on re-creation the fragment manager restores it.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
