/*
 * Shared constants for the tour API: client credentials used by the OAuth flow, the base URI that
 * KomootRequest prefixes, and a builder for the bearer header.
 */
package com.valnovik.rideweather.services.komoot;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

public class Komoot {

	static final String CLIENT_ID = "YOUR_CLIENT_ID";
	static final String SECRET = "YOUR_CLIENT_SECRET";

	public static final String BASE_URI = "https://external-api.komoot.de/v007";

	static Map<String, String> headers(KomootAuthorization authorization) {
		return ImmutableMap.of("Authorization", String.format("Bearer %s", authorization.getToken()));
	}

	private Komoot() {
	}
}
