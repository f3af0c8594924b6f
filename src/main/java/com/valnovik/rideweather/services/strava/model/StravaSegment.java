/*
 * Represents a Strava segment both as a list entry and as a full Activity, and maps between
 * segment ids and "segment-" URIs. Date and duration come from the athlete's personal-record data
 * when it is present, and average speed is derived from them. The summary path holds only the
 * start and end points. The full path is decoded from the map polyline on first use and cached.
 */
package com.valnovik.rideweather.services.strava.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.gpx.PolylineDecoder;
import com.valnovik.rideweather.model.Activity;
import com.valnovik.rideweather.model.ActivitySummary;
import com.valnovik.rideweather.model.MapType;
import com.valnovik.rideweather.services.LocationService;

import java.util.Date;
import java.util.List;

public class StravaSegment implements
		ActivitySummary, Activity {

	public static boolean isSegment(String uri) {
		return uri.startsWith(URI_PREFIX);
	}

	/**
	 * Inverse of toUri, e.g. "segment-123" gives "123". Other URIs, including route URIs, throw
	 * IllegalArgumentException.
	 */
	public static String id(String uri) {
		Preconditions.checkArgument(isSegment(uri));
		return uri.substring(URI_PREFIX.length());
	}

	public static String toUri(String id) {
		return URI_PREFIX + id;
	}

	private static final String URI_PREFIX = "segment-";

	private String id;
	private String name;

	private double distance;
	private String city;
	private String state;
	private String country;
	private StravaMap map;
	private String activity_type;

	private double[] start_latlng;
	private double[] end_latlng;

	private StravaAthletePrEffort athlete_pr_effort;
	private StravaAthleteSegmentStats athlete_segment_stats;

	private String location;

	private List<GpxPoint> path;

	public String getActivityType() {
		return activity_type;
	}

	public String getUri() {
		return URI_PREFIX + id;
	}

	@Override
	public String getTitle() {
		// Falls back to the id when there is no name.
		return MoreObjects.firstNonNull(name, id);
	}

	@Override
	public Date getDate() {
		// Without a personal-record effort the date is the epoch.
		return (athlete_pr_effort == null) ? new Date(0)
				: athlete_pr_effort.getDate();
	}

	@Override
	public long getDistance() {
		return (long) distance;
	}

	@Override
	public double getAverageSpeed() {
		// Divides distance by duration, e.g. 1200 over 300 gives 4.0. A zero or negative duration
		// returns 0 instead of dividing.
		final long duration = getDuration();
		if (duration <= 0) {
			return 0;
		}
		return distance / duration;
	}

	@Override
	public long getDuration() {
		// Segment stats take precedence over the PR effort even when their time is 0. The result
		// is 0 when neither is present.
		if (athlete_segment_stats != null) {
			return athlete_segment_stats.getPrElapsedTime();
		}
		return (athlete_pr_effort == null) ? 0 : athlete_pr_effort.getElapsedTime();
	}

	@Override
	public String getWebUrl() {
		return "https://www.strava.com/segments/" + id;
	}

	@Override
	public String getLocation() {
		if (location == null) {
			location = LocationService.toCompositeLocation(city, state, country);
		}
		return location;
	}

	@Override
	public List<GpxPoint> getSummaryGpxPath() {
		// Needs both endpoints as two-element arrays, otherwise returns null. The list is built
		// fresh on each call, with time 0 on both points.
		if (start_latlng != null && end_latlng != null
				&& end_latlng.length == 2 && start_latlng.length == 2) {
			return ImmutableList.of(
					new GpxPoint(start_latlng[0], start_latlng[1],
							GpxPoint.ELEVATION_NONE, 0),
					new GpxPoint(end_latlng[0], end_latlng[1], GpxPoint.ELEVATION_NONE,
							0));
		}
		return null;
	}

	@Override
	public MapType getMapType() {
		return MapType.TERRAIN;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public List<GpxPoint> getGpxPath() {
		// The decoded polyline is cached. Without a polyline an empty immutable list is cached
		// instead, so this never returns null.
		if (path == null && map != null && map.getPolyline() != null) {
			path = PolylineDecoder.decode(map.getPolyline());
		} else if (path == null) {
			path = ImmutableList.of();
		}
		return path;
	}

	@Override
	public long getElevationGain() {
		return 0;
	}

	@Override
	public Double getWindBenefit() {
		return null;
	}

	@Override
	public Date getLocalDate() {
		return null;
	}

	@Override
	public String getMobileUrl() {
		return null;
	}

	@Override
	public boolean startEndMarkers() {
		// Segments ask for start and end markers, unlike routes and activities.
		return true;
	}

	@Override
	public boolean hasPath() {
		return true;
	}
}
