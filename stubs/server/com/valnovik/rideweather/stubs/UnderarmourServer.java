package com.valnovik.rideweather.stubs;

import com.google.common.collect.Lists;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valnovik.rideweather.format.IsoDate;
import com.valnovik.rideweather.gpx.GpxPoint;

import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * Replaces Underarmour: www.mapmyfitness.com GET /v7.1/oauth2/uacf/authorize/ (sign-in stand-in,
 * redirects to redirect_uri with a code) and api.ua.com/v7.1: POST /oauth2/uacf/access_token/
 * (grant_type authorization_code or refresh_token; 400 invalid_grant otherwise) and, with an
 * issued Bearer token, else 401: GET /user/self/, /workout/?user&limit&offset and
 * /route/?user&limit&offset (newest first), /workout/{id}/?field_set=time_series and
 * /route/{id}/?field_set=detailed. Every data folder route is a workout and a route.
 */
final class UnderarmourServer implements Call.Handler {
    private static final String USER_ID = "5005";
    final Tokens tokens = new Tokens("underarmour");
    private final Routes routes;

    UnderarmourServer(Routes routes) {
        this.routes = routes;
    }

    @Override
    public void handle(Call call) throws IOException {
        String[] m;
        if (call.match("GET", "/v7.1/oauth2/uacf/authorize/?") != null) {
            // Unlike the real authorize page, which asks the user to sign in and approve, this
            // stub redirects straight back with a fresh code for any request.
            call.redirectWithCode(tokens.issueCode());
            return;
        }
        if (call.match("POST", "/v7.1/oauth2/uacf/access_token/?") != null) {
            JsonObject response = new JsonObject();
            response.addProperty("expires_in", Tokens.LIFETIME_SECONDS);
            tokens.grant(call, response);
            return;
        }
        if (!tokens.accepts(call.bearer())) {
            call.unauthorized();
            return;
        }
        if (call.match("GET", "/v7.1/user/self/?") != null) {
            JsonObject user = new JsonObject();
            // Only a fixed id is returned, the same for every token, whereas the real endpoint
            // describes the signed-in user with its profile fields.
            user.addProperty("id", USER_ID);
            call.send(200, user.toString());
        } else if ((m = call.match("GET", "/v7.1/(workout|route)/?")) != null && USER_ID.equals(call.param("user"))) {
            boolean workouts = m[0].equals("workout");
            JsonArray items = new JsonArray();
            List<Routes.Route> newestFirst = Lists.reverse(routes.all);
            for (Routes.Route route : Routes.page(newestFirst, call.intParam("offset", 0), call.intParam("limit", 20))) {
                items.add(workouts ? workout(route, false) : route(route, false));
            }
            JsonObject embedded = new JsonObject();
            embedded.add(workouts ? "workouts" : "routes", items);
            JsonObject response = new JsonObject();
            response.add("_embedded", embedded);
            call.send(200, response.toString());
        } else if ((m = call.match("GET", "/v7.1/(workout|route)/([^/]+)/?")) != null && routes.get(m[1]) != null) {
            Routes.Route route = routes.get(m[1]);
            call.send(200, (m[0].equals("workout")
                    ? workout(route, "time_series".equals(call.param("field_set")))
                    : route(route, "detailed".equals(call.param("field_set")))).toString());
        } else {
            call.notFound();
        }
    }

    private static JsonObject workout(Routes.Route route, boolean withTimeSeries) {
        JsonObject workout = new JsonObject();
        workout.addProperty("name", route.name);
        workout.addProperty("start_datetime", IsoDate.format(new Date(route.start)));
        workout.addProperty("created_datetime", IsoDate.format(new Date(route.start)));
        workout.addProperty("has_time_series", true);
        JsonObject aggregates = new JsonObject();
        aggregates.addProperty("active_time_total", route.duration);
        aggregates.addProperty("distance_total", route.distance);
        aggregates.addProperty("speed_avg", route.duration > 0 ? (double) route.distance / route.duration : 0);
        workout.add("aggregates", aggregates);
        JsonObject links = links("workout", route);
        links.add("route", links("route", route).get("self"));
        workout.add("_links", links);
        if (withTimeSeries) {
            JsonArray position = new JsonArray();
            for (GpxPoint point : route.points) {
                JsonArray row = new JsonArray();
                row.add((point.getEpochTime() - route.start) / 1000.0);
                row.add(Routes.place(point, "lat", "lng", "elevation"));
                position.add(row);
            }
            JsonObject timeSeries = new JsonObject();
            timeSeries.add("position", position);
            workout.add("time_series", timeSeries);
        }
        return workout;
    }

    private static JsonObject route(Routes.Route route, boolean withPoints) {
        JsonObject json = new JsonObject();
        json.addProperty("name", route.name);
        json.addProperty("created_datetime", IsoDate.format(new Date(route.start)));
        json.addProperty("distance", route.distance);
        json.add("_links", links("route", route));
        if (withPoints) {
            JsonArray points = new JsonArray();
            for (GpxPoint point : route.points) {
                JsonObject place = new JsonObject();
                place.addProperty("lat", point.getLatitude());
                place.addProperty("lng", point.getLongitude());
                points.add(place);
            }
            json.add("points", points);
        }
        return json;
    }

    /**
     * {"self": [{"id": ..., "href": ...}]}
     */
    private static JsonObject links(String kind, Routes.Route route) {
        JsonObject self = new JsonObject();
        self.addProperty("id", Long.toString(route.id));
        self.addProperty("href", "/v7.1/" + kind + "/" + route.id + "/");
        JsonArray list = new JsonArray();
        list.add(self);
        JsonObject links = new JsonObject();
        links.add("self", list);
        return links;
    }
}
