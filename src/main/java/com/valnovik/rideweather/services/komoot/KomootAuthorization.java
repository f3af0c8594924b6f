/*
 * An OAuth authorization that also carries the account username, which the list requests put into
 * their URI path.
 */
package com.valnovik.rideweather.services.komoot;

import com.valnovik.rideweather.services.oauth.OauthAuthorization;

public class KomootAuthorization extends OauthAuthorization {

	private final String username;

	KomootAuthorization(String token, Long tokenExpiry, String refreshToken, String username) {
		super(token, tokenExpiry, refreshToken);
		this.username = username;
	}

	public String getUsername() {
		return username;
	}
}
