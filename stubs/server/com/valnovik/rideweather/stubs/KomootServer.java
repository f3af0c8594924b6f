/*
 * Unlike Komoot, which filters the tour list by the type parameter, this stub ignores type and
 * lists every data folder route under either value, and its time_in_motion always equals the full
 * duration, so no tour ever shows pauses.
 */
package com.valnovik.rideweather.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valnovik.rideweather.format.IsoDate;
import com.valnovik.rideweather.gpx.GpxPoint;

import java.io.IOException;
import java.util.Date;

/**
 * Replaces Komoot: auth.komoot.de GET /oauth/authorize (sign-in stand-in, redirects to
 * redirect_uri with a code) and POST /oauth/token (grant_type authorization_code or
 * refresh_token; 400 invalid_grant for codes and refresh tokens not issued here), and
 * external-api.komoot.de/v007 with an issued Bearer token, else 401: GET
 * /users/{username}/tours/?type=tour_planned|tour_recorded&limit&page (every data folder route is
 * both) and GET /tours/{id} (with _embedded=coordinates, the path).
 */
final class KomootServer implements Call.Handler {
    private static final String USERNAME = "komoot-rider";
    final Tokens tokens = new Tokens("komoot");
    private final Routes routes;

    KomootServer(Routes routes) {
        this.routes = routes;
    }

    @Override
    public void handle(Call call) throws IOException {
        if (call.host.equals("auth.komoot.de")) {
            authorization(call);
            return;
        }
        if (!tokens.accepts(call.bearer())) {
            call.unauthorized();
            return;
        }
        String[] m;
        if (call.match("GET", "/v007/users/" + USERNAME + "/tours/?") != null) {
            JsonArray tours = new JsonArray();
            int limit = call.intParam("limit", 100);
            for (Routes.Route route : Routes.page(routes.all, call.intParam("page", 0) * limit, limit)) {
                tours.add(tour(route));
            }
            JsonObject embedded = new JsonObject();
            embedded.add("tours", tours);
            JsonObject response = new JsonObject();
            response.add("_embedded", embedded);
            call.send(200, response.toString());
        } else if ((m = call.match("GET", "/v007/tours/([^/]+)")) != null && routes.get(m[0]) != null) {
            Routes.Route route = routes.get(m[0]);
            JsonObject tour = tour(route);
            if ("coordinates".equals(call.param("_embedded"))) {
                JsonArray items = new JsonArray();
                for (GpxPoint point : route.points) {
                    JsonObject item = Routes.place(point, "lat", "lng", "alt");
                    item.addProperty("t", point.getEpochTime() - route.start);
                    items.add(item);
                }
                JsonObject coordinates = new JsonObject();
                coordinates.add("items", items);
                JsonObject embedded = new JsonObject();
                embedded.add("coordinates", coordinates);
                tour.add("_embedded", embedded);
            }
            call.send(200, tour.toString());
        } else {
            call.notFound();
        }
    }

    private void authorization(Call call) throws IOException {
        if (call.match("GET", "/oauth/authorize") != null) {
            call.redirectWithCode(tokens.issueCode());
        } else if (call.match("POST", "/oauth/token") != null) {
            JsonObject response = new JsonObject();
            response.addProperty("expires_in", Tokens.LIFETIME_SECONDS);
            response.addProperty("username", USERNAME);
            tokens.grant(call, response);
        } else {
            call.notFound();
        }
    }

    private static JsonObject tour(Routes.Route route) {
        JsonObject tour = new JsonObject();
        tour.addProperty("id", Long.toString(route.id));
        tour.addProperty("name", route.name);
        tour.addProperty("date", IsoDate.format(new Date(route.start)));
        tour.addProperty("distance", route.distance);
        tour.addProperty("duration", route.duration);
        tour.addProperty("time_in_motion", route.duration);
        tour.addProperty("elevation_up", route.elevationGain);
        return tour;
    }
}
