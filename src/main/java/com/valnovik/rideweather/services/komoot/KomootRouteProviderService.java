/*
 * Registers the tour service as a route provider. It wires one KomootActivitiesService and creates
 * KomootOauthService instances on demand. It keeps its state as KomootServiceState in
 * SharedPreferences, and it supplies the attribution link and the empty-list messages for the two
 * categories.
 */
package com.valnovik.rideweather.services.komoot;

import android.content.Context;
import android.content.SharedPreferences;

import com.valnovik.rideweather.R;
import com.valnovik.rideweather.model.ActivityCategory;
import com.valnovik.rideweather.services.ActivitiesService;
import com.valnovik.rideweather.services.ActivityAttribution;
import com.valnovik.rideweather.services.ListRoutesActivityController;
import com.valnovik.rideweather.services.RouteProviderService;
import com.valnovik.rideweather.services.ServiceState;
import com.valnovik.rideweather.services.file.AddFavouriteActionListener;
import com.valnovik.rideweather.services.oauth.OAuthServiceState;
import com.valnovik.rideweather.services.oauth.OauthService;

import java.text.MessageFormat;

public class KomootRouteProviderService extends RouteProviderService {

	static final String ID = "komoot";
	/**
	 * Field initializers run after super returns, so the superclass state already exists when
	 * KomootActivitiesService calls oauthService() on this.
	 */
	private final KomootActivitiesService activitiesService = new KomootActivitiesService(this);

	public KomootRouteProviderService(Context context) {
		super(context, ID, "Komoot", R.drawable.ic_komoot_logo);
	}

	@Override
	public KomootServiceState getState() {
		// The cast holds as long as loadState keeps building KomootServiceState.
		return (KomootServiceState) super.getState();
	}

	@Override
	protected ServiceState loadState(SharedPreferences preferences) {
		return new KomootServiceState(this, preferences);
	}

	@Override
	protected void saveState(SharedPreferences preferences, ServiceState state) {
		OAuthServiceState actualState = (OAuthServiceState) state;
		SharedPreferences.Editor editor = preferences.edit();
		actualState.save(editor);
		// commit writes synchronously, so the saved tokens are stored by the time this returns.
		editor.commit();
	}

	@Override
	public ActivitiesService activitiesService() {
		return activitiesService;
	}

	@Override
	public OauthService oauthService() {
		// A new OAuth service is made on each call; it holds only a reference back to this
		// provider.
		return new KomootOauthService(this);
	}

	@Override
	public ActivityAttribution getActivityAttribution() {
		KomootServiceState state = getState();
		String username = state.getUsername();
		// Links to the user's profile when a username is known, and otherwise to the site's home
		// page.
		String attributionUrl = username != null ? MessageFormat.format("https://www.komoot.com/user/{0}", username)
				: "https://www.komoot.com";
		return new ActivityAttribution(R.drawable.ic_powered_by_komoot, "View on Komoot", attributionUrl);
	}

	@Override
	public ListRoutesActivityController getListRoutesActivityController() {
		return new ListRoutesActivityController(R.string.no_routes, null, new AddFavouriteActionListener(getContext())) {

			@Override
			public int getNoRoutesMessage(ActivityCategory category) {
				if (KomootActivitiesService.ROUTES.equals(category)) {
					return R.string.no_routes_komoot;
				}
				if (KomootActivitiesService.ACTIVITIES.equals(category)) {
					return R.string.no_routes_komoot_activities;
				}
				return super.getNoRoutesMessage(category);
			}
		};
	}
}
