/*
 * Adds the account username to the saved OAuth state. It is read from preferences at load, copied
 * from each KomootAuthorization, cleared on logout and written back on save, always under the
 * shared key prefix.
 */
package com.valnovik.rideweather.services.komoot;

import android.content.SharedPreferences;

import com.valnovik.rideweather.services.RouteProviderService;
import com.valnovik.rideweather.services.oauth.OAuthServiceState;
import com.valnovik.rideweather.services.oauth.OauthAuthorization;

import java.util.concurrent.atomic.AtomicReference;

public class KomootServiceState extends OAuthServiceState {

	private static final String USERNAME = "username";
	/**
	 * Held in an AtomicReference, so reads and writes from different threads see the latest value.
	 */
	private AtomicReference<String> username = new AtomicReference<>();

	KomootServiceState(RouteProviderService service, SharedPreferences preferences) {
		super(service, preferences);
		this.username.set(preferences.getString(prefix + USERNAME, null));
	}

	public String getUsername() {
		return username.get();
	}

	public void setUsername(String username) {
		this.username.set(username);
	}

	@Override
	public void logout() {
		super.logout();
		this.username.set(null);
	}

	@Override
	public void setAuthorization(OauthAuthorization authorization) {
		super.setAuthorization(authorization);
		// Because of this cast, only a KomootAuthorization may be passed here; any other type
		// throws ClassCastException.
		KomootAuthorization auth = (KomootAuthorization) authorization;
		setUsername(auth.getUsername());
	}

	@Override
	public KomootAuthorization toAuthorization() {
		return new KomootAuthorization(getToken(), getTokenExpiry(), getRefreshToken(), getUsername());
	}

	@Override
	public void save(SharedPreferences.Editor editor) {
		super.save(editor);
		// After logout this writes null, which Android SharedPreferences treats as removing the
		// key.
		editor.putString(prefix + USERNAME, getUsername());
	}
}
