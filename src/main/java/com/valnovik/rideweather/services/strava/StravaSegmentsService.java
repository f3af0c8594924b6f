/*
 * Loads Strava segments for the current user. Each public method first asks the provider service's
 * OAuth executor for an authorization, then issues a REST GET with that authorization's headers
 * and passes the decoded result to the caller's consumer. An OAuth failure goes straight to the
 * consumer's failed method, so the caller learns of errors through the same consumer that receives
 * results. The starred-segment list is reduced to rides and wrapped as activity summaries. A
 * single segment is passed on unchanged, because StravaSegment already implements Activity.
 */
package com.valnovik.rideweather.services.strava;

import com.valnovik.async.Consumer;
import com.valnovik.async.Consumers;
import com.valnovik.rest.CacheTtl;
import com.valnovik.rest.RestClient;
import com.valnovik.rideweather.model.Activity;
import com.valnovik.rideweather.model.ActivitySummaries;
import com.valnovik.rideweather.services.Behaviour;
import com.valnovik.rideweather.services.oauth.OauthAuthorization;
import com.valnovik.rideweather.services.strava.model.StravaActivities;
import com.valnovik.rideweather.services.strava.model.StravaSegment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StravaSegmentsService {

    private final StravaRouteProviderService providerService;

    public StravaSegmentsService(StravaRouteProviderService providerService) {
        this.providerService = providerService;
    }

    /**
     * Lists the starred segments in one request of at most 200 entries (per_page=200), with
     * responses cached under the short TTL.
     */
    public void listSegments(final Consumer<ActivitySummaries> consumer, final Behaviour behaviour) {
        providerService.getOauthExecutor().execute(new Consumer<OauthAuthorization>() {
            @Override
            public void failed(Throwable exception) {
                consumer.failed(exception);
            }
            @Override
            public void accept(OauthAuthorization oauthAuthorization) {
                // The response is decoded as an array, turned into a list, filtered to rides and
                // wrapped in StravaActivities before it reaches the consumer.
                RestClient.instance(behaviour).get("https://www.strava.com/api/v3/segments/starred?per_page=200", providerService.headers(oauthAuthorization),
                        StravaSegment[].class, Consumers.adapt(consumer, (results) -> new StravaActivities(filterByType(Arrays.asList(results)))), CacheTtl.SHORT);
            }
        });
    }

    /**
     * activityUri must be a segment URI such as "segment-123"; a single segment is cached under
     * the long TTL.
     */
    public void retrieve(final String activityUri, final Behaviour behaviour, final Consumer<Activity> consumer) {
        providerService.getOauthExecutor().execute(new Consumer<OauthAuthorization>() {
            @Override
            public void failed(Throwable exception) {
                consumer.failed(exception);
            }

            @Override
            public void accept(OauthAuthorization oauthAuthorization) {
                // StravaSegment.id throws IllegalArgumentException for a URI without the segment
                // prefix. The throw happens inside this callback, so it is not passed to
                // consumer.failed.
                final String id = StravaSegment.id(activityUri);
                RestClient.instance(behaviour).get("https://www.strava.com/api/v3/segments/" + id, providerService.headers(oauthAuthorization),
                        StravaSegment.class, Consumers.adapt(consumer, (segment -> segment)), CacheTtl.LONG);
            }
        });
    }


    /**
     * Keeps only entries whose activity type is exactly "Ride" and preserves their order. The
     * check is case-sensitive, and a null type is dropped because the comparison starts from the
     * literal. Empty input gives an empty list.
     */
    private List<StravaSegment> filterByType(List<StravaSegment> activities) {
        final List<StravaSegment> rides = new ArrayList<>(activities.size());
        for (StravaSegment activity : activities) {
            if ("Ride".equals(activity.getActivityType())) {
                rides.add(activity);
            }
        }
        return rides;
    }
}
