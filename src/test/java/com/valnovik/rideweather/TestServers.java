package com.valnovik.rideweather;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valnovik.async.Consumer;
import com.valnovik.rideweather.services.RouteProviderServiceLocator;
import com.valnovik.rideweather.services.User;
import com.valnovik.rideweather.services.UsernamePasswordAuthenticationService;
import com.valnovik.rideweather.stubs.ReplacementServers;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the replacement servers from stubs/ once per JVM, points the app at them,
 * clears the app's process-wide state between tests, and waits for background work.
 */
public final class TestServers {
    private static ReplacementServers servers;

    /**
     * Starts the servers on first use, sets rideweather.servers, and forgets the providers, the
     * account, the history and the shared REST client (with its cache) that an earlier test's application created.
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
     * Signs in to Ride with GPS as the login screen does: authenticate, then save the credentials
     * with the user.
     */
    public static void signInToRideWithGps() {
        UsernamePasswordAuthenticationService auth = RouteProviderServiceLocator.service(
                RuntimeEnvironment.getApplication(), "ridewithgps").authenticationService();
        AtomicReference<Object> result = new AtomicReference<>();
        auth.authenticate(ReplacementServers.rideWithGpsUsername, ReplacementServers.rideWithGpsPassword,
                new Consumer<User>() {
                    @Override
                    public void accept(User user) {
                        auth.saveCredentials(ReplacementServers.rideWithGpsUsername,
                                ReplacementServers.rideWithGpsPassword, user);
                        result.set(user);
                    }

                    @Override
                    public void failed(Throwable e) {
                        result.set(e);
                    }
                });
        await(() -> result.get() != null);
        assertTrue(String.valueOf(result.get()), result.get() instanceof User);
    }

    @SuppressWarnings("unchecked")
    private static void clear(String className, String fieldName) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            Object value = field.get(null);
            if (value instanceof AtomicReference) {
                ((AtomicReference<Object>) value).set(null);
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
