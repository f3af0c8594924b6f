/*
 * Exercises ListRoutesActivity against the replacement servers. It covers the category spinner,
 * the sort menu and the search filter with its empty-list message. It checks the favourites and
 * recent lists, which are filled by the add-favourite menu item and by opening a route. It checks
 * the ride options dialog, whose start time, speed and portion end up in the forecast intent, and
 * the date and time pickers across a recreate. It also checks that paging past 200 routes lists
 * each one once. Since lists change after loading, each check waits through TestServers.await.
 * Helpers read titles from TestServers.summaries, pick spinner positions, tap rows and fire
 * context-menu items directly.
 */
package com.valnovik.rideweather.activity.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valnovik.rideweather.DateProvider;
import com.valnovik.rideweather.R;
import com.valnovik.rideweather.TestServers;
import com.valnovik.rideweather.activity.weather.DisplayWeatherActivity;
import com.valnovik.rideweather.activity.weather.StartTimeActivity;
import com.valnovik.rideweather.model.ActivitySummary;
import com.valnovik.rideweather.stubs.ReplacementServers;
import com.valnovik.rideweather.view.RangeBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;

/**
 * Route lists, favourites, recent routes and the ride options that open the forecast, through
 * ListRoutesActivity against the replacement servers, and Ride with GPS paging past 200 routes.
 */
@RunWith(RobolectricTestRunner.class)
public class ListRoutesActivityTest {
    /**
     * The three served Ride with GPS routes in name order: the Rides category shows them this way,
     * and sorting restores it.
     */
    private static final List<String> BY_NAME = List.of("Hill Climb Circuit", "Lakeside Loop", "River Valley Ride");

    @Before
    public void startServers() {
        TestServers.start();
    }

    @Test
    public void rideWithGpsListShowsCategoriesSearchSortAndEmptyMessage() {
        TestServers.signInToRideWithGps();
        ListRoutesActivity activity = TestServers.listRoutes("ridewithgps");
        Spinner categories = activity.findViewById(R.id.categories);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < categories.getCount(); i++) {
            labels.add(categories.getItemAtPosition(i).toString());
        }
        // Ride with GPS offers exactly these four categories, in this order.
        assertEquals(List.of("Rides", "Routes", "Pinned", "Club Routes"), labels);
        TestServers.await(() -> titles(activity).equals(BY_NAME));

        // Position 1 is the Routes category.
        select(activity, 1);
        // Routes come newest first; sort orders them by name.
        TestServers.await(() -> titles(activity).equals(List.of("River Valley Ride", "Hill Climb Circuit", "Lakeside Loop")));
        shadowOf(activity).clickMenuItem(R.id.menu_item_sort);
        TestServers.await(() -> titles(activity).equals(BY_NAME));

        EditText search = activity.findViewById(R.id.search);
        // The filter matches regardless of case: "lake" keeps only Lakeside Loop.
        search.setText("lake");
        TestServers.await(() -> titles(activity).equals(List.of("Lakeside Loop")));
        // With no match, the list empties and the empty view shows the provider's own message.
        search.setText("nothing here");
        TextView empty = activity.findViewById(R.id.empty);
        TestServers.await(() -> titles(activity).isEmpty() && empty.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.no_routes_ride_with_gps), empty.getText().toString());
    }

    @Test
    public void favouritesListHasRoutesAndRecentWithTheirEmptyMessages() {
        ListRoutesActivity activity = TestServers.listRoutes("favorites");
        Spinner categories = activity.findViewById(R.id.categories);
        assertEquals("Routes", categories.getItemAtPosition(0).toString());
        assertEquals("Recent", categories.getItemAtPosition(1).toString());
        TextView empty = activity.findViewById(R.id.empty);
        // Favourites start empty, so the empty view shows the favourites message.
        TestServers.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.no_routes_favourites), empty.getText().toString());
        // The Recent category has its own empty message.
        select(activity, 1);
        TestServers.await(() -> empty.getText().toString().equals(activity.getString(R.string.no_routes_recent)));
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void routeAddedToFavouritesIsListedThereAndDeleted() {
        TestServers.signInToRideWithGps();
        ListRoutesActivity rideWithGps = TestServers.listRoutes("ridewithgps");
        TestServers.await(() -> titles(rideWithGps).equals(BY_NAME));
        // Row 1 of the name-ordered list is Lakeside Loop, so that is the route that must appear
        // in favourites.
        contextItem(rideWithGps, R.id.menu_item_add_favourite, 1);

        ListRoutesActivity favourites = TestServers.listRoutes("favorites");
        TestServers.await(() -> titles(favourites).equals(List.of("Lakeside Loop")));
        // Deletes the only favourite, leaving the list empty again.
        contextItem(favourites, R.id.menu_item_delete, 0);
        TextView empty = favourites.findViewById(R.id.empty);
        TestServers.await(() -> titles(favourites).isEmpty() && empty.getVisibility() == View.VISIBLE);
        assertEquals(favourites.getString(R.string.no_routes_favourites), empty.getText().toString());
    }

    @Test
    public void rideOptionsOpenTheForecastWithStartTimeSpeedAndPortion() {
        TestServers.signInToRideWithGps();
        ListRoutesActivity activity = TestServers.listRoutes("ridewithgps");
        TestServers.await(() -> titles(activity).equals(BY_NAME));
        // Kept so the forecast intent's route uri can be compared with it.
        ActivitySummary route = (ActivitySummary) routes(activity).getItemAtPosition(0);
        AlertDialog options = open(activity, 0);

        // Asks for the best start hour, which starts StartTimeActivity for a result.
        options.findViewById(R.id.start_best).performClick();
        Intent bestHour = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartTimeActivity.class.getName(), bestHour.getComponent().getClassName());
        assertNotNull(StartTimeActivity.activityReference.get());
        long start = 1_900_000_000_000L;
        // Delivers the result as if StartTimeActivity had returned the START_TIME_SELECTED code
        // with this time.
        shadowOf(activity).receiveResult(bestHour, StartTimeActivity.START_TIME_SELECTED, new Intent().putExtra("time", start));
        // The display unit is the default, miles per hour.
        ((EditText) options.findViewById(R.id.average_speed)).setText("20");
        ((RangeBar) options.findViewById(R.id.portion)).setRangePinsByIndices(3, 20);
        options.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the posted main-thread work so that the forecast screen is actually started.
        shadowOf(Looper.getMainLooper()).idle();

        Intent weather = shadowOf(activity).getNextStartedActivity();
        assertEquals(DisplayWeatherActivity.class.getName(), weather.getComponent().getClassName());
        assertEquals(route.getUri(), weather.getStringExtra("activity.uri"));
        assertEquals("ridewithgps", weather.getStringExtra("service.id"));
        assertEquals(start, weather.getLongExtra("time", 0));
        // Speed is passed in km/h: 20 mph × 1.609344 = 32.18688, within 0.001 of 32.187.
        assertEquals(32.187, weather.getDoubleExtra("average_speed", 0), 0.001);
        assertEquals(3, weather.getIntExtra("start_index", -1));
        // The pins at indices 3 and 20 give start 3 and end 21, so the end index is one past the
        // right pin.
        assertEquals(21, weather.getIntExtra("end_index", -1));
    }

    @Test
    public void startDateAndTimeDialogsSetTheStartAndCloseWhenTheScreenIsRecreated() {
        TestServers.signInToRideWithGps();
        ActivityController<ListRoutesActivity> controller = TestServers.listRoutesController("ridewithgps");
        TestServers.await(() -> titles(controller.get()).equals(BY_NAME));
        AlertDialog options = open(controller.get(), 0);

        options.findViewById(R.id.start_pick).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here and in GregorianCalendar below, so 4 is the fifth month in
        // both and the two values match.
        date.updateDate(2031, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(7, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The expected label comes from the same DateProvider call, so the check does not depend
        // on the label format or on today's date.
        assertEquals(DateProvider.atDateTimeWithRelativeDate(new GregorianCalendar(2031, 4, 6, 7, 30).getTime()).getLabel(),
                ((TextView) options.findViewById(R.id.start_time)).getText().toString());

        // Rotated while the date dialog shows: the screen comes back and the dialog is gone.
        options.findViewById(R.id.start_pick).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Destroys and rebuilds the activity as a rotation would, while the date dialog is
        // showing.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // No picker fragment is left under that tag in the rebuilt screen, so the date dialog does
        // not come back.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("DateTimePicker.datePicker"));
    }

    @Test
    public void openedRouteIsListedUnderRecentAndOpensFromThere() {
        TestServers.signInToRideWithGps();
        ListRoutesActivity rideWithGps = TestServers.listRoutes("ridewithgps");
        TestServers.await(() -> titles(rideWithGps).equals(BY_NAME));
        // Opening row 2, River Valley Ride, records it as recent; the dialog is closed without
        // riding.
        open(rideWithGps, 2).dismiss();

        ListRoutesActivity favourites = TestServers.listRoutes("favorites");
        select(favourites, 1);
        TestServers.await(() -> titles(favourites).equals(List.of("River Valley Ride")));
        // Opening a route from Recent shows its ride options under the route's title.
        assertEquals("River Valley Ride", titleOf(open(favourites, 0)));
    }

    @Test
    public void rideWithGpsUserWithMoreThan200RoutesListsEachOnce() {
        // A static setting of the replacement server; 250 routes need more than one page of 200.
        // It is reset in finally so that later tests see the default again.
        ReplacementServers.rideWithGpsRoutes = 250;
        try {
            TestServers.signInToRideWithGps();
            ListRoutesActivity activity = TestServers.listRoutes("ridewithgps");
            select(activity, 1);
            // Past the cached list an earlier load may have left.
            shadowOf(activity).clickMenuItem(R.id.menu_item_refresh);
            // Waits until more than the three default routes are shown, meaning the refreshed list
            // is loaded.
            TestServers.await(() -> titles(activity).size() > 3);
            List<String> uris = new ArrayList<>();
            for (ActivitySummary summary : TestServers.summaries(activity)) {
                uris.add(summary.getUri());
            }
            assertEquals(250, uris.size());
            // The set is as large as the list, so no route came back twice across pages.
            assertEquals(250, new HashSet<>(uris).size());
        } finally {
            ReplacementServers.rideWithGpsRoutes = 0;
        }
    }


    private static ListView routes(ListRoutesActivity activity) {
        return activity.findViewById(R.id.routes);
    }

    /**
     * Titles of the list's summaries in the order the list shows them.
     */
    private static List<String> titles(ListRoutesActivity activity) {
        List<String> titles = new ArrayList<>();
        for (ActivitySummary summary : TestServers.summaries(activity)) {
            titles.add(summary.getTitle());
        }
        return titles;
    }

    private static void select(ListRoutesActivity activity, int position) {
        Spinner categories = activity.findViewById(R.id.categories);
        // The selection may change after setSelection returns, so the helper waits until the
        // spinner reports it.
        categories.setSelection(position);
        TestServers.await(() -> categories.getSelectedItemPosition() == position);
    }

    /**
     * Taps the row and waits for the ride options dialog.
     */
    private static AlertDialog open(ListRoutesActivity activity, int position) {
        // Remembered so that a newly shown dialog can be told apart from an older one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ListView routes = routes(activity);
        // Builds the row view for the position and runs the list's item click with that position
        // as both position and id.
        routes.performItemClick(routes.getAdapter().getView(position, null, routes), position, position);
        TestServers.await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // Makes sure the new dialog is the ride options dialog and not some other one.
        assertNotNull("ride options", options.findViewById(R.id.start_best));
        return options;
    }

    private static String titleOf(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    /**
     * Chooses an item of the row's context menu, which carries the row as its menu info.
     */
    private static void contextItem(ListRoutesActivity activity, int itemId, int position) {
        ListView routes = routes(activity);
        // The same menu info a long press on the row would carry: its view, position and an id
        // equal to the position.
        ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(
                routes.getAdapter().getView(position, null, routes), position, position);
        // Calls the activity's handler directly, without showing a menu; the anonymous item
        // returns the row's info from getMenuInfo.
        activity.onContextItemSelected(new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
    }
}
