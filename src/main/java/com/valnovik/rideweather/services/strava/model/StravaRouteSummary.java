/*
 * Represents a Strava route as an ActivitySummary and maps between route ids and URIs, which are
 * the id prefixed with "route-". Only id, name, description, distance and map come from the
 * payload. The date is the epoch; speed, duration and elevation gain are zero; location and
 * description return null. The decoded summary path is cached on first use and is not copied by
 * the copy constructor.
 */
package com.valnovik.rideweather.services.strava.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.gpx.PolylineDecoder;
import com.valnovik.rideweather.model.ActivitySummary;

import java.util.Date;
import java.util.List;

public class StravaRouteSummary implements
		ActivitySummary {

	public static boolean isRoute(String uri) {
		return uri.startsWith(URI_PREFIX);
	}

	/**
	 * Inverse of toUri, e.g. "route-42" gives "42". Any URI without the prefix throws
	 * IllegalArgumentException.
	 */
	public static String id(String uri) {
		Preconditions.checkArgument(isRoute(uri));
		return uri.substring(URI_PREFIX.length());
	}

	public static String toUri(String id) {
		return URI_PREFIX + id;
	}

	private static final String URI_PREFIX = "route-";

	public StravaRouteSummary() {
	}

	public StravaRouteSummary(StravaRouteSummary activity) {
		this.id = activity.id;
		this.name = activity.name;
		this.description = activity.description;
		this.distance = activity.distance;
		this.map = activity.map;
	}

	private long id;
	private String name;
	private String description;
	private double distance;
	private StravaMap map;
	private List<GpxPoint> summaryGpxPath;

	@Override
	public boolean hasPath() {
		// Reports a path even when there is no map, so getSummaryGpxPath can still return null.
		return true;
	}

	@Override
	public String getUri() {
		return URI_PREFIX + id;
	}

	@Override
	public String getTitle() {
		// The title falls back from name to description to the id as text, so it is never null.
		return MoreObjects.firstNonNull(name,
				MoreObjects.firstNonNull(description, String.valueOf(id)));
	}

	@Override
	public Date getDate() {
		// Routes carry no date, so the epoch is returned.
		return new Date(0);
	}

	@Override
	public long getDistance() {
		return (long) distance;
	}

	@Override
	public double getAverageSpeed() {
		return 0;
	}

	@Override
	public long getDuration() {
		return 0;
	}

	@Override
	public String getWebUrl() {
		return "https://www.strava.com/routes/" + id;
	}

	@Override
	public String getLocation() {
		return null;
	}

	@Override
	public String getDescription() {
		// Returns null even though a description is read from the payload; that value is used only
		// as a title fallback.
		return null;
	}

	@Override
	public List<GpxPoint> getSummaryGpxPath() {
		if (summaryGpxPath == null && map != null
				&& map.getSummaryPolyline() != null) {
			summaryGpxPath = PolylineDecoder.decode(map.getSummaryPolyline());
		}
		return summaryGpxPath;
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
		return false;
	}

}
