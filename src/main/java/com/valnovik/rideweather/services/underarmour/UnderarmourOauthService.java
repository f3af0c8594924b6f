/*
 * Runs the Underarmour authorization-code flow in the in-app web view: builds the authorize URL,
 * trades a code or refresh token at the access_token endpoint, and keeps the result in the
 * provider's UnderarmourServiceState. Both grants go through retrieveToken, which turns the
 * relative expires_in into an absolute expiry in milliseconds, timed from before the request.
 * Storing goes through the provider's state object, so the user id held there is kept when tokens
 * change. The external authorization app is not offered, so the web view handles every login.
 */
package com.valnovik.rideweather.services.underarmour;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.valnovik.async.Consumer;
import com.valnovik.async.Consumers;
import com.valnovik.rest.RestClient;
import com.valnovik.rideweather.services.Behaviour;
import com.valnovik.rideweather.services.oauth.OauthAuthorization;
import com.valnovik.rideweather.services.oauth.OauthService;
import com.valnovik.rideweather.services.underarmour.model.UnderarmourTokenModel;

import java.util.List;
import java.util.Map;

/**
 * Underarmour login in the in-app web view; the code is exchanged for expiring, refreshable tokens.
 */
public class UnderarmourOauthService extends OauthService {

    /**
     * One fixed callback, not built from the provider id.
     */
    private static final String CALLBACK_URI = "exampleapp://auth.example/underarmour";
    private final UnderarmourRouteProviderService routeProviderService;

    public UnderarmourOauthService(UnderarmourRouteProviderService routeProviderService) {
        super(CALLBACK_URI);
        this.routeProviderService = routeProviderService;
    }

    @Override
    public String authorizationUrl() {
        // redirect_uri carries callbackUri, so the redirect after login reaches the callback the
        // flow watches for.
        return String.format(
                "https://www.mapmyfitness.com/v7.1/oauth2/uacf/authorize/?client_id=%s&response_type=code&redirect_uri=%s",
                Underarmour.CLIENT_ID, callbackUri);
    }

    @Override
    public void retrieveAuthorization(String code, Consumer<OauthAuthorization> consumer) {
        // Authorization-code grant with the client credentials in the form.
        retrieveToken(ImmutableMap.of("grant_type", "authorization_code", "client_id", Underarmour.CLIENT_ID,
                "client_secret", Underarmour.SECRET, "code", code), consumer);
    }

    @Override
    public void refreshAuthorization(OauthAuthorization authorization, Consumer<OauthAuthorization> consumer) {
        // Refresh grant: the stored refresh token is sent, and the answer's refresh token goes
        // into the new authorization.
        retrieveToken(ImmutableMap.of("grant_type", "refresh_token", "client_id", Underarmour.CLIENT_ID,
                "client_secret", Underarmour.SECRET, "refresh_token", authorization.getRefreshToken()), consumer);
    }

    private void retrieveToken(Map<String, String> form, Consumer<OauthAuthorization> consumer) {
        // Taken before the request, so the expiry errs on the early side.
        long timestamp = System.currentTimeMillis();
        // The token request also names the client in the Api-Key header, as every other
        // Underarmour call does.
        RestClient.instance(Behaviour.none()).postForm(Underarmour.BASE_URI + "/oauth2/uacf/access_token/",
                ImmutableMap.of("Api-Key", Underarmour.CLIENT_ID), form, UnderarmourTokenModel.class,
                Consumers.adapt(consumer, model -> {
                    // Example: timestamp 1,000,000 and expires_in 3600 give 1,000,000 + 3,600,000
                    // = 4,600,000; a missing expires_in gives a null expiry.
                    Long expiry = model.getExpiresInSeconds() != null
                            ? timestamp + model.getExpiresInSeconds() * 1000L
                            : null;
                    return new OauthAuthorization(model.getAccessToken(), expiry, model.getRefreshToken());
                }));
    }

    @Override
    public void saveAuthorization(OauthAuthorization authorization) {
        // Read, change and save one state object, so the stored user id is written back unchanged.
        UnderarmourServiceState state = routeProviderService.getState();
        state.setAuthorization(authorization);
        routeProviderService.saveState(state);
    }

    @Override
    public OauthAuthorization getAuthorization() {
        return routeProviderService.getState().toAuthorization();
    }

    @Override
    public List<String> hiddenElementSelectors() {
        // Nothing on the login page is listed for hiding.
        return ImmutableList.of();
    }

    @Override
    public boolean supportsExternalAuthorizationApp() {
        // false, so login always happens in the in-app web view.
        return false;
    }
}
