/*
 * Runs the OAuth authorization-code flow against the tour service's auth server. authorizationUrl
 * starts the login, retrieveAuthorization exchanges the returned code, and refreshAuthorization
 * trades a refresh token for new tokens. Both exchanges post a form with the client credentials in
 * a Basic header and map the JSON reply to a KomootAuthorization with an absolute expiry. Tokens
 * are stored in, and read back from, the provider's KomootServiceState.
 */
package com.valnovik.rideweather.services.komoot;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.io.BaseEncoding;
import com.valnovik.async.Consumer;
import com.valnovik.async.Consumers;
import com.valnovik.rest.RestClient;
import com.valnovik.rideweather.services.Behaviour;
import com.valnovik.rideweather.services.komoot.model.KomootTokenModel;
import com.valnovik.rideweather.services.oauth.OauthAuthorization;
import com.valnovik.rideweather.services.oauth.OauthService;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class KomootOauthService extends OauthService {

	private static final String CALLBACK_URI = "exampleapp://auth.example/komoot";
	private KomootRouteProviderService routeProviderService;

	public KomootOauthService(KomootRouteProviderService routeProviderService) {
		super(CALLBACK_URI);
		this.routeProviderService = routeProviderService;
	}

	@Override
	public String authorizationUrl() {
		return String.format(
				"https://auth.komoot.de/oauth/authorize?response_type=code&client_id=%s&redirect_uri=%s&scope=profile",
				Komoot.CLIENT_ID, callbackUri);
	}

	@Override
	public void retrieveAuthorization(String code, Consumer<OauthAuthorization> consumer) {
		// The redirect_uri sent is the same callback constant given to the superclass constructor.
		Map<String, String> body = ImmutableMap.of("code", code, "grant_type", "authorization_code", "redirect_uri",
				CALLBACK_URI);
		retrieveOauthState(body, consumer);
	}

	@Override
	public void refreshAuthorization(OauthAuthorization currentAuthorization, Consumer<OauthAuthorization> consumer) {
		Map<String, String> body = ImmutableMap.of("grant_type",
				"refresh_token", "refresh_token", currentAuthorization.getRefreshToken());
		retrieveOauthState(body, consumer);
	}

	private void retrieveOauthState(Map<String, String> body, Consumer<OauthAuthorization> consumer) {
		// The timestamp is taken before the request, so the expiry counts from send time. For
		// expires_in 3600 at time T, the stored expiry is T + 3600000 ms. A missing expires_in
		// leaves the expiry null.
		long timestamp = System.currentTimeMillis();
		String url = "https://auth.komoot.de/oauth/token";
		Map<String, String> headers = ImmutableMap.of("Accept", "application/json", "Authorization",
				basicAuthorization());
		RestClient.instance(Behaviour.none()).postForm(url, headers, body, KomootTokenModel.class, Consumers.adapt(
				consumer, (model) -> {
					Long expiry = model.getExpiresInSeconds() != null
							? timestamp + model.getExpiresInSeconds() * 1000L
							: null;
					return new KomootAuthorization(model.getAccessToken(), expiry, model.getRefreshToken(),
							model.getUsername());
				}));
	}

	private String basicAuthorization() {
		String clientInfo = String.format("%s:%s", Komoot.CLIENT_ID, Komoot.SECRET);
		// The client id and secret are joined by a colon and Base64-encoded without padding
		// characters.
		return String.format("Basic %s",
				BaseEncoding.base64().omitPadding().encode(clientInfo.getBytes(StandardCharsets.UTF_8)));
	}

	@Override
	public void saveAuthorization(OauthAuthorization authorization) {
		// setAuthorization also copies the username onto the state before it is persisted.
		KomootServiceState state = routeProviderService.getState();
		state.setAuthorization(authorization);
		routeProviderService.saveState(state);
	}

	@Override
	public OauthAuthorization getAuthorization() {
		// Rebuilt from the saved state on each call, so it reflects the last saveAuthorization or
		// logout.
		return routeProviderService.getState().toAuthorization();
	}

	@Override
	public List<String> hiddenElementSelectors() {
		return ImmutableList.of();
	}

	@Override
	public boolean supportsExternalAuthorizationApp() {
		return true;
	}
}
