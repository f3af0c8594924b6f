/*
 * Both routes read the shared Routes list. The detail route answers only for a known id whose
 * version is 1, and otherwise falls through to notFound. Elevations are packed two per GpxPoint,
 * in its latitude and longitude slots, so PolylineDecoder.encode can carry them. An odd count
 * repeats the last elevation.
 */
package com.valnovik.rideweather.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valnovik.rideweather.format.IsoDate;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.gpx.PolylineDecoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Replaces the events server (app.rideforecast.example, EpicRideWeatherEvents.BASE_URI): GET
 * /client/api/event lists one event per data folder route, dated id days from today, and GET
 * /client/api/event/{id}/{version} adds the route and its elevations as polylines
 * (PolylineDecoder's format, elevations in pairs). Events are sponsored when
 * ReplacementServers.eventsSponsored is set.
 */
final class EventsServer implements Call.Handler {
    private static final long VERSION = 1;
    private final Routes routes;

    EventsServer(Routes routes) {
        this.routes = routes;
    }

    @Override
    public void handle(Call call) throws IOException {
        String[] m;
        if (call.match("GET", "/client/api/event") != null) {
            JsonArray events = new JsonArray();
            for (Routes.Route route : routes.all) {
                events.add(summary(route));
            }
            JsonObject response = new JsonObject();
            response.add("events", events);
            call.send(200, response.toString());
        } else if ((m = call.match("GET", "/client/api/event/([^/]+)/([^/]+)")) != null
                && routes.get(m[0]) != null && m[1].equals(Long.toString(VERSION))) {
            Routes.Route route = routes.get(m[0]);
            JsonObject event = summary(route);
            event.addProperty("route", PolylineDecoder.encode(route.points));
            if (route.hasElevation()) {
                List<GpxPoint> pairs = new ArrayList<>();
                for (int i = 0; i < route.points.size(); i += 2) {
                    double first = route.points.get(i).getElevation();
                    double second = route.points.get(Math.min(i + 1, route.points.size() - 1)).getElevation();
                    pairs.add(new GpxPoint(first, second, GpxPoint.ELEVATION_NONE, 0));
                }
                event.addProperty("elevation", PolylineDecoder.encode(pairs));
            }
            call.send(200, event.toString());
        } else {
            call.notFound();
        }
    }

    private JsonObject summary(Routes.Route route) {
        JsonObject event = new JsonObject();
        event.addProperty("id", Long.toString(route.id));
        event.addProperty("version", VERSION);
        event.addProperty("name", route.name);
        event.addProperty("date", IsoDate.format(new Date(route.upcoming())));
        event.addProperty("webUrl", "https://app.rideforecast.example/event/" + route.id);
        event.addProperty("elevationGain", route.elevationGain);
        event.addProperty("distance", route.distance);
        event.addProperty("sponsoredForecasts", ReplacementServers.eventsSponsored);
        return event;
    }
}
