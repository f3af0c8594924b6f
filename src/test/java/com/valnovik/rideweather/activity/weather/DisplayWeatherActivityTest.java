/*
 * Opens the forecast screen for an Events route through TestServers and checks it against the
 * forecast from the test servers. The first test waits for the map and the temperature chart, then
 * checks the route line, wind markers, charts and summary texts. It then moves the chart highlight
 * to watch a selection marker follow the route, and refreshes the forecast to check that the wind
 * markers are replaced. The second test lowers the static trial allowance so the forecast is
 * refused and a purchase starts instead. It restores the allowance in a finally block because
 * every test shares it.
 */
package com.valnovik.rideweather.activity.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import android.content.Intent;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.valnovik.epicrideweather.model.WeatherViewModel;
import com.valnovik.rideweather.R;
import com.valnovik.rideweather.TestServers;
import com.valnovik.rideweather.activity.settings.PurchaseActivity;
import com.valnovik.rideweather.services.Behaviour;
import com.valnovik.rideweather.stubs.ReplacementServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Weather along a route and its refusal when the allowance is used up, through DisplayWeatherActivity opened as ListRoutesActivity opens it,
 * with an Events route and the forecast from the replacement servers.
 */
@RunWith(RobolectricTestRunner.class)
public class DisplayWeatherActivityTest {
    /**
     * Point count of the Events route; the map's route line must carry every point.
     */
    private static final int ROUTE_POINTS = TestServers.EVENT_ROUTE_POINTS;

    @Before
    public void startServers() {
        TestServers.start();
    }

    @Test
    public void showsPathChartsAndTextsAndSelectionMovesMarker() throws Exception {
        DisplayWeatherActivity activity = TestServers.openEventForecast();
        GoogleMap map = map(activity);
        LineChart temperature = activity.findViewById(R.id.chart);
        // The charts fill asynchronously; the test treats data in the temperature chart as the
        // forecast having arrived.
        TestServers.await(() -> temperature.getData() != null);

        assertEquals(1, map.getPolylines().size());
        assertEquals(ROUTE_POINTS, map.getPolylines().get(0).getPoints().size());
        // The start marker has no title; each forecast point gets a titled wind marker.
        int weatherMarkers = weatherMarkers(map);
        // The total is strictly greater because the untitled start marker is on the map as well.
        assertTrue(map.getMarkers().size() > weatherMarkers);
        // There is one wind marker per entry in the first temperature data set, so markers and
        // chart points match one for one.
        assertEquals(temperature.getData().getDataSetByIndex(0).getEntryCount(), weatherMarkers);
        // All three weather charts and the elevation chart must have data.
        for (int id : new int[]{R.id.chart, R.id.chart2, R.id.chart3, R.id.elevationChart}) {
            LineChart chart = activity.findViewById(id);
            assertTrue(chart.getData().getEntryCount() > 0);
        }
        // The values are in feet, miles and mph, so these texts expect imperial display units.
        assertEquals("Elevation Gain: 1650 ft", text(activity, R.id.elevationGain));
        assertEquals("Distance: 13 mi  Speed: 12.4 mph", text(activity, R.id.routeDistance));

        List<LatLng> path = map.getPolylines().get(0).getPoints();
        // Counted before selecting; highlighting appends one marker, which is then read at this
        // index.
        int markers = map.getMarkers().size();
        // highlightValue(x, dataSetIndex) highlights x = 1 in data set 0.
        temperature.highlightValue(1, 0);
        assertEquals(markers + 1, map.getMarkers().size());
        Marker selection = map.getMarkers().get(markers);
        LatLng first = selection.getPosition();
        assertTrue(path.contains(first));
        // The same x is highlighted in chart3, so a selection in the temperature chart carries
        // over to it.
        assertEquals(1, (int) ((LineChart) activity.findViewById(R.id.chart3)).getHighlighted()[0].getX());
        temperature.highlightValue(3, 0);
        // Moving to x = 3 moves the same marker object to another route point instead of adding a
        // new one.
        assertNotEquals(first, selection.getPosition());
        assertTrue(path.contains(selection.getPosition()));
        // A null highlight clears the selection, and its marker is removed, restoring the earlier
        // count.
        temperature.highlightValue(null, true);
        assertEquals(markers, map.getMarkers().size());

        // A forecast delivered again replaces the wind markers rather than adding to them.
        WeatherViewModel weather = (WeatherViewModel) TestServers.field(activity, DisplayWeatherActivity.class, "weatherViewModel");
        // The wait below compares by reference, so any newly delivered value counts as a new
        // forecast, even with equal content.
        Object shown = weather.getData().getValue();
        weather.refresh(Behaviour.none());
        TestServers.await(() -> weather.getData().getValue() != shown);
        // The count is unchanged after the second delivery; if markers were added instead of
        // replaced, it would double.
        assertEquals(weatherMarkers, weatherMarkers(map));
    }

    private static int weatherMarkers(GoogleMap map) {
        // Counts only titled markers, which are taken to be the wind markers because the start
        // marker has no title.
        int count = 0;
        for (Marker marker : map.getMarkers()) {
            count += marker.getTitle() == null ? 0 : 1;
        }
        return count;
    }

    @Test
    public void forecastRefusedWhenAllowanceUsedUpStartsPurchase() {
        // Saved so the finally block can put the shared static value back.
        int allowance = ReplacementServers.trialAllowance;
        // An allowance of 1 is too small for this route's forecast, so the server refuses it.
        ReplacementServers.trialAllowance = 1;
        try {
            DisplayWeatherActivity activity = TestServers.openEventForecast();
            Intent purchase = TestServers.nextStartedActivity(activity);
            assertEquals(PurchaseActivity.class.getName(), purchase.getComponent().getClassName());
            assertTrue(purchase.getBooleanExtra("forcePurchase", false));
            // The required entitlement passed on is more than the allowance of 1, so the purchase
            // screen asks for enough.
            assertTrue(purchase.getIntExtra("minimumEntitlementRequired", 0) > 1);
            // After the refusal no forecast is drawn, so the temperature chart has no data.
            assertNull(((LineChart) activity.findViewById(R.id.chart)).getData());
        } finally {
            // Runs even if an assertion fails, so later tests see the normal allowance.
            ReplacementServers.trialAllowance = allowance;
        }
    }

    private static String text(DisplayWeatherActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static GoogleMap map(DisplayWeatherActivity activity) {
        // getMapAsync delivers the map through a callback; it is collected in a list because a
        // lambda cannot assign a local variable, and the wait ends once the callback has run.
        List<GoogleMap> map = new ArrayList<>();
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(map::add);
        TestServers.await(() -> !map.isEmpty());
        return map.get(0);
    }
}
