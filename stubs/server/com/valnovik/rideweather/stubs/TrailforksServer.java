package com.valnovik.rideweather.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.gpx.PolylineDecoder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;

/**
 * Replaces Trailforks (www.trailforks.com/api/1). GET /oauth2/login/ is the sign-in stand-in: it
 * redirects to redirect_uri with a code; GET /token exchanges a code for token_public and
 * token_secret. Every other request must carry an issued token_public, else 401: rideplans,
 * routes (wishlist:: or faved::), ridelogs (userid::, with id:: for one with its track), events
 * and route (with its track). The data folder routes are split by turns between ride plans,
 * wishlist and favourite routes; every route is also a ride log and an event.
 */
final class TrailforksServer implements Call.Handler {
    private static final String USER_ID = "3003";
    private static final String USERNAME = "rider";
    final Tokens tokens = new Tokens("trailforks");
    private final Routes routes;

    TrailforksServer(Routes routes) {
        this.routes = routes;
    }

    @Override
    public void handle(Call call) throws IOException {
        if (call.match("GET", "/api/1/oauth2/login/?") != null) {
            // Unlike the real service, which shows a sign-in page first, this stub redirects at
            // once with a fresh code for any request and checks no credentials.
            call.redirectWithCode(tokens.issueCode());
            return;
        }
        if (call.match("GET", "/api/1/token") != null) {
            Tokens.Token token = tokens.exchange(call.param("code"));
            if (token == null) {
                call.error(401, null, "Invalid code");
                return;
            }
            JsonObject data = new JsonObject();
            // Every exchange reports the same fixed user id and username, whoever signed in,
            // whereas the real service returns the account that signed in.
            data.addProperty("user_id", USER_ID);
            data.addProperty("username", USERNAME);
            data.addProperty("token_public", token.access);
            data.addProperty("token_secret", token.refresh);
            call.send(200, response(data).toString());
            return;
        }
        if (!tokens.accepts(call.param("token_public"))) {
            call.unauthorized();
            return;
        }
        Map<String, String> filter = filter(call.param("filter"));
        String[] m;
        if ((m = call.match("GET", "/api/1/(rideplans|routes|ridelogs|events)")) != null) {
            JsonArray data = new JsonArray();
            for (Routes.Route route : routes.all) {
                JsonObject item = null;
                if (m[0].equals("rideplans") && USER_ID.equals(filter.get("userid")) && route.id % 3 == 1) {
                    item = rideplan(route);
                } else if (m[0].equals("routes") && (USERNAME.equals(filter.get("wishlist")) && route.id % 3 == 2
                        || USERNAME.equals(filter.get("faved")) && route.id % 3 == 0)) {
                    item = route(route, false);
                } else if (m[0].equals("ridelogs") && USER_ID.equals(filter.get("userid"))
                        && (!filter.containsKey("id") || filter.get("id").equals(Long.toString(route.id)))) {
                    item = ridelog(route, filter.containsKey("id"));
                } else if (m[0].equals("events")) {
                    item = event(route);
                }
                if (item != null && data.size() < call.intParam("rows", 500)) {
                    data.add(item);
                }
            }
            call.send(200, response(data).toString());
        } else if (call.match("GET", "/api/1/route") != null && routes.get(call.param("id")) != null) {
            call.send(200, response(route(routes.get(call.param("id")), true)).toString());
        } else {
            call.notFound();
        }
    }

    /**
     * "userid::5;id::3" gives {userid=5, id=3}.
     */
    private static Map<String, String> filter(String filter) {
        Map<String, String> result = new HashMap<>();
        if (filter != null) {
            for (String term : filter.split(";")) {
                String[] parts = term.split("::", 2);
                result.put(parts[0], parts.length > 1 ? parts[1] : "");
            }
        }
        return result;
    }

    private static JsonObject response(JsonElement data) {
        JsonObject response = new JsonObject();
        response.addProperty("error", 0);
        response.addProperty("message", "");
        response.add("data", data);
        return response;
    }

    private JsonObject rideplan(Routes.Route route) {
        JsonObject rideplan = new JsonObject();
        rideplan.addProperty("id", Long.toString(route.id));
        rideplan.addProperty("title", route.name);
        rideplan.addProperty("created", route.start / 1000);
        rideplan.addProperty("encodedPath", PolylineDecoder.encode(route.points));
        rideplan.addProperty("distance", route.distance);
        return rideplan;
    }

    private JsonObject route(Routes.Route route, boolean withTrack) {
        JsonObject json = new JsonObject();
        json.addProperty("id", Long.toString(route.id));
        json.addProperty("alias", "route-" + route.id);
        json.addProperty("title", route.name);
        json.addProperty("created", route.start / 1000);
        JsonObject stats = new JsonObject();
        stats.addProperty("distance", route.distance);
        json.add("stats", stats);
        if (withTrack) {
            json.add("track", track(route));
        }
        return json;
    }

    private JsonObject ridelog(Routes.Route route, boolean withTrack) {
        JsonObject ridelog = new JsonObject();
        ridelog.addProperty("id", Long.toString(route.id));
        ridelog.addProperty("location_name", route.name);
        ridelog.addProperty("timestamp", route.start / 1000);
        ridelog.addProperty("timezone", 0);
        JsonObject stats = new JsonObject();
        stats.addProperty("distance", route.distance);
        stats.addProperty("time", route.duration);
        stats.addProperty("time_moving", route.duration);
        ridelog.add("stats", stats);
        if (withTrack) {
            ridelog.add("track", track(route));
        }
        return ridelog;
    }

    private JsonObject event(Routes.Route route) {
        JsonObject event = new JsonObject();
        event.addProperty("id", Long.toString(route.id));
        event.addProperty("title", route.name);
        event.addProperty("route", Long.toString(route.id));
        event.addProperty("event_date", Long.toString(route.upcoming() / 1000));
        event.addProperty("distance", Long.toString(route.distance));
        return event;
    }

    /**
     * Comma-separated latitudes, longitudes and second offsets from the start.
     */
    private static JsonObject track(Routes.Route route) {
        StringJoiner latitudes = new StringJoiner(",");
        StringJoiner longitudes = new StringJoiner(",");
        StringJoiner times = new StringJoiner(",");
        for (GpxPoint point : route.points) {
            latitudes.add(Double.toString(point.getLatitude()));
            longitudes.add(Double.toString(point.getLongitude()));
            times.add(Long.toString((point.getEpochTime() - route.start) / 1000));
        }
        JsonObject track = new JsonObject();
        track.addProperty("latitude", latitudes.toString());
        track.addProperty("longitude", longitudes.toString());
        track.addProperty("track_time", times.toString());
        return track;
    }
}
