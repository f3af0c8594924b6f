/*
 * Lists and fetches the signed-in user's Underarmour workouts and routes. Every request first asks
 * this class's OauthExecutor for an authorization; list also needs the user id, which withUserId
 * takes from the provider state or looks up once and stores. Lists are cached with CacheTtl.SHORT,
 * single activities with CacheTtl.LONG. retrieve tells a route from a workout by ID_PREFIX on the
 * uri and turns the answer into a DefaultActivity with a GpxPoint path; toActivityUri builds uris
 * the same way, so the two must agree.
 */
package com.valnovik.rideweather.services.underarmour;

import com.google.common.collect.ImmutableList;
import com.valnovik.async.Consumer;
import com.valnovik.async.Consumers;
import com.valnovik.rest.CacheTtl;
import com.valnovik.rest.RestClient;
import com.valnovik.rideweather.Settings;
import com.valnovik.rideweather.activity.open.RouteLocation;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.model.Activity;
import com.valnovik.rideweather.model.ActivityCategory;
import com.valnovik.rideweather.model.ActivitySummaries;
import com.valnovik.rideweather.services.ActivitiesService;
import com.valnovik.rideweather.services.Behaviour;
import com.valnovik.rideweather.services.DefaultActivity;
import com.valnovik.rideweather.services.DefaultActivitySummaries;
import com.valnovik.rideweather.services.oauth.OauthAuthorization;
import com.valnovik.rideweather.services.oauth.OauthExecutor;
import com.valnovik.rideweather.services.underarmour.model.UnderarmourPoint;
import com.valnovik.rideweather.services.underarmour.model.UnderarmourRoute;
import com.valnovik.rideweather.services.underarmour.model.UnderarmourRoutesResponse;
import com.valnovik.rideweather.services.underarmour.model.UnderarmourUser;
import com.valnovik.rideweather.services.underarmour.model.UnderarmourWorkout;
import com.valnovik.rideweather.services.underarmour.model.UnderarmourWorkoutsResponse;

import java.util.List;
import java.util.Map;

import static com.valnovik.rideweather.services.underarmour.model.UnderarmourRoute.ID_PREFIX;

/**
 * The signed-in user's workouts (uri: the workout id) and routes (uri: "route:" + id). Workout
 * paths come from the time series, route paths from the route points.
 */
public class UnderarmourActivitiesService extends ActivitiesService {

    /**
     * Compared with equals in list and toActivityUri, so these two objects decide which request
     * and uri form are used.
     */
    static final ActivityCategory WORKOUTS = new ActivityCategory("workouts", "Workouts");
    static final ActivityCategory ROUTES = new ActivityCategory("routes", "Routes");

    private final UnderarmourRouteProviderService routeProviderService;
    /**
     * Built from the provider's oauthService(), whose service reads and writes the provider's
     * state.
     */
    private final OauthExecutor oauthExecutor;

    UnderarmourActivitiesService(UnderarmourRouteProviderService routeProviderService) {
        this.routeProviderService = routeProviderService;
        // Runs during the provider's field initialization; it only works because oauthService()
        // does no more than wrap the provider.
        this.oauthExecutor = new OauthExecutor(routeProviderService.oauthService());
    }

    @Override
    protected Settings getSettings() {
        // Settings come from the provider's context.
        return Settings.instance(routeProviderService.getContext());
    }

    @Override
    public List<ActivityCategory> getCategories() {
        return ImmutableList.of(WORKOUTS, ROUTES);
    }

    @Override
    protected void list(ActivityCategory category, Behaviour behaviour, Consumer<ActivitySummaries> consumer) {
        // Any other category throws before a token is requested or a request is made.
        if (!category.equals(WORKOUTS) && !category.equals(ROUTES)) {
            throw new IllegalArgumentException();
        }
        // The executor supplies an authorization first; its failure goes straight to the consumer.
        oauthExecutor.execute(new Consumer<OauthAuthorization>() {
            @Override
            public void accept(OauthAuthorization authorization) {
                // The list queries filter by user, so the id must be known before either request.
                withUserId(authorization, new Consumer<String>() {
                    @Override
                    public void accept(String userId) {
                        RestClient restClient = RestClient.instance(behaviour);
                        if (category.equals(WORKOUTS)) {
                            // Newest workouts first, at most 40; there is no paging, so older ones
                            // are not listed.
                            restClient.get(Underarmour.BASE_URI + "/workout/?user=" + userId + "&order_by=-start_datetime&limit=40",
                                    Underarmour.headers(authorization), UnderarmourWorkoutsResponse.class,
                                    Consumers.adapt(consumer, response -> new DefaultActivitySummaries(response.getWorkouts())),
                                    CacheTtl.SHORT);
                        } else {
                            // Routes are ordered by creation date, newest first, also capped at
                            // 40.
                            restClient.get(Underarmour.BASE_URI + "/route/?user=" + userId + "&order_by=-date_created&limit=40",
                                    Underarmour.headers(authorization), UnderarmourRoutesResponse.class,
                                    Consumers.adapt(consumer, response -> new DefaultActivitySummaries(response.getRoutes())),
                                    CacheTtl.SHORT);
                        }
                    }

                    @Override
                    public void failed(Throwable t) {
                        // A failed user lookup ends the list with that failure.
                        consumer.failed(t);
                    }
                });
            }

            @Override
            public void failed(Throwable t) {
                // Forwarding here means the consumer hears back on every path, including a failed
                // authorization.
                consumer.failed(t);
            }
        });
    }

    /**
     * Uses the stored user id, or looks up the current user once and stores its id. The lookup is
     * never cached, because the cache key leaves the Authorization header out.
     */
    private void withUserId(OauthAuthorization authorization, Consumer<String> consumer) {
        // The user id lives in the provider's state object, so it survives across calls once
        // saved.
        UnderarmourServiceState state = routeProviderService.getState();
        // A stored id skips the network entirely.
        if (state.getUserId() != null) {
            consumer.accept(state.getUserId());
            return;
        }
        RestClient.instance(Behaviour.none()).get(Underarmour.BASE_URI + "/user/self/", Underarmour.headers(authorization),
                UnderarmourUser.class, new Consumer<UnderarmourUser>() {
                    @Override
                    public void accept(UnderarmourUser user) {
                        // The id is stored and saved before the consumer runs, so later lists skip
                        // the lookup even if the consumer fails.
                        state.setUserId(user.getId());
                        routeProviderService.saveState(state);
                        consumer.accept(user.getId());
                    }

                    @Override
                    public void failed(Throwable t) {
                        consumer.failed(t);
                    }
                }, CacheTtl.NONE);
    }

    @Override
    public void retrieve(String uri, Behaviour behaviour, Consumer<Activity> consumer) {
        oauthExecutor.execute(new Consumer<OauthAuthorization>() {
            @Override
            public void accept(OauthAuthorization authorization) {
                RestClient restClient = RestClient.instance(behaviour);
                // Example: ID_PREFIX + "42" requests /route/42/?field_set=detailed; a plain "7"
                // requests /workout/7/?field_set=time_series.
                if (uri.startsWith(ID_PREFIX)) {
                    restClient.get(Underarmour.BASE_URI + "/route/" + uri.substring(ID_PREFIX.length()) + "/?field_set=detailed",
                            Underarmour.headers(authorization), UnderarmourRoute.class,
                            Consumers.adapt(consumer, route -> toActivity(route)), CacheTtl.LONG);
                } else {
                    restClient.get(Underarmour.BASE_URI + "/workout/" + uri + "/?field_set=time_series",
                            Underarmour.headers(authorization), UnderarmourWorkout.class,
                            Consumers.adapt(consumer, workout -> toActivity(workout)), CacheTtl.LONG);
                }
            }

            @Override
            public void failed(Throwable t) {
                consumer.failed(t);
            }
        });
    }

    /**
     * Route points carry no elevation or time.
     */
    private Activity toActivity(UnderarmourRoute route) {
        // A route with no points gives an empty path rather than failing.
        ImmutableList.Builder<GpxPoint> path = ImmutableList.builder();
        if (route.getPoints() != null) {
            for (UnderarmourPoint point : route.getPoints()) {
                // Time 0 marks the missing timestamp, since route points carry none.
                path.add(new GpxPoint(point.getLat(), point.getLng(), GpxPoint.ELEVATION_NONE, 0));
            }
        }
        // The points now live in the path; the summary no longer needs them.
        route.clearPoints();
        return new DefaultActivity(route, path.build());
    }

    /**
     * Each time_series.position row is [seconds since start, {"lat", "lng", "elevation"}].
     */
    private Activity toActivity(UnderarmourWorkout workout) {
        ImmutableList.Builder<GpxPoint> path = ImmutableList.builder();
        // A missing time series or position list gives an empty path, but the time series is still
        // cleared below.
        if (workout.getTimeSeries() != null && workout.getTimeSeries().getPosition() != null) {
            // Point times are absolute: workout start in milliseconds plus each row's offset.
            long start = workout.getDate().getTime();
            for (List<Object> row : workout.getTimeSeries().getPosition()) {
                // Example: an offset of 12.5 seconds becomes 12500 ms; fractions below a
                // millisecond are dropped by the cast.
                long offset = (long) (((Number) row.get(0)).doubleValue() * 1000);
                // lat and lng must be present and numeric or the row throws; a missing or
                // non-numeric elevation becomes ELEVATION_NONE.
                Map<?, ?> position = (Map<?, ?>) row.get(1);
                Object elevation = position.get("elevation");
                path.add(new GpxPoint(((Number) position.get("lat")).doubleValue(),
                        ((Number) position.get("lng")).doubleValue(),
                        elevation instanceof Number ? ((Number) elevation).doubleValue() : GpxPoint.ELEVATION_NONE,
                        start + offset));
            }
        }
        // As with route points, the raw series is dropped once copied into the path.
        workout.clearTimeSeries();
        return new DefaultActivity(workout, path.build());
    }

    @Override
    public String resolveProviderId(String uri) {
        // Every uri, route or workout, belongs to this one provider.
        return routeProviderService.getId();
    }

    @Override
    protected String toActivityUri(ActivityCategory category, RouteLocation location) {
        // Routes get the prefix and workouts the bare id, the same split retrieve checks.
        if (ROUTES.equals(category)) {
            return ID_PREFIX + location.getId();
        }
        return location.getId();
    }
}
