package com.valnovik.rideweather.stubs;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shared helper of the replacement servers: the OAuth codes and tokens of one provider. A code it
 * issued is exchanged once for a token pair, a refresh token once for a new pair, and only access
 * tokens it issued are accepted.
 */
final class Tokens {
    static final long LIFETIME_SECONDS = 6 * 3600;

    private final String provider;
    private final Set<String> codes = ConcurrentHashMap.newKeySet();
    private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
    private final Set<String> refreshTokens = ConcurrentHashMap.newKeySet();

    /**
     * An issued pair; it expires LIFETIME_SECONDS after issue.
     */
    static final class Token {
        final String access;
        final String refresh;

        Token(String access, String refresh) {
            this.access = access;
            this.refresh = refresh;
        }
    }

    Tokens(String provider) {
        this.provider = provider;
    }

    String issueCode() {
        String code = provider + "-code-" + UUID.randomUUID();
        codes.add(code);
        return code;
    }

    /**
     * Null for a code not issued here or already used.
     */
    Token exchange(String code) {
        return code != null && codes.remove(code) ? issue() : null;
    }

    /**
     * Null for a refresh token not issued here or already used.
     */
    private Token refresh(String refreshToken) {
        return refreshToken != null && refreshTokens.remove(refreshToken) ? issue() : null;
    }

    /**
     * The OAuth token endpoint: grant_type refresh_token renews refresh_token, any other exchanges
     * code; 400 invalid_grant when that was not issued here, else 200 with fields plus
     * access_token and refresh_token.
     */
    void grant(Call call, JsonObject fields) throws IOException {
        Token token = "refresh_token".equals(call.param("grant_type"))
                ? refresh(call.param("refresh_token")) : exchange(call.param("code"));
        if (token == null) {
            call.error(400, null, "invalid_grant");
            return;
        }
        fields.addProperty("access_token", token.access);
        fields.addProperty("refresh_token", token.refresh);
        call.send(200, fields.toString());
    }

    boolean accepts(String accessToken) {
        return accessToken != null && accessTokens.contains(accessToken);
    }

    private Token issue() {
        Token token = new Token(provider + "-access-" + UUID.randomUUID(), provider + "-refresh-" + UUID.randomUUID());
        accessTokens.add(token.access);
        refreshTokens.add(token.refresh);
        return token;
    }
}
