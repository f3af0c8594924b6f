/*
 * Holds the query template with app id, app secret and token placeholders.
 */
package com.valnovik.rideweather.services.trailforks;

class TrailforksRequestConstants {

    static final String STANDARD_PARAMETERS = "?app_id={0}&app_secret={1}&token_public={2}";

    private TrailforksRequestConstants() {
    }
}
