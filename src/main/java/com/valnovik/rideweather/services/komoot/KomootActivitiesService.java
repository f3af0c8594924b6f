/*
 * Lists and loads tours for two categories, planned routes and recorded activities. Listing and
 * retrieval both go through OauthExecutor first to obtain an authorization and cast it to
 * KomootAuthorization. They then issue a GET through RestClient with the bearer header from
 * Komoot.headers. The JSON response is turned into the app's summaries or activity model and
 * handed to the caller's consumer. Failures from the authorization step are passed on unchanged to
 * that consumer.
 */
package com.valnovik.rideweather.services.komoot;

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
import com.valnovik.rideweather.services.komoot.model.KomootRoutesResponse;
import com.valnovik.rideweather.services.komoot.model.KomootTourResponse;
import com.valnovik.rideweather.services.oauth.OauthAuthorization;
import com.valnovik.rideweather.services.oauth.OauthExecutor;

import java.util.List;

public class KomootActivitiesService extends ActivitiesService {

	/**
	 * list compares categories by identity, so callers must pass back these exact instances, as
	 * returned by getCategories.
	 */
	static final ActivityCategory ROUTES = new ActivityCategory("routes", "Routes");
	static final ActivityCategory ACTIVITIES = new ActivityCategory("activities", "Activities");
	private final KomootRouteProviderService routeProviderService;
	private final OauthExecutor oauthExecutor;

	KomootActivitiesService(KomootRouteProviderService routeProviderService) {
		this.routeProviderService = routeProviderService;
		// Built once per service, around the provider's OAuth service, which reads and saves
		// tokens through the provider's state.
		this.oauthExecutor = new OauthExecutor(routeProviderService.oauthService());
	}

	@Override
	protected Settings getSettings() {
		return Settings.instance(routeProviderService.getContext());
	}

	@Override
	public List<ActivityCategory> getCategories() {
		return ImmutableList.of(ROUTES, ACTIVITIES);
	}

	@Override
	protected void list(ActivityCategory category, Behaviour behaviour, Consumer<ActivitySummaries> consumer) {
		oauthExecutor.execute(new Consumer<OauthAuthorization>() {

			@Override
			public void accept(OauthAuthorization oauthAuthorization) {
				// The cast relies on the authorization coming from KomootOauthService or
				// KomootServiceState, both of which build KomootAuthorization and so carry the
				// username the list URIs need.
				KomootAuthorization auth = (KomootAuthorization) oauthAuthorization;
				if (category == ROUTES) {
					listRoutes(auth, behaviour, consumer);
				} else if (category == ACTIVITIES) {
					listActivities(auth, behaviour, consumer);
				} else {
					// Any other category ends here, including one that is equal but a distinct
					// instance.
					throw new IllegalStateException();
				}
			}

			@Override
			public void failed(Throwable t) {
				consumer.failed(t);
			}
		});
	}

	@Override
	public String resolveProviderId(String uri) {
		// The URI is ignored, because every tour handled here belongs to this one provider.
		return routeProviderService.getId();
	}

	private void listActivities(KomootAuthorization authorization, Behaviour behaviour,
			Consumer<ActivitySummaries> consumer) {
		String uri = KomootRequest.LIST_ACTIVITIES.absoluteUri(authorization.getUsername());
		// Recorded activities reuse the routes response type; only the tour type in the request
		// differs. Lists use the SHORT cache lifetime, while a single tour uses LONG.
		RestClient.instance(behaviour).get(uri, Komoot.headers(authorization), KomootRoutesResponse.class,
				Consumers.adapt(consumer, response -> this.toActivitySummaries(response)), CacheTtl.SHORT);
	}

	private void listRoutes(KomootAuthorization authorization, Behaviour behaviour,
			Consumer<ActivitySummaries> consumer) {
		String uri = KomootRequest.LIST_ROUTES.absoluteUri(authorization.getUsername());
		RestClient.instance(behaviour).get(uri, Komoot.headers(authorization), KomootRoutesResponse.class,
				Consumers.adapt(consumer, response -> this.toActivitySummaries(response)), CacheTtl.SHORT);
	}

	private ActivitySummaries toActivitySummaries(KomootRoutesResponse response) {
		return new DefaultActivitySummaries(response.getTours());
	}

	@Override
	public void retrieve(String activityUri, Behaviour behaviour, Consumer<Activity> consumer) {
		oauthExecutor.execute(new Consumer<OauthAuthorization>() {

			@Override
			public void accept(OauthAuthorization oauthAuthorization) {
				KomootAuthorization auth = (KomootAuthorization) oauthAuthorization;
				KomootActivitiesService.this.retrieve(auth, activityUri, behaviour, consumer);

			}

			@Override
			public void failed(Throwable t) {
				consumer.failed(t);
			}
		});
	}

	private void retrieve(KomootAuthorization authorization, String activityUri, Behaviour behaviour,
			Consumer<Activity> consumer) {
		// activityUri is the tour id produced by toActivityUri. It is escaped as a single path
		// segment, so an id such as 12/3 becomes 12%2F3.
		String uri = KomootRequest.RETRIEVE_TOUR.absoluteUri(activityUri);
		RestClient.instance(behaviour).get(uri, Komoot.headers(authorization), KomootTourResponse.class,
				Consumers.adapt(consumer, response -> this.toActivity(response)), CacheTtl.LONG);
	}

	private Activity toActivity(KomootTourResponse response) {
		// Full tours are shown on the terrain map, using the coordinates that the RETRIEVE_TOUR
		// request embeds.
		return new DefaultActivity(response, MapType.TERRAIN, response.getPath());
	}

	@Override
	protected String toActivityUri(ActivityCategory category, RouteLocation location) {
		// The route location's id is used directly as the URI, whatever the category.
		return location.getId();
	}
}
