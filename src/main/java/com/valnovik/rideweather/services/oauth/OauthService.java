/*
 * Base for a provider's OAuth login: subclasses supply the authorization URL, page selectors to
 * hide, token storage and code exchange. A redirect is recognised by prefix on callbackUri, and
 * its code query parameter feeds retrieveAuthorization. Refresh fails unless a subclass overrides
 * it.
 */
package com.valnovik.rideweather.services.oauth;

import com.valnovik.async.Consumer;
import com.valnovik.rest.Uris;

import java.util.List;

public abstract class OauthService {
    protected final String callbackUri;

    protected OauthService(String callbackUri) {
        this.callbackUri = callbackUri;
    }

    public abstract String authorizationUrl();

    public abstract List<String> hiddenElementSelectors();

    public boolean isCallback(String uri) {
        // Prefix match, so a callback carrying extra query parameters still counts.
        return uri.startsWith(callbackUri);
    }

    public String getCallbackAuthCode(String uri) {
        return Uris.getQueryParameter(uri, "code");
    }

    public abstract OauthAuthorization getAuthorization();

    public abstract void saveAuthorization(OauthAuthorization auth);

    public abstract void retrieveAuthorization(String code, Consumer<OauthAuthorization> consumer);

    public void refreshAuthorization(OauthAuthorization auth, Consumer<OauthAuthorization> consumer) {
        consumer.failed(new Exception("Token refresh not supported"));
    }

    public abstract boolean supportsExternalAuthorizationApp();
}
