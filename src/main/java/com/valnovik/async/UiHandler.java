/*
 * Swappable process-wide UI-thread access; instance lazily installs a DefaultUiHandler unless
 * setInstance supplied one.
 */
package com.valnovik.async;

import java.util.concurrent.atomic.AtomicReference;

public abstract class UiHandler {
    private static AtomicReference<UiHandler> instance = new AtomicReference<UiHandler>();

    public static UiHandler instance() {
        UiHandler h = instance.get();
        if (h == null) {
            // If two threads race, compareAndSet keeps one handler and both return it.
            instance.compareAndSet(null, new DefaultUiHandler());
            h = instance.get();
        }
        return h;
    }

    public static void setInstance(UiHandler handler) {
        // Setting null makes the next instance call create a default again.
        instance.set(handler);
    }

    public abstract void post(Runnable runner);

    public abstract boolean isUiThread();

    public abstract void run(Runnable runnable);
}
