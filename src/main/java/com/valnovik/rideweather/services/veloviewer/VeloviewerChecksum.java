package com.valnovik.rideweather.services.veloviewer;

import com.google.common.hash.Hashing;

import java.nio.charset.StandardCharsets;

class VeloviewerChecksum {
    /**
     * Returns lowercase hex, as HashCode.toString produces, for the checksum parameter.
     */
    static String create(String apiKey, long athleteId) {
        // HMAC-SHA256 of the athlete id, keyed with the API key
        return Hashing.hmacSha256(apiKey.getBytes(StandardCharsets.UTF_8)).hashString(Long.toString(athleteId), StandardCharsets.UTF_8).toString();
    }
}
