package com.valnovik.rideweather.stubs;

import com.google.common.hash.Hashing;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valnovik.rideweather.format.IsoDate;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.gpx.PolylineDecoder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * Replaces VeloViewer (veloviewer.com/api): GET /erwRouteList.php?athleteId&checksum lists one
 * race per data folder route, dated id days from today at 09:00 local time, and GET
 * /erwRouteDetails.php?athleteId&checksum&raceStageId adds the path (ll, a polyline) and its
 * elevations (ea, tenths of a metre in single-value polyline form). The checksum must be the
 * HMAC-SHA256 of the athlete id under AccountServer.VELOVIEWER_KEY, the key every account is
 * given, else 403.
 */
final class VeloviewerServer implements Call.Handler {
    private final Routes routes;

    VeloviewerServer(Routes routes) {
        this.routes = routes;
    }

    @Override
    public void handle(Call call) throws IOException {
        String athleteId = String.valueOf(call.param("athleteId"));
        String checksum = Hashing.hmacSha256(AccountServer.VELOVIEWER_KEY.getBytes(StandardCharsets.UTF_8))
                .hashString(athleteId, StandardCharsets.UTF_8).toString();
        if (!checksum.equals(call.param("checksum"))) {
            call.error(403, null, "Invalid checksum");
        } else if (call.match("GET", "/api/erwRouteList.php") != null) {
            JsonArray races = new JsonArray();
            for (Routes.Route route : routes.all) {
                races.add(race(route));
            }
            call.send(200, races.toString());
        } else if (call.match("GET", "/api/erwRouteDetails.php") != null && routes.get(call.param("raceStageId")) != null) {
            Routes.Route route = routes.get(call.param("raceStageId"));
            JsonObject race = race(route);
            race.addProperty("ll", PolylineDecoder.encode(route.points));
            if (route.hasElevation()) {
                race.addProperty("ea", encodeElevations(route));
            }
            call.send(200, race.toString());
        } else {
            call.notFound();
        }
    }

    private static JsonObject race(Routes.Route route) {
        JsonObject race = new JsonObject();
        race.addProperty("i", Long.toString(route.id));
        race.addProperty("n", route.name);
        race.addProperty("d", Long.toString(route.distance));
        race.addProperty("e", Long.toString(route.elevationGain));
        race.addProperty("s", IsoDate.formatLocalDate(new Date(route.upcoming())));
        race.addProperty("st", "09:00");
        return race;
    }

    /**
     * The inverse of VeloviewerDoubleDecoder with precision 1: each value a zigzag delta from the
     * previous, in 5-bit chunks offset by 63.
     */
    private static String encodeElevations(Routes.Route route) {
        StringBuilder result = new StringBuilder();
        long last = 0;
        for (GpxPoint point : route.points) {
            long value = Math.round(point.getElevation() * 10);
            long rem = (value - last) << 1;
            if (value < last) {
                rem = ~rem;
            }
            last = value;
            while (rem >= 32) {
                result.append((char) (((rem & 31) | 32) + 63));
                rem >>= 5;
            }
            result.append((char) (rem + 63));
        }
        return result.toString();
    }
}
