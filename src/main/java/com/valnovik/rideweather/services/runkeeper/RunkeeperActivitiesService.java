package com.valnovik.rideweather.services.runkeeper;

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
import com.valnovik.rideweather.model.MapType;
import com.valnovik.rideweather.services.ActivitiesService;
import com.valnovik.rideweather.services.Behaviour;
import com.valnovik.rideweather.services.DefaultActivity;
import com.valnovik.rideweather.services.DefaultActivitySummaries;
import com.valnovik.rideweather.services.oauth.OauthAuthorization;
import com.valnovik.rideweather.services.oauth.OauthExecutor;
import com.valnovik.rideweather.services.runkeeper.model.RunkeeperActivitiesResponse;
import com.valnovik.rideweather.services.runkeeper.model.RunkeeperActivity;

import java.util.List;

/**
 * Lists the signed-in user's Runkeeper fitness activities and fetches one with its path.
 * <p>
 * Requests (every API call sends "Authorization: Bearer &lt;access_token&gt;" and the Accept type
 * shown):
 * <ul>
 * <li>GET https://runkeeper.com/apps/authorize?client_id=..&amp;response_type=code&amp;redirect_uri=..
 * (login page, redirects to the callback with ?code=..)</li>
 * <li>POST https://runkeeper.com/apps/token, form grant_type=authorization_code, code, client_id,
 * client_secret, redirect_uri; answers {"access_token": "..", "token_type": "Bearer"} (no expiry,
 * no refresh)</li>
 * <li>GET https://api.runkeeper.com/fitnessActivities?pageSize=200, Accept
 * application/vnd.com.runkeeper.FitnessActivityFeed+json; answers {"size": n, "items": [item]}
 * where item is {"uri": "/fitnessActivities/42", "type": "Cycling", "start_time": "Tue, 1 Mar 2011
 * 07:00:00" (local time), "utc_offset": -8 (hours, optional), "total_distance": 12345.6 (m),
 * "duration": 3600.5 (s), "has_path": true}; the title shown is type, the app's id is 42</li>
 * <li>GET https://api.runkeeper.com/fitnessActivities/42, Accept
 * application/vnd.com.runkeeper.FitnessActivity+json; answers the item fields plus "path":
 * [{"timestamp": 0 (s since start), "latitude": 37.8, "longitude": -122.4, "altitude": 10.5}]</li>
 * </ul>
 */
public class RunkeeperActivitiesService extends ActivitiesService {

    static final ActivityCategory ACTIVITIES = new ActivityCategory("activities", "Activities");
    private static final String FEED_TYPE = "application/vnd.com.runkeeper.FitnessActivityFeed+json";
    private static final String ACTIVITY_TYPE = "application/vnd.com.runkeeper.FitnessActivity+json";

    private final RunkeeperRouteProviderService routeProviderService;
    private final OauthExecutor oauthExecutor;

    RunkeeperActivitiesService(RunkeeperRouteProviderService routeProviderService) {
        this.routeProviderService = routeProviderService;
        this.oauthExecutor = new OauthExecutor(routeProviderService.oauthService());
    }

    @Override
    protected Settings getSettings() {
        return Settings.instance(routeProviderService.getContext());
    }

    @Override
    public List<ActivityCategory> getCategories() {
        return ImmutableList.of(ACTIVITIES);
    }

    @Override
    protected void list(ActivityCategory category, Behaviour behaviour, Consumer<ActivitySummaries> consumer) {
        oauthExecutor.execute(new Consumer<OauthAuthorization>() {
            @Override
            public void accept(OauthAuthorization authorization) {
                RestClient.instance(behaviour).get(Runkeeper.BASE_URI + "/fitnessActivities?pageSize=200",
                        Runkeeper.headers(authorization, FEED_TYPE), RunkeeperActivitiesResponse.class,
                        Consumers.adapt(consumer, response -> new DefaultActivitySummaries(response.getItems())),
                        CacheTtl.SHORT);
            }

            @Override
            public void failed(Throwable t) {
                consumer.failed(t);
            }
        });
    }

    @Override
    public void retrieve(String activityUri, Behaviour behaviour, Consumer<Activity> consumer) {
        oauthExecutor.execute(new Consumer<OauthAuthorization>() {
            @Override
            public void accept(OauthAuthorization authorization) {
                RestClient.instance(behaviour).get(Runkeeper.BASE_URI + "/fitnessActivities/" + activityUri,
                        Runkeeper.headers(authorization, ACTIVITY_TYPE), RunkeeperActivity.class,
                        Consumers.adapt(consumer, activity -> new DefaultActivity(activity, MapType.NORMAL,
                                activity.getPath())),
                        CacheTtl.LONG);
            }

            @Override
            public void failed(Throwable t) {
                consumer.failed(t);
            }
        });
    }

    @Override
    public String resolveProviderId(String uri) {
        return routeProviderService.getId();
    }

    @Override
    protected String toActivityUri(ActivityCategory category, RouteLocation location) {
        return location.getId();
    }
}
