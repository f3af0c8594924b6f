/*
 * Unlike Runkeeper, where each activity keeps its own type and start_time is local time paired
 * with its real utc_offset, this stub reports every route as Cycling with start_time in UTC and
 * offset 0. Its token endpoint reads only the code parameter and ignores the client credentials
 * and redirect_uri.
 */
package com.valnovik.rideweather.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valnovik.rideweather.gpx.GpxPoint;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Replaces Runkeeper: runkeeper.com GET /apps/authorize (sign-in stand-in, redirects to
 * redirect_uri with a code) and POST /apps/token (grant_type authorization_code; 400
 * invalid_grant for codes not issued here; tokens never expire), and api.runkeeper.com with an
 * issued Bearer token, else 401: GET /fitnessActivities (page, pageSize) and
 * /fitnessActivities/{id} with its path. Every data folder route is a cycling activity.
 */
final class RunkeeperServer implements Call.Handler {
    final Tokens tokens = new Tokens("runkeeper");
    private final Routes routes;

    RunkeeperServer(Routes routes) {
        this.routes = routes;
    }

    @Override
    public void handle(Call call) throws IOException {
        String[] m;
        if (call.match("GET", "/apps/authorize") != null) {
            call.redirectWithCode(tokens.issueCode());
            return;
        }
        if (call.match("POST", "/apps/token") != null) {
            Tokens.Token token = tokens.exchange(call.param("code"));
            if (token == null) {
                call.error(400, null, "invalid_grant");
                return;
            }
            JsonObject response = new JsonObject();
            response.addProperty("access_token", token.access);
            response.addProperty("token_type", "Bearer");
            call.send(200, response.toString());
            return;
        }
        if (!tokens.accepts(call.bearer())) {
            call.unauthorized();
            return;
        }
        if (call.match("GET", "/fitnessActivities") != null) {
            int pageSize = call.intParam("pageSize", 25);
            JsonArray items = new JsonArray();
            for (Routes.Route route : Routes.page(routes.all, call.intParam("page", 0) * pageSize, pageSize)) {
                items.add(activity(route));
            }
            JsonObject response = new JsonObject();
            response.addProperty("size", routes.all.size());
            response.add("items", items);
            call.send(200, response.toString());
        } else if ((m = call.match("GET", "/fitnessActivities/([^/]+)")) != null && routes.get(m[0]) != null) {
            Routes.Route route = routes.get(m[0]);
            JsonArray path = new JsonArray();
            for (GpxPoint point : route.points) {
                JsonObject json = Routes.place(point, "latitude", "longitude", "altitude");
                json.addProperty("timestamp", (point.getEpochTime() - route.start) / 1000.0);
                path.add(json);
            }
            JsonObject activity = activity(route);
            activity.add("path", path);
            call.send(200, activity.toString());
        } else {
            call.notFound();
        }
    }

    private static JsonObject activity(Routes.Route route) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject activity = new JsonObject();
        activity.addProperty("uri", "/fitnessActivities/" + route.id);
        activity.addProperty("type", "Cycling");
        activity.addProperty("start_time", format.format(new Date(route.start)));
        activity.addProperty("utc_offset", 0);
        activity.addProperty("total_distance", route.distance);
        activity.addProperty("duration", route.duration);
        activity.addProperty("has_path", true);
        return activity;
    }
}
