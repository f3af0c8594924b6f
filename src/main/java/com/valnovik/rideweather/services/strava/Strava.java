package com.valnovik.rideweather.services.strava;

/**
 * Constants shared by the Strava classes. OAuth pages sit under BASE_URI, the REST API under
 * API_URI.
 */
class Strava {

    static final String CLIENT_ID = "YOUR_CLIENT_ID";
    static final String SECRET = "YOUR_CLIENT_SECRET";

    static final String BASE_URI = "https://www.strava.com";
    static final String API_URI = BASE_URI + "/api/v3";

    private Strava() {
    }
}
