package com.valnovik.rideweather;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.valnovik.async.Consumer;
import com.valnovik.rideweather.activity.IntentExtras;
import com.valnovik.rideweather.activity.route.ListRoutesActivity;
import com.valnovik.rideweather.activity.route.RouteProviderSelectionActivity;
import com.valnovik.rideweather.activity.weather.DisplayWeatherActivity;
import com.valnovik.rideweather.eula.Eula;
import com.valnovik.rideweather.model.ActivitySummary;
import com.valnovik.rideweather.services.RouteProviderServiceLocator;
import com.valnovik.rideweather.services.User;
import com.valnovik.rideweather.services.UsernamePasswordAuthenticationService;
import com.valnovik.rideweather.services.epicrideweather.events.EpicRideWeatherEventRouteProviderService;
import com.valnovik.rideweather.stubs.ReplacementServers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the replacement servers from stubs/ once per JVM, points the app at them,
 * clears the app's process-wide state between tests, waits for background work, and opens the
 * screens several tests start from.
 */
public final class TestServers {
    /**
     * The points of Events route 1/1 in the data folder.
     */
    public static final int EVENT_ROUTE_POINTS = 37;
    private static ReplacementServers servers;

    /**
     * Starts the servers on first use, sets rideweather.servers, and forgets the providers, the
     * account, the history and the shared REST client (with its cache) that an earlier test's application created,
     * and FileProvider's roots, which it keeps per authority for the process while each test has its own cache dir.
     */
    public static synchronized ReplacementServers start() {
        if (servers == null) {
            servers = ReplacementServers.start(new File("stubs/data"));
            System.setProperty("rideweather.servers", servers.baseUrl());
        }
        clear("com.valnovik.rideweather.services.RouteProviderServiceLocator", "services");
        clear("com.valnovik.rideweather.account.AccountState", "account");
        clear("com.valnovik.rideweather.services.recents.ActivityHistoryService", "instance");
        clear("com.valnovik.rest.RestClient", "instance");
        clear("androidx.core.content.FileProvider", "sCache");
        return servers;
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs call with a Consumer and waits for what it is given: the value, or the failure.
     */
    public static <T> Object result(java.util.function.Consumer<Consumer<T>> call) {
        AtomicReference<Object> result = new AtomicReference<>();
        call.accept(new Consumer<T>() {
            @Override
            public void accept(T value) {
                result.set(value);
            }

            @Override
            public void failed(Throwable e) {
                result.set(e);
            }
        });
        await(() -> result.get() != null);
        return result.get();
    }

    /**
     * As {@link #result}, failing the test if the call fails.
     */
    @SuppressWarnings("unchecked")
    public static <T> T value(java.util.function.Consumer<Consumer<T>> call) {
        Object result = result(call);
        if (result instanceof Throwable) {
            throw new AssertionError((Throwable) result);
        }
        return (T) result;
    }

    /**
     * Waits until the activity starts another and gives that intent.
     */
    public static Intent nextStartedActivity(Activity activity) {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Signs in to Ride with GPS as the login screen does: authenticate, then save the credentials
     * with the user.
     */
    public static void signInToRideWithGps() {
        UsernamePasswordAuthenticationService auth = RouteProviderServiceLocator.service(
                RuntimeEnvironment.getApplication(), "ridewithgps").authenticationService();
        Object result = TestServers.<User>result(consumer -> auth.authenticate(
                ReplacementServers.rideWithGpsUsername, ReplacementServers.rideWithGpsPassword, consumer));
        assertTrue(String.valueOf(result), result instanceof User);
        auth.saveCredentials(ReplacementServers.rideWithGpsUsername, ReplacementServers.rideWithGpsPassword,
                (User) result);
    }

    /**
     * Starts the launcher screen with intent, the EULA already accepted.
     */
    public static ActivityController<RouteProviderSelectionActivity> startBehindEula(Intent intent) {
        ActivityController<RouteProviderSelectionActivity> controller =
                Robolectric.buildActivity(RouteProviderSelectionActivity.class, intent);
        new Eula(controller.get()).setAccepted();
        return controller.setup();
    }

    /**
     * The route list of a provider, as its start screen button opens it.
     */
    public static ListRoutesActivity listRoutes(String serviceId) {
        return listRoutesController(serviceId).get();
    }

    /**
     * The same, with its controller, for a test that recreates the screen.
     */
    public static ActivityController<ListRoutesActivity> listRoutesController(String serviceId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListRoutesActivity.class);
        Services.service(intent, RouteProviderServiceLocator.service(RuntimeEnvironment.getApplication(), serviceId));
        return Robolectric.buildActivity(ListRoutesActivity.class, intent).setup();
    }

    /**
     * A private field of the app's, read as the app holds it.
     */
    public static Object field(Object owner, Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * The routes a route list shows.
     */
    public static List<ActivitySummary> summaries(ListRoutesActivity list) {
        ListView routes = list.findViewById(R.id.routes);
        List<ActivitySummary> summaries = new ArrayList<>();
        for (int i = 0; i < routes.getCount(); i++) {
            if (routes.getItemAtPosition(i) instanceof ActivitySummary) {
                summaries.add((ActivitySummary) routes.getItemAtPosition(i));
            }
        }
        return summaries;
    }

    /**
     * The forecast of Events route 1/1 for tomorrow at 20 km/h, opened as ListRoutesActivity opens it.
     */
    public static DisplayWeatherActivity openEventForecast() {
        long tomorrow = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayWeatherActivity.class)
                .putExtra(IntentExtras.ACTIVITY_URI, "1/1")
                .putExtra(IntentExtras.START_TIME, tomorrow)
                .putExtra(IntentExtras.AVERAGE_SPEED, 20.0)
                .putExtra(IntentExtras.START_INDEX, 0)
                .putExtra(IntentExtras.END_INDEX, EVENT_ROUTE_POINTS);
        Services.service(intent, RouteProviderServiceLocator.service(RuntimeEnvironment.getApplication(),
                EpicRideWeatherEventRouteProviderService.ID));
        return Robolectric.buildActivity(DisplayWeatherActivity.class, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static void clear(String className, String fieldName) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            Object value = field.get(null);
            if (value instanceof AtomicReference) {
                ((AtomicReference<Object>) value).set(null);
            } else if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else {
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private TestServers() {
    }
}
