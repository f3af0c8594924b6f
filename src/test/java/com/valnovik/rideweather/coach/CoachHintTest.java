/*
 * Opens the favourites list twice and looks for the sort hint as a ShowcaseView attached directly
 * to the window's decor view. The dismissal on the first visit must be remembered outside that
 * activity, so the second, fresh activity shows no hint. The main looper is idled after opening
 * and after dismissing, so posted work has run before each check.
 */
package com.valnovik.rideweather.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.valnovik.rideweather.TestServers;
import com.valnovik.rideweather.activity.route.ListRoutesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sort hint of the route list is shown the first time and, once dismissed, not again.
 */
@RunWith(RobolectricTestRunner.class)
public class CoachHintTest {

    @Before
    public void startServers() {
        // The route list loads its routes from these servers.
        TestServers.start();
    }

    @Test
    public void sortHintIsShownOnce() {
        // hint() searches only the decor view's direct children, so the hint must be attached
        // there rather than inside the content layout.
        ShowcaseView hint = hint(openFavourites());
        assertEquals(View.VISIBLE, hint.getVisibility());
        // The hint's own button dismisses it.
        findButton(hint).performClick();
        // Lets the dismissal, and whatever it records, run before the list is opened again.
        shadowOf(Looper.getMainLooper()).idle();
        // A new activity instance, so a null here shows the dismissal was remembered beyond the
        // first one.
        assertNull(hint(openFavourites()));
    }

    private static ListRoutesActivity openFavourites() {
        ListRoutesActivity activity = TestServers.listRoutes("favorites");
        // Idled so any work posted during setup has run before the hint is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ShowcaseView hint(ListRoutesActivity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof ShowcaseView) {
                return (ShowcaseView) decor.getChildAt(i);
            }
        }
        // Returns null rather than failing, so the test can assert that the hint is absent.
        return null;
    }

    private static Button findButton(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button) {
                return (Button) child;
            }
        }
        // Only direct children are searched, and the first Button found wins; with none, the test
        // fails with a clear message instead of a NullPointerException.
        throw new AssertionError("no button");
    }
}
