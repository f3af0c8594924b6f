/*
 * Reads one query parameter from a URI string. The raw query is split on '&' and each pair at its
 * first '='. Both halves are URL-decoded, and the value of the first pair whose key matches is
 * returned, or null if none matches.
 */
package com.valnovik.rest;

import com.google.common.base.Splitter;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class Uris {

    public static String getQueryParameter(String uri, String name) {
        // URI.create throws IllegalArgumentException for text that is not a valid URI.
        URI parsed = URI.create(uri);
        String queryParameters = parsed.getRawQuery();
        if (queryParameters != null) {
            for (String pair : Splitter.on('&').trimResults().split(queryParameters)) {
                String[] keyValue = splitKeyValue(pair);
                for (int i = 0; i < keyValue.length; ++i) {
                    keyValue[i] = decode(keyValue[i]);
                }
                // Keys are compared after decoding, so "a%20b" matches the name "a b".
                if (keyValue[0].equals(name)) {
                    return keyValue[1];
                }
            }
        }
        return null;
    }

    /**
     * "a" and "a=" both yield the value "", and "a=b=c" yields "b=c".
     */
    private static String[] splitKeyValue(String pair) {
        String[] keyValue = new String[2];
        int ix = pair.indexOf('=');
        if (ix == -1) {
            keyValue[0] = pair;
            keyValue[1] = "";
        } else {
            keyValue[0] = pair.substring(0, ix);
            if (ix < pair.length()) {
                keyValue[1] = pair.substring(ix + 1);
            } else {
                keyValue[1] = "";
            }
        }
        return keyValue;
    }

    private static String decode(String value) {
        try {
            // URLDecoder also turns '+' into a space.
            return URLDecoder.decode(value, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private Uris() {
    }
}
