/*
 * Lists and fetches race activities from the Veloviewer API for its provider service. Each public
 * call first obtains an API key through the provider's executor, then the Strava athlete through
 * the provider's cache. Only then does it build a URL signed with an HMAC of the athlete id and
 * issue a short-cached GET. Failures of the key, athlete or request step go to the caller's
 * consumer.failed. Fetched activities whose date is missing or near the epoch get their time
 * resolved from the first path point and local date before delivery.
 */
package com.valnovik.rideweather.services.veloviewer;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.valnovik.async.Consumer;
import com.valnovik.rest.CacheTtl;
import com.valnovik.rest.RestClient;
import com.valnovik.rideweather.Settings;
import com.valnovik.rideweather.activity.open.RouteLocation;
import com.valnovik.rideweather.format.IsoDate;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.model.Activity;
import com.valnovik.rideweather.model.ActivityCategory;
import com.valnovik.rideweather.model.ActivitySummaries;
import com.valnovik.rideweather.model.DefaultActivitySummary;
import com.valnovik.rideweather.services.ActivitiesService;
import com.valnovik.rideweather.services.Behaviour;
import com.valnovik.rideweather.services.DefaultActivity;
import com.valnovik.rideweather.services.DefaultActivitySummaries;
import com.valnovik.rideweather.services.strava.model.StravaAthlete;
import com.valnovik.rideweather.services.veloviewer.model.VeloviewerActivity;
import com.valnovik.rideweather.services.veloviewer.model.VeloviewerActivitySummary;
import com.valnovik.rideweather.weather.TimeRequest;
import com.valnovik.rideweather.weather.TimeResponse;
import com.valnovik.rideweather.weather.TimeService;

import java.util.List;

public class VeloviewerActivitiesService extends ActivitiesService {
    /**
     * The only category; list therefore never reads its category argument.
     */
    private static final ActivityCategory RACES_CATEGORY = new ActivityCategory("races", "Races");

    /**
     * Supplies the context, API key executor and cached athlete that every request needs.
     */
    private final VeloviewerRouteProviderService providerService;

    public VeloviewerActivitiesService(VeloviewerRouteProviderService providerService) {
        this.providerService = providerService;
    }

    @Override
    protected Settings getSettings() {
        return Settings.instance(providerService.getContext());
    }

    @Override
    public List<ActivityCategory> getCategories() {
        return ImmutableList.of(RACES_CATEGORY);
    }

    @Override
    protected void list(final ActivityCategory category, final Behaviour behaviour, final Consumer<ActivitySummaries> consumer) {
        // The key arrives asynchronously; the private overload continues the chain once it does.
        this.providerService.apiExecutor().execute(new Consumer<String>() {
            @Override
            public void accept(String apiKey) {
                list(apiKey, behaviour, consumer);
            }

            @Override
            public void failed(Throwable exception) {
                consumer.failed(exception);
            }
        });
    }

    private void list(String apiKey, final Behaviour behaviour, final Consumer<ActivitySummaries> consumer) {
        // The athlete id is needed for both the query and the checksum, so the URL can only be
        // built inside this callback.
        providerService.withAthlete(new Consumer<StravaAthlete>() {
            @Override
            public void accept(StravaAthlete value) {
                // For athlete 42 the URL carries athleteId=42 and a checksum set to the HMAC of
                // "42" keyed with the API key.
                String uri = VeloviewerRequest.LIST_RACES.absoluteUri(value.getId(), VeloviewerChecksum.create(apiKey, value.getId()));
                // No extra headers; the body is parsed as an array and cached with the short TTL.
                RestClient.instance(behaviour).get(uri, ImmutableMap.of(), VeloviewerActivitySummary[].class, new Consumer<VeloviewerActivitySummary[]>() {
                    @Override
                    public void accept(VeloviewerActivitySummary[] value) {
                        // Copies the array into an immutable list, which rejects null elements.
                        consumer.accept(new DefaultActivitySummaries(ImmutableList.copyOf(value)));
                    }

                    @Override
                    public void failed(Throwable exception) {
                        consumer.failed(exception);
                    }
                }, CacheTtl.SHORT);
            }

            @Override
            public void failed(Throwable exception) {
                consumer.failed(exception);
            }
        });
    }

    @Override
    public void retrieve(String activityUri, final Behaviour behaviour, final Consumer<Activity> consumer) {
        // Same key-then-athlete chain as list, ending in the single-race request.
        this.providerService.apiExecutor().execute(new Consumer<String>() {
            @Override
            public void accept(String apiKey) {
                retrieveActivity(apiKey, activityUri, behaviour, consumer);
            }

            @Override
            public void failed(Throwable exception) {
                consumer.failed(exception);
            }
        });
    }

    private void retrieveActivity(String apiKey, final String activityUri, final Behaviour behaviour, final Consumer<Activity> consumer) {
        providerService.withAthlete(new Consumer<StravaAthlete>() {
            @Override
            public void accept(StravaAthlete value) {
                // The activity URI becomes the raceStageId, the third placeholder, after the
                // athlete id and checksum.
                String uri = VeloviewerRequest.RETRIEVE_RACE.absoluteUri(value.getId(), VeloviewerChecksum.create(apiKey, value.getId()), activityUri);
                RestClient.instance(behaviour).get(uri, ImmutableMap.of(), VeloviewerActivity.class, new Consumer<VeloviewerActivity>() {
                    @Override
                    public void accept(final VeloviewerActivity activity) {
                        // Enters when there is no date at all, or it is within 100,000 ms of
                        // epoch, and the activity has both a local date and a path.
                        if ((activity.getDate() == null || activity.getDate().getTime() < 100000)
                                && activity.getLocalDate() != null && activity.hasPath()) {
                            // The first path point gives the place whose local time is resolved.
                            GpxPoint startPoint = activity.getGpxPath().get(0);
                            String localDate = IsoDate.formatLocalDate(activity.getLocalDate());
                            // Pairs that place with the formatted local date and the local time so
                            // TimeService can resolve a time for them.
                            TimeRequest request = new TimeRequest(startPoint.getLatitude(), startPoint.getLongitude(), localDate, activity.getLocalTime());
                            new TimeService().retrieveTime(request, new Consumer<TimeResponse>() {
                                @Override
                                public void accept(TimeResponse value) {
                                    // Wraps the resolved time and the original activity in a new
                                    // summary and keeps the same GPX path.
                                    consumer.accept(new DefaultActivity(new DefaultActivitySummary(activity, value.getTime()), activity.getGpxPath()));
                                }

                                @Override
                                public void failed(Throwable exception) {
                                    // A failed lookup still delivers the unchanged activity rather
                                    // than an error.
                                    consumer.accept(activity);
                                }
                            });
                        } else {
                            // Activities with a usable date, or without a local date or path, skip
                            // the lookup.
                            consumer.accept(activity);
                        }
                    }

                    @Override
                    public void failed(Throwable exception) {
                        consumer.failed(exception);
                    }
                }, CacheTtl.SHORT);
            }

            @Override
            public void failed(Throwable exception) {
                consumer.failed(exception);
            }
        });
    }

    @Override
    public String resolveProviderId(String activityUri) {
        // Every activity maps to this provider, so the URI is not read.
        return providerService.getId();
    }

    @Override
    protected String toActivityUri(ActivityCategory category, RouteLocation location) {
        // The location id is used as the activity URI unchanged.
        return location.getId();
    }


}
