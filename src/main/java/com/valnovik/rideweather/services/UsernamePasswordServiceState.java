/*
 * Holds a route provider's username, password and user id in atomic references, so they can be
 * read and replaced from different threads. The values can be loaded from and written to
 * SharedPreferences under keys scoped to the provider. The preferences constructor reads all three
 * keys at creation. save only stages the same keys on an editor, so the caller must commit or
 * apply it. Login is judged by the password alone.
 */
package com.valnovik.rideweather.services;

import android.content.SharedPreferences;

import java.util.concurrent.atomic.AtomicReference;

public class UsernamePasswordServiceState extends ServiceState {
    private static final String PASSWORD = "password";
    private static final String USERNAME = "username";
    private static final String USER_ID = "user-id";

    private final AtomicReference<String> username = new AtomicReference<>();
    private final AtomicReference<String> password = new AtomicReference<>();
    private final AtomicReference<String> userId = new AtomicReference<>();

    private final String prefix;

    public UsernamePasswordServiceState(RouteProviderService service) {
        // Keys are this prefix joined directly to the field key, so a service id "abc" yields
        // ".abcusername", ".abcuser-id" and ".abcpassword". Loading and saving both build keys
        // this same way, so they match.
        prefix = "." + service.getId();
    }

    public UsernamePasswordServiceState(RouteProviderService service, SharedPreferences preferences) {
        this(service);
        username.set(preferences.getString(prefix + USERNAME, null));
        userId.set(preferences.getString(prefix + USER_ID, null));
        password.set(preferences.getString(prefix + PASSWORD, null));
    }

    @Override
    public boolean hasLogin() {
        // A stored username or user id without a password still counts as logged out.
        return password.get() != null;
    }

    @Override
    public void logout() {
        username.set(null);
        password.set(null);
        userId.set(null);
    }

    public String getUsername() {
        return username.get();
    }

    public void setUsername(String username) {
        this.username.set(username);
    }

    public String getUserId() {
        return userId.get();
    }

    public void setUserId(String userId) {
        this.userId.set(userId);
    }

    public String getPassword() {
        return password.get();
    }

    public void setPassword(String password) {
        this.password.set(password);
    }

    /**
     * After logout the values are null, and putString with null on an Android editor removes the
     * key.
     */
    public void save(SharedPreferences.Editor editor) {
        editor.putString(prefix + USERNAME, getUsername());
        editor.putString(prefix + USER_ID, getUserId());
        editor.putString(prefix + PASSWORD, getPassword());
    }

}
