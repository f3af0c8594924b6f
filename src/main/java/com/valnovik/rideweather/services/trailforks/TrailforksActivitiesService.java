/*
 * Lists and loads Trailforks activities for the signed-in user, turning REST responses into
 * activity summaries and full activities with map paths. Every request URL is built by
 * TrailforksRequest from the provider's current state, so the token, user id and username come
 * from whatever TrailforksServiceState holds at call time. Listing switches on one of three fixed
 * categories, and the routes category merges three parallel requests into one result. Retrieval
 * switches on the id's prefix: ride plans and events are found by scanning a list response, routes
 * and ride logs are fetched by id, and an event needs a second request for its route.
 */
package com.valnovik.rideweather.services.trailforks;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.valnovik.async.Consumer;
import com.valnovik.async.Consumers;
import com.valnovik.async.ExecutorServices;
import com.valnovik.rest.CacheTtl;
import com.valnovik.rest.RestClient;
import com.valnovik.rideweather.Settings;
import com.valnovik.rideweather.activity.open.RouteLocation;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.model.Activity;
import com.valnovik.rideweather.model.ActivityCategory;
import com.valnovik.rideweather.model.ActivitySummaries;
import com.valnovik.rideweather.model.ActivitySummary;
import com.valnovik.rideweather.model.MapType;
import com.valnovik.rideweather.services.ActivitiesService;
import com.valnovik.rideweather.services.Behaviour;
import com.valnovik.rideweather.services.DefaultActivity;
import com.valnovik.rideweather.services.DefaultActivitySummaries;
import com.valnovik.rideweather.services.trailforks.model.TrailforksEvent;
import com.valnovik.rideweather.services.trailforks.model.TrailforksEventsResponse;
import com.valnovik.rideweather.services.trailforks.model.TrailforksRidePlansResponse;
import com.valnovik.rideweather.services.trailforks.model.TrailforksRidelog;
import com.valnovik.rideweather.services.trailforks.model.TrailforksRidelogsResponse;
import com.valnovik.rideweather.services.trailforks.model.TrailforksRideplan;
import com.valnovik.rideweather.services.trailforks.model.TrailforksRoute;
import com.valnovik.rideweather.services.trailforks.model.TrailforksRouteResponse;
import com.valnovik.rideweather.services.trailforks.model.TrailforksRoutesResponse;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static com.valnovik.rideweather.services.trailforks.Trailforks.EVENT_ID_PREFIX;
import static com.valnovik.rideweather.services.trailforks.Trailforks.RIDE_PLAN_ID_PREFIX;
import static com.valnovik.rideweather.services.trailforks.Trailforks.ROUTE_ID_PREFIX;

public class TrailforksActivitiesService extends ActivitiesService {

    /**
     * The three categories offered by getCategories; list and toActivityUri compare against these
     * instances with equals, so list rejects any other category.
     */
    static final ActivityCategory RIDE_LOGS = new ActivityCategory("ridelogs", "Ride Logs");
    static final ActivityCategory ROUTES = new ActivityCategory("routes", "Routes");
    static final ActivityCategory EVENTS = new ActivityCategory("events", "Events");

    /**
     * Owning provider; supplies the Android context, the provider id and the live service state
     * whose token and user fields go into every request URL.
     */
    private final TrailforksRouteProviderService routeProviderService;

    TrailforksActivitiesService(TrailforksRouteProviderService routeProviderService) {
        this.routeProviderService = routeProviderService;
    }

    @Override
    protected Settings getSettings() {
        // Settings are looked up from the provider's context on each call.
        return Settings.instance(routeProviderService.getContext());
    }

    @Override
    public String resolveProviderId(String uri) {
        // Every activity this service handles belongs to the one Trailforks provider, so the uri
        // is not inspected.
        return routeProviderService.getId();
    }

    @Override
    public List<ActivityCategory> getCategories() {
        return ImmutableList.of(RIDE_LOGS, ROUTES, EVENTS);
    }

    @Override
    protected void list(ActivityCategory category, Behaviour behaviour, Consumer<ActivitySummaries> consumer) {
        // Dispatch is by equality with the static category constants; each branch answers through
        // the consumer asynchronously.
        if (category.equals(RIDE_LOGS)) {
            listRideLogs(behaviour, consumer);
        } else if (category.equals(ROUTES)) {
            listRoutes(behaviour, consumer);
        } else if (category.equals(EVENTS)) {
            listEvents(behaviour, consumer);
        } else {
            // Any category other than the three from getCategories throws here instead of reaching
            // the consumer.
            throw new IllegalArgumentException();
        }
    }

    private void listEvents(Behaviour behaviour, Consumer<ActivitySummaries> consumer) {
        // Events take no extra parameters, so the URL holds only the app credentials and token;
        // the event list is wrapped directly as summaries and cached with the short TTL.
        String url = TrailforksRequest.LIST_EVENTS.absoluteUri(routeProviderService.getState());
        RestClient.instance(behaviour).get(url, ImmutableMap.of(),
            TrailforksEventsResponse.class,
            Consumers.adapt(consumer, response -> new DefaultActivitySummaries(response.getData())),
            CacheTtl.SHORT);
    }

    /**
     * Merges the user's ride plans, wishlist routes and favourite routes into one summary list by
     * running three requests and answering the consumer once, after all three have reported
     * success or failure.
     */
    private void listRoutes(Behaviour behaviour, Consumer<ActivitySummaries> consumer) {
        List<Runnable> requests = new ArrayList<>();
        // Set only after every request is queued and before any is executed, so the response
        // counter compares against the real total; with three requests the third callback makes
        // responseCount 3, equal to 3, and triggers delivery.
        AtomicInteger expectedResponseCount = new AtomicInteger();
        Consumer<List<? extends ActivitySummary>> combinedConsumer = new Consumer<List<? extends ActivitySummary>>() {
            // Counts successful and failed callbacks alike, so one failure still lets the
            // remaining responses count toward completion.
            private final AtomicInteger responseCount = new AtomicInteger();
            // Keeps the first failure only; compareAndSet drops later ones.
            private final AtomicReference<Throwable> exception = new AtomicReference<>();
            // Synchronized because the three requests run as separate executor tasks whose
            // callbacks may add results concurrently; entries appear in arrival order, not request
            // order.
            private final List<ActivitySummary> allResults = Collections.synchronizedList(new ArrayList<ActivitySummary>());

            @Override
            public void accept(List<? extends ActivitySummary> summaries) {
                allResults.addAll(summaries);
                maybeDeliverResponse();
            }

            @Override
            public void failed(Throwable e) {
                exception.compareAndSet(null, e);
                maybeDeliverResponse();
            }

            private void maybeDeliverResponse() {
                // incrementAndGet gives each callback a distinct count, so only the callback that
                // brings the count to the total delivers, and delivery happens once as long as
                // each request reports once.
                if (responseCount.incrementAndGet() == expectedResponseCount.get()) {
                    deliverResponse();
                }
            }

            private void deliverResponse() {
                // If any request failed, the whole listing fails and the summaries collected from
                // the other requests are discarded.
                Throwable e = exception.get();
                if (e != null) {
                    consumer.failed(e);
                } else {
                    consumer.accept(new DefaultActivitySummaries(allResults));
                }
            }
        };
        // Ride plans are filtered by the user id, while the two route lists below are filtered by
        // the username.
        requests.add(() -> {
            String url = TrailforksRequest.LIST_RIDE_PLANS.absoluteUri(routeProviderService.getState(), routeProviderService.getState().getUserId());
            RestClient.instance(behaviour).get(url, ImmutableMap.of(),
                TrailforksRidePlansResponse.class,
                Consumers.adapt(combinedConsumer, response -> response.getData()),
                CacheTtl.SHORT);
        });
        requests.add(() -> {
            String url = TrailforksRequest.LIST_WISHLIST_ROUTES.absoluteUri(routeProviderService.getState(), routeProviderService.getState().getUsername());
            RestClient.instance(behaviour).get(url, ImmutableMap.of(),
                TrailforksRoutesResponse.class,
                Consumers.adapt(combinedConsumer, response -> response.getData()),
                CacheTtl.SHORT);
        });
        requests.add(() -> {
            String url = TrailforksRequest.LIST_FAVOURITE_ROUTES.absoluteUri(routeProviderService.getState(), routeProviderService.getState().getUsername());
            RestClient.instance(behaviour).get(url, ImmutableMap.of(),
                TrailforksRoutesResponse.class,
                Consumers.adapt(combinedConsumer, response -> response.getData()),
                CacheTtl.SHORT);
        });
        expectedResponseCount.set(requests.size());
        // Each request runs on the shared executor so the three HTTP calls can proceed in
        // parallel.
        for (Runnable runnable : requests) {
            ExecutorServices.instance().execute(runnable);
        }
    }

    private void listRideLogs(Behaviour behaviour, Consumer<ActivitySummaries> consumer) {
        // The template limits this to ride logs that have a track, newest first; the summary list
        // is cached with the short TTL.
        String url = TrailforksRequest.LIST_RIDE_LOGS.absoluteUri(routeProviderService.getState(), routeProviderService.getState().getUserId());
        RestClient.instance(behaviour).get(url, ImmutableMap.of(),
            TrailforksRidelogsResponse.class,
            Consumers.adapt(consumer, response -> new DefaultActivitySummaries(response.getData())),
            CacheTtl.SHORT);
    }

    @Override
    public void retrieve(String id, Behaviour behaviour, Consumer<Activity> consumer) {
        // The id prefix decides the kind of activity; the three prefixes are distinct, so at most
        // one branch matches.
        if (id.startsWith(RIDE_PLAN_ID_PREFIX)) {
            retrieveRideplan(id, behaviour, consumer);
        } else if (id.startsWith(EVENT_ID_PREFIX)) {
            retrieveEvent(id, behaviour, consumer);
        } else if (id.startsWith(ROUTE_ID_PREFIX)) {
            retrieveRoute(id, behaviour, consumer);
        } else {
            // Ids with none of the known prefixes are treated as bare ride log ids.
            retrieveRidelog(id, behaviour, consumer);
        }
    }

    private void retrieveEvent(String eventUri, Behaviour behaviour, Consumer<Activity> consumer) {
        // There is no single-event request, so the whole event list is fetched and scanned for an
        // entry whose uri equals the requested id.
        String url = TrailforksRequest.LIST_EVENTS.absoluteUri(routeProviderService.getState());
        RestClient.instance(behaviour).get(url, ImmutableMap.of(),
            TrailforksEventsResponse.class,
            new Consumer<TrailforksEventsResponse>() {
                @Override
                public void accept(TrailforksEventsResponse response) {
                    for (TrailforksEvent event : response.getData()) {
                        if (eventUri.equals(event.getUri())) {
                            // The route id is the text after the last colon: for "event:12:345"
                            // lastIndexOf gives 8, the position is 9 and the route id is "345".
                            // With no colon lastIndexOf returns -1, making the position 0.
                            int routeIdPosition = eventUri.lastIndexOf(':') + 1;
                            if (routeIdPosition <= 0) {
                                failed(new Exception("Event has no route"));
                            } else {
                                retrieveEventRoute(event, eventUri.substring(routeIdPosition), consumer);
                            }
                            // Returning after the first match keeps the not-found failure below
                            // from also being reported.
                            return;
                        }
                    }
                    // Reached only when no event in the response has a matching uri.
                    failed(new Exception("Event not found"));
                }

                @Override
                public void failed(Throwable t) {
                    consumer.failed(t);
                }
            },
            CacheTtl.SHORT);
    }

    private void retrieveRoute(String routeUri, Behaviour behaviour, Consumer<Activity> consumer) {
        // Takes everything after the last colon as the route id, so "route:987" yields "987"; an
        // id without a colon gives position 0 and is used whole.
        int routeIdPosition = routeUri.lastIndexOf(':') + 1;
        String url = TrailforksRequest.RETRIEVE_ROUTE.absoluteUri(routeProviderService.getState(), routeUri.substring(routeIdPosition));
        RestClient.instance(behaviour).get(url, ImmutableMap.of(),
            TrailforksRouteResponse.class,
            new Consumer<TrailforksRouteResponse>() {
                @Override
                public void accept(TrailforksRouteResponse response) {
                    TrailforksRoute route = response.getRoute();
                    // A response without a route object becomes a failure rather than passing null
                    // to the consumer.
                    if (route == null) {
                        failed(new Exception("Route not found"));
                    } else {
                        consumer.accept(route);
                    }
                }

                @Override
                public void failed(Throwable t) {
                    consumer.failed(t);
                }
            },
            CacheTtl.LONG);
    }

    private void retrieveEventRoute(TrailforksEvent event, String routeId, Consumer<Activity> consumer) {
        String url = TrailforksRequest.RETRIEVE_ROUTE.absoluteUri(routeProviderService.getState(), routeId);
        // This second request does not receive the caller's behaviour, so it runs with
        // Behaviour.none(); like retrieveRoute it uses the long cache TTL.
        RestClient.instance(Behaviour.none()).get(url, ImmutableMap.of(),
            TrailforksRouteResponse.class,
            new Consumer<TrailforksRouteResponse>() {
                @Override
                public void accept(TrailforksRouteResponse response) {
                    TrailforksRoute route = response.getRoute();
                    if (route == null) {
                        failed(new Exception(MessageFormat.format("Event \"{0}\" has no route", event.getTitle())));
                    } else {
                        // The activity pairs the event's own summary data with the route's GPX
                        // path on a terrain map.
                        consumer.accept(new DefaultActivity(event, MapType.TERRAIN, route.getGpxPath()));
                    }
                }

                @Override
                public void failed(Throwable t) {
                    consumer.failed(t);
                }
            },
            CacheTtl.LONG);
    }

    private void retrieveRideplan(String rideplanUri, Behaviour behaviour, Consumer<Activity> consumer) {
        // Ride plans are found by listing all of the user's plans, the same request listRoutes
        // makes, and scanning for an entry whose uri equals the requested id.
        String url = TrailforksRequest.LIST_RIDE_PLANS.absoluteUri(routeProviderService.getState(), routeProviderService.getState().getUserId());
        RestClient.instance(behaviour).get(url, ImmutableMap.of(),
            TrailforksRidePlansResponse.class,
            new Consumer<TrailforksRidePlansResponse>() {
                @Override
                public void accept(TrailforksRidePlansResponse response) {
                    for (TrailforksRideplan rideplan : response.getData()) {
                        if (rideplanUri.equals(rideplan.getUri())) {
                            // The plan's summary GPX path supplies the map track.
                            consumer.accept(new DefaultActivity(rideplan, MapType.TERRAIN, rideplan.getSummaryGpxPath()));
                            return;
                        }
                    }
                    failed(new Exception("Ride log not found"));
                }

                @Override
                public void failed(Throwable t) {
                    consumer.failed(t);
                }
            },
            CacheTtl.SHORT);
    }

    public void retrieveRidelog(String ridelogId, Behaviour behaviour, Consumer<Activity> consumer) {
        // Also callable directly with a bare ride log id; the query filters by both the user id
        // and the ride log id and asks for a single row.
        String url = TrailforksRequest.RETRIEVE_RIDE_LOG.absoluteUri(routeProviderService.getState(), routeProviderService.getState().getUserId(),
            ridelogId);
        RestClient.instance(behaviour).get(url, ImmutableMap.of(),
            TrailforksRidelogsResponse.class,
            new Consumer<TrailforksRidelogsResponse>() {
                @Override
                public void accept(TrailforksRidelogsResponse response) {
                    // An empty data list means no ride log matched the user and id, and it is
                    // reported as a failure.
                    if (response.getData().isEmpty()) {
                        failed(new Exception("Ride log not found"));
                        return;
                    }
                    // The request asks for one row, so only the first entry is used.
                    TrailforksRidelog ridelog = response.getData().get(0);
                    // Track points are built from the ride log itself, whereas plans and routes
                    // pass a stored GPX path.
                    List<GpxPoint> points = ridelog.toPoints();
                    consumer.accept(new DefaultActivity(ridelog, MapType.TERRAIN, points));
                }

                @Override
                public void failed(Throwable t) {
                    consumer.failed(t);
                }
            },
            CacheTtl.LONG);
    }

    @Override
    protected String toActivityUri(ActivityCategory category, RouteLocation location) {
        // Maps a location picked from a category to an id that retrieve sends to retrieveRoute;
        // route and event locations both get the route prefix.
        if (ROUTES.equals(category)) {
            return ROUTE_ID_PREFIX + location.getId();
        } else if (EVENTS.equals(category)) {
            // events are opened by their route
            return ROUTE_ID_PREFIX + location.getId();
        }
        // Ride log locations, and any other category, have no activity uri and yield null.
        return null;
    }
}
