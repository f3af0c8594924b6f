/*
 * Contract for password login: authenticate hands the resulting User to a callback, and
 * saveCredentials takes the credentials together with a User for storing.
 */
package com.valnovik.rideweather.services;

import com.valnovik.async.Consumer;

public abstract class UsernamePasswordAuthenticationService {

    public abstract String authorizationUrl();

    public abstract void authenticate(String username, String password, Consumer<User> callback);

    public abstract void saveCredentials(String username, String password, User user);

}
