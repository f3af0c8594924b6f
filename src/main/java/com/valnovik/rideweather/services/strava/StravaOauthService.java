/*
 * Builds the Strava authorization URL, trades an authorization code or refresh token for an
 * OauthAuthorization, and keeps that authorization in the owning provider's state. The callback
 * URI is the fixed prefix plus the provider's id, so providers built with different ids get
 * different callbacks. retrieveAuthorization and refreshAuthorization differ only in the form they
 * send to retrieveToken, which posts it and turns the StravaTokenModel answer into an
 * authorization for the consumer. saveAuthorization and getAuthorization both go through the
 * provider's getState, so they see the same stored tokens.
 */
package com.valnovik.rideweather.services.strava;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.valnovik.async.Consumer;
import com.valnovik.async.Consumers;
import com.valnovik.rest.RestClient;
import com.valnovik.rideweather.services.Behaviour;
import com.valnovik.rideweather.services.oauth.OauthAuthorization;
import com.valnovik.rideweather.services.oauth.OauthService;
import com.valnovik.rideweather.services.strava.model.StravaTokenModel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Strava OAuth in the browser or the Strava app. The callback URI ends with the provider id, so a
 * VeloViewer callback is not taken for a Strava one.
 */
public class StravaOauthService extends OauthService {

    private static final String CALLBACK_URI_PREFIX = "exampleapp://auth.example/";
    private final StravaRouteProviderService routeProviderService;

    StravaOauthService(StravaRouteProviderService routeProviderService) {
        // With the id "strava" the callback is the prefix followed by "strava"; another id gives
        // another callback.
        super(CALLBACK_URI_PREFIX + routeProviderService.getId());
        this.routeProviderService = routeProviderService;
    }

    @Override
    public String authorizationUrl() {
        // redirect_uri carries callbackUri, and scope asks for read_all and activity:read_all.
        return String.format(
                "%s/oauth/mobile/authorize?client_id=%s&redirect_uri=%s&response_type=code&approval_prompt=auto&scope=read_all,activity:read_all",
                Strava.BASE_URI, Strava.CLIENT_ID, callbackUri);
    }

    @Override
    public void retrieveAuthorization(String code, Consumer<OauthAuthorization> consumer) {
        // Authorization-code grant: the code from the callback is sent with the client
        // credentials.
        retrieveToken(ImmutableMap.of("client_id", Strava.CLIENT_ID, "client_secret", Strava.SECRET, "code", code,
                "grant_type", "authorization_code"), consumer);
    }

    @Override
    public void refreshAuthorization(OauthAuthorization authorization, Consumer<OauthAuthorization> consumer) {
        // Refresh grant: the stored refresh token is sent, and the new authorization holds
        // whatever refresh token the answer returns.
        retrieveToken(ImmutableMap.of("client_id", Strava.CLIENT_ID, "client_secret", Strava.SECRET,
                "refresh_token", authorization.getRefreshToken(), "grant_type", "refresh_token"), consumer);
    }

    private void retrieveToken(Map<String, String> form, Consumer<OauthAuthorization> consumer) {
        // No request headers are added; the form carries the client credentials, and the adapter
        // hands the consumer the converted model.
        RestClient.instance(Behaviour.none()).postForm(Strava.BASE_URI + "/oauth/token", ImmutableMap.of(), form,
                StravaTokenModel.class, Consumers.adapt(consumer, model -> {
                    // expires_at is in epoch seconds; the authorization keeps milliseconds.
                    Long expiry = model.getExpiresAt() != null ? TimeUnit.SECONDS.toMillis(model.getExpiresAt()) : null;
                    // Example: expires_at 3600 gives an expiry of 3,600,000; a missing expires_at
                    // leaves the expiry null.
                    return new OauthAuthorization(model.getAccessToken(), expiry, model.getRefreshToken());
                }));
    }

    @Override
    public void saveAuthorization(OauthAuthorization authorization) {
        // Read, change, then save the same state object, so that object's other stored fields are
        // written back with it.
        StravaOAuthServiceState state = routeProviderService.getState();
        state.setAuthorization(authorization);
        routeProviderService.saveState(state);
    }

    @Override
    public OauthAuthorization getAuthorization() {
        return routeProviderService.getState().toAuthorization();
    }

    @Override
    public List<String> hiddenElementSelectors() {
        return ImmutableList.of();
    }

    @Override
    public boolean supportsExternalAuthorizationApp() {
        // true, so the flow may go through the Strava app as well as the browser.
        return true;
    }
}
