/*
 * Writes a GPX and a TCX track into a temporary directory and opens each on the start screen with
 * a VIEW intent on its file uri. A file the readers accept leads to the route list for the "files"
 * service. A track without points shows an error dialog naming the track and starts nothing. The
 * test then opens that Files list and waits for both imported track names to appear.
 */
package com.valnovik.rideweather.activity.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.valnovik.rideweather.R;
import com.valnovik.rideweather.TestServers;
import com.valnovik.rideweather.model.ActivitySummary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A .gpx or .tcx file opened with the app is imported into Files and the Files list opens; a
 * file the readers reject is reported and imports nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportFileTest {
    /**
     * A GPX 1.1 track with two timed points; its name, Morning Loop, is the title the Files list
     * must show.
     */
    private static final String GPX = "<?xml version=\"1.0\"?><gpx version=\"1.1\" xmlns=\"http://www.topografix.com/GPX/1/1\">"
            + "<trk><name>Morning Loop</name><trkseg>"
            + "<trkpt lat=\"46.2\" lon=\"6.21\"><ele>392</ele><time>2024-05-04T08:00:00Z</time></trkpt>"
            + "<trkpt lat=\"46.21\" lon=\"6.2\"><ele>400</ele><time>2024-05-04T08:02:00Z</time></trkpt>"
            + "</trkseg></trk></gpx>";
    /**
     * A TCX course with two trackpoints; its name, Evening Spin, becomes the second listed title.
     */
    private static final String TCX = "<?xml version=\"1.0\"?><TrainingCenterDatabase"
            + " xmlns=\"http://www.garmin.com/xmlschemas/TrainingCenterDatabase/v2\"><Courses><Course>"
            + "<Name>Evening Spin</Name><Track>"
            + "<Trackpoint><Time>2024-05-06T18:00:00Z</Time><Position><LatitudeDegrees>46.05</LatitudeDegrees>"
            + "<LongitudeDegrees>6.48</LongitudeDegrees></Position><AltitudeMeters>519</AltitudeMeters></Trackpoint>"
            + "<Trackpoint><Time>2024-05-06T18:02:00Z</Time><Position><LatitudeDegrees>46.06</LatitudeDegrees>"
            + "<LongitudeDegrees>6.47</LongitudeDegrees></Position><AltitudeMeters>534</AltitudeMeters></Trackpoint>"
            + "</Track></Course></Courses></TrainingCenterDatabase>";

    @Before
    public void startServers() {
        TestServers.start();
    }

    @Test
    public void openedGpxAndTcxAreListedUnderFilesAndARejectedFileImportsNothing() throws Exception {
        File dir = Files.createTempDirectory("import").toFile();
        // Only the second import's intent is inspected, but both files must be listed at the end.
        openWithApp(write(dir, "morning.gpx", GPX));
        Intent filesList = openWithApp(write(dir, "evening.tcx", TCX));
        assertEquals(ListRoutesActivity.class.getName(), filesList.getComponent().getClassName());
        assertEquals("files", filesList.getStringExtra("service.id"));

        // Has a track name but no segment or points, which the readers reject.
        RouteProviderSelectionActivity rejecting = openBehindEula(write(dir, "empty.gpx", "<gpx><trk><name>Empty</name></trk></gpx>"));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        // The error names the rejected track; the assertion's message shows the actual text if it
        // fails.
        assertTrue(shadowOf(error).getMessage().toString(), shadowOf(error).getMessage().toString().contains("Empty"));
        assertNull(shadowOf(rejecting).getNextStartedActivity());

        ListRoutesActivity files = Robolectric.buildActivity(ListRoutesActivity.class, filesList).setup().get();
        ListView routes = files.findViewById(R.id.routes);
        List<String> titles = new ArrayList<>();
        // The list fills after loading, so the titles are read only once it has rows.
        TestServers.await(() -> routes.getCount() > 0);
        for (ActivitySummary summary : TestServers.summaries(files)) {
            titles.add(summary.getTitle());
        }
        // Natural order makes the check independent of the order in which the list shows the
        // files.
        titles.sort(null);
        assertEquals(List.of("Evening Spin", "Morning Loop"), titles);
    }

    private static File write(File dir, String name, String content) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Opens the file with the app's launcher screen; gives the intent it starts.
     */
    private static Intent openWithApp(File file) {
        // Gives the intent the start screen started, or null if it started none.
        return shadowOf(openBehindEula(file)).getNextStartedActivity();
    }

    private static RouteProviderSelectionActivity openBehindEula(File file) {
        return TestServers.startBehindEula(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).get();
    }
}
