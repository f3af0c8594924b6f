/*
 * Unlike Ride with GPS, where favorites are what the user marked, this stub builds the favorites
 * list from the data folder routes. Each trip's route_id equals its own id, so a trip always
 * points back to the route read from the same file.
 */
package com.valnovik.rideweather.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valnovik.rideweather.format.IsoDate;
import com.valnovik.rideweather.gpx.GpxPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Replaces Ride with GPS (ridewithgps.com). Every request must carry the user-email and
 * user-password headers of ReplacementServers.rideWithGpsUsername / rideWithGpsPassword, else
 * 401. Serves /users/current.json, /users/{id}/trips.json, /users/{id}/routes.json,
 * /users/{id}/favorites.json (routes and trips by turns), /users/{id}/clubs.json (one club),
 * /clubs/{id}/routes.json, with offset/limit paging and results_count, and /trips/{id}.json and
 * /routes/{id}.json with track points. Every data folder route is both a trip and a route.
 */
final class RideWithGpsServer implements Call.Handler {
    private static final String USER_ID = "7001";
    private static final String CLUB_ID = "51";
    private final Routes routes;

    RideWithGpsServer(Routes routes) {
        this.routes = routes;
    }

    @Override
    public void handle(Call call) throws IOException {
        if (!ReplacementServers.rideWithGpsUsername.equals(call.header("user-email"))
                || !ReplacementServers.rideWithGpsPassword.equals(call.header("user-password"))) {
            call.unauthorized();
            return;
        }
        String[] m;
        if (call.match("GET", "/users/current.json") != null) {
            JsonObject user = new JsonObject();
            user.addProperty("id", Long.parseLong(USER_ID));
            JsonObject response = new JsonObject();
            response.add("user", user);
            call.send(200, response.toString());
        } else if ((m = call.match("GET", "/users/" + USER_ID + "/(trips|routes|favorites)\\.json")) != null) {
            List<JsonObject> results = new ArrayList<>();
            for (Routes.Route route : routes.all) {
                if (m[0].equals("favorites")) {
                    JsonObject favourite = new JsonObject();
                    // Favorites alternate by id parity: route 1 is listed as a route, route 2 as a
                    // trip, route 3 as a route again, and so on.
                    boolean asRoute = route.id % 2 == 1;
                    favourite.add(asRoute ? "route" : "trip", asRoute ? route(route, false) : trip(route, false));
                    results.add(favourite);
                } else {
                    results.add(m[0].equals("trips") ? trip(route, false) : route(route, false));
                }
            }
            // ReplacementServers.rideWithGpsRoutes: the data folder's routes again, under ids and
            // names of their own; listed only.
            for (int i = results.size(); m[0].equals("routes") && i < ReplacementServers.rideWithGpsRoutes; i++) {
                Routes.Route route = routes.all.get(i % routes.all.size());
                JsonObject extra = route(route, false);
                extra.addProperty("id", i + 1);
                extra.addProperty("name", route.name + " " + (i + 1));
                results.add(extra);
            }
            sendPage(call, results);
        } else if (call.match("GET", "/users/" + USER_ID + "/clubs\\.json") != null) {
            JsonObject club = new JsonObject();
            club.addProperty("id", Long.parseLong(CLUB_ID));
            JsonArray clubs = new JsonArray();
            clubs.add(club);
            JsonObject response = new JsonObject();
            response.add("results", clubs);
            response.addProperty("results_count", 1);
            call.send(200, response.toString());
        } else if (call.match("GET", "/clubs/" + CLUB_ID + "/routes\\.json") != null) {
            List<JsonObject> results = new ArrayList<>();
            for (Routes.Route route : routes.all) {
                results.add(route(route, false));
            }
            sendPage(call, results);
        } else if ((m = call.match("GET", "/(trips|routes)/([^/]+)\\.json")) != null && routes.get(m[1]) != null) {
            boolean trip = m[0].equals("trips");
            Routes.Route route = routes.get(m[1]);
            JsonObject response = new JsonObject();
            response.add(trip ? "trip" : "route", trip ? trip(route, true) : route(route, true));
            call.send(200, response.toString());
        } else {
            call.notFound();
        }
    }

    private void sendPage(Call call, List<JsonObject> results) throws IOException {
        JsonArray page = new JsonArray();
        for (JsonObject result : Routes.page(results, call.intParam("offset", 0), call.intParam("limit", 200))) {
            page.add(result);
        }
        JsonObject response = new JsonObject();
        response.add("results", page);
        response.addProperty("results_count", results.size());
        call.send(200, response.toString());
    }

    private JsonObject trip(Routes.Route route, boolean withTrackPoints) {
        JsonObject trip = common(route, withTrackPoints);
        trip.addProperty("first_lat", route.points.get(0).getLatitude());
        trip.addProperty("departed_at", IsoDate.format(new Date(route.start)));
        trip.addProperty("avg_speed", route.duration > 0 ? route.distance * 3.6 / route.duration : 0);
        trip.addProperty("duration", String.format("%d:%02d:%02d",
                route.duration / 3600, route.duration / 60 % 60, route.duration % 60));
        trip.addProperty("route_id", route.id);
        return trip;
    }

    private JsonObject route(Routes.Route route, boolean withTrackPoints) {
        JsonObject json = common(route, withTrackPoints);
        json.addProperty("updated_at", IsoDate.format(new Date(route.start)));
        return json;
    }

    private JsonObject common(Routes.Route route, boolean withTrackPoints) {
        JsonObject json = new JsonObject();
        json.addProperty("id", route.id);
        json.addProperty("name", route.name);
        json.addProperty("created_at", IsoDate.format(new Date(route.start)));
        json.addProperty("distance", route.distance);
        json.addProperty("elevation_gain", route.elevationGain);
        if (withTrackPoints) {
            JsonArray trackPoints = new JsonArray();
            for (GpxPoint point : route.points) {
                JsonObject trackPoint = Routes.place(point, "y", "x", "e");
                trackPoint.addProperty("t", point.getEpochTime() / 1000);
                trackPoints.add(trackPoint);
            }
            json.add("track_points", trackPoints);
        }
        return json;
    }
}
