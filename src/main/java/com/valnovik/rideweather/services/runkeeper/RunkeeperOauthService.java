/*
 * Runs Runkeeper's authorization-code login: authorizationUrl builds the login page address, and
 * the code the login redirect returns is passed to retrieveAuthorization, which posts it to the
 * token endpoint and turns the reply into an OauthAuthorization. saveAuthorization and
 * getAuthorization keep that authorization in the provider's OAuthServiceState, so the provider
 * service owns the stored sign-in and this class keeps only a reference to it.
 */
package com.valnovik.rideweather.services.runkeeper;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.valnovik.async.Consumer;
import com.valnovik.async.Consumers;
import com.valnovik.rest.RestClient;
import com.valnovik.rideweather.services.Behaviour;
import com.valnovik.rideweather.services.oauth.OAuthServiceState;
import com.valnovik.rideweather.services.oauth.OauthAuthorization;
import com.valnovik.rideweather.services.oauth.OauthService;
import com.valnovik.rideweather.services.runkeeper.model.RunkeeperTokenModel;

import java.util.List;

/**
 * Runkeeper login in the in-app web view. The token never expires, so there is no refresh.
 */
public class RunkeeperOauthService extends OauthService {

    /**
     * Given to the superclass, which exposes it as callbackUri for the authorize URL, and sent
     * again as redirect_uri in the token request, so both steps carry the same value.
     */
    private static final String CALLBACK_URI = "exampleapp://auth.example/runkeeper";
    private final RunkeeperRouteProviderService routeProviderService;

    public RunkeeperOauthService(RunkeeperRouteProviderService routeProviderService) {
        super(CALLBACK_URI);
        this.routeProviderService = routeProviderService;
    }

    @Override
    public String authorizationUrl() {
        return String.format("%s/authorize?client_id=%s&response_type=code&redirect_uri=%s",
                Runkeeper.AUTH_URI, Runkeeper.CLIENT_ID, callbackUri);
    }

    @Override
    public void retrieveAuthorization(String code, Consumer<OauthAuthorization> consumer) {
        // No extra headers: the client credentials travel in the form body. The reply holds only
        // access_token, so the authorization gets null for the other two values.
        RestClient.instance(Behaviour.none()).postForm(Runkeeper.AUTH_URI + "/token", ImmutableMap.of(),
                ImmutableMap.of("grant_type", "authorization_code", "code", code, "client_id", Runkeeper.CLIENT_ID,
                        "client_secret", Runkeeper.SECRET, "redirect_uri", CALLBACK_URI),
                RunkeeperTokenModel.class,
                Consumers.adapt(consumer, model -> new OauthAuthorization(model.getAccessToken(), null, null)));
    }

    @Override
    public void saveAuthorization(OauthAuthorization authorization) {
        OAuthServiceState state = routeProviderService.getState();
        // The state is read from the provider, updated, and written back through the provider's
        // saveState rather than stored here.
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
        return false;
    }
}
