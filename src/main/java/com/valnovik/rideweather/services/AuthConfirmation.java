package com.valnovik.rideweather.services;

/**
 * The page shown before a provider's login starts: its title and the URI of its content.
 */
public class AuthConfirmation {
    private final String title;
    private final String uri;

    public AuthConfirmation(String title, String uri) {
        this.title = title;
        this.uri = uri;
    }

    public String getTitle() {
        return title;
    }

    public String getUri() {
        return uri;
    }
}
