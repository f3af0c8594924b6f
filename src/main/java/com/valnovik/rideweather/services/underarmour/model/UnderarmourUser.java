/*
 * Holds a single user id read through one getter.
 */
package com.valnovik.rideweather.services.underarmour.model;

public class UnderarmourUser {
    private String id;

    public String getId() {
        return id;
    }

}
