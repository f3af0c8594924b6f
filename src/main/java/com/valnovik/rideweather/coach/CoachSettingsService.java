/*
 * Records in the app's shared preferences which coach hints were shown, as one boolean per hint
 * under the prefix plus the hint id. Missing keys read as not shown.
 */
package com.valnovik.rideweather.coach;

import android.content.Context;
import android.content.SharedPreferences;

import com.valnovik.rideweather.Preferences;

/**
 * Coordinates the persistence of settings for the coach.
 */
public class CoachSettingsService {

	private static final String COACH_KEY_PREFIX = "ua.coach.";

	private Context context;

	public CoachSettingsService(Context context) {
		super();
		this.context = context;
	}	

	public boolean hasShown(CoachHint coachHint) {
		SharedPreferences sharedPreferences = Preferences.load(context);
		return sharedPreferences.getBoolean(keyOf(coachHint), false);
	}

	public void setShown(CoachHint coachHint) {
		SharedPreferences sharedPreferences = Preferences.load(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(keyOf(coachHint), true);
		// commit() writes synchronously, so the flag is stored before setShown returns.
		editor.commit();
	}

	private String keyOf(CoachHint coachHint) {
		return COACH_KEY_PREFIX+coachHint.getId();
	}

}
