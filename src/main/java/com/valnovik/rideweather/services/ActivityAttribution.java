package com.valnovik.rideweather.services;

/**
 * A provider's "powered by" row shown at the end of a route list: a logo and a link.
 */
public class ActivityAttribution {
    private final int logo;
    private final String linkLabel;
    private final String linkUrl;

    public ActivityAttribution(int logoResId, String linkLabel, String linkUrl) {
        this.logo = logoResId;
        this.linkLabel = linkLabel;
        this.linkUrl = linkUrl;
    }

    /**
     * A drawable resource id.
     */
    public int getLogo() {
        return logo;
    }

    public String getLinkLabel() {
        return linkLabel;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
