/*
 * Serves events as activities under a single "events" category, fetching the event list and single
 * events from the events API through RestClient. Response models reach callbacks unchanged,
 * because the list model is already an ActivitySummaries and the event response an Activity;
 * Consumers.adapt applies that identity conversion. Lists are cached for the short TTL and single
 * events for the long one. Provider ids always resolve to the owning route provider, and activity
 * ids come straight from route locations.
 */
package com.valnovik.rideweather.services.epicrideweather.events;

import android.content.Context;

import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;
import com.valnovik.async.Consumer;
import com.valnovik.async.Consumers;
import com.valnovik.rest.CacheTtl;
import com.valnovik.rest.RestClient;
import com.valnovik.rideweather.Settings;
import com.valnovik.rideweather.activity.open.RouteLocation;
import com.valnovik.rideweather.model.Activity;
import com.valnovik.rideweather.model.ActivityCategory;
import com.valnovik.rideweather.model.ActivitySummaries;
import com.valnovik.rideweather.services.ActivitiesService;
import com.valnovik.rideweather.services.Behaviour;
import com.valnovik.rideweather.services.epicrideweather.events.model.EpicRideWeatherEventResponse;
import com.valnovik.rideweather.services.epicrideweather.events.model.EpicRideWeatherEventsModel;

import java.util.List;

public class EpicRideWeatherEventActivitiesService extends ActivitiesService {
    public static final ActivityCategory EVENTS_CATEGORY = new ActivityCategory("events", "Events");
    private final Context context;
    private final EpicRideWeatherEventRouteProviderService routeProviderService;

    public EpicRideWeatherEventActivitiesService(Context context,
            EpicRideWeatherEventRouteProviderService routeProviderService) {
        this.context = context;
        this.routeProviderService = routeProviderService;
    }

    @Override
    protected Settings getSettings() {
        return Settings.instance(context);
    }

    @Override
    public List<ActivityCategory> getCategories() {
        return ImmutableList.of(EVENTS_CATEGORY);
    }

    @Override
    protected void list(ActivityCategory category, Behaviour behaviour,
            Consumer<ActivitySummaries> callback) {
        // The category argument is not used, so every category gets the same event list.
        RestClient.instance(behaviour).get(
                EpicRideWeatherEventsRequest.LIST_EVENTS.absoluteUri(),
                null, EpicRideWeatherEventsModel.class,
                Consumers.adapt(callback, this::toActivitySummaries), CacheTtl.SHORT);
    }

    @Override
    public void retrieve(String id, Behaviour behaviour, Consumer<Activity> callback) {
        // The id is split on "/" before escaping so that each part stays its own path segment;
        // escaping the whole id would turn the slash into %2F. For "abc/42" the URI ends in
        // "/event/abc/42". Segments past the second have no placeholder and are dropped.
        String absoluteUri = EpicRideWeatherEventsRequest.RETRIEVE_EVENT
                .absoluteUri(Splitter.on("/").splitToList(id).toArray());
        RestClient.instance(behaviour).get(absoluteUri, null, EpicRideWeatherEventResponse.class,
                Consumers.adapt(callback, this::toActivity), CacheTtl.LONG);
    }

    @Override
    public String resolveProviderId(String raw) {
        // The raw value is ignored because every event belongs to this one provider.
        return routeProviderService.getId();
    }

    @Override
    protected String toActivityUri(ActivityCategory category, RouteLocation location) {
        // The location id serves unchanged as the activity URI; retrieve splits such ids on "/".
        return location.getId();
    }

    private Activity toActivity(EpicRideWeatherEventResponse response) {
        return response;
    }

    private ActivitySummaries toActivitySummaries(EpicRideWeatherEventsModel model) {
        return model;
    }

}
