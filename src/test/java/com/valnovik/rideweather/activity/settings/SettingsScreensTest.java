/*
 * Builds the settings and chart colour screens in Robolectric and works them through their list
 * rows and dialogs. The results are checked through Formats, Analytics and ColourSettings rather
 * than through the widgets. The main looper is idled after taps, so queued work such as showing a
 * dialog or applying a choice runs before the next step. Row and choice indexes are positions in
 * the preference list and its dialogs, so reordering either changes what the test picks.
 */
package com.valnovik.rideweather.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.github.mikephil.charting.charts.LineChart;
import com.valnovik.rideweather.ColourSettings;
import com.valnovik.rideweather.R;
import com.valnovik.rideweather.analytics.Analytics;
import com.valnovik.rideweather.format.DistanceFormat;
import com.valnovik.rideweather.format.Formats;
import com.valnovik.rideweather.format.PrecipitationIntensityFormat;
import com.valnovik.rideweather.format.SpeedFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Units chosen on the settings screen take effect in Formats at once; the analytics switch
 * records consent; the chart colours screen stores a picked colour and redraws its sample chart.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Test
    public void changedUnitsShowInFormats() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup().get();
        // Lets the preference list populate before any row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(android.R.id.list);
        // Miles is checked first so the switch to kilometres below is a real change.
        assertEquals(DistanceFormat.miles, Formats.distance());

        // Rows: units header, display units, wind speed, precipitation, other header, colours, analytics.
        choose(list, 1, 0);
        // Choice 0 of the display-units row switches both distance and speed, to kilometres and
        // km/h.
        assertEquals(DistanceFormat.kilometers, Formats.distance());
        assertEquals(SpeedFormat.kilometersPerHour, Formats.speed());
        // Choice 5 of the wind-speed row is Beaufort; wind speed is set separately from display
        // units.
        choose(list, 2, 5);
        assertEquals(SpeedFormat.beaufort, Formats.windSpeed());
        // Choice 1 of the precipitation row gives millimetres per hour.
        choose(list, 3, 1);
        assertEquals(PrecipitationIntensityFormat.MM_PER_HOUR, Formats.precipitation());

        // Row 6 is the analytics switch; the view is null and the list handles the click by
        // position alone.
        list.performItemClick(null, 6, 6);
        assertTrue(Analytics.hasExplicitConsent(activity));
        assertTrue(Analytics.isEnabled(PreferenceManager.getDefaultSharedPreferences(activity)));

        // Row 5 starts the colour screen as a separate activity, which Robolectric records instead
        // of launching.
        list.performItemClick(null, 5, 5);
        Intent colours = shadowOf(activity).getNextStartedActivity();
        assertEquals(ColourSettingsActivity.class.getName(), colours.getComponent().getClassName());
    }

    /**
     * Taps the list preference in row and picks its choice-th value in the dialog it opens.
     */
    private static void choose(ListView list, int row, int choice) {
        // The row serves as both position and id, and the idle lets the preference's dialog appear
        // before it is looked up.
        list.performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
        // The second idle lets the chosen value be stored and applied before the caller asserts on
        // Formats.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedColourIsStoredAndDrawnInSampleChart() {
        ColourSettingsActivity activity = Robolectric.buildActivity(ColourSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ColourSettingsActivity.class)).setup().get();
        LineChart chart = activity.findViewById(R.id.sampleChart);
        ColourSettings settings = ColourSettings.instance(activity);
        // Saved so the test can show that the pick below gives a different colour.
        int before = settings.getSecondColour();
        // The sample chart has three data sets: index 0 uses the first colour and index 1 the
        // second.
        assertEquals(3, chart.getData().getDataSetCount());
        assertEquals(before, chart.getData().getDataSetByIndex(1).getColor());

        // The second colour button, below the chart.
        ((ViewGroup) chart.getParent()).getChildAt(2).performClick();
        // The picker is an AppCompat dialog rather than a platform AlertDialog, so it is fetched
        // through ShadowDialog instead of ShadowAlertDialog.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the list's second entry, which the assertion below needs to differ from the
        // current colour.
        picker.getListView().performItemClick(null, 1, 1);
        // The positive button confirms the pick; the idle lets the chart redraw before its colours
        // are read.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        int picked = settings.getSecondColour();
        assertNotEquals(before, picked);
        assertEquals(picked, chart.getData().getDataSetByIndex(1).getColor());
        // The first data set keeps the first colour, so only the touched set changes.
        assertEquals(settings.getFirstColour(), chart.getData().getDataSetByIndex(0).getColor());
    }
}
