package com.valnovik.rideweather;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valnovik.rideweather.stubs.ReplacementServers;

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
