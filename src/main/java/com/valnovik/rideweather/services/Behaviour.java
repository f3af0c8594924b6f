/*
 * Shared flag pairs that tell a service whether to force a refresh or read only from cache. The
 * constructor is private, so instances come only from the three factory methods.
 */
package com.valnovik.rideweather.services;

public class Behaviour {
    /**
     * No preset sets both flags, so refresh and cache-only never combine; none() leaves both off.
     */
    private static final Behaviour REFRESH = new Behaviour(true, false);
    private static final Behaviour NONE = new Behaviour(false, false);
    private static final Behaviour CACHE_ONLY = new Behaviour(false, true);

    private boolean refresh;
    private final boolean cacheOnly;

    public static Behaviour refresh() {
        return REFRESH;
    }

    public static Behaviour cacheOnly() {
        return CACHE_ONLY;
    }

    public static Behaviour none() {
        return NONE;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public boolean isCacheOnly() {
        return cacheOnly;
    }

    private Behaviour(boolean refresh, boolean cacheOnly) {
        this.refresh = refresh;
        this.cacheOnly = cacheOnly;
    }

}
