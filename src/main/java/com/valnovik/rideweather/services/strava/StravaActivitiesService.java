/*
 * Lists and fetches a Strava athlete's activities, routes and starred segments as the app's
 * activity models. Each request goes through get, which first obtains an authorization from the
 * provider's OauthExecutor and then issues the GET with the provider's headers, sending results
 * and failures to the caller's consumer. Segment work goes to StravaSegmentsService, and routes
 * first need the athlete's id. A full activity or route takes two chained requests, the summary
 * and then its streams, which StravaStreams turns into GPX points. Lists use the short cache
 * lifetime and single items the long one.
 */
package com.valnovik.rideweather.services.strava;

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
import com.valnovik.rideweather.services.oauth.OauthAuthorization;
import com.valnovik.rideweather.services.strava.model.StravaActivities;
import com.valnovik.rideweather.services.strava.model.StravaActivity;
import com.valnovik.rideweather.services.strava.model.StravaActivityAdapter;
import com.valnovik.rideweather.services.strava.model.StravaActivitySummary;
import com.valnovik.rideweather.services.strava.model.StravaAthlete;
import com.valnovik.rideweather.services.strava.model.StravaRouteAdapter;
import com.valnovik.rideweather.services.strava.model.StravaRouteSummary;
import com.valnovik.rideweather.services.strava.model.StravaSegment;
import com.valnovik.rideweather.services.strava.model.StravaStream;

import java.util.Arrays;
import java.util.List;

/**
 * The athlete's activities, routes ("route-<id>") and starred segments ("segment-<id>"). A full
 * activity or route is fetched with its streams, which give the path.
 */
public class StravaActivitiesService extends ActivitiesService {

    /**
     * Categories compare by id and label, so list and toActivityUri match these constants against
     * categories passed back by callers.
     */
    static final ActivityCategory ACTIVITIES = new ActivityCategory("activities", "Activities");
    static final ActivityCategory ROUTES = new ActivityCategory("routes", "Routes");
    static final ActivityCategory SEGMENTS = new ActivityCategory("segments", "Segments");

    private final StravaRouteProviderService providerService;
    private final StravaSegmentsService segmentsService;

    StravaActivitiesService(StravaRouteProviderService providerService) {
        this.providerService = providerService;
        this.segmentsService = new StravaSegmentsService(providerService);
    }

    @Override
    protected Settings getSettings() {
        return Settings.instance(providerService.getContext());
    }

    @Override
    public List<ActivityCategory> getCategories() {
        return ImmutableList.of(ACTIVITIES, ROUTES, SEGMENTS);
    }

    @Override
    protected void list(ActivityCategory category, final Behaviour behaviour, final Consumer<ActivitySummaries> consumer) {
        // Activities need one request: up to 200 summaries from the athlete's feed, wrapped as
        // StravaActivities.
        if (category.equals(ACTIVITIES)) {
            get(Strava.API_URI + "/athlete/activities?per_page=200", StravaActivitySummary[].class, behaviour,
                    CacheTtl.SHORT, Consumers.adapt(consumer, results -> new StravaActivities(Arrays.asList(results))));
        } else if (category.equals(ROUTES)) {
            // Routes are listed by athlete id.
            providerService.retrieveAthlete(new Consumer<StravaAthlete>() {
                // Runs only once the athlete is known, because its id is part of the routes URL.
                @Override
                public void accept(StravaAthlete athlete) {
                    get(Strava.API_URI + "/athletes/" + athlete.getId() + "/routes?per_page=200",
                            StravaRouteSummary[].class, behaviour, CacheTtl.SHORT,
                            Consumers.adapt(consumer, results -> new StravaActivities(Arrays.asList(results))));
                }

                @Override
                public void failed(Throwable e) {
                    // A failed athlete lookup ends the listing with that error.
                    consumer.failed(e);
                }
            });
        } else if (category.equals(SEGMENTS)) {
            // Note the argument order here: consumer comes before behaviour.
            segmentsService.listSegments(consumer, behaviour);
        } else {
            // A category other than the three is a caller error; it throws instead of reaching the
            // consumer.
            throw new IllegalArgumentException();
        }
    }

    @Override
    public void retrieve(final String uri, final Behaviour behaviour, final Consumer<Activity> consumer) {
        // The prefixed forms are tested first; any other uri is taken as a bare activity id and
        // goes to the last branch.
        if (StravaSegment.isSegment(uri)) {
            segmentsService.retrieve(uri, behaviour, consumer);
        } else if (StravaRouteSummary.isRoute(uri)) {
            // Kept in a local so the streams request reuses the same route URL.
            final String route = Strava.API_URI + "/routes/" + StravaRouteSummary.id(uri);
            get(route, StravaRouteSummary.class, behaviour, CacheTtl.LONG, new Consumer<StravaRouteSummary>() {
                @Override
                public void accept(StravaRouteSummary summary) {
                    get(route + "/streams", StravaStream[].class, behaviour, CacheTtl.LONG, Consumers.adapt(consumer,
                            streams -> new StravaRouteAdapter(summary, new StravaStreams().toGpxPoints(streams))));
                }

                @Override
                public void failed(Throwable e) {
                    // Either request's failure reaches the same consumer, so the caller gets
                    // exactly one outcome.
                    consumer.failed(e);
                }
            });
        } else {
            final String activity = Strava.API_URI + "/activities/" + uri;
            get(activity, StravaActivity.class, behaviour, CacheTtl.LONG, new Consumer<StravaActivity>() {
                @Override
                public void accept(StravaActivity summary) {
                    get(activity + "/streams?keys=time,latlng,altitude", StravaStream[].class, behaviour,
                            CacheTtl.LONG, Consumers.adapt(consumer,
                                    streams -> new StravaActivityAdapter(summary, new StravaStreams().toGpxPoints(streams))));
                }

                @Override
                public void failed(Throwable e) {
                    consumer.failed(e);
                }
            });
        }
    }

    /**
     * GET with the current authorization; an authorization failure goes to the consumer.
     */
    <T> void get(final String uri, final Class<T> type, final Behaviour behaviour, final CacheTtl cacheTtl,
                         final Consumer<T> consumer) {
        // Two stages: the executor either supplies an authorization or reports a failure, and the
        // HTTP request is made only in the first case.
        providerService.getOauthExecutor().execute(new Consumer<OauthAuthorization>() {
            @Override
            public void accept(OauthAuthorization authorization) {
                // The RestClient is picked by behaviour, and the GET's result or error goes
                // straight to the caller's consumer.
                RestClient.instance(behaviour).get(uri, providerService.headers(authorization), type, consumer, cacheTtl);
            }

            @Override
            public void failed(Throwable e) {
                consumer.failed(e);
            }
        });
    }

    @Override
    public String resolveProviderId(String uri) {
        // Every uri here belongs to this provider, so the argument is not read.
        return providerService.getId();
    }

    @Override
    protected String toActivityUri(ActivityCategory category, RouteLocation location) {
        // Mirrors retrieve's dispatch: route and segment locations get their prefixed URI so
        // retrieve takes the matching branch, and activity ids stay bare.
        if (ROUTES.equals(category)) {
            return StravaRouteSummary.toUri(location.getId());
        } else if (SEGMENTS.equals(category)) {
            return StravaSegment.toUri(location.getId());
        }
        return location.getId();
    }
}
