/*
 * Value object describing one GPX route for the activity list: it stores the figures passed in and
 * derives the date and average speed from them. Description, local date, location, summary path
 * and wind benefit are answered with null. The file name doubles as the URI, which
 * GpxActivitySummaries uses as the identity when removing entries.
 */
package com.valnovik.rideweather.services.file.model;

import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.model.ActivitySummary;
import com.valnovik.rideweather.model.RouteIdentifier;

import java.util.Date;
import java.util.List;

public class GpxActivitySummary implements ActivitySummary {
	/**
	 * Protected so GpxActivity can read these directly when it builds its summary.
	 */
	protected String name;
	protected String fileName;
	private boolean sponsoredForecasts;
	private RouteIdentifier identifier;
	protected long distance;
	protected long elevationGain;
	protected long duration;
	protected long startTime;
	private String webUrl;
	private String mobileUrl;

	public GpxActivitySummary() {
	}

	public GpxActivitySummary(String name, String fileName, RouteIdentifier identifier, boolean sponsoredForecasts,
			long distance, long elevationGain, long duration, long startTime, String webUrl, String mobileUrl) {
		this.name = name;
		this.fileName = fileName;
		this.sponsoredForecasts = sponsoredForecasts;
		this.identifier = identifier;

		this.distance = distance;
		this.elevationGain = elevationGain;
		this.duration = duration;
		this.startTime = startTime;
		this.webUrl = webUrl;
		this.mobileUrl = mobileUrl;
	}

	@Override
	public String getUri() {
		return fileName;
	}

	@Override
	public String getTitle() {
		return name;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public Date getDate() {
		// startTime is read as milliseconds since the epoch, as java.util.Date expects; a default
		// of 0 gives the epoch itself.
		return new Date(startTime);
	}

	@Override
	public Date getLocalDate() {
		return null;
	}

	@Override
	public long getDistance() {
		return distance;
	}

	@Override
	public boolean hasPath() {
		// Reported as true even though getSummaryGpxPath returns null; the points are held on
		// GpxActivity instead.
		return true;
	}

	@Override
	public double getAverageSpeed() {
		// A zero or negative duration yields 0 instead of dividing. Otherwise, for example,
		// distance 12000 over duration 3000 gives 4.0, in whatever units the two fields carry.
		if (duration <= 0) {
			return 0;
		}
		return ((double) distance) / duration;
	}

	@Override
	public long getDuration() {
		return duration;
	}

	@Override
	public String getLocation() {
		return null;
	}

	@Override
	public boolean startEndMarkers() {
		return false;
	}

	public String getFileName() {
		return fileName;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public String getWebUrl() {
		return this.webUrl;
	}

	@Override
	public String getMobileUrl() {
		return this.mobileUrl;
	}

	@Override
	public long getElevationGain() {
		return elevationGain;
	}

	@Override
	public boolean isSponsoredForecasts() {
		return sponsoredForecasts;
	}

	@Override
	public RouteIdentifier getRouteIdentifier() {
		return identifier;
	}

	@Override
	public List<GpxPoint> getSummaryGpxPath() {
		return null;
	}

	@Override
	public Double getWindBenefit() {
		return null;
	}
}
