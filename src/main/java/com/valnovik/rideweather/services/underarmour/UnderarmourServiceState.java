package com.valnovik.rideweather.services.underarmour;

import android.content.SharedPreferences;

import com.valnovik.rideweather.services.RouteProviderService;
import com.valnovik.rideweather.services.oauth.OAuthServiceState;

import java.util.concurrent.atomic.AtomicReference;

/**
 * OAuth state plus the signed-in user's id, which the list requests need. The id is looked up on
 * first use and cleared on logout.
 */
public class UnderarmourServiceState extends OAuthServiceState {

    private static final String USER_ID = "userId";
    private final AtomicReference<String> userId = new AtomicReference<>();

    UnderarmourServiceState(RouteProviderService service, SharedPreferences preferences) {
        super(service, preferences);
        userId.set(preferences.getString(prefix + USER_ID, null));
    }

    public String getUserId() {
        return userId.get();
    }

    public void setUserId(String userId) {
        this.userId.set(userId);
    }

    @Override
    public void logout() {
        super.logout();
        userId.set(null);
    }

    @Override
    public void save(SharedPreferences.Editor editor) {
        super.save(editor);
        editor.putString(prefix + USER_ID, getUserId());
    }
}
