/*
 * Holds the href and id of one linked resource, read through plain getters.
 */
package com.valnovik.rideweather.services.underarmour.model;

public class UnderarmourLink {
    private String href;
    private String id;

    public String getHref() {
        return href;
    }

    public String getId() {
        return id;
    }

}
