/*
 * Lists and fetches RideWithGps activities in four categories: rides, the user's routes, pinned
 * routes and the routes of each club the user belongs to. Each list is a REST GET, mostly paged
 * with RideWithGpsPaginationStrategy, whose result is wrapped in RideWithGpsActivities for the
 * caller's consumer; ConsumerAcceptingNoContent turns an empty server reply into an empty list.
 * Route ids get the route prefix in toActivityUri, and retrieve strips it again to choose between
 * the route and trip endpoints. The user id and headers come from the shared provider service
 * state.
 */
package com.valnovik.rideweather.services.ridewithgps;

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
import com.valnovik.rideweather.model.ActivitySummarySorter;
import com.valnovik.rideweather.model.UriComposite;
import com.valnovik.rideweather.services.ActivitiesService;
import com.valnovik.rideweather.services.Behaviour;
import com.valnovik.rideweather.services.ridewithgps.model.RideWithGpsActivities;
import com.valnovik.rideweather.services.ridewithgps.model.RideWithGpsActivity;
import com.valnovik.rideweather.services.ridewithgps.model.RideWithGpsClub;
import com.valnovik.rideweather.services.ridewithgps.model.RideWithGpsClubsResponse;
import com.valnovik.rideweather.services.ridewithgps.model.RideWithGpsFavouriteRoutesResponse;
import com.valnovik.rideweather.services.ridewithgps.model.RideWithGpsRideResponse;
import com.valnovik.rideweather.services.ridewithgps.model.RideWithGpsRidesResponse;
import com.valnovik.rideweather.services.ridewithgps.model.RideWithGpsRoute;
import com.valnovik.rideweather.services.ridewithgps.model.RideWithGpsRouteResponse;
import com.valnovik.rideweather.services.ridewithgps.model.RideWithGpsRoutesResponse;

import java.util.ArrayList;
import java.util.List;

public class RideWithGpsActivitiesService extends ActivitiesService {

    /**
     * list and toActivityUri dispatch on these constants through equals.
     */
    static final ActivityCategory RIDES = new ActivityCategory("activities", "Rides");
    static final ActivityCategory ROUTES = new ActivityCategory("routes", "Routes");
    static final ActivityCategory FAVOURITES = new ActivityCategory("favourites", "Pinned");
    static final ActivityCategory CLUB_ROUTES_CATEGORY = new ActivityCategory("club-routes", "Club Routes");

    /**
     * Supplies the user id, request headers, context and provider id used by every call here.
     */
    private final RideWithGpsRouteProviderService routeProviderService;

    public RideWithGpsActivitiesService(RideWithGpsRouteProviderService routeProviderService) {
        this.routeProviderService = routeProviderService;
    }

    @Override
    protected Settings getSettings() {
        // Settings are looked up from the provider service's context on each call.
        return Settings.instance(routeProviderService.getContext());
    }

    @Override
    public String resolveProviderId(String uri) {
        // Every URI belongs to this single provider, so the argument is not inspected.
        return routeProviderService.getId();
    }

    @Override
    public List<ActivityCategory> getCategories() {
        return ImmutableList.of(
                RIDES, ROUTES, FAVOURITES, CLUB_ROUTES_CATEGORY
        );
    }

    @Override
    protected void list(ActivityCategory category, Behaviour behaviour, Consumer<ActivitySummaries> consumer) {
        if (RIDES.equals(category)) {
            listRides(consumer, behaviour);
        } else if (ROUTES.equals(category)) {
            listRoutes(consumer, behaviour);
        } else if (FAVOURITES.equals(category)) {
            listPinnedRoutes(consumer, behaviour);
        } else if (CLUB_ROUTES_CATEGORY.equals(category)) {
            listClubRoutes(consumer, behaviour);
        } else {
            // Any category other than the four from getCategories is rejected, with its label as
            // the message.
            throw new IllegalArgumentException(category.getLabel());
        }
    }

    /**
     * Unlike the route lists, rides are not re-sorted by date; the response is mapped to
     * RideWithGpsActivities before reaching the consumer built by acceptingNull.
     */
    private void listRides(Consumer<ActivitySummaries> consumer, Behaviour behaviour) {
        final String uri = RideWithGpsRequest.LIST_TRIPS.absoluteUri(
                routeProviderService.getState().getUserId());
        RestClient.instance(behaviour).getPaged(uri,
                routeProviderService.headers(), new RideWithGpsPaginationStrategy<>(),
                RideWithGpsRidesResponse.class,
                Consumers.adapt(acceptingNull(consumer),
                        response -> new RideWithGpsActivities(response.getResults())),
                CacheTtl.SHORT);
    }

    private void listRoutes(Consumer<ActivitySummaries> consumer, Behaviour behaviour) {
        final String uri = RideWithGpsRequest.LIST_ROUTES.absoluteUri(
                routeProviderService.getState().getUserId());
        RestClient.instance(behaviour).getPaged(uri,
                routeProviderService.headers(),
                new RideWithGpsPaginationStrategy<>(),
                RideWithGpsRoutesResponse.class, new ConsumerAcceptingNoContent<RideWithGpsRoutesResponse>() {
                    @Override
                    public void accept(RideWithGpsRoutesResponse response) {
                        // Routes are sorted by date before being passed on; a no-content reply
                        // yields an empty response, so the consumer gets an empty list instead of
                        // a failure.
                        consumer.accept(new RideWithGpsActivities(
                                ActivitySummarySorter.sortedCopyByDate(response.getResults())));
                    }

                    @Override
                    RideWithGpsRoutesResponse createEmptyValue() {
                        return new RideWithGpsRoutesResponse();
                    }

                    @Override
                    void propagateFailure(Throwable t) {
                        consumer.failed(t);
                    }
                }, CacheTtl.SHORT);
    }

    private void listPinnedRoutes(Consumer<ActivitySummaries> consumer, Behaviour behaviour) {
        final String uri = RideWithGpsRequest.LIST_FAVOURITE_ROUTES.absoluteUri(
                routeProviderService.getState().getUserId());
        RestClient.instance(behaviour).getPaged(uri,
                routeProviderService.headers(),
                new RideWithGpsPaginationStrategy<>(),
                RideWithGpsFavouriteRoutesResponse.class,
                new ConsumerAcceptingNoContent<RideWithGpsFavouriteRoutesResponse>() {
                    @Override
                    public void accept(RideWithGpsFavouriteRoutesResponse response) {
                        // Pinned routes come from getRoutes instead of getResults, but otherwise
                        // follow the same sort-and-wrap path as the user's routes.
                        consumer.accept(new RideWithGpsActivities(
                                ActivitySummarySorter.sortedCopyByDate(response.getRoutes())));
                    }

                    @Override
                    RideWithGpsFavouriteRoutesResponse createEmptyValue() {
                        return new RideWithGpsFavouriteRoutesResponse();
                    }

                    @Override
                    void propagateFailure(Throwable t) {
                        consumer.failed(t);
                    }
                }, CacheTtl.SHORT);
    }

    private void listClubRoutes(Consumer<ActivitySummaries> consumer, Behaviour behaviour) {
        final String uri = RideWithGpsRequest.LIST_CLUBS.absoluteUri(
                routeProviderService.getState().getUserId());
        // Clubs are fetched in one unpaged request; each club's routes are then fetched in turn by
        // the recursive helper.
        RestClient.instance(behaviour).get(uri,
                routeProviderService.headers(), RideWithGpsClubsResponse.class,
                new ConsumerAcceptingNoContent<RideWithGpsClubsResponse>() {
                    @Override
                    public void accept(RideWithGpsClubsResponse response) {
                        // Mutable copies are needed because the helper removes clubs from the
                        // front and appends routes as it goes.
                        final List<RideWithGpsClub> clubs = new ArrayList<>(response.getClubs());
                        final List<RideWithGpsRoute> routes = new ArrayList<>();
                        listClubRoutes(clubs, routes, consumer);
                    }

                    @Override
                    RideWithGpsClubsResponse createEmptyValue() {
                        return new RideWithGpsClubsResponse();
                    }

                    @Override
                    void propagateFailure(Throwable t) {
                        consumer.failed(t);
                    }
                }, CacheTtl.SHORT);
    }

    /**
     * Fetches one club's routes per call and recurses from the response callback, so the requests
     * run one after another while the shared routes list gathers results. With clubs A and B the
     * calls go A, then B, and then the empty club list triggers a single accept of all routes
     * sorted by date. A failure other than no content stops the chain and reports only that
     * failure.
     */
    private void listClubRoutes(List<RideWithGpsClub> clubs,
                                List<RideWithGpsRoute> routes,
                                Consumer<ActivitySummaries> consumer) {
        if (clubs.isEmpty()) {
            consumer.accept(new RideWithGpsActivities(ActivitySummarySorter.sortedCopyByDate(routes)));
        } else {
            // Removing the head club before its request means each callback sees one fewer club,
            // so the recursion ends after the last club's response.
            final RideWithGpsClub club = clubs.remove(0);
            final String uri = RideWithGpsRequest.LIST_CLUB_ROUTES.absoluteUri(club.getId());
            // These follow-up requests use Behaviour.none() instead of the caller's behaviour.
            RestClient.instance(Behaviour.none()).getPaged(uri,
                    routeProviderService.headers(),
                    new RideWithGpsPaginationStrategy<>(),
                    RideWithGpsRoutesResponse.class,
                    new ConsumerAcceptingNoContent<RideWithGpsRoutesResponse>() {
                        @Override
                        public void accept(RideWithGpsRoutesResponse response) {
                            for (RideWithGpsRoute route : response.getResults()) {
                                // Pages have already been merged by the paging strategy, so each
                                // club's full route list is appended here.
                                routes.add(route);
                            }
                            listClubRoutes(clubs, routes, consumer);
                        }

                        @Override
                        RideWithGpsRoutesResponse createEmptyValue() {
                            return new RideWithGpsRoutesResponse();
                        }

                        @Override
                        void propagateFailure(Throwable t) {
                            consumer.failed(t);
                        }
                    }, CacheTtl.SHORT);
        }

    }

    /**
     * Wraps a consumer so a no-content failure delivers an empty RideWithGpsActivities and other
     * failures go to the delegate unchanged.
     */
    public Consumer<ActivitySummaries> acceptingNull(Consumer<ActivitySummaries> delegate) {
        return new ConsumerAcceptingNoContent<ActivitySummaries>() {
            @Override
            public void accept(ActivitySummaries activitySummaries) {
                delegate.accept(activitySummaries);
            }

            @Override
            ActivitySummaries createEmptyValue() {
                return new RideWithGpsActivities(ImmutableList.of());
            }

            @Override
            void propagateFailure(Throwable t) {
                delegate.failed(t);
            }
        };
    }

    @Override
    public void retrieve(String uri, Behaviour behaviour, Consumer<Activity> consumer) {
        // A URI such as "route:123" fetches route 123; anything else is taken as a trip id.
        if (uri.startsWith(RideWithGps.ROUTE_ID_PREFIX)) {
            retrieveRoute(uri.substring(RideWithGps.ROUTE_ID_PREFIX.length()), behaviour, consumer);
        } else {
            retrieveTrip(uri, behaviour, consumer);
        }
    }

    @Override
    protected String toActivityUri(ActivityCategory category, RouteLocation location) {
        // ROUTES, FAVOURITES (pinned routes) and CLUB_ROUTES_CATEGORY ids get the route prefix.
        // Ride ids pass through unchanged.
        if (ROUTES.equals(category) || FAVOURITES.equals(category) || CLUB_ROUTES_CATEGORY.equals(category)) {
            return RideWithGps.ROUTE_ID_PREFIX + location.getId();
        }
        return location.getId();
    }

    private void retrieveRoute(String uri, Behaviour behaviour, Consumer<Activity> consumer) {
        // The route id may be a composite URI; only its base part goes into the path, and the
        // composite itself is also passed to the client.
        final UriComposite composite = UriComposite.ofCompositeUri(uri);
        final String url = RideWithGpsRequest.RETRIEVE_ROUTE.absoluteUri(composite.getBaseUri());
        RestClient.instance(behaviour).get(url, composite, routeProviderService.headers(),
                RideWithGpsRouteResponse.class,
                Consumers.adapt(consumer, response -> {
                    final RideWithGpsRoute route = response.getRoute();
                    // A route response without a route is read as a trip, using the trip's track
                    // points.
                    if (route == null) {
                        return new RideWithGpsActivity(response.getTrip(), response.getTrip().getTrackPoints());
                    } else {
                        return new RideWithGpsActivity(route, route.getTrackPoints());
                    }
                }),
                CacheTtl.LONG);
    }

    /**
     * Single trips and routes are cached with the long TTL, while every list uses the short one.
     */
    private void retrieveTrip(String uri, Behaviour behaviour, Consumer<Activity> consumer) {
        final String url = RideWithGpsRequest.RETRIEVE_TRIP.absoluteUri(uri);
        RestClient.instance(behaviour).get(url, routeProviderService.headers(),
                RideWithGpsRideResponse.class,
                Consumers.adapt(consumer, response ->
                        new RideWithGpsActivity(response.getTrip(), response.getTrip().getTrackPoints())),
                CacheTtl.LONG);
    }
}
