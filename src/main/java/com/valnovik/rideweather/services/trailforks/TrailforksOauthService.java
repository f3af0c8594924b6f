/*
 * Runs the Trailforks OAuth sign-in: it supplies the login page URL with the callback, exchanges
 * the returned code for a token model, and stores the result in the provider's shared state. The
 * authorization is read and written through the root provider service, so this object holds no
 * login data itself and a fresh instance sees the same state.
 */
package com.valnovik.rideweather.services.trailforks;

import com.google.common.collect.ImmutableList;
import com.valnovik.async.Consumer;
import com.valnovik.async.Consumers;
import com.valnovik.rest.CacheTtl;
import com.valnovik.rest.RestClient;
import com.valnovik.rideweather.services.Behaviour;
import com.valnovik.rideweather.services.oauth.OauthAuthorization;
import com.valnovik.rideweather.services.oauth.OauthService;
import com.valnovik.rideweather.services.trailforks.model.TrailforksTokenModel;

import java.util.HashMap;
import java.util.List;

public class TrailforksOauthService extends OauthService {
    private static final String CALLBACK_URI = "myapp://auth.myapp.example/trailforks";
    private final TrailforksRouteProviderService rootService;
    private final String clientId = "YOUR_APP_ID";
    private final String clientSecret = "YOUR_APP_SECRET";

    public TrailforksOauthService(TrailforksRouteProviderService rootService) {
        super(CALLBACK_URI);
        this.rootService = rootService;
    }

    @Override
    public String authorizationUrl() {
        return String.format(
                "https://www.trailforks.com/api/1/oauth2/login/?client_id=%s&redirect_uri=%s",
                clientId,
                CALLBACK_URI);
    }

    @Override
    public void retrieveAuthorization(String code, Consumer<OauthAuthorization> consumer) {
        // The code is inserted into the query without escaping, next to this app's id and secret.
        String url = String.format("https://www.trailforks.com/api/1/token?code=%s&app_id=%s&app_secret=%s",
                code,clientId,clientSecret);
        // Token responses use CacheTtl.NONE so they are not cached, and the token model is wrapped
        // as a TrailforksAuthorization.
        RestClient.instance(Behaviour.none()).get(url, new HashMap<>(),
                TrailforksTokenModel.class,
                Consumers.adapt(consumer,
                        model -> new TrailforksAuthorization(model)
                ),
                CacheTtl.NONE);
    }

    @Override
    public void saveAuthorization(OauthAuthorization authorization) {
        TrailforksServiceState state = rootService.getState();
        // Updating the state object alone does not persist it; saveState then writes it through
        // the provider.
        state.setAuthorization(authorization);
        rootService.saveState(state);
    }

    @Override
    public OauthAuthorization getAuthorization() {
        return rootService.getState().toAuthorization();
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
