/*
 * Nested block of a tour reply; its coordinates may be null.
 */
package com.valnovik.rideweather.services.komoot.model;

public class KomootTourEmbedded {

    private KomootCoordinates coordinates;

    public KomootCoordinates getCoordinates() {
        return coordinates;
    }
}
