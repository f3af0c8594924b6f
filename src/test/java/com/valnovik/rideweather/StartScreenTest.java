/*
 * Drives the launcher through a first start on a fresh install: it starts EulaActivity, accepting
 * there finishes that screen, and a pause and resume makes the launcher run its resume path with
 * the EULA accepted. The test then reads the drawer labels through the adapter and the button
 * labels from the container. Finally it draws the whole window into a 480 by 800 PNG.
 */
package com.valnovik.rideweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valnovik.rideweather.activity.legal.EulaActivity;
import com.valnovik.rideweather.activity.route.RouteProviderSelectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The launcher screen opens behind the EULA, then shows its drawer and provider buttons.
 * Also the README's start command: it writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreenTest {

    @Before
    public void startServers() {
        // Sets rideweather.servers and clears the process-wide providers, account, history and
        // REST client left by earlier tests in the same JVM.
        TestServers.start();
    }

    @Test
    public void startScreenShowsDrawerAndProviderButtons() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<RouteProviderSelectionActivity> controller =
                Robolectric.buildActivity(RouteProviderSelectionActivity.class, launcher).setup();
        RouteProviderSelectionActivity activity = controller.get();
        // The first intent the launcher starts is the EULA screen.
        Intent eula = shadowOf(activity).getNextStartedActivity();
        assertEquals(EulaActivity.class.getName(), eula.getComponent().getClassName());
        EulaActivity eulaActivity = Robolectric.buildActivity(EulaActivity.class, eula).setup().get();
        eulaActivity.findViewById(R.id.eula_accept).performClick();
        assertTrue(eulaActivity.isFinishing());
        // Pausing and resuming makes the launcher run its resume path again, now with the EULA
        // accepted.
        controller.pause().resume();

        ListView drawer = activity.findViewById(R.id.left_drawer);
        List<String> items = new ArrayList<>();
        // Asks the adapter for the view at every position, independent of what the ListView itself
        // has laid out.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View item = drawer.getAdapter().getView(i, null, drawer);
            items.add(((TextView) item.findViewById(R.id.textView)).getText().toString());
        }
        assertEquals(List.of("Settings", "Account", "Help", "About"), items);

        LinearLayout buttons = activity.findViewById(R.id.buttonContainer);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            // Only Button children are counted, since the container can hold other views.
            if (buttons.getChildAt(i) instanceof Button) {
                labels.add(((Button) buttons.getChildAt(i)).getText().toString());
            }
        }
        // containsAll passes with extra buttons or in any order, and the message lists the labels
        // that were found.
        assertTrue(labels.toString(), labels.containsAll(List.of("Favorites", "Strava", "Ride With GPS", "Komoot", "Files")));
        writePicture(activity.getWindow().getDecorView(), new File("target/start-screen.png"));
    }

    static void writePicture(View view, File file) throws Exception {
        // Measure and layout both have to run before draw, or the views have no size; the EXACTLY
        // specs fix the size at 480 by 800.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        // ARGB_8888 keeps full colour and alpha, and PNG is lossless, so the quality value of 100
        // has no effect.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if target does
        // not exist.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
