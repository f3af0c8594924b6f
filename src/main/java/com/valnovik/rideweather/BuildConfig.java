package com.valnovik.rideweather;

/**
* Auto-generated during build. Holds build-time configuration options.
*
*/
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.valnovik.rideweather";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.136";
    public static final int VERSION_CODE = 236;
    public static final boolean DEBUG = false;
}
