/*
 * A GPX-backed activity: it adds a map type and the full point path to the summary fields, and can
 * be reduced back to a plain summary for listing.
 */
package com.valnovik.rideweather.services.file.model;

import com.google.common.collect.ImmutableList;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.model.Activity;
import com.valnovik.rideweather.model.MapType;
import com.valnovik.rideweather.model.RouteIdentifier;

import java.util.List;

public class GpxActivity extends GpxActivitySummary implements Activity {
	private MapType mapType;
	private List<GpxPoint> path;

	public GpxActivity() {
	}

	public GpxActivity(String name, String fileName, RouteIdentifier identifier, boolean sponsoredForecasts,
			MapType mapType, long distance, long elevationGain, long duration, long startTime, String webUrl,
			String mobileUrl, List<GpxPoint> gpxPath) {
		super(name, fileName, identifier, sponsoredForecasts, distance, elevationGain, duration, startTime, webUrl,
				mobileUrl);
		this.mapType = mapType;
		// Guava copies the points into an immutable list, so later changes to the caller's list do
		// not reach the activity; a null list or a null point throws.
		this.path = ImmutableList.copyOf(gpxPath);
	}

	@Override
	public MapType getMapType() {
		// A null map type, as left by the no-argument constructor, reads as NORMAL.
		return mapType == null ? MapType.NORMAL : mapType;
	}

	@Override
	public List<GpxPoint> getGpxPath() {
		return path;
	}

	/**
	 * Every shared field is carried over, but the map type and the point path are dropped.
	 */
	public GpxActivitySummary toSummary() {
		return new GpxActivitySummary(name, fileName, getRouteIdentifier(), isSponsoredForecasts(), distance,
				elevationGain, duration, startTime, getWebUrl(), getMobileUrl());
	}
}
