/*
 * Unlike Strava, whose stream endpoints return only the streams named in the keys parameter, this
 * stub ignores keys. It always sends latlng, adds time for activities, and adds altitude only when
 * the route's first point has an elevation.
 */
package com.valnovik.rideweather.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valnovik.rideweather.format.IsoDate;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.gpx.PolylineDecoder;

import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * Replaces Strava (www.strava.com), for the Strava and VeloViewer providers alike. GET
 * /oauth/mobile/authorize and /oauth/authorize are the sign-in stand-in (redirect to redirect_uri
 * with a code); POST /oauth/token takes grant_type authorization_code or refresh_token (400
 * invalid_grant otherwise). /api/v3 needs an issued Bearer token, else 401: GET /athlete,
 * /athlete/activities (page, per_page), /athletes/{id}/routes (page, per_page), /activities/{id},
 * /activities/{id}/streams, /routes/{id}, /routes/{id}/streams, /segments/starred (page,
 * per_page) and /segments/{id}. Every data folder route is an activity, a route and a starred
 * ride segment.
 */
final class StravaServer implements Call.Handler {
    static final long ATHLETE_ID = 4242;
    final Tokens tokens = new Tokens("strava");
    private final Routes routes;

    StravaServer(Routes routes) {
        this.routes = routes;
    }

    @Override
    public void handle(Call call) throws IOException {
        String[] m;
        if (call.match("GET", "/oauth(/mobile)?/authorize") != null) {
            call.redirectWithCode(tokens.issueCode());
            return;
        }
        if (call.match("POST", "/oauth/token") != null) {
            JsonObject response = new JsonObject();
            response.addProperty("token_type", "Bearer");
            response.addProperty("expires_at", System.currentTimeMillis() / 1000 + Tokens.LIFETIME_SECONDS);
            tokens.grant(call, response);
            return;
        }
        if (!tokens.accepts(call.bearer())) {
            call.unauthorized();
            return;
        }
        if (call.match("GET", "/api/v3/athlete") != null) {
            JsonObject athlete = new JsonObject();
            athlete.addProperty("id", ATHLETE_ID);
            call.send(200, athlete.toString());
        } else if ((m = call.match("GET", "/api/v3/(athlete/activities|athletes/" + ATHLETE_ID + "/routes|segments/starred)")) != null) {
            int perPage = call.intParam("per_page", 30);
            JsonArray results = new JsonArray();
            for (Routes.Route route : Routes.page(routes.all, (call.intParam("page", 1) - 1) * perPage, perPage)) {
                results.add(m[0].startsWith("athlete/") ? activity(route) : m[0].startsWith("segments/")
                        ? segment(route) : route(route));
            }
            call.send(200, results.toString());
        } else if ((m = call.match("GET", "/api/v3/(activities|routes|segments)/([^/]+)(/streams)?")) != null
                && routes.get(m[1]) != null && !(m[0].equals("segments") && m[2] != null)) {
            Routes.Route route = routes.get(m[1]);
            if (m[2] != null) {
                call.send(200, streams(route, m[0].equals("activities")).toString());
            } else {
                call.send(200, (m[0].equals("activities") ? activity(route) : m[0].equals("routes")
                        ? route(route) : segment(route)).toString());
            }
        } else {
            call.notFound();
        }
    }

    private static JsonObject activity(Routes.Route route) {
        JsonObject activity = new JsonObject();
        activity.addProperty("id", route.id);
        activity.addProperty("name", route.name);
        activity.addProperty("type", "Ride");
        activity.addProperty("start_date", IsoDate.format(new Date(route.start)));
        activity.addProperty("distance", route.distance);
        activity.addProperty("average_speed", route.duration > 0 ? (double) route.distance / route.duration : 0);
        activity.addProperty("elapsed_time", route.duration);
        activity.addProperty("total_elevation_gain", route.elevationGain);
        activity.add("map", map("summary_polyline", route.points));
        return activity;
    }

    private static JsonObject route(Routes.Route route) {
        JsonObject json = new JsonObject();
        json.addProperty("id", route.id);
        json.addProperty("name", route.name);
        json.addProperty("distance", route.distance);
        json.add("map", map("summary_polyline", route.points));
        return json;
    }

    private static JsonObject segment(Routes.Route route) {
        JsonObject segment = new JsonObject();
        segment.addProperty("id", Long.toString(route.id));
        segment.addProperty("name", route.name);
        segment.addProperty("activity_type", "Ride");
        segment.addProperty("distance", route.distance);
        segment.add("start_latlng", latlng(route.points.get(0)));
        segment.add("end_latlng", latlng(route.points.get(route.points.size() - 1)));
        segment.add("map", map("polyline", route.points));
        JsonObject effort = new JsonObject();
        effort.addProperty("start_date", IsoDate.format(new Date(route.start)));
        effort.addProperty("elapsed_time", route.duration);
        segment.add("athlete_pr_effort", effort);
        return segment;
    }

    private static JsonObject map(String name, List<GpxPoint> points) {
        JsonObject map = new JsonObject();
        map.addProperty(name, PolylineDecoder.encode(points));
        return map;
    }

    private static JsonArray latlng(GpxPoint point) {
        JsonArray latlng = new JsonArray();
        latlng.add(point.getLatitude());
        latlng.add(point.getLongitude());
        return latlng;
    }

    /**
     * latlng and altitude, and for activities time in seconds from the start.
     */
    private static JsonArray streams(Routes.Route route, boolean withTime) {
        JsonArray time = new JsonArray();
        JsonArray latlng = new JsonArray();
        JsonArray altitude = new JsonArray();
        for (GpxPoint point : route.points) {
            time.add((point.getEpochTime() - route.start) / 1000);
            latlng.add(latlng(point));
            // A point without elevation is sent as 0 here. The altitude stream is included
            // whenever the first point has an elevation, so any later point that lacks one still
            // reads as 0 metres.
            altitude.add(point.getElevation() == GpxPoint.ELEVATION_NONE ? 0 : point.getElevation());
        }
        JsonArray streams = new JsonArray();
        if (withTime) {
            streams.add(stream("time", time));
        }
        streams.add(stream("latlng", latlng));
        if (route.hasElevation()) {
            streams.add(stream("altitude", altitude));
        }
        return streams;
    }

    private static JsonObject stream(String type, JsonArray data) {
        JsonObject stream = new JsonObject();
        stream.addProperty("type", type);
        stream.add("data", data);
        return stream;
    }
}
