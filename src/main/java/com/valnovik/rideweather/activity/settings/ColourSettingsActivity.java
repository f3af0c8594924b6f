/*
 * Lets the user choose the three colours held in ColourSettings through a colour wheel dialog and
 * previews them on a chart of generated weather. A SampleChartAdapter is built and initialised
 * once in onCreate. Every resume, every confirmed colour change and the reset menu item redraw the
 * preview through it.
 */
package com.valnovik.rideweather.activity.settings;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.github.mikephil.charting.charts.LineChart;
import com.valnovik.rideweather.ColourSettings;
import com.valnovik.rideweather.R;
import com.valnovik.rideweather.Settings;
import com.valnovik.rideweather.activity.AnalyticsActivity;
import com.valnovik.rideweather.weather.model.Weather;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ColourSettingsActivity extends AnalyticsActivity {
    private ColourSettings settings;
    private SampleChartAdapter chartAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = ColourSettings.instance(this);
        setContentView(R.layout.activity_colour_settings);
        configureActionBar();
        chartAdapter = new SampleChartAdapter(Settings.instance(this),
                (LineChart) findViewById(R.id.sampleChart));
        chartAdapter.initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resetChart();
    }

    public void firstColourWasPressed(View view) {
        pickColour(settings.getFirstColour(), colour -> settings.setFirstColour(colour));
    }

    public void secondColourWasPressed(View view) {
        pickColour(settings.getSecondColour(), colour -> settings.setSecondColour(colour));
    }

    public void thirdColourWasPressed(View view) {
        pickColour(settings.getThirdColour(), colour -> settings.setThirdColour(colour));
    }

    /**
     * The chosen colour is stored only when OK is pressed; Cancel leaves the setting and the chart
     * unchanged.
     */
    private void pickColour(int initial, ColourSetter setter) {
        ColorPickerDialogBuilder
                .with(this)
                .setTitle("Choose Color")
                .initialColor(initial)
                .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                .density(12)
                .setPositiveButton("OK", (dialog, selectedColor, allColors) -> {
                    setColour(selectedColor, setter);
                })
                .setNegativeButton("Cancel", (dialog, i) -> {
                })
                .build()
                .show();
    }

    private void setColour(int colour, ColourSetter setter) {
        setter.accept(colour);
        resetChart();
    }

    private interface ColourSetter {
        void accept(int colour);
    }

    private void resetChart() {
        chartAdapter.update(createSampleWeather(), true);
    }

    /**
     * Builds 181 samples two minutes apart, covering six hours from now, with times in seconds.
     * The angle i*2 degrees sweeps one full sine period, and each series is mapped into 0..1 with
     * its own phase. At i = 45, precipitation is 0.5, temperature 1 and wind 0.
     */
    private List<Weather> createSampleWeather() {
        List<Weather> result = new ArrayList<>();
        long time_s = new Date().getTime() / 1000;
        for (int i = 0; i <= 180; ++i) {
            double rad = Math.toRadians(i * 2);
            double precipitation = (Math.sin(rad + Math.PI / 2) + 1) / 2;
            double temp = (Math.sin(rad) + 1) / 2;
            double wind = (Math.sin(rad + Math.PI) + 1) / 2;
            Weather weather = new Weather(0, 0, time_s + i * 60 * 2, null,
                    precipitation, temp, null, null, null, null,
                    null, null, wind);
            result.add(weather);
        }
        return result;
    }

    private void configureActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_reset_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.menu_item_reset) {
            // Restores the stored colours and redraws the preview at once so it matches them.
            settings.reset();
            resetChart();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
